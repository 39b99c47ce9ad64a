/*
 * A button that draws a green outline rectangle 6 pixels wide. drawLine stores the rectangle's
 * position and size and schedules a redraw, and onDraw paints it.
 */
package com.ixlevia.imagepick.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Button;

public class DrawRectView2 extends Button {

    private   int left = 0;
    private   int top  = 0;
    private   int width = 0;
    private   int height= 0;

    public DrawRectView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawRectView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawRectView2(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (canvas==null) return;
        canvas.drawColor(Color.TRANSPARENT);
        // A zero width or height means no rectangle has been set, so nothing is drawn. Because
        // super.onDraw is never called, the button's own text is not drawn either.
        if(width == 0 || height == 0) return;

        Paint p = new Paint();
        p.setStyle(Style.STROKE);
        p.setColor(Color.GREEN);
        p.setStrokeWidth(6f);
        // Width and height become the right and bottom edges: left 10, top 20, width 100, height
        // 50 gives Rect(10, 20, 110, 70).
        canvas.drawRect(new Rect(left, top, left+width, top+height), p); //设置边框位置

    }

    public void drawLine(int left, int top, int width, int height) {
        this.left  = left;
        this.top   = top;
        this.width = width;
        this.height= height;

        // postInvalidate, unlike invalidate, may be called from a non-UI thread.
        postInvalidate();
    }

    public void drawMulLine(int left, int top, int width, int height, int step) {
    }

}
