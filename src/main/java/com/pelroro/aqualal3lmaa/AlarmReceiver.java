package com.pelroro.aqualal3lmaa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

// Receives the alarm from AlarmManager and starts the NotificationService
// when the alarm is received
// Also receives broadcast when the device boots and sets the recurring alarm
// accordingly

public class AlarmReceiver extends BroadcastReceiver {

    private static final String DEBUG_TAG = "AlarmReceiver";
    private static final String ENABLE_NOT = "notify_enable";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(DEBUG_TAG, "Recurring alarm; requesting notification service.");
        // Check if this was a boot intent and realign
        if (intent.getAction() != null) {
            // Alarms do not survive a reboot, so the boot broadcast registers the daily alarm
            // again.
            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                AqualPreferencesActivity.setRecurringAlarm(context.getApplicationContext());
            }
        }
        
        //Check if boolean is true
        if ((intent.getExtras() != null)) {
            // Only the alarm's own PendingIntent carries notify_enable=true. A boot intent has no
            // such extra, and getBoolean then returns false, so it stops here.
            boolean notif = intent.getExtras().getBoolean(ENABLE_NOT);
            if (notif) {
                //Check flag boolean
                if (AqualSharedPrefs.getBackgroundUpdateFlag(context)){
                    // Start the service
                    Intent service = new Intent(context, NotificationService.class);
                    // The alarm stays in place while the flag is on, and each alarm starts the
                    // service again.
                    context.startService(service);
                } else {
                    // If disabled, cancel the recurring alarm
                    AqualPreferencesActivity.cancelRecurringAlarm(
                    context.getApplicationContext());                  
                }
            }     
        }   
    }   
}
