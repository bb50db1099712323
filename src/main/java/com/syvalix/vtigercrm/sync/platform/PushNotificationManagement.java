/*
 * Schedules, reschedules and cancels one wall-clock alarm per calendar event through AlarmManager.
 * As the receiver of those alarm broadcasts, it posts a notification that opens DetailView for the
 * event. SetAlarm, removeAlarm and onReceive share the action "MyAction", the event id as request
 * code and the extra keys, so a cancel finds the scheduled alarm and onReceive can read what
 * SetAlarm stored.
 */
package com.syvalix.vtigercrm.sync.platform;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syvalix.vtigercrm.DetailView;
import com.syvalix.vtigercrm.R;
import com.syvalix.vtigercrm.utils.Event;

import java.util.Date;

public class PushNotificationManagement extends BroadcastReceiver {
    static int notiID = 0; //Notification id starting number, shared by every broadcast.

    /**
     * Removes Alarm notification of assigned event Id
     * @param context
     * @param event
     *
     * */
    public void removeAlarm(Context context, Event event) {
        Intent myIntent = new Intent("MyAction");
        myIntent.putExtra("flag", Boolean.FALSE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The cancel only reaches the alarm if this PendingIntent matches SetAlarm's, meaning the
        // same action and request code; extras such as flag take no part in the match.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, event.getmEventID(), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Shifts the time of Alarm notification of assigned event
     * @param context
     * @param event
     *
     * */
    public void updateAlarm(Context context, Event event) {
        removeAlarm(context, event);
        // If the event's new start time is not in the future, SetAlarm schedules nothing, so the
        // alarm stays removed.
        SetAlarm(context, event);
    }


    /**
     * Set new alarm notification for assigned event
     * @param context
     * @param event
     *
     * */
    public void SetAlarm(Context context, Event event) {
        Intent myIntent = new Intent("MyAction");
        myIntent.putExtra("flag", Boolean.TRUE);
        // Cast to long because onReceive reads it with getLong, which would return 0 for an int
        // extra.
        myIntent.putExtra("EventID", (long) event.getmEventID());
        myIntent.putExtra(context.getResources().getString(R.string.recordid), event.getmRecordID());
        myIntent.putExtra("modulename", "Calendar");
        myIntent.putExtra("modulelabel", "Calendar");
        myIntent.putExtra("title", event.getmActivityType());
        myIntent.putExtra("recordname", event.getmTitle());
        // Events whose start has already passed, or is exactly now, get no alarm.
        if (event.getmEventStartDate().after(new Date())) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Using the event id as request code with FLAG_UPDATE_CURRENT keeps one alarm per
            // event; setting it again replaces both the extras and the trigger time.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, event.getmEventID(), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.set(AlarmManager.RTC_WAKEUP, event.getmEventStartDate().getTime(), pendingIntent);
        }
    }

    /**
     * Helps to show notification when time to time is reached event start time.
     * @param context
     * @param intent
     *
     * */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        long id = extras.getLong("EventID");
        Boolean flag = extras.getBoolean("flag");

        // A missing flag reads as false, so only broadcasts with flag true post a notification.
        if (flag) {
            String title = extras.getString("title");
            String note = extras.getString("recordname");
            Intent nintent = new Intent(context, DetailView.class);
            nintent.putExtra("EventID", id);
            nintent.putExtra(context.getString(R.string.recordid), extras.getString(context.getResources().getString(R.string.recordid)));
            nintent.putExtra("modulename", extras.getString("modulename"));
            nintent.putExtra("modulelabel", extras.getString("modulelabel"));
            nintent.putExtra("recordname", extras.getString("recordname"));
            // notiID serves as both request code and notification id, so each notification keeps
            // its own PendingIntent extras instead of overwriting an earlier one's.
            PendingIntent pIntent = PendingIntent.getActivity(context, notiID, nintent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(context);
            builder.setAutoCancel(false);
            builder.setContentTitle(title);
            builder.setContentText(note);
            builder.setContentIntent(pIntent);
            builder.setOngoing(true);
            builder.setSubText("This is subtext...");
            builder.setNumber(100);
            builder.build();
            Notification notification = builder.getNotification();
            // Plain assignment replaces the flags the builder set and leaves only auto-cancel, so
            // tapping the notification dismisses it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.contentIntent = pIntent;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            // Post-increment: the first alarm posts id 0, the next id 1, and so on, so
            // notifications stack rather than replace each other.
            notificationManager.notify(notiID++, notification);
        }
    }
}
