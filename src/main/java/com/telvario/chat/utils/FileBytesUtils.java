/*
 * Reads a whole file into one byte array sized from the file length. readBytes only delegates to
 * readAllBytes.
 */
package com.telvario.chat.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileBytesUtils {

    public static byte[] readBytes(String path) throws IOException {
        return readAllBytes(path);
    }

    public static byte[] readAllBytes(String path) throws IOException {
        byte[] imageFileBytes = null;
        File target = new File(path);
        long length = target.length();

        if (length > 2147483647L) {
            return imageFileBytes;
        } else {
            FileInputStream fis = new FileInputStream(target);
            imageFileBytes = new byte[(int) length];
            int offset = 0;

            int numRead;
            // read may fill only part of the request, so this loop keeps reading at the advancing
            // offset until the array is full or read returns -1.
            for (; offset < imageFileBytes.length && (numRead = fis.read(imageFileBytes, offset, imageFileBytes.length - offset)) >= 0; offset += numRead) {
            }

            // An empty file skips the loop and returns an empty array.
            if (offset != imageFileBytes.length) {
                throw new IOException("Could not completely read file " + target.getName());
            } else {
                fis.close();
                return imageFileBytes;
            }
        }
    }
}
