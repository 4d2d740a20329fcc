/*
 * Shows the sayings of one category, chosen by the "index" argument, under that category's image,
 * with copy, share, send, Facebook and favourite buttons on each row. Each view creation starts an
 * AqualAsyncTask that reads the rows on a background thread. Its onPostExecute refills the shared
 * ITEMS list on the UI thread and calls a FragmentCallback, which installs a MyAdapter. Because
 * MyAdapter reads ITEMS directly, a favourite tap writes the flag, reruns the task and then only
 * notifies the existing adapter.
 */
package com.pelroro.aqualal3lmaa;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class AqualFragment extends Fragment {	
	/**
	 * Rows as maps keyed "_id", "said", "sci_id" and "fav", with every value a string; only
	 * onPostExecute changes the list, and the adapter reads it by position.
	 */
	ArrayList<HashMap<String, String>> ITEMS = new ArrayList<HashMap<String, String>>();
	/**
	 * Category number taken from the arguments; it names the header image asset and filters the
	 * rows by sci_id.
	 */
	private int index;
	private ListView listView;
	TextView tv;
	private TextView tv_content_item;
	int typeface, txt_size;
	private Button setfav;
	MyAdapter adapter;
	private ImageView sci_image;
	// ImageLoader
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		index = getArguments().getInt("index");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.fragment_aqual, container,
				false);
		// Load the image from the images folder in the assets folder
		sci_image = (ImageView) content.findViewById(R.id.sci_image);
		imageLoader.displayImage("assets://images/" + String.valueOf(index)
				+ ".jpg", sci_image, null, null);

		// The rows are loaded on every view creation, also when recreated from saved state.
		listView = (ListView) content.findViewById(R.id.aqual_list);
		// The adapter is built in the callback rather than here because ITEMS is only filled once
		// the background read finishes; until then the list has no adapter.
		AqualAsyncTask loadTask = new AqualAsyncTask(
				new FragmentCallback() {
					@Override
					public void onTaskDone() {
						adapter = new MyAdapter(getActivity(),
								android.R.layout.simple_list_item_1, 0,
								ITEMS);
						listView.setAdapter(adapter);
					}
				});
		loadTask.execute();
		return content;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Called from onPostExecute on the UI thread, and only while the fragment is added, so
	 * implementations may touch views and call getActivity().
	 */
	public interface FragmentCallback {
		public void onTaskDone();
	}

	/**
	 * Each run opens its own DataBase. rows is written in doInBackground and read in
	 * onPostExecute, which AsyncTask runs one after the other.
	 */
	private class AqualAsyncTask extends AsyncTask<Void, Void, Void> {
		private FragmentCallback mFragmentCallback;
		private ArrayList<HashMap<String, String>> rows;

		private AqualAsyncTask(FragmentCallback fragmentCallback) {
			mFragmentCallback = fragmentCallback;
		}

		@Override
		protected Void doInBackground(Void... params) {
			DataBase info = new DataBase(getActivity());
			info.open();
			// getContent closes the SQLiteDatabase itself, and close() then releases the helper;
			// for index 3 this gives every row whose sci_id is 3, or an empty list.
			rows = info.getContent(index);
			info.close();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, so the callback may touch views. ITEMS is cleared and refilled
			// in place here, on the thread the adapter reads it on, so it sees the new rows after
			// notifyDataSetChanged. A fragment no longer attached has no list to fill.
			if (isAdded()) {
				ITEMS.clear();
				ITEMS.addAll(rows);
				mFragmentCallback.onTaskDone();
			}
		}
	}

	/**
	 * The superclass gets no list, so getCount is overridden to ITEMS.size() and getView reads
	 * ITEMS by position; the ITEM argument is not kept. This is why refilling ITEMS in place is
	 * enough for notifyDataSetChanged to show the new rows.
	 */
	private class MyAdapter extends ArrayAdapter<String> implements
			View.OnClickListener {

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public MyAdapter(Context context, int resource,
				int textViewResourceId, ArrayList<HashMap<String, String>> ITEM) {
			super(context, resource, textViewResourceId);
		}

		public int getCount() {
			return ITEMS.size();
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_item, parent,
						false);
			}

			// Read on every getView, so a changed size or font shows on the next redraw; with the
			// defaults the text is 20 + 5 = 25 and typeface_id 0 picks the first entry of
			// MainActivity.fonts.
			txt_size = MainActivity.settings.getInt("txt_size", 20);
			typeface = MainActivity.settings.getInt("typeface_id", 0);

			tv_content_item = (TextView) convertView
					.findViewById(R.id.tv_content);
			tv_content_item.setText(ITEMS.get(position).get("said"));
			// This position tag is what onClick searches for to find the row's text.
			tv_content_item.setTag(position);
			tv_content_item.setTextSize(txt_size + 5);
			tv_content_item.setTypeface(Typeface.createFromAsset(getActivity()
					.getAssets(), "fonts/" + MainActivity.fonts[typeface]));

			TextView tv_counter = (TextView) convertView
					.findViewById(R.id.text_counter);
			tv_counter.setText(String.valueOf(position + 1));

			Button share = (Button) convertView.findViewById(R.id.btn_share);
			Button copy = (Button) convertView.findViewById(R.id.btn_copy);
			Button send = (Button) convertView.findViewById(R.id.btn_send);
			Button facebook = (Button) convertView.findViewById(R.id.btn_share_face);
			
			// Favorite Button
			setfav = (Button) convertView.findViewById(R.id.btn_setfav);
			// "0" picks the plain icon and "1" the pressed one; Integer.valueOf throws on a null
			// or non-numeric fav.
			if ((Integer.valueOf(ITEMS.get(position).get("fav"))) == 0) {
				setfav.setBackgroundResource(R.drawable.ic_set_fav);
			} else if (((Integer.valueOf(ITEMS.get(position).get("fav"))) == 1)) {
				setfav.setBackgroundResource(R.drawable.ic_set_fav_pressed);
			}
			setfav.setOnClickListener(new View.OnClickListener() {
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void onClick(View v) {
					DataBase db = new DataBase(getActivity());
					db.open();
					// The flag read here comes from the last load, so the reload below is what
					// lets a second tap see the new value and toggle back.
					if (Integer.valueOf(ITEMS.get(position).get("fav")) == 0) {
						v.setBackgroundResource(R.drawable.ic_set_fav_pressed);
						db.updateEntry(Long.valueOf(ITEMS.get(position)
								.get("_id")), true);
						Toast.makeText(
								getActivity(),
								getString(R.string.toast_fav_add),
								Toast.LENGTH_LONG).show();
					} else if ((Integer.valueOf(ITEMS.get(position).get("fav")) == 1)) {
						v.setBackgroundResource(R.drawable.ic_set_fav);
						db.updateEntry(Long.valueOf(ITEMS.get(position)
								.get("_id")), false);
						Toast.makeText(
								getActivity(),
								getString(R.string.toast_fav_rm),
								Toast.LENGTH_LONG).show();
					}
					db.close();
					// Rereading the category puts the updated fav into ITEMS; the callback only
					// notifies the adapter already on the list.
					AqualAsyncTask loadTask = new AqualAsyncTask(
							new FragmentCallback() {
								@Override
								public void onTaskDone() {
									adapter.notifyDataSetChanged();
								}	
							});
					loadTask.execute();
				}
			});

			share.setOnClickListener(this);
			copy.setOnClickListener(this);
			send.setOnClickListener(this);
			facebook.setOnClickListener(this);

			return convertView;
		}

		@SuppressWarnings("deprecation")
		public void onClick(View v) {
			// getPositionForView gives the tapped button's row, and findViewWithTag matches that
			// boxed position against the tag of the row's content TextView, so only rows currently
			// on screen resolve.
			tv = (TextView) listView.findViewWithTag(listView
					.getPositionForView(v));
			switch (v.getId()) {
			case R.id.btn_copy:
				// This is the older android.text.ClipboardManager, hence the deprecation
				// suppression; the toast sits at the bottom, 80 pixels up.
				ClipboardManager text = (ClipboardManager) getActivity()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				text.setText(tv.getText());
				Toast toast = Toast.makeText(getActivity(),
						getString(R.string.toast_text_copy),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM, 0, 80);
				toast.show();
				break;

			case R.id.btn_share:
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT, tv.getText());
	            // Share always goes through a chooser, whereas send starts ACTION_SEND directly.
	            startActivity(Intent.createChooser(share, "Share Via"));
				break;
				
			case R.id.btn_share_face:
				// Facebook Dialog
				Intent FbDialog = new Intent(getActivity(), FBShareDialog.class);
				// FBShareDialog receives the text as a plain string under "feed_body".
				FbDialog.putExtra("feed_body", tv.getText().toString());
				startActivity(FbDialog);
				break;

			case R.id.btn_send:
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_TEXT, tv.getText());
				startActivity(send);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
