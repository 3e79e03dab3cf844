/*
 * A Picasso transformation that draws the image as a rounded rectangle inset by a margin. The key
 * encodes radius and margin, so Picasso caches differently shaped results apart.
 */
package com.mirefen.voca.jap.test.start.media;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedCornersTransform implements Transformation {
    private final int margin;
    private final int radius;

    private final String cacheKey;

    public RoundedCornersTransform(int radius, int margin) {
        super();
        this.radius = radius;
        this.margin = margin;
        cacheKey="rounded(radius="+radius+", margin="+margin+")";
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Paint mPaint=new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setShader(new BitmapShader(source,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP));

        Bitmap output=Bitmap.createBitmap(source.getWidth(),source.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(output);
        // On a 100 by 100 image with margin 5 only the area from 5 to 95 is painted; the rest of
        // the ARGB_8888 output stays transparent.
        canvas.drawRoundRect(new RectF(margin,margin,source.getWidth()-margin,source.getHeight()-margin),radius,radius,mPaint);
        // Picasso expects a transformation that returns a new bitmap to recycle the source itself.
        if(source != output){
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        return cacheKey;
    }

}
