/*
 * Offers four quick comparison presets (day, week, month, year). Each button takes the device's
 * current time, fills the four date fields with the current period and the one just before it,
 * sets the range type, and calls returnToChart. returnToChart hands the dates to the target
 * fragment. Both periods are half-open, so each end equals the start of the next period. The
 * dialog needs a target fragment, because the result goes only through getTargetFragment.
 */
package com.sylarex.thingview;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import org.joda.time.DateTime;

public class ComparePresetsDialog extends DialogFragment {
	DateTime date1Start;
	DateTime date1End;
	DateTime date2Start;
	DateTime date2End;
	String dialogType;
	Button bTodayVsYesterday;
	Button bCurrentWeekVsWeekBefore;
	Button bCurrentMonthVsMonthBefore;
	Button bCurrentYearVsYearBefore;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.quick_compare_dialog, container, false);
        bTodayVsYesterday = (Button)view.findViewById(R.id.bTodayVsYesterday);
        bTodayVsYesterday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
                DateTime now = DateTime.now();
				// Midnight today in the default time zone; today runs to tomorrow's midnight, and
				// yesterday ends exactly where today starts.
				date1Start = new DateTime(now.year().get(), now.monthOfYear().get(), now.getDayOfMonth(),0,0);
				date1End = date1Start.plusDays(1);
				date2Start = date1Start.minusDays(1);
				date2End = date1Start;
				dialogType = Constants.TYPE_DAY;
				returnToChart();
			}
		});
		bCurrentWeekVsWeekBefore = (Button)view.findViewById(R.id.bCurrentWeekVsWeekBefore);
		bCurrentWeekVsWeekBefore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				DateTime now = DateTime.now();
				int dow = now.dayOfWeek().get();
				// Joda numbers weekdays 1 (Monday) to 7 (Sunday), so going back dow-1 days lands
				// on this week's Monday; on a Thursday (4) that is three days back.
				date1Start = new DateTime(now.year().get(), now.monthOfYear().get(), now.getDayOfMonth(),0,0).minusDays(dow-1);
				date1End = date1Start.plusDays(7);
				date2Start = date1Start.minusDays(7);
				date2End = date1Start;
				dialogType = Constants.TYPE_WEEK;
				returnToChart();
			}
		});
		bCurrentMonthVsMonthBefore = (Button)view.findViewById(R.id.bCurrentMonthVsMonthBefore);
		bCurrentMonthVsMonthBefore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				DateTime now = DateTime.now();
				date1Start = new DateTime(now.year().get(), now.monthOfYear().get(), 1,0,0);
				int afterMonth = now.monthOfYear().get()+1;
				int afterYear = now.year().get();
				int beforeMonth = now.monthOfYear().get()-1;
				int beforeYear = now.year().get();
				// Month numbers wrap by hand: in January beforeMonth is 0 and becomes December of
				// the previous year. In December afterMonth is 13 and becomes January of the next
				// year.
				if (beforeMonth == 0) {
					beforeMonth = 12;
					beforeYear--;
				}
				if (afterMonth == 13) {
					afterMonth = 1;
					afterYear++;
				}
				// The current month ends on the first of the following month, and the earlier
				// month ends where the current one starts.
				date1End = new DateTime(afterYear, afterMonth,1,0,0);
				date2Start = new DateTime(beforeYear,beforeMonth,1,0,0);
				date2End = date1Start;
				dialogType = Constants.TYPE_MONTH;
				returnToChart();
			}
		});
		bCurrentYearVsYearBefore = (Button)view.findViewById(R.id.bCurrentYearVsYearBefore);
		bCurrentYearVsYearBefore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				DateTime now = DateTime.now();
				// The current year runs from 1 January to the next 1 January, compared with the
				// whole previous year.
				date1Start = new DateTime(now.year().get(), 1, 1,0,0);
				date1End = date1Start.plusYears(1);
				date2Start = date1Start.minusYears(1);
				date2End = date1Start;
				dialogType = Constants.TYPE_YEAR;
				returnToChart();
			}
		});
		// Drops the dialog window's title bar so only the inflated layout shows.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return view;
	}

	/**
	 * All four date fields must already be set, which is why only the button handlers call this.
	 * Dates travel as DateTime.toString text, the range type goes under the literal key "type",
	 * and result code 1 is passed before the dialog dismisses itself.
	 */
	public void returnToChart() {
		Intent result = new Intent();
		result.putExtra(Constants.PARAM_DATE_START,date1Start.toString());
		result.putExtra(Constants.PARAM_DATE_END,date1End.toString());
		result.putExtra(Constants.PARAM_COMPARE_START,date2Start.toString());
		result.putExtra(Constants.PARAM_COMPARE_END,date2End.toString());
		result.putExtra("type",dialogType);
		getTargetFragment().onActivityResult(Constants.REQUEST_COMPARE_PRESETS_DIALOG, 1, result);
		this.dismiss();
	}
}
