/*
 * Receives a broadcast carrying "date" and "time" string extras and passes them on to the ride
 * reminder scheduler. It returns without doing anything if the context, the intent or either extra
 * is null.
 */
package com.galnodor.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;

public final class ScheduledRideReminderReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(@Nullable Context context, @Nullable Intent intent) {
        Log.d("ScheduledRideReminderReceiver", "onReceive:");
        if (context == null || intent == null) return;
        String date = intent.getStringExtra("date");
        if (date == null) return;
        String time = intent.getStringExtra("time");
        if (time == null) return;
        // The scheduler takes time before date, the reverse of the order in which the extras are
        // read.
        RideReminderScheduler.Companion.scheduleReminder(context, time, date);
    }
}
