package com.dravolin.networkservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dravolin.locationservice.DravoLinReceiver;

/**
 * Twice a day, asks again for a location, so the last known one stays fresh.
 */
public class MadvertiseAlarmReceiver extends BroadcastReceiver {

    private static PendingIntent alarm(Context context) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        return PendingIntent.getBroadcast(context, 1, new Intent(context, MadvertiseAlarmReceiver.class), flags);
    }

    public static void scheduleAlarm(Context context) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY,
                AlarmManager.INTERVAL_HALF_DAY, alarm(context));
    }

    public static void cancelAlarm(Context context) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.cancel(alarm(context));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DravoLinReceiver.startLocationUpdates(context, true);
    }
}
