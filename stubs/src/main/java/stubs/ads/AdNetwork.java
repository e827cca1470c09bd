/*
 * Shared by the stand-ins of the ad networks' SDKs (Google's own ads, Facebook, MoPub, Flurry, AppLovin,
 * AdColony, Smart, Criteo, Amazon APS, Ogury/Presage), which are not rebuilt: whether a network has an ad
 * for a unit, or a bid, is asked of the local ad server (adserver.example), as the network's own servers
 * would be; the answer comes back on the main thread. A filled ad shows as a plain placeholder view.
 */
package stubs.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public final class AdNetwork {

    /** The server's answer: null when the network has nothing for the unit. */
    public interface Answer {
        void answered(String body);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdNetwork() {
    }

    /** Asks whether the network has an ad for the unit. */
    public static void ask(String network, String unit, Answer answer) {
        get("network", network, unit, answer);
    }

    /** Asks the network's bid for the unit, a JSON object with "cpm" and "currency". */
    public static void bid(String network, String unit, Answer answer) {
        get("bid", network, unit, answer);
    }

    /** Calls a tracker of the ad. */
    public static void hit(String url) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.getResponseCode();
                connection.disconnect();
            } catch (Exception e) {
                // a tracker that can't be reached is dropped, as the networks' SDKs do
            }
        }, "ad-tracker").start();
    }

    private static void get(final String path, final String network, final String unit, final Answer answer) {
        new Thread(() -> {
            String body = null;
            try {
                URL url = new URL(Uri.parse("https://adserver.example/" + path).buildUpon()
                        .appendQueryParameter("n", network).appendQueryParameter("u", String.valueOf(unit)).build().toString());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                if (connection.getResponseCode() == 200) {
                    try (InputStream in = connection.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                        body = all.hasNext() ? all.next() : "";
                    }
                }
                connection.disconnect();
            } catch (Exception e) {
                body = null;
            }
            final String result = body;
            MAIN.post(() -> answer.answered(result));
        }, "ad-network").start();
    }

    /** A plain view standing for the network's ad. */
    public static View placeholder(Context context, String network) {
        TextView view = new TextView(context);
        view.setText(network + " ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
        return view;
    }

    /**
     * Shows the network's ad over the whole screen: a tap on it is heard by the tap listener, going
     * back closes it and runs closed.
     */
    public static Dialog fullScreen(Context context, String network, View.OnClickListener tap, Runnable closed) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View ad = placeholder(context, network);
        ad.setOnClickListener(tap);
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> closed.run());
        dialog.show();
        return dialog;
    }
}
