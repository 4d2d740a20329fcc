/*
 * An activity that posts the user's text to their Facebook feed as a Graph API POST to "me/feed",
 * with its body field prefilled from the "feed_body" intent extra. Accepting calls performPublish
 * right away if the current token has publish_actions; otherwise it starts a read-permission
 * login. The login callback re-enters performPublish, which asks for publish permission as a
 * second login step when needed. The login callbacks fire only because onActivityResult forwards
 * results to callbackManager, and the Graph request's callback ends the flow with a toast and, on
 * success, closes the activity.
 */
package com.pelroro.aqualal3lmaa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

public class FBShareDialog extends Activity implements View.OnClickListener {
	private ProgressBar pr;
	private AccessTokenTracker accessTokenTracker;
	/**
	 * Carries login results from onActivityResult to the callback registered in onCreate; created
	 * before that registration so it has a manager to bind to.
	 */
	CallbackManager callbackManager;
	private EditText feed_body, feed_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		callbackManager = CallbackManager.Factory.create();

		// Register this before any login can start. On success it retries the publish with
		// whatever the fields hold now. Cancel and error leave the dialog open; an error is told
		// as a failed post.
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						performPublish(canPresentShareDialog, feed_body
								.getText().toString(), feed_title.getText()
								.toString());
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onError(final FacebookException exception) {
						Toast.makeText(FBShareDialog.this, getString(R.string.post_faild),
								Toast.LENGTH_SHORT).show();
						pr.setVisibility(View.GONE);
					}
				});
		// True when the SDK can present a share dialog for link content; performPublish only uses
		// it to decide whether to post when there is no access token at all.
		canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
		setContentView(R.layout.fb_feed_dialog);
		pr = (ProgressBar) findViewById(R.id.progress_bar);
		
		// The text arrives from FavoriteFragment's Facebook button; the title field starts empty,
		// so by default the post is the body alone.
		final String body = getIntent().getStringExtra("feed_body");
		feed_title = (EditText) findViewById(R.id.etxt_feed_title);
		feed_body = (EditText) findViewById(R.id.etxt_feed_body);
		feed_body.setText(body);
		final Button btn_feed_accept = (Button) findViewById(R.id.btn_fb_share_accept);
		final Button btn_feed_cancel = (Button) findViewById(R.id.btn_fb_share_cancel);
		btn_feed_accept.setOnClickListener(this);
		btn_feed_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_fb_share_accept: {
			// A token without publish_actions also takes the login path, so the user goes through
			// read login, then the onSuccess retry, then publish login, then a second retry that
			// finally posts.
			if (hasPublishPermission()) {

				performPublish(canPresentShareDialog, feed_body.getText()
						.toString(), feed_title.getText().toString());

			} else {
				LoginManager.getInstance().logInWithReadPermissions(
						FBShareDialog.this,
						Arrays.asList("public_profile", "user_friends"));
			}
			break;
		}
		case R.id.btn_fb_share_cancel: {
			finish();
		}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(this);

	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding the LoginManager callback never runs, so a login would finish
		// without publishing or hiding the progress bar.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	private boolean canPresentShareDialog;

	/**
	 * False both when nobody is logged in and when the token lacks publish_actions.
	 */
	private boolean hasPublishPermission() {
		final AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null
				&& accessToken.getPermissions().contains("publish_actions");
	}

	/**
	 * The text is passed in, not read here, so both the button and the login retry send whatever
	 * the fields hold when they call.
	 */
	private void performPublish(boolean allowNoToken, final String msg,
			final String title) {
		// Hidden again only by the Graph callback or by a login error.
		pr.setVisibility(View.VISIBLE);
		final AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null) {
			if (hasPublishPermission()) {
				final Bundle params = new Bundle();
				// For title "Hi" and body "Text" the message is "Hi", a newline, the dashed rule,
				// a newline, then "Text"; an empty title sends the body unchanged.
				if (title.length() >= 1) {
					params.putString("message", title + "\n"
							+ "---------------------------------" + "\n" + msg);
				} else {
					params.putString("message", msg);
				}
				// Runs off the calling thread; success shows a toast and closes the activity,
				// while an error keeps it open so the user can try again.
				new GraphRequest(
						AccessToken.getCurrentAccessToken(),
						"me/feed",
						params,
						HttpMethod.POST,
						new GraphRequest.Callback() {
							@Override
							public void onCompleted(
									final GraphResponse response) {
								final FacebookRequestError error = response
										.getError();
								if (error != null) {
									Toast.makeText(FBShareDialog.this,
											getString(R.string.post_faild),
											Toast.LENGTH_SHORT).show();
									pr.setVisibility(View.GONE);
								} else {
									Toast.makeText(FBShareDialog.this,
											getString(R.string.post_succeed),
											Toast.LENGTH_LONG).show();
									pr.setVisibility(View.GONE);
									finish();
								}
							}
						}).executeAsync();

			} else {
				// On success the registered callback calls performPublish again, and this time the
				// token should carry publish_actions.
				LoginManager.getInstance().logInWithPublishPermissions(this,
						Arrays.asList("publish_actions"));
			}

		} else {
			// With no token, a post is attempted only when a share dialog is available; otherwise
			// nothing is sent.
			if (allowNoToken) {
				final Bundle params = new Bundle();
				if (title.length() >= 1) {
					params.putString("message", title + "\n"
							+ "---------------------------------" + "\n" + msg);
				} else {
					params.putString("message", msg);
				}
				new GraphRequest(
						AccessToken.getCurrentAccessToken(),
						"me/feed",
						params,
						HttpMethod.POST,
						new GraphRequest.Callback() {
							@Override
							public void onCompleted(
									final GraphResponse response) {
								final FacebookRequestError error = response
										.getError();
								if (error != null) {
									Toast.makeText(FBShareDialog.this,
											getString(R.string.post_faild),
											Toast.LENGTH_SHORT).show();
									pr.setVisibility(View.GONE);
								} else {
									Toast.makeText(FBShareDialog.this,
											getString(R.string.post_succeed),
											Toast.LENGTH_LONG).show();
									pr.setVisibility(View.GONE);
									finish();
								}
							}
						}).executeAsync();

			}

		}

	}

}
