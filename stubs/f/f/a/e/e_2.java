// Stand-in for the FaceUnity beauty SDK (core), kept under the obfuscated name the app calls
// (f.f.a.e.e_2): the output of one render call: the image (a, never null; its bytes are null
// unless the config asked for them) and the texture (b, null without a texture input).
package f.f.a.e;

public class e_2 {
    private final d_2.a_2 image;
    private final d_2.c_2 texture;

    e_2(d_2.a_2 image, d_2.c_2 texture) {
        this.image = image;
        this.texture = texture;
    }

    public d_2.a_2 a() {
        return image;
    }

    public d_2.c_2 b() {
        return texture;
    }
}
