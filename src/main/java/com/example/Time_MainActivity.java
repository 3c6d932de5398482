/*
 * Screen where the user picks a start and an end date and time, then gets the span between them
 * back as whole hours and leftover minutes. Picker listeners copy each change into the start or
 * end fields, which Iniview first fills with the current time. gettimejg turns both sets of fields
 * into instants and either toasts an error or returns the span with result code 2 and finishes.
 */
package com.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.welvatro.cjzx.R;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Time_MainActivity extends Activity implements DatePicker.OnDateChangedListener {
	TimePicker tp;
	TimePicker tp1;
	TextView vertifyView;// 验证码
	/**
	 * Ten-second countdown that ticks each second; each tick shows the whole seconds left (7400 ms
	 * shows 7), and on finish the view is enabled again with its initial label.
	 */
	private CountDownTimer timer = new CountDownTimer(10000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {

			vertifyView.setText(millisUntilFinished / 1000 + "秒后可重发");
		}

		@Override
		public void onFinish() {
			vertifyView.setEnabled(true);
			vertifyView.setText("获取验证码");

		}
	};
	/**
	 * Start time comes from tp, and endhour/endminute hold the end time from tp1; both start as
	 * the current time, so an untouched picker still gives a usable value.
	 */
	private int hour;
	private int minute;
	private int endhour;
	private int endminute;
	DatePicker dp,dp1;
	private int year,month,day,endyear,endmonth,endday;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_main);
		
		Iniview();
	}

	/**
	 * Must run after setContentView, since it looks up the pickers; it seeds all ten date and time
	 * fields with now, then passes month-1 because DatePicker months are 0-based.
	 */
	private void Iniview() {
		tp = (TimePicker)findViewById(R.id.tp);
		tp1 = (TimePicker)findViewById(R.id.tp1);
		tp.setIs24HourView(true);
		tp1.setIs24HourView(true);
		tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

				hour = hourOfDay;
				Time_MainActivity.this.minute = minute;

			}
		});
		tp1.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

				endhour = hourOfDay;
				endminute = minute;

			}
		});
		
		Calendar c=Calendar.getInstance();
		year=c.get(Calendar.YEAR);
		// 月份按1起算，与onDateChanged一致
		month=c.get(Calendar.MONTH)+1;
		day=c.get(Calendar.DATE);
		hour=c.get(Calendar.HOUR_OF_DAY);
		minute=c.get(Calendar.MINUTE);
		
		endyear=year;
		endmonth=month;
		endday=day;
		endhour=hour;
		endminute=minute;
		
		dp=(DatePicker)findViewById(R.id.dp);
		dp1=(DatePicker)findViewById(R.id.dp1);
		// 初始化当前日期
		
		dp.init(year, month-1, day, this);
		
		// 初始化当前日期
		dp1.init(endyear, endmonth-1, endday, this);
	}
	
	/**
	 * Shows only the start date and time, without zero padding, so 9:05 shows as 9时5分.
	 */
	public void huoqu(View view)
	{
		Toast.makeText(getApplicationContext(), ""+year+"年"+month+"月"+day+"日"+hour+"时"+minute+"分", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Hides a DatePicker's day column by finding a field named mDaySpinner declared on the
	 * picker's own runtime class and setting that view GONE; when no such field exists, nothing
	 * changes.
	 */
	private void hidDay(DatePicker mDatePicker) {   
	    Field[] datePickerfFields = mDatePicker.getClass().getDeclaredFields();   
	    for (Field datePickerField : datePickerfFields) {   
	        if ("mDaySpinner".equals(datePickerField.getName())) {   
	            datePickerField.setAccessible(true);   
	            Object dayPicker = new Object();   
	            try {   
	                dayPicker = datePickerField.get(mDatePicker);   
	            } catch (IllegalAccessException e) {   
	                e.printStackTrace();   
	            } catch (IllegalArgumentException e) {   
	                e.printStackTrace();   
	            }   
	            ((View) dayPicker).setVisibility(View.GONE);   
	        }   
	    }   
	}
	public void gettimejg(View view)
	{
		
		
		DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try{
			
			// Month, day, hour and minute are not zero-padded, so a string such as 3-5 9:7:00 can
			// result; the parse still accepts fields with fewer digits than the pattern.
			String starttime=""+year+"-"+month+"-"+day+" "+hour+":"+minute+":00";
			String endtime=""+endyear+"-"+endmonth+"-"+endday+" "+endhour+":"+endminute+":00";
			
			java.util.Date dstarttime=df.parse(starttime);
			java.util.Date dendtime=df.parse(endtime);

			// Formatting and reparsing gives zero-padded strings, and the span is then measured on
			// the reparsed instants d1 and d2.
			starttime=df.format(dstarttime);
			endtime=df.format(dendtime);
			
			java.util.Date d1=df.parse(starttime);	

			java.util.Date d2=df.parse(endtime);
			
			// Span in milliseconds; both times end in :00 seconds, so only whole minutes are
			// counted.
			long diff=d2.getTime()-d1.getTime();
			
			// A zero or negative span (end not after start) only shows a toast and keeps the
			// screen open for another try.
			if(diff < 1) 
			{
				Toast.makeText(getApplicationContext(), "开始时间不能大约结束时间", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Splits the span into days, remaining hours and remaining minutes; for example,
				// 93,780,000 ms gives 1 day, 2 hours and 3 minutes.
				long days=diff/(1000*60*60*24);
				long hours=(diff-days*(1000*60*60*24))/(1000*60*60);
				long minutes=(diff-days*(1000*60*60*24)-hours*(1000*60*60))/(1000*60);

				if(days>=1)
				{
					// Days fold back into hours, so that example returns 26 hours and 3 minutes;
					// with zero days, hours is already the total.
					hours=days*24+hours;
				}
				Intent intent=new Intent();
				// Both values are narrowed to int, and the miao extra is always 0.
				intent.putExtra("hours", (int)hours);
				intent.putExtra("minutes",(int)minutes);
				intent.putExtra("miao", 0);
				// Result code 2 and these extras go to whoever started this screen for a result,
				// and then the screen closes.
				setResult(2,intent);
				finish();
			}
		}catch(Exception e)
		{
			
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		
		// Both date pickers share this listener; the view id decides whether the change goes to
		// the start or the end fields, monthOfYear is stored 1-based, and any other id is ignored.
		switch (view.getId()) {
		
		case R.id.dp:

			this.year=year;
			this.month=monthOfYear+1;
			this.day=dayOfMonth;
			break;
			
		case R.id.dp1:
			endyear=year;
			endmonth=monthOfYear+1;
			endday=dayOfMonth;
			break;
		}
	}
}
