/*
 * Circular-masked image view that is always measured as a square whose side equals the width
 * granted by the parent; CircleMaskHelper supplies the mask.
 */
package com.pelvavo.daka.widget.circle;

import android.content.Context;
import android.util.AttributeSet;

public class CircleSquareImageView extends MaskImageView {

    public CircleSquareImageView(Context context) {
        super(context);
    }

    public CircleSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleSquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected MaskHelper onCreateMaskHelper(AttributeSet attrs,
            int defStyleAttr) {
        return new CircleMaskHelper(this, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Measures once only to learn the width, then measures again with both specs forced to
        // EXACTLY that width. For example, a 200 px width with wrap_content height gives 200x200,
        // so the helper always sees a square.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        //强制第二次测量，没必要考虑heightMeasureSpec的设定值，只有都是正方形
        int size = getMeasuredWidth();
        int childWidthSize = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        heightMeasureSpec = widthMeasureSpec = childWidthSize;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
