/*
 * Hashes a file's contents with MD5 by streaming it in 4096-byte blocks, then turns the 16-byte
 * digest into a string with HexUtils. Any failure, such as a missing file or a read error, is
 * printed and makes the method return null.
 */
package com.telvario.chat.utils.digest;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class FileMd5Util {
    public static String computeMd5(String fName) {
        BufferedInputStream bufferedInputStream = null;
        // Stays null unless every step through the hex conversion succeeds.
        String calcMd5 = null;

        try {
            //拿到一个MD5转换器
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            bufferedInputStream = new BufferedInputStream(new FileInputStream(fName));
            //read的过程中进行MD5处理，直到读完文件
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at end of stream, so the loop stops there. Only the bytes actually
            // read are fed to the digest.
            while ((len = bufferedInputStream.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, len);
            }
            bufferedInputStream.close();
            //拿到结果，也是字节数组，包含16个元素
            byte[] resultByteArray = messageDigest.digest();
            //把字节数组转换成字符串
            calcMd5 = HexUtils.bytesToHex(resultByteArray);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closes the stream when an exception skipped the close inside the try. Closing a
                // stream a second time has no effect.
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return calcMd5;
    }
}
