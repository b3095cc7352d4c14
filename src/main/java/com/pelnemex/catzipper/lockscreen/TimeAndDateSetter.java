/*
 * Formats the current local time as zero-padded 24-hour HH:mm and the date as short weekday, day
 * of month and short month, then writes both into the two views; nothing is written when either
 * view is null.
 */
package com.pelnemex.catzipper.lockscreen;

import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public class TimeAndDateSetter {

	private TextView tvTime;
	private TextView tvDate;
	private String[] days = {"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};	
	private String[] months = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};

	public TimeAndDateSetter(TextView tvTime, TextView tvDate) {
		this.tvTime = tvTime;
		this.tvDate = tvDate;
		
	}
	
	public void setTimeAndDate(){
		if (tvTime != null && tvDate != null){
			Calendar mCalendar = Calendar.getInstance(Locale.getDefault());
			int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
			int minute = mCalendar.get(Calendar.MINUTE);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 and MONTH from 0, so a Tuesday, 3 March gives
			// "Tue, 3 Mar".
			String day = days[mCalendar.get(Calendar.DAY_OF_WEEK)-1];
			int date = mCalendar.get(Calendar.DAY_OF_MONTH);
			String month = months[mCalendar.get(Calendar.MONTH)];
					
			String timeStr = "";
			// Adds a leading 0 to single-digit values, so 7:05 becomes "07:05".
			if (hour < 10){
				timeStr = timeStr + 0;
			}
			timeStr = timeStr + hour + ":";
			
			if (minute < 10){
				timeStr = timeStr + 0;
			}
			timeStr = timeStr + minute;
			
			String dateStr = day + ", " + date + " " +month;
			
			tvTime.setText(timeStr);
			tvDate.setText(dateStr);			
		}
	}
}
