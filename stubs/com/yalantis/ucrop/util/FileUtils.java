// Stand-in for uCrop's FileUtils (com.yalantis.ucrop, not served): reads the bytes of an image given
// as a file path or a file:// / content:// uri.
package com.yalantis.ucrop.util;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileUtils {
    public static byte[] getBytesFromUri(Context context, String uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = uri.startsWith("content:") || uri.startsWith("file:")
                ? context.getContentResolver().openInputStream(Uri.parse(uri)) : new FileInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
