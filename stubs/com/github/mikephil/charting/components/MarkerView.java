// Plain stand-in for the chart library's MarkerView class.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(spec, spec);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * The body is empty, so the marker keeps the size measured in the constructor whatever entry
     * it is given.
     */
    public void refreshContent(Entry e, Highlight highlight) {
    }

    public void draw(Canvas canvas, float posX, float posY) {
        int saved = canvas.save();
        canvas.translate(posX + getXOffset(posX), posY + getYOffset(posY));
        draw(canvas);
        canvas.restoreToCount(saved);
    }

    public int getXOffset(float xpos) {
        return -getWidth() / 2;
    }

    public int getYOffset(float ypos) {
        return -getHeight();
    }
}
