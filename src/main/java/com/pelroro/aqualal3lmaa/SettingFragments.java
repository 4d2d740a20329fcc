/*
 * Binds a seek bar and a font spinner to the txt_size and typeface_id ints in the shared settings,
 * committing each change as it happens. Both controls start from the stored values, or from 20 and
 * 0 when nothing is stored yet. A button starts AqualPreferencesActivity.
 */
package com.pelroro.aqualal3lmaa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;

/**
 * Text size and font for the sayings, written to MainActivity.settings as txt_size and
 * typeface_id; a button opens the notification settings.
 */
public class SettingFragments extends Fragment {

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_setting, container, false);

		final SeekBar size = (SeekBar) rootView.findViewById(R.id.seek_txt_size);
		size.setProgress(MainActivity.settings.getInt("txt_size", 20));
		size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Every progress change is committed synchronously, so one drag writes many times.
				// SettingsTest sets progress 30 here and then finds a saying drawn at 35f, so
				// whatever reads txt_size does not use the number as is.
				MainActivity.settings.edit().putInt("txt_size", progress).commit();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		final Spinner font = (Spinner) rootView.findViewById(R.id.spinner_font);
		font.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_dropdown_item, MainActivity.fonts_names));
		// The stored value is a position in MainActivity.fonts_names, so those names must keep
		// their order for an id to keep meaning the same font. SettingsTest expects position 1 to
		// load fonts/ plus the second entry of R.array.fonts.
		font.setSelection(MainActivity.settings.getInt("typeface_id", 0));
		font.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				MainActivity.settings.edit().putInt("typeface_id", position).commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		rootView.findViewById(R.id.btn_notification_settings).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(), AqualPreferencesActivity.class));
					}
				});
		return rootView;
	}
}
