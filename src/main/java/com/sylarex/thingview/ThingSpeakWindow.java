/*
 * Model of a channel window, filled by GSON from window lists or built per field by
 * ChannelManager. It also carries chart settings: timescale, option text and result count. The
 * constructor makes every new window a chart with an empty content id and html.
 * getResultCountForField looks up the result count for a field id across a list of windows.
 */
package com.sylarex.thingview;

import java.util.ArrayList;

public class ThingSpeakWindow {
	private String content_type;
	private String window_type;
	private String src;
	private String html;
	private String content_id;
	/**
	 * A timescale of 1 means none; ChannelManager leaves the timescale parameter out when it is 1.
	 */
	private int timeScale=1;
	private String options ="";
	private int resultCount;
	
	public String getOptions() {
		return options;
	}
	public void setOptions(String options) {
		this.options = options;
	}
	public String getContent_id() {
		return content_id;
	}
	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}
	public void setResultCount(int resultCount) {
		this.resultCount = resultCount;
	}
	public int getResultCount() {
		return resultCount;
	}
	public boolean isChart() {
		// Exact, case-sensitive match against "chart".
		return getContent_type().compareTo("chart") == 0; 
	}
	public ThingSpeakWindow() {
		super();
		this.setContent_type("chart");
		this.content_id= "";
		this.html="";
	}
	/**
	 * Find the matching result count for a field
	 * @param windows the windows to search
	 * @param field_id the field to look for
	 * @return the result count of the matching window, or 0 if none matches
	 */
	public static int getResultCountForField(ArrayList<ThingSpeakWindow> windows, int field_id) {
		// Linear scan where the first window whose content id equals the field number's decimal
		// text wins; field 3 matches "3". An empty list or no match gives 0.
		for (int i=0; i<windows.size(); i++) {
			ThingSpeakWindow window = windows.get(i);
			if (window.getContent_id().compareTo(String.valueOf(field_id))==0)
				return window.getResultCount();
		}
		return 0;
	}
	public void setHtml(String html) {
		this.html = html;
	}
	public String getHtml() {
		return html;
	}
	public int getTimeScale() {
		return timeScale;
	}
	public void setTimeScale(int timeScale) {
		this.timeScale = timeScale;
	}
	public String getContent_type() {
		return content_type;
	}
	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}
	public String getSrc() {
		return src;
	}
	public void setSrc(String src) {
		this.src = src;
	}
	public String getWindow_type() {
		return window_type;
	}
	public void setWindow_type(String window_type) {
		this.window_type = window_type;
	}
}
