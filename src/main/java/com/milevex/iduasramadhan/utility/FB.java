package com.milevex.iduasramadhan.utility;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Shares to the user's Facebook feed through the Facebook SDK. The login itself runs in the
 * SDK's LoginActivity, whose result the calling activity hands on to the active session.
 */
public class FB {
    private static final String PUBLISH_PERMISSION = "publish_actions";

    private Activity activity;

    public FB(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reuses the active session when it is open and may publish; otherwise asks for leave to
     * publish, opening a new session if none is open. The callback gets the session once it may
     * publish.
     */
    public void authenticate(final Callback callback) {
        Session session = Session.getActiveSession();
        // An open session that may already publish goes straight to the callback, with no login
        // shown.
        if (session != null && session.isOpened() && session.isPermissionGranted(PUBLISH_PERMISSION)) {
            callback.call(session);
            return;
        }
        Session.StatusCallback statusCallback = new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                // The listener removes itself on first success, so later state changes of the same
                // session do not call the callback again.
                if (session.isOpened() && session.isPermissionGranted(PUBLISH_PERMISSION)) {
                    session.removeCallback(this);
                    callback.call(session);
                } else if (session.isClosed() || exception != null) {
                    session.removeCallback(this);
                }
            }
        };
        // An open session lacking the permission is asked for more rather than replaced; the
        // listener is added first so the answer reaches it.
        if (session != null && session.isOpened()) {
            session.addCallback(statusCallback);
            session.requestNewPublishPermissions(new Session.NewPermissionsRequest(activity, PUBLISH_PERMISSION));
        } else {
            session = new Session(activity);
            // The new session is made active before it opens, so the login result the calling
            // activity forwards to the active session reaches this one.
            Session.setActiveSession(session);
            session.openForPublish(new Session.OpenRequest(activity).setPermissions(PUBLISH_PERMISSION)
                    .setCallback(statusCallback));
        }
    }

    /**
     * Posts a story to the user's feed; empty fields are left out. The callback gets the
     * Response.
     */
    public void post(String message, String name, String caption, String description, String link,
                     String picture, final Callback callback) {
        String[] keys = {"message", "name", "caption", "description", "link", "picture"};
        String[] values = {message, name, caption, description, link, picture};
        Bundle params = new Bundle();
        for (int i = 0; i < keys.length; i++) {
            // TextUtils.isEmpty covers both null and "", so neither is sent as a parameter.
            if (!TextUtils.isEmpty(values[i])) {
                params.putString(keys[i], values[i]);
            }
        }
        // Posts through whatever session is active now, so authenticate should have left one that
        // may publish.
        new Request(Session.getActiveSession(), "me/feed", params, HttpMethod.POST, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                // The callback gets the Response on success and on failure alike.
                callback.call(response);
            }
        }).executeAsync();
    }

    /**
     * By default a failed request is logged with what it sent.
     */
    public static class Callback {
        /**
         * authenticate passes a Session and post a Response, so overrides must check the type of
         * data.
         */
        public void call(Object data) {
            if (data instanceof Response && ((Response) data).getError() != null) {
                Response response = (Response) data;
                Log.e("FB", response.getRequest() + " failed: " + response.getError());
            }
        }
    }
}
