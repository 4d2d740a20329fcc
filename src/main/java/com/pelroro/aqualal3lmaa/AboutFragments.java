/*
 * Inflates the about layout as this fragment's whole view, without attaching it to the container.
 * The fragment keeps no state and reads nothing at run time.
 */
package com.pelroro.aqualal3lmaa;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the app's about text.
 */
public class AboutFragments extends Fragment {

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_about, container, false);
	}
}
