/*
 * Base ImageView that hands measuring, size changes and drawing to a MaskHelper created by the
 * subclass. draw wraps normal drawing between preDraw and postDraw. dispatchDraw runs the helper's
 * stroke and mask after the content, so the masking happens inside the layer that preDraw opened.
 */
package com.pelvavo.daka.widget.circle;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class MaskImageView extends ImageView {

    protected final MaskHelper mMaskHelper;

    public MaskImageView(Context context) {
        this(context, null);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the ImageView constructor has returned, so the helper exists before any
        // measure or draw call reaches it.
        mMaskHelper = onCreateMaskHelper(attrs, defStyleAttr);
    }
    
    protected abstract MaskHelper onCreateMaskHelper(AttributeSet attrs,
            int defStyleAttr);

    @Override
    public void draw(Canvas canvas) {
        final int preDraw = mMaskHelper.preDraw(canvas);
        super.draw(canvas);
        mMaskHelper.postDraw(canvas, preDraw);
    }

    @Override
    public boolean isOpaque() {
        // Masked areas are transparent, so the view must not report itself as opaque, or the
        // content behind it could be skipped when redrawing.
        return false;
    }

    public int getStrokeColor() {
        return mMaskHelper.getStrokeColor();
    }

    public int getStrokeWidth() {
        return mMaskHelper.getStrokeWidth();
    }

    public void setStrokeColor(int color) {
        mMaskHelper.setStrokeColor(color);
    }

    public void setStrokeWidth(int pixelWidth) {
        mMaskHelper.setStrokeWidth(pixelWidth);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mMaskHelper.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mMaskHelper.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mMaskHelper.onSizeChanged(w, h, oldw, oldh);
    }

}
