// Plain stand-in for the chart library's BarLineChartBase class.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class BarLineChartBase<T extends ChartData<?>> extends View {
    /**
     * Only these x labels are drawn here: no y-axis labels, grid lines or legend, all of which the
     * library draws by default.
     */
    private static final int X_LABEL_COUNT = 4;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private float xMin, xMax, yMin, yMax;

    private T data;
    private MarkerView markerView;
    private OnChartValueSelectedListener listener;
    private Highlight highlight;
    private Entry highlightedEntry;

    private String description = "";
    private String noDataTextDescription;
    /**
     * Stored but never read. A tap here highlights the nearest entry however far away it is, while
     * MPAndroidChart leaves a value unhighlighted when the touch is farther than this distance
     * from it.
     */
    private float maxHighlightDistance = 500f;
    private boolean drawGridBackground = true;
    private boolean highlightPerDragEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private boolean touchEnabled = true;
    /**
     * These drag and scale flags are stored but never used, so this chart neither pans nor zooms,
     * unlike the library's chart.
     */
    private boolean dragEnabled = true;
    private boolean pinchZoom;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(10f * density);
        dataPaint.setStrokeWidth(1.5f * density);
    }

    protected abstract void drawDataSet(Canvas canvas, DataSet<?> set, Paint paint);

    protected float xPadding() {
        return 0f;
    }

    protected boolean includeZero() {
        return false;
    }

    public void setData(T data) {
        this.data = data;
        highlight = null;
        highlightedEntry = null;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        if (data == null || dataSetIndex < 0 || dataSetIndex >= data.getDataSetCount()) {
            return;
        }
        DataSet<?> set = data.getDataSetByIndex(dataSetIndex);
        Entry nearest = null;
        for (int i = 0; set != null && i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) {
                nearest = e;
            }
        }
        if (nearest == null) {
            return;
        }
        highlight = new Highlight(nearest.getX(), dataSetIndex);
        highlightedEntry = nearest;
        if (markerView != null) {
            markerView.refreshContent(nearest, highlight);
        }
        invalidate();
        if (callListener && listener != null) {
            listener.onValueSelected(nearest, highlight);
        }
    }

    public void setMaxHighlightDistance(float distance) {
        this.maxHighlightDistance = distance;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
        invalidate();
    }

    public MarkerView getMarkerView() {
        return markerView;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        this.highlightPerDragEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTapEnabled = enabled;
    }

    public void setNoDataTextDescription(String text) {
        this.noDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        this.scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        this.scaleYEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleXEnabled = enabled;
        this.scaleYEnabled = enabled;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    protected float toPixelX(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    protected float toPixelY(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    private boolean computeLayout() {
        if (data == null) {
            return false;
        }
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            DataSet<?> set = data.getDataSetByIndex(s);
            for (int i = 0; set != null && i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            return false;
        }
        xMin -= xPadding();
        xMax += xPadding();
        if (includeZero()) {
            yMin = Math.min(yMin, 0f);
            yMax = Math.max(yMax, 0f);
        }
        if (xMax <= xMin) {
            xMin -= 1f;
            xMax += 1f;
        }
        if (yMax <= yMin) {
            yMin -= 1f;
            yMax += 1f;
        }
        float margin = 8f * getResources().getDisplayMetrics().density;
        content.set(margin, margin, getWidth() - margin,
                getHeight() - margin - textPaint.getTextSize() * 1.5f);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!computeLayout()) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", cx, cy, textPaint);
            if (noDataTextDescription != null && !noDataTextDescription.isEmpty()) {
                canvas.drawText(noDataTextDescription, cx, cy + textPaint.getTextSize() * 1.5f, textPaint);
            }
            return;
        }
        for (int s = 0; s < data.getDataSetCount(); s++) {
            DataSet<?> set = data.getDataSetByIndex(s);
            if (set != null && set.getEntryCount() > 0) {
                dataPaint.setColor(set.getColor());
                drawDataSet(canvas, set, dataPaint);
            }
        }
        drawXLabels(canvas);
        if (markerView != null && highlightedEntry != null) {
            int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            markerView.measure(spec, spec);
            markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
            markerView.draw(canvas, toPixelX(highlightedEntry.getX()), toPixelY(highlightedEntry.getY()));
        }
    }

    private void drawXLabels(Canvas canvas) {
        IAxisValueFormatter formatter = xAxis.getValueFormatter();
        float baseline = getHeight() - textPaint.descent() - 2f;
        for (int i = 0; i < X_LABEL_COUNT; i++) {
            float value = xMin + (xMax - xMin) * i / (X_LABEL_COUNT - 1);
            String text;
            if (formatter != null) {
                text = formatter.getFormattedValue(value, xAxis);
            } else if (value == Math.rint(value)) {
                text = String.valueOf((long) value);
            } else {
                text = String.valueOf(value);
            }
            textPaint.setTextAlign(i == 0 ? Paint.Align.LEFT
                    : i == X_LABEL_COUNT - 1 ? Paint.Align.RIGHT : Paint.Align.CENTER);
            canvas.drawText(text, toPixelX(value), baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        // The per-tap and per-drag highlight flags are never checked. Any touch that ends here
        // highlights a value, while the library first checks whether tap highlighting is on.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
            if (computeLayout() && content.width() > 0) {
                float x = xMin + (event.getX() - content.left) / content.width() * (xMax - xMin);
                highlightValue(x, 0, true);
            }
        }
        return true;
    }
}
