/*
 * Supplies the pages of a ViewPager from a list of AdApp entries, one ad per page. instantiateItem
 * inflates the ad_view layout and fills in the title and description with two fonts read from raw
 * resources. It hands the icon and banner URLs to a shared ImageLoader and makes the banner open
 * the app's market page. Each page view is added to the pager on creation and removed in
 * destroyItem.
 */
package com.pelroro.mediaads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MyAdapter extends PagerAdapter {
	private Activity activity;
	private List<AdApp> data;
	/**
	 * Static, so each new adapter replaces the inflater used by all instances.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;

	public MyAdapter(Activity a, List<AdApp> appslist) {
		activity = a;
		data = appslist;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	/**
	 * Copies the raw font resource to a uniquely named temp file in the cache directory, because
	 * Typeface.createFromFile reads from a path. Returns null if the copy fails with an
	 * IOException.
	 */
	private Typeface getFontFromRes(int resource) {
		Typeface tf = null;
		InputStream is = null;
		try {
			is = activity.getResources().openRawResource(resource);
		} catch (Resources.NotFoundException e) {
			Log.e("Font Resource", "Could not find font in resources!");
		}

		String outPath = activity.getCacheDir() + "/tmp"
				+ System.currentTimeMillis() + ".raw";

		try {
			// The buffer is sized from available(), but the loop keeps reading until read returns
			// 0 or -1, so data beyond that estimate is still copied.
			byte[] buffer = new byte[is.available()];
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(outPath));

			int l = 0;
			while ((l = is.read(buffer)) > 0)
				bos.write(buffer, 0, l);

			bos.close();
			is.close();

			// The file must be fully written and closed before the typeface is built from it; only
			// then is it deleted.
			tf = Typeface.createFromFile(outPath);

			// clean up
			new File(outPath).delete();
		} catch (IOException e) {
			Log.e("Loading Font", "Error reading in font!");
			return null;
		}

		Log.d("Loading Font", "Successfully loaded font.");

		return tf;
	}

	@Override
	public Object instantiateItem(View collection, int position) {

		View adView = inflater.inflate(R.layout.ad_view, null);

		ScaleImageView ad_banner = (ScaleImageView) adView
				.findViewById(R.id.ad_banner);
		ImageView ad_icon = (ImageView) adView.findViewById(R.id.icon);
		TextView ad_title = (TextView) adView.findViewById(R.id.ad_title);
		TextView ad_discription = (TextView) adView
				.findViewById(R.id.ad_discription);

		// Both fonts are read and copied again for every page that is created.
		Typeface mFont = getFontFromRes(R.raw.droidsans_bold);
		Typeface dFont = getFontFromRes(R.raw.droidsans);

		ad_title.setText(data.get(position).getTitle());
		ad_title.setTypeface(mFont);
		ad_discription.setText(data.get(position).getDescription());
		ad_discription.setTypeface(dFont);

		imageLoader.DisplayImage(data.get(position).getIconURl(), ad_icon);
		imageLoader.DisplayImage(data.get(position).getBannerURl(), ad_banner);

		ad_banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent ad = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
						+ data.get(position).getPackage()));
				activity.startActivity(ad);
			}
		});
		((ViewPager) collection).addView(adView, 0);
		// The returned view itself is the page key that isViewFromObject and destroyItem receive.
		return adView;
	}

	@Override
	public int getItemPosition(Object object) {

		return super.getItemPosition(object);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A key matches its page only when it is the very same view instance.
		return view == object;
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, and restoreState does nothing with what it is given.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

}
