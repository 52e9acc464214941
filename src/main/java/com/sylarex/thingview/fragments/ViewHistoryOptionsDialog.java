/*
 * Lets the user pick a period (a year, a month, a day, or a span between two dates) and,
 * optionally, a second period of the same kind to compare against, then hands the result to the
 * target fragment. onCreateView reads the starting values from the fragment arguments and fills
 * every year, month and day spinner through HintSpinnerAdapter. It then restores the saved
 * selections and wires the period-type spinner and the compare checkbox, both of which call
 * displaySelectionDetails to show only the fields the chosen type needs. On accept, the selected
 * type decides which spinners validateSpinner checks and readYear, readMonth and readDay read, and
 * the start and end DateTimes plus the raw values go into an Intent, with addCommpareData adding
 * the comparison period. Any exception on that path is shown as a toast, and the dialog stays
 * open.
 */
package com.sylarex.thingview.fragments;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.sylarex.thingview.Constants;
import com.sylarex.thingview.InvalidDateException;
import com.sylarex.thingview.NoSelectedValueException;
import com.sylarex.thingview.R;
import com.sylarex.thingview.Utils;
import com.sylarex.thingview.adapters.HintSpinnerAdapter;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.YearMonth;

public class ViewHistoryOptionsDialog extends DialogFragment {
	// argument values
	private String argYear;
	/**
	 * Month and day arguments are one-based number strings, so they are shifted down by one to
	 * become spinner positions, while year strings are matched by text through getIndex.
	 */
	private String argMonth;
	private String argDay;
	private String argYear2;
	private String argMonth2;
	private String argDay2;
	private String argType;
	private String argCompareYear;
	private String argCompareMonth;
	private String argCompareDay;
	/**
	 * Initial state of the compare checkbox, applied only after its listener is registered so the
	 * layout is redrawn when it turns on.
	 */
	private Boolean compareChecked;
	/**
	 * When false, the compare button layout is hidden on open, and displaySelectionDetails only
	 * makes it visible again inside enableCompare checks.
	 */
	private Boolean enableCompare;

	// layouts
	private View layoutPeriod1;
	/**
	 * layoutPeriod2 holds the end date of a between-range; layoutPeriodCompare's visibility is
	 * decided last in displaySelectionDetails from the checkbox state.
	 */
	private View layoutPeriod2;
	private View layoutCompareButton;
	private View layoutPeriodCompare;

	// controls
	private Spinner spPeriodType;
	/**
	 * spYearYear, spMonth and spDay hold the first or only date, the ...2 spinners the end of a
	 * between-range, and the ...Compare spinners the comparison period.
	 */
	private Spinner spYearYear;
	private Spinner spMonth;
	private Spinner spDay;
	private Spinner spYear2;
	private Spinner spMonth2;
	private Spinner spDay2;
	private Spinner spYearCompare;
	private Spinner spMonthCompare;
	private Spinner spDayCompare;
	private CheckBox cbCompare;
	private Button bAccept;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate layout
		View view = inflater.inflate(R.layout.fragment_view_history_options_dialog, container, false);

		layoutPeriod1 = view.findViewById(R.id.layoutPeriod1);
		layoutPeriod2 = view.findViewById(R.id.layoutPeriod2);
		layoutPeriodCompare = view.findViewById(R.id.layoutCompare);

		// Spinner for period options
		spPeriodType = (Spinner) view.findViewById(R.id.spPeriodType);

