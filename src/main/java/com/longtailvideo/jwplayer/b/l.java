/*
 * Sends player state to the web player as JSON. Each setter checks its range and wraps the value
 * in a one-key object. That object is then embedded in a "playerInstance.trigger('mobile-sdk-lt',
 * …)" script handed to a.
 */
package com.longtailvideo.jwplayer.b;

import org.json.JSONException;
import org.json.JSONObject;

public final class l extends k {
    public com.longtailvideo.jwplayer.core.f a;

    @Override
    public final void a(int i) {
        // Only 0 and 1 pass; for example, 1 is sent as {"o":1}.
        if (i < 0 || i > 1) {
            throw new IllegalArgumentException("Invalid Orientation supplied: " + i);
        }
        JSONObject obj = new JSONObject();

        try {
            obj.put("o", i);
            a(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void a(boolean z) {
        JSONObject obj = new JSONObject();
        try {
            // The flag is sent as 1 or 0, e.g. true gives {"cs":1}.
            obj.put("cs", z ? 1 : 0);
            a(obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void b(int i) {
        // Accepts 0 to 3 only; other values throw before anything is sent.
        if (i < 0 || i > 3) {
            throw new IllegalArgumentException("Invalid Connection Type supplied: " + i);
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("cx", i);
            a(obj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void a(JSONObject state) {
        // When a is not set, the state is dropped, not queued.
        if (this.a != null) {
            this.a.a("playerInstance.trigger('mobile-sdk-lt', " + state.toString() + ");");
        }
    }
}
