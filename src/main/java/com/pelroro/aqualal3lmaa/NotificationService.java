/*
 * Picks one saying at random from the local database and posts a notification for it; tapping the
 * notification opens Splash_Activity with that saying's id, text and favourite flag. Each start
 * command runs a new NotificationTask. Its doInBackground loads every row into ITEMS and sets
 * picked and saidId. onPostExecute then reads those same fields on the main thread, so it depends
 * on the background step having run first. After that it posts the notification and stops the
 * service.
 */
package com.pelroro.aqualal3lmaa;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class NotificationService extends Service {
	private static final String DEBUG_TAG = "NotificationService";
	private static final int LIST_UPDATE_NOTIFICATION = 100;
/**
 * Rows are kept as maps keyed by column name ("_id", "said", "fav"). They are filled in
 * doInBackground and read by the index picked in onPostExecute.
 */
ArrayList<HashMap<String, String>> ITEMS = new ArrayList<HashMap<String, String>>();
	DataBase.DbHelper mDB;
	private String saidId;
	private int picked;
	private int sci_id;

	private static final String ENABLE_NOT = "notify_enable";
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		notificationTask = new NotificationTask();
		notificationTask.execute();	

		// START_STICKY asks the system to restart the service if it is killed; every start runs a
		// new NotificationTask.
		return START_STICKY;
	}

	private NotificationTask notificationTask;

	/**
	 * execute() is called with no arguments, so the urls array is empty; the task's input comes
	 * only from DataBase.
	 */
	private class NotificationTask extends AsyncTask<URL, Void, Boolean> {
		private static final String DEBUG_TAG = "NotificationService$NotificationTask";

		@Override
		protected Boolean doInBackground(URL... urls) {
			DataBase notify = new DataBase(getApplicationContext());
			boolean succeeded = false;
			// The database is opened just for the getAllContent read and closed right after it.
			notify.open();
			ITEMS.addAll(notify.getAllContent());
			notify.close();
			Random ran = new Random();
			// Random.nextInt(n) needs n > 0, so getAllContent must return at least one row; the
			// picked row's "_id" becomes saidId.
			picked = ran.nextInt(ITEMS.size());
			saidId = ITEMS.get(picked).get("_id");
		if (saidId != null) {
				succeeded = true;
			}

			// The result is true only when the picked row has an "_id". onPostExecute uses it to
			// decide whether to post the notification.
			return succeeded;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Boolean result) {

			Context context = getApplicationContext();
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification updateComplete = new Notification();

			updateComplete.icon = R.drawable.ic_launcher;
			updateComplete.tickerText = context
					.getText(R.string.notification_title);
			updateComplete.defaults |= Notification.DEFAULT_SOUND;
			updateComplete.defaults |= Notification.DEFAULT_VIBRATE;
			updateComplete.flags |= Notification.FLAG_AUTO_CANCEL;
			updateComplete.when = System.currentTimeMillis();

			Intent notificationIntent = new Intent(context, Splash_Activity.class);
			// The flag is true only when the row's "fav" string is exactly "1". "0", null or any
			// other value gives false.
			notificationIntent.putExtra("fav", "1".equals(ITEMS.get(
					picked).get("fav")));
			notificationIntent.putExtra("said_id", saidId);
			notificationIntent.putExtra("said", ITEMS.get(
					picked).get("said"));
			// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so a
			// tap carries the newly picked saying's extras, not stale ones.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			String contentTitle = context
					.getText(R.string.notification_title).toString();

			// With no id nothing is posted, but the service still stops below.
			if (!result) {
				Log.w(DEBUG_TAG, "The picked saying has no id");
			} else {
				Log.w(DEBUG_TAG, "All Done Get Notification Now");
				updateComplete.contentIntent = contentIntent;
				updateComplete.extras.putCharSequence(Notification.EXTRA_TITLE, contentTitle);
				updateComplete.extras.putCharSequence(Notification.EXTRA_TEXT,
						ITEMS.get(picked).get("said"));
				// The fixed id 0 makes each new notification replace the previous one instead of
				// stacking.
				notificationManager.notify(0, updateComplete);
			}
			stopSelf();
		}

	}

}
