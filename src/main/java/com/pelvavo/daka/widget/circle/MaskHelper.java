/*
 * Clips a view's drawing to a shape path supplied by a subclass and can stroke the shape's edge.
 * The host calls preDraw before its own drawing, dispatchDraw after super.dispatchDraw, and
 * postDraw last. Between these, the stroke is painted and the mask is drawn with DST_IN into an
 * offscreen layer, so only pixels inside the path survive when postDraw restores the layer. Masks
 * are built in onSizeChanged and cached by size in a pool the subclass provides. On Lollipop and
 * later, an outline provider may let the platform clip instead, which switches off the layer and
 * mask drawing.
 */
package com.pelvavo.daka.widget.circle;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import java.util.Iterator;

/**
 * draw mask to create a clipping for image view 
 *
 */
public abstract class MaskHelper {
    
    public static final int DEFAULT_STROKE_WIDTH_COLOR = 0xCFDDDDDD;
    public static final float DEFAULT_STROKE_WIDTH_DP = 1f;

    private static final boolean DBG = true;
    private static final String TAG = "MaskHelper";
    
    // alpha layer save flag
    private static final int SC_FLAGS = 0x04;
    /**
     * DST_IN keeps destination pixels only where the mask is opaque, so everything outside the
     * path becomes transparent.
     */
    private static final Xfermode XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    protected static final Path EMPTY_PATH = new Path();
    
    private final RectF mTmpRectF;
    protected final View mView;
    private boolean mIsViewGroup;
    
    private Paint mMaskPaint;
    private Paint mOutlinePaint;
    private int mStrokeWidth;
    private int mStrokeColor;
    
    private MaskPool mMaskPool;
    
    private MaskHolder mMask;

    /**
     * Set from Outline.canClip() in the outline provider. While it is true, the view clips through
     * its outline, and preDraw, postDraw and onDrawMask skip the layer and the mask. It stays
     * false where no outline provider is installed.
     */
    private boolean mDecideToClipOutline;
    
