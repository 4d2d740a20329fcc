/*
 * Shows one saying passed in through the fragment's arguments. The text size and font come from
 * MainActivity.settings and MainActivity.fonts. The favourite button has its own listener, which
 * writes the new state to DataBase and then flips the local fav flag, so the icon and the stored
 * value stay in step. The share, send, copy and Facebook buttons all route to this fragment's
 * onClick, and each hands the text view's current text to another screen or to the clipboard.
 */
package com.pelroro.aqualal3lmaa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class SaidFragment  extends Fragment implements View.OnClickListener {
	
	int typeface;
	int txt_size;
	private String said;
	private int said_id;
	private boolean fav;
	private TextView tv_content_item;
	private Button setfav;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		
        // Inflate the layout for this fragment
        this.said_id = getArguments().getInt("said_id");
        this.said = getArguments().getString("said");
        this.fav = getArguments().getBoolean("fav");
        View contentview =  inflater.inflate(R.layout.fragment_said, container, false);

        // Defaults are 20 and 0 when nothing is stored. The text is drawn 5 larger than the
        // setting, so 20 gives 25.
        txt_size=MainActivity.settings.getInt("txt_size", 20);
		typeface=MainActivity.settings.getInt("typeface_id", 0);
		tv_content_item = (TextView) contentview.findViewById(R.id.tv_content);
		tv_content_item.setText(said);
		tv_content_item.setTextSize(txt_size+5);
		// typeface_id indexes MainActivity.fonts, and the chosen name is loaded from the
		// assets/fonts/ folder.
		tv_content_item.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/"+MainActivity.fonts[typeface]));
		
		Button share=(Button) contentview.findViewById(R.id.btn_share);
		Button copy=(Button) contentview.findViewById(R.id.btn_copy);
		Button send=(Button) contentview.findViewById(R.id.btn_send);
		Button facebook=(Button) contentview.findViewById(R.id.btn_share_face);
		
		setfav = (Button) contentview.findViewById(R.id.btn_setfav);
		
		// The starting icon mirrors the fav state received in the arguments.
		if(!fav)
		{
		setfav.setBackgroundResource(R.drawable.ic_set_fav);
		}
		else if(fav)
		{
		setfav.setBackgroundResource(R.drawable.ic_set_fav_pressed);	
		}
		
		setfav.setOnClickListener(new View.OnClickListener() {		
		@Override
		public void onClick(View view) {
		// A fresh DataBase is opened for each click and closed once the update is done.
		DataBase db = new DataBase(getActivity());
		db.open();
		if(!fav)
			{setfav.setBackgroundResource(R.drawable.ic_set_fav_pressed);	
				db.updateEntry(said_id, true);
				Toast.makeText(getActivity(), getString(R.string.toast_fav_add), Toast.LENGTH_LONG).show();	
				}
		else if(fav)
			{setfav.setBackgroundResource(R.drawable.ic_set_fav);	
				db.updateEntry(said_id, false);
				Toast.makeText(getActivity(), getString(R.string.toast_fav_rm), Toast.LENGTH_LONG).show();	
			}
		// fav is flipped after the write, so the next click takes the opposite branch. For
		// example, false leads to an update to true and the pressed icon, then fav becomes true.
		fav = !fav;
		db.close();
        }
		});
		
		share.setOnClickListener(this);
		copy.setOnClickListener(this);
		send.setOnClickListener(this);
		facebook.setOnClickListener(this);
        return contentview;
    }
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. The favourite button is absent because it uses its
		// own listener.
		switch (v.getId()) {
		case R.id.btn_share_face:
			// FBShareDialog receives the text under the "feed_body" extra.
			Intent FbDialog=new Intent(getActivity(),FBShareDialog.class);
			FbDialog.putExtra("feed_body", tv_content_item.getText().toString());
			startActivity(FbDialog);
			break;
		case R.id.btn_send:
			// Send starts the plain ACTION_SEND intent directly, so the system may use a default
			// app. Share below wraps the same intent in a chooser titled "Share Via".
			Intent send = new Intent(Intent.ACTION_SEND);
			 send.setType("text/plain");
			 send.putExtra(Intent.EXTRA_TEXT, tv_content_item.getText());
			 startActivity(send);
			break;

		case R.id.btn_share:

			Intent share = new Intent(Intent.ACTION_SEND);
			 share.setType("text/plain");
			 share.putExtra(Intent.EXTRA_TEXT, tv_content_item.getText());
			 startActivity(Intent.createChooser(share, "Share Via"));
			break;

		case R.id.btn_copy:

			// This is the android.text ClipboardManager; setText replaces whatever the clipboard
			// held.
			ClipboardManager text = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			text.setText(tv_content_item.getText());
			Toast toast =Toast.makeText(getActivity(), getString(R.string.toast_text_copy), Toast.LENGTH_SHORT);
			// The copy toast sits at the bottom of the screen, raised 80 px.
			toast.setGravity(Gravity.BOTTOM, 0, 80);
			toast.show();
			break;
	}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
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
