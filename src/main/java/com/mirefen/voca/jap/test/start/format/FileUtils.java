/*
 * Small file helpers: checking whether a path exists, deleting a file, and reading a whole asset
 * into a String.
 */
package com.mirefen.voca.jap.test.start.format;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    public static boolean fileExists(String filePath) throws IOException {
        File file = new File(filePath);
        return file.exists();
    }

    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        // The boolean result is ignored, so a missing or undeletable file fails silently.
        file.delete();
    }

    public static String readAssetText(Context context, String fileName) {
        InputStream fIn=null;
        AssetManager assetManager = context.getResources().getAssets() ;

        int size;
        String result = null;

        try {
            fIn = assetManager.open(fileName);
            // available() is taken as the whole asset size and filled with one read. An empty
            // asset, or any exception, makes the method return null.
            size = fIn.available();
            if(size>0) {
                byte[] buffer = new byte[size];
                fIn.read( buffer );
                // Decodes with the platform default charset.
                result = new String(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {  if (fIn != null)  fIn.close() ;  } catch ( Exception e ) {  }
        }
        return result;
    }

}