    public MaskHelper(View view, AttributeSet attrs, int defStyleAttr) {
        mView = view;
        // Clearing will-not-draw makes a ViewGroup's draw pass run, so the mask is applied there
        // as well.
        mIsViewGroup = view instanceof ViewGroup;
        if(mIsViewGroup){
            mView.setWillNotDraw(false);
        }
        mTmpRectF = new RectF();
        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskPaint.setXfermode(XFERMODE);
        // Called from this constructor, so a subclass's getMaskPool must not depend on its own
        // instance fields, which are not yet set.
        mMaskPool = getMaskPool();
        mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setStrokeCap(Paint.Cap.BUTT);
        // The stroke is centered on the path, and its outer half is later cut off by the DST_IN
        // mask, so doubling leaves a visible band mStrokeWidth wide. mStrokeWidth is 0 here until
        // setStrokeWidth is called.
        mOutlinePaint.setStrokeWidth(mStrokeWidth * 2);
        mOutlinePaint.setColor(mStrokeColor);
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            view.setOutlineProvider(new ViewOutlineProvider() {

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    // No outline is produced until onSizeChanged has built a mask; a zero-sized
                    // view leaves mMask null.
                    if(mMask != null){
                        onOutlineRebuild(outline, view.getWidth(), view.getHeight(), mMask.mask);
                        mDecideToClipOutline = outline.canClip();
                        mView.setClipToOutline(mDecideToClipOutline);
                    }
                }
            });
        }
    }

    protected abstract MaskPool getMaskPool();
    protected abstract Path createMask(int width, int height);
    
    protected void onOutlineRebuild(Outline outline, final int width,
            final int height, final Path path) {
        // setConvexPath accepts only convex paths, so a non-convex mask falls back to the empty
        // path.
        final boolean isConvex = path.isConvex();
        logd("" + getClass() + " path isConvex=" + isConvex);
        if(isConvex){
           outline.setConvexPath(path);
        }else{
            outline.setConvexPath(EMPTY_PATH);
        }
    }
    
    /**
     * Need request a mask with a key <br/>
     * The key is String. The default is "MaskHelper_W_H", W = width, H = height.
     */
    protected String requestMaskKey(int width, int height){
        return TAG + "_" + width + "_" + height;
    }
    
    /**
     * Judge two path is equal or not <br/>
     */
    protected boolean equalPath(String key, String key2, int width, int height, Path p, RectF tmpR) {
        // The default compares only the size keys; the path and rectangle arguments are there for
        // subclasses that need a finer comparison.
        return key.equals(key2);
    }
    
    protected MaskHolder getMask(MaskPool pool, int width, int height, RectF tmpR) {
        final Iterator<MaskHolder> iterator = pool.iterator();
        logd("get mask width=" + width + ", height=" + height );
        final String key = requestMaskKey(width, height);
        while (iterator.hasNext()) {
            MaskHolder p = iterator.next();
            // Prunes null or empty holders while scanning. Returning null when nothing matches
            // tells the caller to build a new mask.
            if(p == null || p.mask.isEmpty()){
                iterator.remove();
            }else{
                if(equalPath(key, p.key, width, height, p.mask, tmpR)){
                    return p;
                }
            }
        }
        return null;
    }

    public Context getContext(){
        return mView.getContext();
    }

    /**
     * Convert dp to pixel number 
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 1 dp at density 1.5 gives (int)(1.5 + 0.5) = 2 px.
        return (int) (dipValue * scale + 0.5f);
    }
    
    public void setStrokeWidth(int pixelWidth){
        mStrokeWidth = pixelWidth;
        mOutlinePaint.setStrokeWidth(mStrokeWidth * 2);
        mView.invalidate();
    }
    
    public void setStrokeColor(int color){
        mStrokeColor = color;
        mOutlinePaint.setColor(mStrokeColor);
        mView.invalidate();
    }
    
    public int getStrokeWidth(){
        return mStrokeWidth;
    }
    
    public int getStrokeColor(){
        return mStrokeColor;
    }
    
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
    }
    
    public void onSizeChanged(int w, int h, int oldw, int oldh){
        // Reads the measured size rather than w and h, so values set in the subclass onMeasure,
        // such as the circle radius, are already in place when createMask runs.
        final int width = mView.getMeasuredWidth();
        final int height = mView.getMeasuredHeight();
        logd("onMeasure: " + width + "_" + height);
        if( width > 0 && height > 0){
            // find a cached mask of this size in the pool
            final MaskHolder mask = getMask(mMaskPool, width, height, mTmpRectF);
            logd("getMask return " + mask);
            if(mask == null){
                final Path p = createMask(width, height);
                p.computeBounds(mTmpRectF, true /* force calculate the bounds */);
                RectF rect = new RectF(mTmpRectF);
                
                // Clips to the path bounds only when they lie inside the view. For example, a
                // 100x80 view with a centered 80-wide circle has left=10, so needClip is true.
                boolean needClip = rect.left > 0 || rect.top > 0 || rect.bottom < height || rect.right < width;
                mMask = MaskHolder.obtain(p, requestMaskKey(width, height), rect, needClip);
                mMaskPool.put(mMask);
            }else{
                mMask = mask;
            }
        }else{
            mMask = null;
        }
    }
    
    protected void onDrawMask(Canvas canvas) {
        // Drawn last with DST_IN, so it erases everything outside the path, including the outer
        // half of the stroke.
        if (mMask != null && !mDecideToClipOutline) {
            canvas.drawPath(mMask.mask, mMaskPaint);
        }
    }

    protected void onDrawStroke(Canvas canvas) {
        logd("onDrawStroke " + mMask);
        if (mMask != null && !mMask.mask.isEmpty()) {
            if (mStrokeWidth > 0) {
                canvas.drawPath(mMask.mask, mOutlinePaint);
            }
        }
    }
    
    /**
     * Call this after super.dispatchDraw() has return.
     * @param canvas
     */
    public void dispatchDraw(Canvas canvas){
        onDrawStroke(canvas);
        onDrawMask(canvas);
    }
    
    /**
     * Clips the canvas to the mask bounds if needed and opens a layer for the mask.
     * @return the save count to pass to postDraw
     */
    public int preDraw(Canvas canvas){
        if (!mDecideToClipOutline) {
            if (mMask != null && mMask.isClipToRect()) {
                mMask.clipCanvas(canvas);
            }
            // The offscreen layer keeps DST_IN from erasing pixels already drawn beneath the view;
            // the returned count must be passed to postDraw.
            return canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 0xFF, SC_FLAGS);
        } else {
            return 0;
        }
    }

    public void postDraw(Canvas canvas, int saveCountOfPreDraw){
        if (!mDecideToClipOutline) {
            canvas.restoreToCount(saveCountOfPreDraw);
        }
    }
    
    protected static void logd(String msg) {
        if(DBG) {
            Log.d(TAG, msg);
        }
    }
}
