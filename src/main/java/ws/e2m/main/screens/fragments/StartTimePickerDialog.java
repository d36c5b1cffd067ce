/*
 * A time picker dialog that rejects times outside an optional minimum and maximum by snapping the
 * picker back to the last accepted time. The constructor hooks the superclass's internal
 * TimePicker so that each change reaches onTimeChanged. setMin and setMax can be called at any
 * time after construction.
 */
package ws.e2m.main.screens.fragments;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Calendar;

public class StartTimePickerDialog extends TimePickerDialog {

	    /**
	     * The defaults lie outside the picker's 0-23 hour range, so if setMin and setMax are never
	     * called, every time is accepted.
	     */
	    private int minHour = -1;
	    private int minMinute = -1;
	    private int maxHour = 25;
	    private int maxMinute = 25;
	 
	    /**
	     * Holds the last accepted time, starting from the values given to the constructor.
	     */
	    private int currentHour = 0;
	    private int currentMinute = 0;
	 
	    private Calendar calendar = Calendar.getInstance();
	    private DateFormat dateFormat;
	    private String title;
	 
		public StartTimePickerDialog(Context context, OnTimeSetListener listener,
	            int currentHour, int currentMinute, boolean is24HourView, String title) {
	 
	        super(context, listener, currentHour, currentMinute, is24HourView);
	 
	        this.currentHour = currentHour;
	        this.currentMinute = currentMinute;
	 
	        dateFormat = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT);
	        this.title = title;
	 
	        // Hook the dialog's internal picker so time changes can be clamped
	        try {
	            // If the private field cannot be read, the exceptions are swallowed. The dialog
	            // still works, but without any bounds checking.
	            Class<?> superclass = getClass().getSuperclass();
	            Field mTimePickerField = superclass.getDeclaredField("mTimePicker");
	            mTimePickerField.setAccessible(true);
	 
	            TimePicker mTimePicker = 
	                    (TimePicker) mTimePickerField.get(this);
	            mTimePicker.setOnTimeChangedListener(this);
	        } catch (NoSuchFieldException e) {
	        } catch (IllegalArgumentException e) {
	        } catch (IllegalAccessException e) {
	        }
	    }
	 
	    public void setMin(int hour, int minute) {
	        minHour = hour;
	        minMinute = minute;
	    }
	 
	    public void setMax(int hour, int minute) {
	        maxHour = hour;
	        maxMinute = minute;
	    }
	 
	    @Override
	    public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
	 
	        boolean validTime = true;
	        // Example: after setMin(9, 30), picking 9:15 fails this test, so the stored time is
	        // left unchanged.
	        if (hourOfDay < minHour 
	                || (hourOfDay == minHour && minute < minMinute)){
	            validTime = false;
	        }
	 
	        if (hourOfDay > maxHour 
	                || (hourOfDay == maxHour && minute > maxMinute)){
	            validTime = false;
	        }
	 
	        if (validTime) {
	            currentHour = hourOfDay;
	            currentMinute = minute;                
	        }
	 
	        // Always pushes the stored time back to the picker, which undoes any out-of-range
	        // change.
	        updateTime(currentHour, currentMinute);
	        updateDialogTitle(timePicker, currentHour, currentMinute);
	    }
	 
	    private void updateDialogTitle(TimePicker timePicker, int hourOfDay, int minute) {
	        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
	        calendar.set(Calendar.MINUTE, minute);
	        // The title is reset to the fixed string passed to the constructor. The calendar is
	        // updated but its value is not shown.
	        setTitle(title);
	    }
	}
