// Stand-in for the FaceUnity beauty SDK (core), kept under the obfuscated name the app calls
// (f.f.a.e.d_2): the input of one render call: frame size, an optional image buffer (a_2), an
// optional texture (c_2) and the render config (b_2).
package f.f.a.e;

import f.f.a.f.f_2;

public class d_2 {
    int width, height;
    a_2 image;
    c_2 texture;
    b_2 config = new b_2();

    public d_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void j(int width) {
        this.width = width;
    }

    public void f(int height) {
        this.height = height;
    }

    public void g(a_2 image) {
        this.image = image;
    }

    public void i(c_2 texture) {
        this.texture = texture;
    }

    public void h(b_2 config) {
        this.config = config;
    }

    public b_2 c() {
        return config;
    }

    /** What the render kit hands back for this input: image and texture unchanged. */
    public e_2 render() {
        byte[] bytes = config.returnBuffer && image != null ? image.buffer : null;
        return new e_2(new a_2(image == null ? f.f.a.f.d_2.FU_FORMAT_NV21_BUFFER : image.format, bytes), texture);
    }

    /** An image buffer in a pixel format. */
    public static class a_2 {
        final f.f.a.f.d_2 format;
        byte[] buffer;

        public a_2(f.f.a.f.d_2 format, byte[] buffer) {
            this.format = format;
            this.buffer = buffer;
        }

        public byte[] a() {
            return buffer;
        }

        public void e(byte[] buffer) {
            this.buffer = buffer;
        }
    }

    /** How the input is oriented and whether the image bytes come back (p). */
    public static class b_2 {
        f.f.a.f.a_2 cameraFacing = f.f.a.f.a_2.CAMERA_FRONT;
        f.f.a.f.c_2 externalInputType = f.f.a.f.c_2.EXTERNAL_INPUT_TYPE_CAMERA;
        f_2 textureMatrix = f_2.CCROT0, bufferMatrix = f_2.CCROT0, outputMatrix = f_2.CCROT0;
        int inputOrientation, deviceOrientation;
        boolean returnBuffer;

        public void j(f.f.a.f.a_2 facing) {
            cameraFacing = facing;
        }

        public void l(f.f.a.f.c_2 type) {
            externalInputType = type;
        }

        public void m(f_2 matrix) {
            textureMatrix = matrix;
        }

        public void o(f_2 matrix) {
            bufferMatrix = matrix;
        }

        public void q(f_2 matrix) {
            outputMatrix = matrix;
        }

        public void n(int orientation) {
            inputOrientation = orientation;
        }

        public void k(int orientation) {
            deviceOrientation = orientation;
        }

        public void p(boolean returnBuffer) {
            this.returnBuffer = returnBuffer;
        }
    }

    /** A GL texture id of a texture type. */
    public static class c_2 {
        final f.f.a.f.e_2 type;
        final int texId;

        public c_2(f.f.a.f.e_2 type, int texId) {
            this.type = type;
            this.texId = texId;
        }

        public int a() {
            return texId;
        }
    }
}
