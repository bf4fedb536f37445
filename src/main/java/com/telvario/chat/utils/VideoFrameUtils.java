/*
 * Gets a frame from a video given as a URI string and saves a bitmap as a JPEG in a frameImgs
 * folder under the app's private files directory. It returns the file's absolute path, or null
 * when writing throws IOException. Both methods use the application context from
 * ContextApplication.
 */
package com.telvario.chat.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.belroVio.ContextApplication;
import com.telvario.chat.common.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoFrameUtils {

    public static Bitmap getVideoFirstFrame(String videoPath) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(ContextApplication.getAppContext(), Uri.parse(videoPath));
        // getFrameAtTime(2) asks for the sync frame nearest 2 microseconds, which is the first
        // keyframe. The retriever is released before the bitmap is returned.
        Bitmap bitmap = retriever.getFrameAtTime(2);
        retriever.release();
        return bitmap;
    }

    public static String saveFrameImage(String MovieFileName, Bitmap bitmap) {
        String localFile = null;
        String FILE_PATH = ContextApplication.getAppContext().getFilesDir() + "/frameImgs/";
        File dirFile = new File(FILE_PATH);
        if(dirFile.exists()){
            dirFile.delete();
        }
        if(!dirFile.exists()){
            dirFile.mkdir();
        }
        // The frame is written under MovieFileName inside frameImgs. Any existing file of that
        // name is deleted and created again before the JPEG is written at quality 80.
        File myFile = new File(FILE_PATH, MovieFileName);
        try {
            if(!myFile.exists()) {
                myFile.createNewFile();
            }
            if(myFile.exists()){
                myFile.delete();
            }
            if(!myFile.exists()){
                myFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(myFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
            Logger.getInstance().logBox("Save Bitmap", "The picture is save to your phone!");
            localFile = myFile.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
        return localFile;
    }

}
