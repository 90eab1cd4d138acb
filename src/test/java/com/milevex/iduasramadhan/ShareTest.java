/*
 * Robolectric tests for the reader's share buttons, each reached by opening the share panel first.
 * Before each test the active Facebook session is cleared, page view is set, and the DailyDuas
 * reader is moved to its second sentence. That sentence, "and accept my repentance", is the text
 * each channel sends. Email and WhatsApp are checked through the intents they start, Twitter
 * through the URL its WebView loads, and Facebook through its sign-in request or the log written
 * when the post fails offline.
 */
package com.milevex.iduasramadhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.Collections;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Job 9: the sentence in view shared from the reader's share buttons. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The store link that each channel's asserts expect after the shared text.
     */
    private static final String LINK = "https://play.google.com/store/apps/details?id=com.milevex.iduasramadhan&hl=en";
    private DetailActivity reader;

    @Before
    public void setUp() {
        // The active Facebook session is static, so it is cleared here to stop one test's session
        // reaching the next.
        Session.setActiveSession(null);
        // Page view is turned on before the reader is built, so the pager item in view decides
        // which sentence is shared.
        TestApp.start().viewLineByLine = false;
        reader = TestApp.reader("DailyDuas", 0);
        ((ViewPager) reader.findViewById(R.id.pager)).setCurrentItem(1);
    }

    /**
     * The share button first opens the panel; then the chosen channel's button is clicked.
     */
    private void share(int button) {
        reader.findViewById(R.id.btnShare).performClick();
        reader.findViewById(button).performClick();
    }

    @Test
    public void byEmailAndWhatsApp() {
        share(R.id.btnEmail);
        Intent email = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        // Email sends the sentence, a blank line and the link, but not the du'a title.
        assertEquals("and accept my repentance\n\n" + LINK, email.getStringExtra(Intent.EXTRA_TEXT));

        share(R.id.btnWhatsApp);
        Intent whatsApp = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsApp.getAction());
        assertEquals("text/plain", whatsApp.getType());
        assertEquals("com.whatsapp", whatsApp.getPackage());
        // WhatsApp is targeted by package, and its text is the title, the sentence and the link on
        // separate lines.
        assertEquals("Du'a for forgiveness\nand accept my repentance\n" + LINK, whatsApp.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void byTwitter() {
        share(R.id.btnTwitter);
        TwitterActivity twitter = TestApp.next(reader, TwitterActivity.class);
        WebView webView = (WebView) ((ViewGroup) twitter.findViewById(android.R.id.content)).getChildAt(0);
        // TwitterActivity loads a tweet intent URL in its WebView. Dropping the query isolates the
        // endpoint, and the title and sentence arrive as "text" with the link as "url".
        Uri tweet = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals("https://twitter.com/intent/tweet", tweet.buildUpon().clearQuery().build().toString());
        assertEquals("Du'a for forgiveness\nand accept my repentance", tweet.getQueryParameter("text"));
        assertEquals(LINK, tweet.getQueryParameter("url"));
    }

    @Test
    public void byFacebookSignsInFirst() {
        share(R.id.btnFB);
        // With no session, the Facebook button starts opening one, and the session stays in
        // OPENING while login runs.
        assertEquals(SessionState.OPENING, Session.getActiveSession().getState());
        ShadowActivity.IntentForResult login = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals("com.facebook.LoginActivity", login.intent.getComponent().getClassName());
        // Login is started for a result with the SDK's default authorize request code.
        assertEquals(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, login.requestCode);
    }

    @Test
    public void byFacebookPostsToTheFeed() {
        // A token valid for one hour, with the publish_actions permission, opens a session without
        // the login screen.
        Session.openActiveSessionWithAccessToken(reader, AccessToken.createFromExistingAccessToken("token",
                new Date(System.currentTimeMillis() + 3600000), new Date(), AccessTokenSource.TEST_USER,
                Collections.singletonList("publish_actions")), null);
        // The session opens in the background, so this wait lets it reach the opened state before
        // sharing.
        TestApp.finishBackgroundWork();
        share(R.id.btnFB);
        TestApp.finishBackgroundWork();
        // offline, the post fails and the callback logs it with what was sent
        String failure = ShadowLog.getLogsForTag("FB").get(0).msg;
        // The logged request shows the feed path and the POST method, with the title sent as
        // "name", the sentence as "description" and the store link.
        assertTrue(failure, failure.contains("graphPath: me/feed"));
        assertTrue(failure, failure.contains("httpMethod: POST"));
        assertTrue(failure, failure.contains("name=Du'a for forgiveness"));
        assertTrue(failure, failure.contains("description=and accept my repentance"));
        assertTrue(failure, failure.contains("link=" + LINK));
    }
}
