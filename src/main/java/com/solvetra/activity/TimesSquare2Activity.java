/*
 * Lets the user pick a date range on a calendar that runs from today to three months ahead, then
 * returns it to the caller. Once a second date completes the range, the first and last selected
 * dates are formatted as yyyy-MM-dd into "inDate" and "outDate", result code 1002 is set and the
 * screen closes.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;

import com.solvetra.R;
import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimesSquare2Activity extends BaseActivity {
	private CalendarPickerView calendarView;
	private List<Date> dates;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_times_square);
		initView();
		bindView();
		initData();
	}
	private void initView() {
		calendarView = (CalendarPickerView) findViewById(R.id.cal_view);
	}
	private void bindView() {
		calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
			@Override
			public void onDateSelected(Date date) {
				dates = calendarView.getSelectedDates();
				// In RANGE mode the first tap selects a single date, so nothing is returned yet.
				// After a second tap, for example on the 3rd and then the 5th, the list's first
				// and last entries give inDate the 3rd and outDate the 5th.
				if(dates != null && dates.size() > 1){
					Intent intent = new Intent();
					intent.putExtra("inDate", sdf.format(dates.get(0)));
					intent.putExtra("outDate", sdf.format(dates.get(dates.size()-1)));
					setResult(1002, intent);
					finish();
				}
			}
			
			@Override
			public void onDateUnselected(Date date) {
			}
		});
	}
	private void initData() {
		Calendar nextYear = Calendar.getInstance();
		// Despite the variable's name, the selectable window ends three months from now.
		nextYear.add(Calendar.MONTH, 3);
		Date today = new Date();
		
		calendarView.init(today, nextYear.getTime())
				.inMode(CalendarPickerView.SelectionMode.RANGE);
	}
}
