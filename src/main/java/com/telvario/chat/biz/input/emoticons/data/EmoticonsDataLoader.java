package com.telvario.chat.biz.input.emoticons.data;

import android.content.Context;

import com.telvario.chat.biz.input.emoticons.emoji.EmoticonSet;
import com.telvario.chat.biz.input.emoticons.source.EmoticonSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Loads a sticker set shipped as a zip in the app's assets. The zip is unpacked once into the
 * folder; its info file (found anywhere in the zip) says
 * {"row": rows, "column": columns, "icon": set icon, "emoticons": [{"name": name, "file": picture}]},
 * the picture paths relative to the info file.
 */
public class EmoticonsDataLoader {

    public static EmoticonSet loadEmoticonSet(Context context, String folder, String assetZip, String infoName) {
        File dir = new File(folder);
        File info = find(dir, infoName);
        if (info == null) {
            if (!unzip(context, assetZip, dir)) {
                return null;
            }
            info = find(dir, infoName);
        }
        if (info == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(read(info));
            File base = info.getParentFile();
            List<Object> list = new ArrayList<>();
            JSONArray items = json.optJSONArray("emoticons");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                File picture = new File(base, item.optString("file"));
                list.add(new EmoticonEntity(EmoticonSource.FILE.toUri(picture.getAbsolutePath()), item.optString("name")));
            }
            String icon = new File(base, json.optString("icon")).getAbsolutePath();
            String iconPath = icon.startsWith(dir.getAbsolutePath() + "/") ? icon.substring(dir.getAbsolutePath().length() + 1) : icon;
            return new EmoticonSet.Builder<>()
                    .setRowCount(json.optInt("row", 2))
                    .setColumnCount(json.optInt("column", 4))
                    .setEmoticonList(list)
                    .setIconPath(iconPath)
                    .build();
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    private static File find(File dir, String name) {
        File[] files = dir.listFiles();
        if (files == null) return null;
        for (File f : files) {
            if (f.isFile() && f.getName().equals(name)) return f;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                File found = find(f, name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean unzip(Context context, String assetZip, File dir) {
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(assetZip))) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            String root = dir.getCanonicalPath() + File.separator;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zip.read(buf)) > 0) os.write(buf, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static String read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0, n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) off += n;
            return new String(data, 0, off, StandardCharsets.UTF_8);
        }
    }
}
