/*
 * Downloads an XML list of ad apps from the URL in the default_url string on a background thread.
 * It turns each app element into an AdApp appended to the static appslist and reports the outcome
 * to the static listener. show() then starts InterstAd, which reads the same static list, listener
 * and BgColor. The listener and list are static, so every instance and InterstAd share them.
 * destroy() clears both.
 */
package com.pelroro.mediaads;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MeInterstitalAd {

	public static final String DEBUG_TAG = "MediaInterstailAd";

	static final String KEY_APP = "app";
	static final String KEY_ID = "id";
	static final String KEY_TITLE = "title";
	static final String KEY_MORE = "more";
	static final String KEY_BACKAGE = "backage";
	static final String KEY_THUMB_URL = "thumb_url";
	static final String KEY_ICON = "icon";
	
	public static MeAdListener listener;
	public static int BgColor ;
	
	private URL adsPath;
	private AdApp adApp;
	private Context context;
	private boolean succeeded;
	public static ArrayList<AdApp> appslist = new ArrayList<AdApp>();
	private Thread fetchThread;
	
	/**
	 * The colour is stored statically, and InterstAd applies it to its background.
	 */
	public MeInterstitalAd(Context context,int color) {
		this.context = context;
		BgColor = color;
	}

	/**
	 * The listener is static, so the last one set wins across all instances.
	 */
	public void setAdListener(MeAdListener listener){
		MeInterstitalAd.listener = listener;
	}

	public void fetchAd(){
		String urlString;
		urlString = context.getString(R.string.default_url);

		// A null or empty URL string means no thread is started and no callback is made.
		if (urlString != null && urlString.length() > 0) {

		try {
			adsPath = new URL(urlString);
			// Each call starts a new thread running the shared fetchRunnable.
			fetchThread = new Thread(fetchRunnable);
			fetchThread.start();
		} catch (MalformedURLException e) {
			Log.e(DEBUG_TAG, "Bad URL", e);
			if (listener != null) {
				listener.onAdFetchFailed(MeErrorCode.BAD_REQUEST);
			}
			}
	
		}
		
	}

	public Runnable fetchRunnable = new Runnable() {  
	    public void run() {  
	    	// Retries until a parse returns true. Each try waits 1 s first, and a failed try waits
	    	// another 2 s inside xmlParse, so failed tries come about 3 s apart. Once succeeded is
	    	// true it stays true, and later threads on this instance return at once.
	    	while (!succeeded) {
	    			URL downloadPath = adsPath;
						if (downloadPath != null) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						int kept = appslist.size();
						succeeded = xmlParse(downloadPath);
						// A failed try drops the apps it added, so the next try adds them once.
						if (!succeeded) {
							appslist.subList(kept, appslist.size()).clear();
						}
		              	}
	    		}		   
	    }  
	  };  
	
	
	
	/**
	 * The outer loop skips events until a start tag named "app". The inner loop then reads each
	 * known child tag by moving to the next event and taking its text, until the matching end tag
	 * adds the AdApp. For example, <app><id>7</id><title>X</title></app> adds one AdApp with guid
	 * "7" and title "X".
	 */
	private boolean xmlParse(URL downloadPath){
		
		boolean succeeded = false;
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(downloadPath.openStream(), null);
			// -1 is no parser event type, so the first pass simply advances with parser.next().
			int eventType = -1;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG
						&& parser.getName().equals(KEY_APP)) {
					adApp = new AdApp();
					// The inner loop starts on the "app" start tag itself, which matches no child
					// key.
					while (eventType != XmlPullParser.END_DOCUMENT) {
					if(eventType ==	XmlPullParser.START_TAG)	
						if (parser.getName().equals(KEY_ID)) {
							parser.next();
							Log.d(DEBUG_TAG, "id" + parser.getText());
							
							adApp.setGuid(parser.getText());
						} else if (parser.getName().equals(KEY_TITLE)) {
							parser.next();
							Log.d(DEBUG_TAG, "title : " + parser.getText());
							
							adApp.setTitle(parser.getText());
						} else if (parser.getName().equals(KEY_MORE)) {
							parser.next();
							Log.d(DEBUG_TAG, "more : " + parser.getText());
							
							adApp.setDescription(parser.getText());
							
						} else if (parser.getName().equals(KEY_BACKAGE)) {
							parser.next();
							Log.d(DEBUG_TAG, "backage : " + parser.getText());
							
							adApp.setPackage(parser.getText());
						} else if (parser.getName().equals(KEY_THUMB_URL)) {
							parser.next();
							
							Log.d(DEBUG_TAG, "thumb_url : " + parser.getText());
							adApp.setBannerURl(parser.getText());
						} else if (parser.getName().equals(KEY_ICON)) {
							parser.next();
							Log.d(DEBUG_TAG, "icon : " + parser.getText());
							adApp.setIconURl(parser.getText());
						} 
					if(eventType ==	XmlPullParser.END_TAG)	
						if(parser.getName().equals(KEY_APP)){ 
							appslist.add(adApp);
							// The break returns to the outer loop, whose next() moves past the
							// closing tag.
							break;
						}	
					eventType = parser.next();
					}

					}
		
				eventType = parser.next();
			}
	
			// Reaching the end of the document without an exception counts as success, even when
			// no app element was found.
			succeeded = true;
			
			if (listener != null) {
				listener.onAdFetchSucceeded();
			}

		} catch (XmlPullParserException e) {
			Log.e(DEBUG_TAG, "Error during parsing", e);
			if (listener != null) {
				listener.onAdFetchFailed(MeErrorCode.NETWORK_ERROR);
			}	
				try {

					Thread.sleep(2000);

				} catch (InterruptedException e1) {

					e1.printStackTrace();
				}

		} catch (IOException e) {
			Log.e(DEBUG_TAG, "IO Error during parsing", e);
			if (listener != null) {
				listener.onAdFetchFailed(MeErrorCode.NETWORK_ERROR);
			}
				try {
					Thread.sleep(2000);

				} catch (InterruptedException e1) {

					e1.printStackTrace();
				}

		}
		return succeeded;
	}
	
	/**
	 * Nothing happens without a listener. FLAG_ACTIVITY_NEW_TASK lets the start work when the
	 * context is not an Activity.
	 */
	public void show() {
		if (listener != null) {

	            Intent i = new Intent(context, InterstAd.class);
			    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    context.startActivity(i);
		
		}
	}
	
	/**
	 * Clearing the static listener is what makes InterstAd's onDestroy skip onAdClosed and its
	 * exit button end the process.
	 */
	public void destroy(){
		
		MeInterstitalAd.listener = null;
		MeInterstitalAd.appslist.clear();
		
	}
	
	/**
	 * Empties the shared app list and then ends the whole process.
	 */
	public void destroyall(){
		MeInterstitalAd.appslist.clear();
		System.exit(0);
		
	}
	
}
