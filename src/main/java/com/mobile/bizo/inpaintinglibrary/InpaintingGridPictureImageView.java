/*
 * Draws the grid picture's label text in bold black, centered in the upper part of the image, with
 * its size scaled to the canvas each time it is drawn. The paint is created on the first draw and
 * reused after that; the label and its rectangle are inherited.
 */
package com.mobile.bizo.inpaintinglibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.mobile.bizo.tattoolibrary.GridPictureImageView;

public class InpaintingGridPictureImageView extends GridPictureImageView {
    
    protected TextPaint textPaint;

    public InpaintingGridPictureImageView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    public InpaintingGridPictureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InpaintingGridPictureImageView(Context context) {
        super(context);
    }
    
    @Override
    protected void drawLabel(Canvas canvas) {
        // A null or empty label draws nothing.
        if(label != null && label.length() > 0) {
            if(textPaint == null) {
                textPaint = new TextPaint();
                textPaint.setColor(Color.BLACK);
                textPaint.setAntiAlias(true);
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setFakeBoldText(true);
            }
            
            if(labelRect == null) {
                labelRect = new Rect();
            }
            
            // The label box spans 10% to 90% of the width and 10% to 50% of the height, and the
            // text size is a quarter of the box height. On a 400x400 canvas the box is (40, 40,
            // 360, 200), 320 wide and 160 tall, with 40 px text.
            labelRect.set((int)(canvas.getWidth()*0.1f), (int)(canvas.getHeight()*0.1f), (int)(canvas.getWidth()*0.9f), (int)(canvas.getHeight()*0.5f));
            
            textPaint.setTextSize(labelRect.height()*0.25f);
            
            StaticLayout textLayout = new StaticLayout(label, textPaint, labelRect.width(), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            
            canvas.save();
            // Moves the origin to the box's horizontal center and top edge before the layout draws
            // with the center-aligned paint, and restore undoes the move.
            canvas.translate(labelRect.centerX(), labelRect.top);
            textLayout.draw(canvas);
            canvas.restore();
        }
    }
}
