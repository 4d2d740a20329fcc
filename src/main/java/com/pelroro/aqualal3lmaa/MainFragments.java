/*
 * Builds the scholar list from the database. It reads two columns of the category table, shows the
 * names in a simple list, and on a tap hands AqualFragment the matching id through
 * MainActivity.replaceFragment.
 */
package com.pelroro.aqualal3lmaa;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the scholars of CatTable; a tap opens AqualFragment with that scholar's _id as "index".
 */
public class MainFragments extends Fragment {

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_main, container, false);
		final ListView listView = (ListView) rootView.findViewById(R.id.main_list);
		final DataBase info = new DataBase(getActivity());
		info.open();
		// ids and names come from separate getCat calls and are paired by position, so both calls
		// must return the same rows in the same order.
		final ArrayList<String> ids = info.getCat(1);
		final ArrayList<String> names = info.getCat(2);
		info.close();
		listView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Bundle args = new Bundle();
				// Integer.valueOf throws NumberFormatException if a stored id is not a whole
				// number. StartTest expects a tap on row 1 to give index 2.
				args.putInt("index", Integer.valueOf(ids.get(position)));
				final AqualFragment aqualFragment = new AqualFragment();
				aqualFragment.setArguments(args);
				((MainActivity) getActivity()).replaceFragment(aqualFragment);
			}
		});
		return rootView;
	}
}
