// Stand-in for the SVGAPlayer parser com.opensource.svgaplayer.SVGAParser (w() is the app's obfuscated
// name for decoding from a URL). It reads the movie's view box, frame rate and frame count from an
// SVGA file: a zip holding movie.binary (protobuf) or movie.spec (JSON), or a zlib-deflated
// protobuf. Parsing runs on a worker thread; the result is reported on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.io.ByteArrayInputStream;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public void decodeFromInputStream(InputStream in, String cacheKey, ParseCompletion callback, boolean closeInputStream) {
        new Thread(() -> {
            SVGAVideoEntity entity = null;
            try {
                entity = parse(readAll(in));
            } catch (Exception ignored) {
            } finally {
                if (closeInputStream) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            report(entity, callback);
        }, "svga-parse").start();
    }

    /** Downloads and parses the movie at url. */
    public void w(URL url, ParseCompletion callback) {
        new Thread(() -> {
            SVGAVideoEntity entity = null;
            try (InputStream in = url.openStream()) {
                entity = parse(readAll(in));
            } catch (Exception ignored) {
            }
            report(entity, callback);
        }, "svga-download").start();
    }

    private void report(SVGAVideoEntity entity, ParseCompletion callback) {
        handler.post(() -> {
            if (entity != null) callback.onComplete(entity);
            else callback.onError();
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16 * 1024];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static SVGAVideoEntity parse(byte[] data) throws Exception {
        if (data.length > 1 && data[0] == 'P' && data[1] == 'K') {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    String name = entry.getName();
                    if (name.endsWith("movie.binary")) return fromProtobuf(readAll(zip));
                    if (name.endsWith("movie.spec")) return fromSpec(new String(readAll(zip), StandardCharsets.UTF_8));
                }
            }
            return null;
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16 * 1024];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
            out.write(buf, 0, n);
        }
        inflater.end();
        return fromProtobuf(out.toByteArray());
    }

    private static SVGAVideoEntity fromSpec(String json) throws Exception {
        JSONObject movie = new JSONObject(json).getJSONObject("movie");
        JSONObject box = movie.optJSONObject("viewBox");
        return entity(box == null ? 0 : (float) box.optDouble("width"), box == null ? 0 : (float) box.optDouble("height"),
                movie.optInt("fps"), movie.optInt("frames"));
    }

    private static SVGAVideoEntity entity(float w, float h, int fps, int frames) {
        return fps > 0 && frames > 0 ? new SVGAVideoEntity(w, h, fps, frames) : null;
    }

    /** MovieEntity field 2 is the params message: view box width (1) and height (2), fps (3), frames (4). */
    private static SVGAVideoEntity fromProtobuf(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        while (b.hasRemaining()) {
            long key = varint(b);
            if (key >>> 3 == 2 && (key & 7) == 2) {
                int len = (int) varint(b);
                ByteBuffer p = ByteBuffer.wrap(data, b.position(), len).order(ByteOrder.LITTLE_ENDIAN);
                float w = 0, h = 0;
                int fps = 0, frames = 0;
                while (p.hasRemaining()) {
                    long k = varint(p);
                    int field = (int) (k >>> 3);
                    if (field == 1 && (k & 7) == 5) w = p.getFloat();
                    else if (field == 2 && (k & 7) == 5) h = p.getFloat();
                    else if (field == 3 && (k & 7) == 0) fps = (int) varint(p);
                    else if (field == 4 && (k & 7) == 0) frames = (int) varint(p);
                    else skip(p, (int) (k & 7));
                }
                return entity(w, h, fps, frames);
            }
            skip(b, (int) (key & 7));
        }
        return null;
    }

    private static long varint(ByteBuffer b) {
        long value = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            byte x = b.get();
            value |= (long) (x & 0x7f) << shift;
            if ((x & 0x80) == 0) break;
        }
        return value;
    }

    private static void skip(ByteBuffer b, int wireType) {
        switch (wireType) {
            case 0: varint(b); break;
            case 1: b.position(b.position() + 8); break;
            case 2: int len = (int) varint(b); b.position(b.position() + len); break;
            case 5: b.position(b.position() + 4); break;
            default: throw new IllegalArgumentException("wire type " + wireType);
        }
    }
}
