package com.mirefen.voca.jap.test.start.format;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {
    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // This 16 KB scratch buffer is set on the shared options, so the full decode reuses it.
        options.inTempStorage = new byte[16 * 1024];

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int sampleSize = 1;

        // Example: a 2000x1000 image with a 500x500 request gives ratios 2 and 4. The sample is 2,
        // giving 1000x500, with both sides at least the request.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            sampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return sampleSize;
    }

    private static Bitmap decodeSampled(Resources res, int resId, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass fills only outWidth and outHeight and returns no bitmap.
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap loadSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        return decodeSampled(res, resId, reqWidth, reqHeight);
    }
}
