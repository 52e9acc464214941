/*
 * Draws the chart's popup for a selected point. The popup shows the field name and value, then the
 * weekday and date, then the time with its zone offset. refreshContent takes the GraphEntry
 * attached to the chart Entry and fills the three lines. draw keeps the popup inside the canvas.
 */
package com.sylarex.thingview;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import org.joda.time.DateTime;

public class MyMarkerView extends MarkerView {

	private TextView tvLine1;
	private TextView tvLine2;
	private TextView tvLine3;
	private GraphInfo graphInfo;
	private String fieldName;

	public MyMarkerView(Context context, int layoutResource, String fieldName) {
		super(context, layoutResource);
		this.tvLine1 = (TextView) findViewById(R.id.tvLine1);
		this.tvLine2 = (TextView) findViewById(R.id.tvLine2);
		this.tvLine3 = (TextView) findViewById(R.id.tvLine3);
		this.fieldName = fieldName;
	}
	// callbacks every time the MarkerView is redrawn, can be used to update the
	// content (user-interface)
	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		// Each chart Entry's data object must be a GraphEntry, or this cast throws a
		// ClassCastException.
		setContent((GraphEntry) e.getData());
	}

	public void setContent(GraphEntry entry) {
		String fieldNameProcessed = this.fieldName;
		// Names longer than 12 characters are cut to their first 10 characters plus "...", so
		// "Temperature C1" becomes "Temperatur...".
		if (this.fieldName.length()>12){
			fieldNameProcessed = this.fieldName.substring(0,10).concat("...");
		}
		tvLine1.setText(fieldNameProcessed	+ " : " + String.valueOf(entry.getValue()));
		DateTime entryDate = new DateTime(entry.getCreatedAt());
		String dayOfWeekStr = entryDate.dayOfWeek().getAsShortText();
		tvLine2.setText(dayOfWeekStr + " " + entryDate.toString("MMM dd yyy"));
		tvLine3.setText(entryDate.toString("HH:mm:ss Z"));
		
	}

	@Override
	public void draw(Canvas canvas, float posx, float posy) {
		int width = getWidth();
		int height = getHeight();

		float chartWidth = canvas.getWidth();
		float chartHeight = canvas.getHeight();

		// update position so the marker is not drawn outside the chart
		if (chartWidth - posx < width)
			posx = chartWidth - width;

		if (chartHeight - posy < height) {
			posy = chartHeight - height;
		}

		// Shifting up by the marker's height puts its bottom at posy. The reverse translate
		// restores the canvas so later chart drawing is not offset.
		canvas.translate(posx, posy
				- height);
		// This calls the one-argument View.draw overload, not this method again.
		this.draw(canvas);
		canvas.translate(-posx, -(posy - height));
	}

	@Override
	public int getXOffset(float xpos) {
		// no horizontal offset
		return 0;
	}

	@Override
	public int getYOffset(float ypos) {
		// no vertical offset
		return 0;
	}
   
}
