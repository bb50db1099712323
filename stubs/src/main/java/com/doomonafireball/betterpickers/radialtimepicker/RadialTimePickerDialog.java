/*
 * Stand-in for the time picker library (not served by any registry here): a DialogFragment
 * that hands the picking on to the platform's TimePickerDialog.
 */
package com.doomonafireball.betterpickers.radialtimepicker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

public class RadialTimePickerDialog extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    private OnTimeSetListener mListener;
    private int mHourOfDay, mMinute;
    private boolean mIs24HourMode;

    public static RadialTimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute,
            boolean is24HourMode) {
        RadialTimePickerDialog dialog = new RadialTimePickerDialog();
        dialog.mListener = listener;
        dialog.mHourOfDay = hourOfDay;
        dialog.mMinute = minute;
        dialog.mIs24HourMode = is24HourMode;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The library's own dialog draws its own clock face; in this stub only the hour, the
        // minute and the 24-hour flag reach the platform dialog.
        return new TimePickerDialog(getActivity(), this, mHourOfDay, mMinute, mIs24HourMode);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (mListener != null) {
            mListener.onTimeSet(this, hourOfDay, minute);
        }
    }

    public interface OnTimeSetListener {
        void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute);
    }
}
