package com.ixsalin.iptv.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver that reminder alarms target; their PendingIntents are rebuilt against it to cancel
 * an alarm. Nothing in the app schedules a reminder alarm yet, so it has nothing to do on one.
 */
public class MyIntentService extends BroadcastReceiver {

    /**
     * The receiver must stay under this class name, because an alarm is cancelled only by a
     * PendingIntent that targets the same component.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
