/*
 * Builds hotkey ImageViews and their backgrounds from drawable resources. Backgrounds are
 * nine-patch drawables decoded once per resource id and kept in a per-builder cache, so every view
 * using a resource shares one Drawable. If building one throws, a plain BitmapDrawable is used
 * instead and is not cached.
 */
package com.galsario.remote.softkeyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class HotkeyViewBuilder {
    
    private Map<Integer, Drawable> drawableCache;
    
    private Context context;

    public HotkeyViewBuilder(Context context) {
        this.context = context;
        
        drawableCache = new HashMap<Integer, Drawable>();
    }
    
    /**
     * Scales the width by xScale and the height by a fixed 1.7, with filtering; for example a
     * 40×30 bitmap with xScale 2.8 becomes 112×51.
     */
    protected Drawable createScaledDrawable(int resId, float xScale) {
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), resId);
        int bitmapWidth = b.getWidth(); 
        int bitmapHeight = b.getHeight();
        
        Matrix matrix = new Matrix();
        matrix.postScale(xScale, 1.7f);
        Bitmap resizedBitmap = Bitmap.createBitmap(b, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        
        return new BitmapDrawable(context.getResources(), resizedBitmap);
    }
    
    /**
     * Builds a new nine-patch on every call, bypassing the cache; the bitmap must carry a
     * nine-patch chunk.
     */
    protected Drawable createNinePatchDrawable(int resId) {
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), resId);
        return new NinePatchDrawable(context.getResources(), 
                new NinePatch(b, b.getNinePatchChunk(), null));
    }
    
    protected View createImageView(int id, Drawable drawable) {
        ImageView imageView = new ImageView(context);
        imageView.setId(id);
        imageView.setImageDrawable(drawable);
        return imageView;
    }
    
    /**
     * id becomes the view id that hotkey listeners decode back into an enum; the drawable is set
     * as the background, not the image.
     */
    protected View createHotkeyImageView(int id, int resId, float xScale) {
        ImageView imageView = new ImageView(context);
        imageView.setId(id);
        
        try {
            imageView.setBackgroundDrawable(getCachedDrawable(resId));
        } catch (Exception e) {
            imageView.setBackgroundDrawable(new BitmapDrawable(
                    BitmapFactory.decodeResource(context.getResources(), resId)));
        }
        
        return imageView;
    }
   
    /**
     * Keyed by resource id; if building the nine-patch throws, nothing is put, so the next call
     * tries again.
     */
    protected Drawable getCachedDrawable(int hotkeyId) {
        Drawable hotkeyDrawable = drawableCache.get(hotkeyId);
        if (hotkeyDrawable == null) {
            // Not cached yet: decode the nine-patch resource
            InputStream in = context.getResources().openRawResource(hotkeyId);
            Bitmap b = BitmapFactory.decodeStream(in);
            try {
                in.close();
            } catch (IOException e) {
            }
            hotkeyDrawable = new NinePatchDrawable(context.getResources(), new NinePatch(b, b.getNinePatchChunk(), null));
            // Cache the created NinePatchDrawable object
            drawableCache.put(hotkeyId, hotkeyDrawable);
        }
        return hotkeyDrawable;
    }
    
    /**
     * Used for press and release swaps; after a resource's first use this only reuses the cached
     * drawable. buttonView must be an ImageView.
     */
    protected void setButtonBackground(View buttonView, int imageId) {
        try {
            // Will return cached NinePatchDrawable if previously created instead of creating a new one
            ((ImageView)buttonView).setBackgroundDrawable(getCachedDrawable(imageId));
        } catch (Exception e) {
            // Fallback: regular bitmap if the NinePatchDrawable cannot be built
            ((ImageView)buttonView).setBackgroundDrawable(
                    new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), imageId)));
        }
    }
}