		// Set entries
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.perso_options,
		                                                                     R.layout.simple_spinner_item);
		spPeriodType.setAdapter(adapter);

		// Spinner listener
		argType = "";
		// Keeps argType in step with the spinner and redraws the visible fields for each
		// selection, so the checkbox listener can later redraw with the current type.
		spPeriodType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				argType = parent.getItemAtPosition(pos).toString();
				displaySelectionDetails(argType);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Get arguments
		enableCompare = getArguments().getBoolean(Constants.PARAM_ENABLE_COMPARE, false);
		// May be null, replacing the empty string set above; the checkbox listener guards against
		// that null before calling displaySelectionDetails.
		argType = getArguments().getString("type");
		argYear = getArguments().getString("year");
		argMonth = getArguments().getString("month");
		argDay = getArguments().getString("day");
		argYear2 = getArguments().getString("year2");
		if (argYear2 == null) {
			// The three end-date values default to today, so a between-range opens with today as
			// its end when no end was passed.
			argYear2 = String.valueOf(DateTime.now().getYear());
		}
		argMonth2 = getArguments().getString("month2");
		if (argMonth2 == null) {
			argMonth2 = String.valueOf(DateTime.now().getMonthOfYear()); // January is 1...
		}

		argDay2 = getArguments().getString("day2");
		if (argDay2 == null) {
			argDay2 = String.valueOf(DateTime.now().getDayOfMonth());
		}

		argCompareYear = getArguments().getString("compareYear");
		argCompareMonth = getArguments().getString("compareMonth");
		argCompareDay = getArguments().getString("compareDay");
		// getBoolean without a default yields false when the key is missing, leaving the checkbox
		// unticked.
		compareChecked = getArguments().getBoolean(Constants.PARAM_COMPARE);

		// Get references to the controls
		spYearYear = (Spinner) view.findViewById(R.id.spYearYear);
		spMonth = (Spinner) view.findViewById(R.id.spMonth);
		spDay = (Spinner) view.findViewById(R.id.spDay);
		spYear2 = (Spinner) view.findViewById(R.id.spYearYear2);
		spMonth2 = (Spinner) view.findViewById(R.id.spMonth2);
		spDay2 = (Spinner) view.findViewById(R.id.spDay2);
		spYearCompare = (Spinner) view.findViewById(R.id.spYearCompare);
		spMonthCompare = (Spinner) view.findViewById(R.id.spMonthCompare);
		spDayCompare = (Spinner) view.findViewById(R.id.spDayCompare);
		cbCompare = (CheckBox) view.findViewById(R.id.cbCompare);

		layoutCompareButton = view.findViewById(R.id.layoutCompareButton);

		// hide/show button
		if (!enableCompare) {
			layoutCompareButton.setVisibility(View.GONE);
		}
		// fill spinners with options
		fillYearOptions();
		fillMonthOptions();
		fillDayOptions();

		// load values into spinners
		if (!Utils.isNullOrEmpty(argType)) {
			// Select item form spinner based on string
			spPeriodType.setSelection(getIndex(spPeriodType, argType), false);
		}

		if (!Utils.isNullOrEmpty(argYear)) {
			// Years are matched by text because the list runs newest first: the current year is
			// position 0 and 2009 is the last position.
			int year = getIndex(spYearYear, argYear);
			((HintSpinnerAdapter) spYearYear.getAdapter()).setSelected(true);
			((HintSpinnerAdapter) spYearYear.getAdapter()).notifyDataSetChanged();
			spYearYear.setSelection(year, false);
		}

		if (!Utils.isNullOrEmpty(argMonth)) {
			((HintSpinnerAdapter) spMonth.getAdapter()).setSelected(true);
			((HintSpinnerAdapter) spMonth.getAdapter()).notifyDataSetChanged();
			// For example, argMonth "3" selects position 2, the third month in the list.
			spMonth.setSelection(Integer.parseInt(argMonth) - 1, false); // months start from 0 index
		}

		if (!Utils.isNullOrEmpty(argDay)) {
			((HintSpinnerAdapter) spDay.getAdapter()).setSelected(true);
			((HintSpinnerAdapter) spDay.getAdapter()).notifyDataSetChanged();
			// The day list is "1" to "31" in order, so argDay "15" selects position 14.
			spDay.setSelection(Integer.parseInt(argDay) - 1, false);
		}

		if (!Utils.isNullOrEmpty(argYear2)) {
			int year2 = getIndex(spYear2, argYear2);
			((HintSpinnerAdapter) spYear2.getAdapter()).setSelected(true);
			((HintSpinnerAdapter) spYear2.getAdapter()).notifyDataSetChanged();
			spYear2.setSelection(year2, false);
		}

		if (!Utils.isNullOrEmpty(argMonth2)) {
			((HintSpinnerAdapter) spMonth2.getAdapter()).setSelected(true);
			((HintSpinnerAdapter) spMonth2.getAdapter()).notifyDataSetChanged();
			spMonth2.setSelection(Integer.parseInt(argMonth2) - 1, false);
		}

		if (!Utils.isNullOrEmpty(argDay2)) {
			((HintSpinnerAdapter) spDay2.getAdapter()).setSelected(true);
			((HintSpinnerAdapter) spDay2.getAdapter()).notifyDataSetChanged();
			spDay2.setSelection(Integer.parseInt(argDay2) - 1, false); // Days start from 1
		}

		if (!Utils.isNullOrEmpty(argCompareYear)) {
			int year = getIndex(spYearCompare, argCompareYear);
			((HintSpinnerAdapter) spYearCompare.getAdapter()).setSelected(true);
			((HintSpinnerAdapter) spYearCompare.getAdapter()).notifyDataSetChanged();
			spYearCompare.setSelection(year, false);
		}

		if (!Utils.isNullOrEmpty(argCompareMonth)) {
			((HintSpinnerAdapter) spMonthCompare.getAdapter()).setSelected(true);
			((HintSpinnerAdapter) spMonthCompare.getAdapter()).notifyDataSetChanged();
			spMonthCompare.setSelection(Integer.parseInt(argCompareMonth) - 1, false); // months start from 0 index
		}

		if (!Utils.isNullOrEmpty(argCompareDay)) {
			((HintSpinnerAdapter) spDayCompare.getAdapter()).setSelected(true);
			((HintSpinnerAdapter) spDayCompare.getAdapter()).notifyDataSetChanged();
			spDayCompare.setSelection(Integer.parseInt(argCompareDay) - 1, false);
		}

		// Listener for the accept button
		bAccept = (Button) view.findViewById(R.id.bAccept);
		bAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {

					// With no period type selected, the click does nothing and the dialog stays
					// open.
					Object selectedItem = spPeriodType.getSelectedItem();

					if (selectedItem == null) {
						return;
					}

					String type = selectedItem.toString();

					Intent returnIntent = new Intent();

					DateTime start = null;
					DateTime end = null;
					int year;
					int month;
					int day;
					int year2;
					int month2;
					int day2;

					// These types must match the entries of R.array.perso_options exactly. Any
					// other entry takes the final else branch.
					if (type.compareTo(Constants.TYPE_YEAR) == 0) {
						// Start is midnight on 1 January of the chosen year, and end is midnight
						// on 1 January of the next year.
						validateSpinner(spYearYear);
						year = readYear(spYearYear);

						returnIntent.putExtra("year", String.valueOf(year));
						start = new DateTime(year, 1, 1, 0, 0); // months start
						// from 1
						// (January)!
						end = start.plusYears(1);

					} else if (type.compareTo(Constants.TYPE_MONTH) == 0) {
						validateSpinner(spYearYear);
						validateSpinner(spMonth);

						year = readYear(spYearYear);
						month = readMonth(spMonth);

						// Joda's YearMonth.toInterval runs from midnight on the first of the month
						// to midnight on the first of the next month, in the default time zone.
						Interval range = new YearMonth(year, month).toInterval();

						start = range.getStart();
						end = range.getEnd();

						returnIntent.putExtra("year", String.valueOf(year));
						returnIntent.putExtra("month", String.valueOf(month));
					} else if (type.compareTo(Constants.TYPE_DAY) == 0) {
						// Validation runs day first, so when several fields are empty the toast
						// names the day.
						validateSpinner(spDay);
						validateSpinner(spYearYear);
						validateSpinner(spMonth);

						year = readYear(spYearYear);
						month = readMonth(spMonth);
						day = readDay(spDay);

						returnIntent.putExtra("year", String.valueOf(year));
						returnIntent.putExtra("month", String.valueOf(month));
						returnIntent.putExtra("day", String.valueOf(day));

						try {
							// The day list offers 31 days for every month, so a combination such
							// as 31 February makes DateTime throw; that is rethrown as
							// InvalidDateException with the localized message.
							start = new DateTime(year, month, day, 0, 0);
							end = start.plusDays(1);
						} catch (Exception ex) {
							throw new InvalidDateException(getString(R.string.invalid_date));
						}
					} else if (type.compareTo(Constants.TYPE_BETWEEN) == 0) {
						validateSpinner(spYearYear);
						validateSpinner(spMonth);
						validateSpinner(spDay);
						validateSpinner(spYear2);
						validateSpinner(spMonth2);
						validateSpinner(spDay2);

						year = readYear(spYearYear);
						month = readMonth(spMonth);
						day = readDay(spDay);

						year2 = readYear(spYear2);
						month2 = readMonth(spMonth2);
						day2 = readDay(spDay2);

						try {
							start = new DateTime(year, month, day, 0, 0);
							// The end is midnight at the start of the second date, whereas day
							// mode ends one day after its start.
							end = new DateTime(year2, month2, day2, 0, 0);
						} catch (Exception ex) {
							throw new InvalidDateException(getString(R.string.invalid_date));
						}

						returnIntent.putExtra("year", String.valueOf(year));
						returnIntent.putExtra("month", String.valueOf(month));
						returnIntent.putExtra("day", String.valueOf(day));

						returnIntent.putExtra("year2", String.valueOf(year2));
						returnIntent.putExtra("month2", String.valueOf(month2));
						returnIntent.putExtra("day2", String.valueOf(day2));
					} else {
						returnIntent.putExtra("type", "");
					}

					// Overwrites any type value set in the branches above.
					returnIntent.putExtra("type", type);

					// Dates and comparison data only when a period is selected
					if (!Utils.isNullOrEmpty(type)) {
						// DateTime.toString gives an ISO 8601 string with the zone offset.
						returnIntent.putExtra(Constants.PARAM_DATE_START, start.toString());
						returnIntent.putExtra(Constants.PARAM_DATE_END, end.toString());

						// Comparisson data
						addCommpareData(returnIntent);
					}

					// The result goes straight to the target fragment with result code 1, so the
					// caller must set a target fragment.
					getTargetFragment().onActivityResult(Constants.REQUEST_CUSTOM_DIALOG, 1, returnIntent);
					// The dialog closes only after the result has been handed to the target
					// fragment.
					dismiss();
				} catch (Exception ex) {
					// Validation and invalid-date exceptions carry user-facing messages, which
					// become the toast text.
					showException(ex);
				}
			}
		});

		// The null guard matters because displaySelectionDetails calls compareTo on the type.
		cbCompare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (argType != null) {
					displaySelectionDetails(argType);
				}

			}
		});

		// setChecked fires the listener only when the state changes; the box starts unchecked, so
		// only a true value triggers a redraw here.
		cbCompare.setChecked(compareChecked);
		// Called inside onCreateView because requestFeature must run before the window's content
		// is set, which the dialog does after this view is returned.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return view;
	}

	/**
	 * getActivity is null once the fragment is detached, and any failure while showing the toast
	 * is swallowed so error reporting cannot itself throw.
	 */
	private void showException(Exception ex) {
		try {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
		catch (Exception e) {

		}
	}

	/**
	 * The message is the adapter's hint plus " required"; for example, a spinner built with the
	 * hint "Year" gives "Year required".
	 */
	private void validateSpinner(Spinner spinner) throws NoSelectedValueException {
		if (!((HintSpinnerAdapter) spinner.getAdapter()).isSelected()) {
			throw new NoSelectedValueException(
					((HintSpinnerAdapter) spinner.getAdapter()).getHintText() + " required");
		}
	}

	/**
	 * Always records whether comparison is on; when it is, builds the comparison range the same
	 * way as the main period, using the main period type but the Compare spinners.
	 */
	private void addCommpareData(Intent returnIntent) throws InvalidDateException, NoSelectedValueException {
		// Check comparison enabled
		if (cbCompare.isChecked()) {
			// Check for period type
			Object selectedItem = spPeriodType.getSelectedItem();

			if (selectedItem == null) {
				// If is not selected period return
				return;
			}

			// Set before the type checks, so a type with no branch below, such as between, gets
			// the flag without comparison dates.
			returnIntent.putExtra(Constants.PARAM_COMPARE, true);

			String type = selectedItem.toString();

			DateTime start = null;
			DateTime end = null;
			int year;
			int month;
			int day;

			// Only year, month and day have branches; displaySelectionDetails hides the checkbox
			// and unchecks it for a between-range.
			if (type.compareTo(Constants.TYPE_YEAR) == 0) {
				validateSpinner(spYearCompare);
				year = readYear(spYearCompare);
				returnIntent.putExtra("compareYear", String.valueOf(year));
				start = new DateTime(year, 1, 1, 0, 0); // months start from 1 (January)!
				end = start.plusYears(1);

			} else if (type.compareTo(Constants.TYPE_MONTH) == 0) {
				validateSpinner(spYearCompare);
				validateSpinner(spMonthCompare);

				year = readYear(spYearCompare);
				month = readMonth(spMonthCompare);

				returnIntent.putExtra("compareYear", String.valueOf(year));
				returnIntent.putExtra("compareMonth", String.valueOf(month));

				Interval range = new YearMonth(year, month).toInterval();

				start = range.getStart();
				end = range.getEnd();

			} else if (type.compareTo(Constants.TYPE_DAY) == 0) {
				validateSpinner(spYearCompare);
				validateSpinner(spMonthCompare);
				validateSpinner(spDayCompare);

				year = readYear(spYearCompare);
				month = readMonth(spMonthCompare);
				day = readDay(spDayCompare);

				returnIntent.putExtra("compareYear", String.valueOf(year));
				returnIntent.putExtra("compareMonth", String.valueOf(month));
				returnIntent.putExtra("compareDay", String.valueOf(day));

				try {
					start = new DateTime(year, month, day, 0, 0);
				} catch (Exception ex) {
					throw new InvalidDateException(getString(R.string.invalid_date));
				}

				end = start.plusDays(1);
			}

			// Null checks cover types that matched no branch, leaving both comparison extras
			// absent.
			if (start != null) {
				returnIntent.putExtra(Constants.PARAM_COMPARE_START, start.toString());
			}

			if (end != null) {
				returnIntent.putExtra(Constants.PARAM_COMPARE_END, end.toString());
			}
		}
		else {
			returnIntent.putExtra(Constants.PARAM_COMPARE, false);
		}
	}

	/**
	 * Finds the first entry whose text equals item, ignoring case, and returns 0 when none matches
	 * or the spinner is empty.
	 */
	private int getIndex(Spinner spinner, String item) {
		int index = 0;

		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(item)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Returns the chosen year, or the current year when the adapter reports nothing selected.
	 */
	private int readYear(Spinner spinner) {
		if (((HintSpinnerAdapter) spinner.getAdapter()).isSelected()) {
			return Integer.parseInt(spinner.getSelectedItem().toString());
		}
		else {
			return DateTime.now().getYear();
		}
	}

	private int readMonth(Spinner spinner) {
		if (((HintSpinnerAdapter) spinner.getAdapter()).isSelected()) {
			// The value from Utils.getMonthIndex is used directly as the month-of-year for
			// DateTime and YearMonth.
			return Utils.getMonthIndex(spinner.getSelectedItem().toString());
		}
		else {
			return DateTime.now().getMonthOfYear();
		}
	}

	private int readDay(Spinner spinner) {
		if (((HintSpinnerAdapter) spinner.getAdapter()).isSelected()) {
			return Integer.parseInt(spinner.getSelectedItem().toString());
		}
		else {
			return DateTime.now().getDayOfMonth();
		}
	}

	/**
	 * Lists years from the current year down to 2009 inclusive, newest first.
	 */
	private void fillYearOptions() {
		int year = DateTime.now().getYear();
		ArrayList<String> items = new ArrayList<String>();

		while (year >= 2009) {
			items.add(String.valueOf(year));
			year--;
		}

		// Each spinner gets its own adapter over the shared list, so the selected flag is tracked
		// per spinner.
		HintSpinnerAdapter adapter = new HintSpinnerAdapter(getActivity(), items, "Year", spYearYear);

		spYearYear.setAdapter(adapter);
		HintSpinnerAdapter adapter2 = new HintSpinnerAdapter(getActivity(), items, "Year", spYear2);
		spYear2.setAdapter(adapter2);

		HintSpinnerAdapter adapter3 = new HintSpinnerAdapter(getActivity(), items, "Year", spYearCompare);
		spYearCompare.setAdapter(adapter3);
	}

	private void fillMonthOptions() {
		HintSpinnerAdapter adapter = new HintSpinnerAdapter(getActivity(), Utils.getMonths(), "Month", spMonth);
		spMonth.setAdapter(adapter);

		HintSpinnerAdapter adapter2 = new HintSpinnerAdapter(getActivity(), Utils.getMonths(), "Month", spMonth2);
		spMonth2.setAdapter(adapter2);

		HintSpinnerAdapter adapter3 = new HintSpinnerAdapter(getActivity(), Utils.getMonths(), "Month", spMonthCompare);
		spMonthCompare.setAdapter(adapter3);
	}

	private void fillDayOptions() {
		ArrayList<String> items = new ArrayList<String>();

		// Offers 1 to 31 for every month; impossible dates are caught only when the DateTime is
		// built.
		for (int day = 1; day <= 31; day++) {
			items.add(String.valueOf(day));
		}

		HintSpinnerAdapter adapter = new HintSpinnerAdapter(getActivity(), items, "Day", spDay);
		spDay.setAdapter(adapter);

		HintSpinnerAdapter adapter2 = new HintSpinnerAdapter(getActivity(), items, "Day", spDay2);
		spDay2.setAdapter(adapter2);

		HintSpinnerAdapter adapter3 = new HintSpinnerAdapter(getActivity(), items, "Day", spDayCompare);
		spDayCompare.setAdapter(adapter3);
	}

	/**
	 * Shows the spinners and layouts that the given type needs and hides the rest, then sets the
	 * compare layout from the checkbox as the last step.
	 */
	private void displaySelectionDetails(String type) {
		Boolean compareEnabled = cbCompare.isChecked();

		// Show or hide spinners
		if (type.compareTo(Constants.TYPE_YEAR) == 0) {
			// For year, only the year spinners are needed, so month and day are hidden in both the
			// main and compare rows.
			cbCompare.setVisibility(View.VISIBLE);
			spYearYear.setVisibility(View.VISIBLE);
			spMonth.setVisibility(View.GONE);
			spDay.setVisibility(View.GONE);

			if (enableCompare) {
				layoutCompareButton.setVisibility(View.VISIBLE);
				layoutPeriodCompare.setVisibility(View.VISIBLE);

				if (compareEnabled) {
					spYearCompare.setVisibility(View.VISIBLE);
				}
				else {
					spYearCompare.setVisibility(View.GONE);
				}
			}

			layoutPeriod2.setVisibility(View.GONE);
			layoutPeriod1.setVisibility(View.VISIBLE);
			spMonthCompare.setVisibility(View.GONE);
			spDayCompare.setVisibility(View.GONE);

		} else if (type.compareTo(Constants.TYPE_MONTH) == 0) {
			spYearYear.setVisibility(View.VISIBLE);
			layoutPeriodCompare.setVisibility(View.VISIBLE);
			spMonth.setVisibility(View.VISIBLE);
			spDay.setVisibility(View.GONE);

			if (enableCompare) {
				layoutCompareButton.setVisibility(View.VISIBLE);

				cbCompare.setVisibility(View.VISIBLE);

				if (compareEnabled) {
					spYearCompare.setVisibility(View.VISIBLE);
					spMonthCompare.setVisibility(View.VISIBLE);
				}
				else {
					spYearCompare.setVisibility(View.GONE);
					spMonthCompare.setVisibility(View.GONE);
				}

			}

			layoutPeriod2.setVisibility(View.GONE);
			layoutPeriod1.setVisibility(View.VISIBLE);
			spDayCompare.setVisibility(View.GONE);

		} else if (type.compareTo(Constants.TYPE_DAY) == 0) {
			spYearYear.setVisibility(View.VISIBLE);
			spMonth.setVisibility(View.VISIBLE);
			spDay.setVisibility(View.VISIBLE);

			layoutPeriod2.setVisibility(View.GONE);
			layoutPeriod1.setVisibility(View.VISIBLE);

			if (enableCompare) {
				layoutCompareButton.setVisibility(View.VISIBLE);
				cbCompare.setVisibility(View.VISIBLE);

				if (compareEnabled) {
					spYearCompare.setVisibility(View.VISIBLE);
					spMonthCompare.setVisibility(View.VISIBLE);
					spDayCompare.setVisibility(View.VISIBLE);
				}
				else {
					spYearCompare.setVisibility(View.GONE);
					spMonthCompare.setVisibility(View.GONE);
					spDayCompare.setVisibility(View.GONE);
				}

			}

		} else if (type.compareTo(Constants.TYPE_BETWEEN) == 0) {

			// Hide compare components
			if (enableCompare) {
				// Unchecking fires the checkbox listener, which calls this method again; the
				// nested call sees the box unchecked and hides the compare layout.
				layoutCompareButton.setVisibility(View.GONE);
				cbCompare.setVisibility(View.GONE);
				layoutPeriodCompare.setVisibility(View.GONE);
				cbCompare.setChecked(false);
			}

			spYearYear.setVisibility(View.VISIBLE);
			spMonth.setVisibility(View.VISIBLE);
			spDay.setVisibility(View.VISIBLE);

			layoutPeriod2.setVisibility(View.VISIBLE);
			layoutPeriod1.setVisibility(View.VISIBLE);

		} else {

			// An empty or unknown type hides every date field and the compare controls.
			layoutCompareButton.setVisibility(View.GONE);
			cbCompare.setVisibility(View.GONE);

			spYearYear.setVisibility(View.GONE);
			spMonth.setVisibility(View.GONE);
			spDay.setVisibility(View.GONE);

			layoutPeriod2.setVisibility(View.GONE);
			layoutPeriod1.setVisibility(View.GONE);
		}

		// This overrides any earlier compare-layout visibility set in the branches, such as the
		// month branch making it visible.
		if (cbCompare.isChecked()) {
			layoutPeriodCompare.setVisibility(View.VISIBLE);
		} else {
			layoutPeriodCompare.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();    // super.onStart() is where dialog.show() is actually called on the underlying dialog, so we have to do it after this point

		// The dialog is fixed at 320 by 320 dp, converted to pixels for the current screen.
		int height = dpToPixels(320);
		int width = dpToPixels(320);

		getDialog().getWindow().setLayout(width, height);
	}

	/**
	 * Scales by display density and adds 0.5 before truncating to round to the nearest pixel; for
	 * example, 320 dp at density 1.5 is 480.5, which becomes 480.
	 */
	int dpToPixels(float dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (scale * dp + 0.5f);
	}
}
