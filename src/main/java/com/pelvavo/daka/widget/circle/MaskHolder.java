/*
 * Immutable record of a mask path, its pool key, its bounds, and whether the canvas is clipped to
 * those bounds before masking.
 */
package com.pelvavo.daka.widget.circle;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Cached mask path to avoid recalculating it
 */
class MaskHolder {
    final Path mask;
    final String key;
    private final RectF rect;
    private final boolean needClipToRect;

    static MaskHolder obtain(final Path mask, String key, RectF bounds, boolean needClipToRect) {
        return new MaskHolder(mask, key, bounds, needClipToRect);
    }

    private MaskHolder(Path mask, String key, RectF bounds, boolean clip) {
        this.mask = mask;
        this.key = key;
        rect = bounds;
        needClipToRect = clip;
    }

    boolean isClipToRect(){
        return needClipToRect;
    }
    
    void clipCanvas(Canvas canvas){
        canvas.clipRect(rect);
    }
    
    @Override
    public int hashCode() {
        // equals is not overridden, so the pool set tells holders apart by identity, and two
        // holders with the same key are both kept.
        return mask.hashCode() << 12 | key.hashCode();
    }
}
