/*
 * Opens FBShareDialog under Robolectric with a feed_body extra and checks, from the GraphRequest
 * log, the text it posts. The accept path must first obtain publish_actions. The posted message
 * joins the title and body with a dashed line, or is the body alone when the title is empty.
 */
package com.pelroro.aqualal3lmaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.facebook.AccessToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 9: posting a saying through FBShareDialog, as a saying's Facebook button opens it. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	@Before
	public void loggedOut() {
		// Clearing the token makes every test go through the login that the accept button
		// triggers.
		AccessToken.setCurrentAccessToken(null);
	}

	private static FBShareDialog open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FBShareDialog.class);
		return Robolectric.buildActivity(FBShareDialog.class,
				intent.putExtra("feed_body", "the saying")).setup().get();
	}

	private static String posted() {
		// Only the first GraphRequest log entry is read, so each test expects at most one post.
		return ShadowLog.getLogsForTag("GraphRequest").get(0).msg;
	}

	@Test
	public void acceptLogsInThenPostsTitleDashesAndBody() {
		FBShareDialog dialog = open();
		assertEquals("the saying",
				((EditText) dialog.findViewById(R.id.etxt_feed_body)).getText().toString());
		((EditText) dialog.findViewById(R.id.etxt_feed_title)).setText("Title");
		dialog.findViewById(R.id.btn_fb_share_accept).performClick();
		AppHarness.idle();
		assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"));
		// The expected message is the me/feed endpoint, then the title, a newline, a row of
		// dashes, a newline and the body.
		assertEquals("me/feed: Title\n---------------------------------\nthe saying", posted());
		assertEquals(dialog.getString(R.string.post_succeed), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void emptyTitlePostsBodyAloneAndCancelPostsNothing() {
		FBShareDialog cancelled = open();
		cancelled.findViewById(R.id.btn_fb_share_cancel).performClick();
		AppHarness.idle();
		assertTrue(cancelled.isFinishing());
		assertTrue(ShadowLog.getLogsForTag("GraphRequest").isEmpty());

		FBShareDialog dialog = open();
		dialog.findViewById(R.id.btn_fb_share_accept).performClick();
		AppHarness.idle();
		assertEquals("me/feed: the saying", posted());
	}
}
