/*
 * A fragment that lists the saved favorite texts, loaded from DataBase.getContentFav by a
 * background task into the shared ITEMS list. The task swaps ITEMS' contents on the main thread
 * and then runs a callback. The first load uses that callback to build the adapter, and later
 * reloads use it to notify that same adapter. Each row can send, share, copy or hand its text to
 * FBShareDialog. Each row's favorite button clears that entry's flag in the database and reloads
 * the list. Rows read their text size from MainActivity.settings, which must be assigned before
 * any row is drawn.
 */
package com.pelroro.aqualal3lmaa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoriteFragment extends Fragment {

	/**
	 * Each map supplies "said" for the row text and "_id" as a decimal string for the database row
	 * to update.
	 */
	ArrayList<HashMap<String, String>> ITEMS = new ArrayList<HashMap<String, String>>();
	private TextView tv_content_item;
	/**
	 * These three fields are overwritten by every getView call, so they only ever hold the most
	 * recently drawn row's values.
	 */
	int txt_size;
	MyAdapter adapter;
	private Button setfav;
	private ListView listView;

	public FavoriteFragment() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_favorite,
				container, false);
		listView = (ListView) rootView.findViewById(R.id.fav_list);

		// The list stays empty until this first load finishes, because the adapter is only created
		// in the callback.
		final FavAsyncTask loadTask = new FavAsyncTask(new FragmentCallback() {
			@Override
			public void onTaskDone() {
				adapter = new MyAdapter(
						getActivity(), android.R.layout.simple_list_item_1, 0, ITEMS);
				listView.setAdapter(adapter);

			}
		});
		loadTask.execute();
		return rootView;
	}

	private class FavAsyncTask extends AsyncTask<Void, Void, Void> {
		private ArrayList<HashMap<String, String>> rows;

		@Override
		protected Void doInBackground(Void... params) {
			// Opened, read and closed entirely on the background thread so the query never blocks
			// the UI.
			DataBase info = new DataBase(getActivity());
			info.open();
			rows = info.getContentFav();
			info.close();

			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			// Runs on the main thread, so the callback may touch views, and ITEMS changes only on
			// the thread the adapter reads it on. A fragment no longer attached has no list to fill.
			if (isAdded()) {
				ITEMS.clear();
				ITEMS.addAll(rows);
				mFragmentCallback.onTaskDone();
			}

		}

		/**
		 * Lets each caller decide what to do once ITEMS is refilled: build the adapter or just
		 * refresh it.
		 */
		private FragmentCallback mFragmentCallback;

		private FavAsyncTask(final FragmentCallback fragmentCallback) {
			mFragmentCallback = fragmentCallback;

		}

	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	/**
	 * Holds no items of its own; getCount and getView both read the fragment's ITEMS, so refilling
	 * ITEMS and calling notifyDataSetChanged is enough to update it.
	 */
	private class MyAdapter extends ArrayAdapter<String> implements
			View.OnClickListener {
		LayoutInflater inflater;

		public MyAdapter(final Context context, final int resource,
				final int textViewResourceId,
				final ArrayList<HashMap<String, String>> ITEM) {
			super(context, resource, textViewResourceId);

			inflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_item, parent,
						false);
			}
			// The stored size defaults to 20 and is shown 5 larger, so by default the text is 25.
			txt_size = MainActivity.settings.getInt("txt_size", 20);
			tv_content_item = (TextView) convertView
					.findViewById(R.id.tv_content);
			tv_content_item
					.setText(ITEMS.get(position).get("said"));
			// The position tag is what onClick later searches for to find this row's text view.
			tv_content_item.setTag(position);
			tv_content_item.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
					"fonts/Hayah.otf"));
			tv_content_item.setTextSize(txt_size + 5);


			final TextView tv_counter = (TextView) convertView
					.findViewById(R.id.text_counter);
			// Shows a 1-based index, so the first row reads "1".
			tv_counter.setText(String.valueOf(position + 1));

			final Button share = (Button) convertView
					.findViewById(R.id.btn_share);
			final Button copy = (Button) convertView.findViewById(R.id.btn_copy);
			final Button send = (Button) convertView.findViewById(R.id.btn_send);
			final Button facebook = (Button) convertView.findViewById(R.id.btn_share_face);

			setfav = (Button) convertView.findViewById(R.id.btn_setfav);
			// Every row in this list is a favorite, so the button always shows the pressed icon.
			setfav.setBackgroundResource(R.drawable.ic_set_fav_pressed);
			setfav.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					DataBase db = new DataBase(getActivity());
					db.open();
					// getPositionForView maps the tapped button back to its row, whose "_id" is
					// parsed to a long and passed with false.
					db.updateEntry(
							Long.valueOf(ITEMS.get(listView.getPositionForView(v)).get(
									"_id")), false);
					Toast.makeText(getActivity(),
							getString(R.string.toast_fav_rm), Toast.LENGTH_LONG)
							.show();
					db.close();
					// Reloads from the database rather than removing the row locally, so ITEMS
					// matches the stored favorites.
					final FavAsyncTask loadTask = new FavAsyncTask(new FragmentCallback() {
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

		@Override
		public int getCount() {
			return ITEMS.size();
		}

		@Override
		public void onClick(final View v) {
			// The position autoboxes to an Integer equal to the tag set in getView, which finds
			// the text view of the row whose button was tapped.
			final TextView tv = (TextView) listView.findViewWithTag(listView
					.getPositionForView(v));
			switch (v.getId()) {

			case R.id.btn_send: {
				final Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_TEXT, tv.getText());
				startActivity(send);
				break;
			}
			case R.id.btn_share: {
				final Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT, tv.getText());
				// Unlike send, share always goes through a chooser titled "Share Via".
				startActivity(Intent.createChooser(share, "Share Via"));
				break;
			}
			case R.id.btn_copy: {
				final ClipboardManager text = (ClipboardManager) getActivity()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				text.setText(tv.getText());
				final Toast toast = Toast.makeText(getActivity(),
						getString(R.string.toast_text_copy), Toast.LENGTH_SHORT);
				// Lifted 80 pixels from the bottom edge.
				toast.setGravity(Gravity.BOTTOM, 0, 80);
				toast.show();
				break;
			}

			case R.id.btn_share_face: {
				// FBShareDialog prefills its body field from this "feed_body" extra.
				final Intent FbDialog = new Intent(getActivity(),
						FBShareDialog.class);
				FbDialog.putExtra("feed_body", tv.getText().toString());
				startActivity(FbDialog);
				break;
			}
			}
		}
	}

	public interface FragmentCallback {
		void onTaskDone();
	}
}
