/*
 * Supplies MaskHelper with a centered circular mask. onMeasure derives an even diameter from the
 * smaller measured side. createMask builds an oval path of that diameter, centered in the view,
 * and onOutlineRebuild gives the same oval to the platform outline. onMeasure must run before
 * createMask, which the measure-then-onSizeChanged order provides. All instances share one static
 * pool, so circle views of equal size reuse one cached path.
 */
package com.pelvavo.daka.widget.circle;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/**
 * A simple mask helper produces a circle shape to mask target view.
 * use clip canvas first then mask with a circle path to produce circle shown.
 */
public class CircleMaskHelper extends MaskHelper {

    /**
     * Created lazily on the first getMaskPool call, which the MaskHelper constructor makes.
     */
    public static MaskPool CIRCLE_MASK_POOL;
    private int mRadius;
    private int mDiameter;

    public CircleMaskHelper(View view, AttributeSet attrs, int defStyleAttr) {
        super(view, attrs, defStyleAttr);
    }

    @Override
    protected MaskPool getMaskPool() {
        if(CIRCLE_MASK_POOL == null){
            CIRCLE_MASK_POOL = new MaskPool();
        }
        return CIRCLE_MASK_POOL;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = mView.getMeasuredWidth();
        final int height = mView.getMeasuredHeight();
        final int min = Math.min(width, height);
        // Rounds down to an even diameter: a 101x80 view gives radius 40 and diameter 80.
        mRadius = min / 2;
        mDiameter = mRadius * 2;
    }

    @Override
    protected Path createMask(int width, int height) {
        final Path p = new Path();
        // For 100x80 with diameter 80 this gives x=10 and y=0, so the circle touches the top and
        // bottom edges.
        final int x = (width - mDiameter) / 2;
        final int y= (height - mDiameter) / 2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            p.addOval(x, y, x + mDiameter, y + mDiameter, Path.Direction.CCW);
        } else {
            p.addOval(new RectF(x, y, x + mDiameter, y + mDiameter), Path.Direction.CCW);
        }
        return p;
    }

    @Override
    protected void onOutlineRebuild(Outline outline, int width, int height, Path path) {
        final int x = (width - mDiameter) / 2;
        final int y= (height - mDiameter) / 2;
        outline.setOval(x, y, x + mDiameter, y + mDiameter);
    }
}
