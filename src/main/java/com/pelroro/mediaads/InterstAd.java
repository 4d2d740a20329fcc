/*
 * Shows the fetched ad apps as a dialog-sized activity with a ViewPager of pages. The data it
 * reads is static and set by MeInterstitalAd: the appslist, the listener and BgColor. So a fetch
 * must have filled the list, and a listener must be set, before show() starts it. On creation it
 * may close at once when the list is empty or when no listed app is missing from the device. Next
 * and previous wrap around the pages, Download opens the store page for the current page's
 * package, and closing reports onAdClosed to the listener from onDestroy.
 */
package com.pelroro.mediaads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.Iterator;
import java.util.List;

public class InterstAd extends Activity implements View.OnClickListener {

	private Button btn_exit;

	private ImageButton btn_next;
	private ImageButton btn_prev;
	private Button btn_download;
	private LinearLayout mainLayout;
	private ViewPager adPager;
    private MyAdapter AdAdapter;


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Remove the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_layout);
		Drawable mDrawable = getResources().getDrawable(R.drawable.dialog_bg);
		// ADD mode adds BgColor to every pixel of the dialog background drawable.
		mDrawable.setColorFilter(new PorterDuffColorFilter(MeInterstitalAd.BgColor, PorterDuff.Mode.ADD));
		mainLayout = (LinearLayout) findViewById(R.id.parentPanel);
		mainLayout.setBackground(mDrawable);
//Height		
		Display mDisplay= getWindowManager().getDefaultDisplay();
		// The height is the default display's height in pixels.
		int Height = mDisplay.getHeight();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Landscape gets 3/4 of the display height,
		// anything else half: an 800 px display gives 600 or 400.
		if(getScreenOrientation()==Configuration.ORIENTATION_LANDSCAPE){
			params.height=Height*3/4;}
		else{	
			params.height=Height/2;
		}	
		// The window spans the full width.
		params.width=WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);	
//Buttons
		btn_next = (ImageButton) findViewById(R.id.NextAd);
		btn_prev = (ImageButton) findViewById(R.id.PrevAd);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		btn_download = (Button) findViewById(R.id.btn_Download);
		
//Set ClickListener
		btn_next.setOnClickListener(this);
		btn_prev.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		btn_download.setOnClickListener(this);
//adaptor		
		  adPager = (ViewPager)findViewById(R.id.adPager);
		  // The adapter shows the same static list that the fetch thread appended to.
		  AdAdapter = new MyAdapter(this,MeInterstitalAd.appslist);
	      adPager.setAdapter(AdAdapter);
	      
		if (MeInterstitalAd.listener == null) {
			// Close if ad listener not found
			System.exit(0);
		}
		// An empty list closes the activity before anything is shown.
		if(MeInterstitalAd.appslist.size() < 1){
			Log.w("MediaBoxAds", "Ad - 1");
			finish();
		   }
		else if (isPackageExists(MeInterstitalAd.appslist.get(0).getPackage()))
		{	
			try {
				for(int i=MeInterstitalAd.appslist.size()-1;i>=0;i--)
					if (!isPackageExists(MeInterstitalAd.appslist.get(i).getPackage())){
					adPager.setCurrentItem(i);
				}
				} catch (Exception e) {}
				

			// In this branch index 0 is installed, so a current item of 0 means no listed app was
			// missing; the ad then closes.
			if (adPager.getCurrentItem() == 0){
			finish();
			MeInterstitalAd.listener.onAdClosed();	
		}
		}	
		
		}
		
	/**
	 * Scans all installed applications linearly and returns true on an exact package-name match,
	 * or false after the last one.
	 */
	public boolean isPackageExists(String targetPackage){
	    boolean bReturn = false;

	    PackageManager pm=getPackageManager();
	    List<ApplicationInfo> packages = pm.getInstalledApplications(0);
	    Iterator<ApplicationInfo> pi = packages.iterator();

	    while (pi.hasNext()) {
	        ApplicationInfo packageInfo = pi.next();

	        if ( packageInfo.packageName.equals(targetPackage) ) {
	            bReturn = true;
	            break;
	        }
	    }
	            
	    return bReturn;
	}
	
	@Override
	protected void onDestroy() {
		Log.w("MediaBoxAds", "Ad Closed");
		// Runs on every destroy, including after the close in onCreate, which has already called
		// onAdClosed once. destroy() may have cleared the listener while the ad was open.
		if (MeInterstitalAd.listener != null) {
			MeInterstitalAd.listener.onAdClosed();
		}
		if (MeInterstitalAd.listener == null) {
			finish();
			}
	super.onDestroy();
	}
//****OnCLickListener  ***********************************************
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.NextAd){
			nextPage();
		}
		else if(v.getId() == R.id.PrevAd){
			previousPage();
		}
		else if(v.getId() == R.id.btn_exit){
			// With a listener, finish() leads to onDestroy, which calls onAdClosed. Without one,
			// the process ends.
			if (MeInterstitalAd.listener != null) {
				finish();
			}else if(MeInterstitalAd.listener == null){
			System.exit(0);
			}
		}
		else if(v.getId() == R.id.btn_Download){
			// The market URI uses the package of the page currently shown.
			Intent ad = new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id="+MeInterstitalAd.appslist.get(adPager.getCurrentItem()).getPackage() ) );
		    startActivity(ad);

		}		
	}
	
	/**
	 * With 3 pages, page 2 moves to 0 and any other page moves forward by one.
	 */
	private void nextPage() {
		
		int currentPage = adPager.getCurrentItem();
		int totalPages = adPager.getAdapter().getCount();
		int nextPage = currentPage + 1;
		if (nextPage >= totalPages) {
			nextPage = 0; // last page wrap around to first
		}
		adPager.setCurrentItem(nextPage,true);
	}

	/**
	 * Equal width and height give ORIENTATION_SQUARE, a narrower width gives PORTRAIT, and
	 * anything else gives LANDSCAPE.
	 */
	public int getScreenOrientation()
	{
	    Display getOrient = getWindowManager().getDefaultDisplay();
	    int orientation = Configuration.ORIENTATION_UNDEFINED;
	    if(getOrient.getWidth()==getOrient.getHeight()){
	        orientation = Configuration.ORIENTATION_SQUARE;
	    } else{ 
	        if(getOrient.getWidth() < getOrient.getHeight()){
	            orientation = Configuration.ORIENTATION_PORTRAIT;
	        }else { 
	             orientation = Configuration.ORIENTATION_LANDSCAPE;
	        }
	    }
	    return orientation;
	}	
	
	/**
	 * With 3 pages, page 0 moves to 2 and any other page moves back by one.
	 */
	private void previousPage() {

		int currentPage = adPager.getCurrentItem();
		int totalPages = adPager.getAdapter().getCount();
		int previousPage = currentPage - 1;
		if (previousPage < 0) {
			previousPage = totalPages - 1; // first page wrap around to last
		}
		adPager.setCurrentItem(previousPage,true);
	}

	@Override
	protected void onResume() {
	// The same fail/fail_reverse animation pair is applied both when the ad resumes and when it
	// pauses.
	overridePendingTransition(R.anim.fail, R.anim.fail_reverse);
	super.onResume();
	}
	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.fail, R.anim.fail_reverse);
	super.onPause();
	}
}
