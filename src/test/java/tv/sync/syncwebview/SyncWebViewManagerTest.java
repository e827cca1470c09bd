package tv.sync.syncwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;
import stubs.web.LoadingWebView;

@RunWith(RobolectricTestRunner.class)
public class SyncWebViewManagerTest {

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void thePagesCallsAreAnsweredThroughTheCoreCallback() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        activity.setContentView(host);
        List<String> handled = new ArrayList<>();
        SyncWebViewManager manager = new SyncWebViewManager(activity);
        manager.open("https://cdn.example/campaigns/c-101/popup.html", host, 10, 20, 300, 200, false, new SyncWebViewHandler() {
            @Override
            public void handleNativeCall(JSONObject call) {
                handled.add(call.optString("method"));
            }

            @Override
            public void syncWebViewClosed() {
                handled.add("closed");
            }
        }, null);
        settle(() -> host.getChildCount() == 1
                && "https://cdn.example/campaigns/c-101/popup.html".equals(shadowOf((WebView) host.getChildAt(0)).getLastLoadedUrl()));
        WebView page = (WebView) host.getChildAt(0);
        List<String> scripts = Shadow.<LoadingWebView>extract(page).scripts();
        SyncJsInterface bridge = (SyncJsInterface) shadowOf(page).getJavascriptInterface("SyncCoreNativeCall");

        bridge.exec("{\"method\":\"currentPosition\",\"callbackId\":1}");
        bridge.exec("{\"method\":\"resize\",\"callbackId\":2,\"args\":[5,6,100,50]}");
        settle(() -> scripts.contains("javascript:SyncCore.nativeCallback(2, false, [])"));
        assertTrue(scripts.toString(), scripts.contains("javascript:SyncCore.nativeCallback(1, false, [10, 20, 300, 200])"));
        assertEquals(6, ((ViewGroup.MarginLayoutParams) page.getLayoutParams()).topMargin);
        assertEquals(100, page.getLayoutParams().width);

        // HTTP answers and errors reach the page as JavaScript strings.
        String config = new String(Files.readAllBytes(new File(StandInServer.DATA, "sdk.privacy.example/config/public-tcf1.json").toPath()),
                StandardCharsets.UTF_8);
        bridge.exec("{\"method\":\"httpRequest\",\"callbackId\":3,\"args\":[\"GET\",\"https://sdk.privacy.example/config/public-tcf1.json\"]}");
        bridge.exec("{\"method\":\"httpRequest\",\"callbackId\":4,\"args\":[\"GET\",\"not a url\"]}");
        settle(() -> scripts.contains("javascript:SyncCore.nativeCallback(3, false, [" + JSONObject.quote(config) + "])"));
        assertTrue(scripts.contains("javascript:SyncCore.nativeCallback(4, true, [\"Invalid url -> not a url\"])"));

        // What the web view doesn't answer goes to the handler; closing tells it.
        bridge.exec("{\"method\":\"publish\",\"callbackId\":5,\"args\":[\"display\"]}");
        manager.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("publish", "closed"), handled);
        assertEquals(SyncWebViewState.CLOSED, manager.state());
        assertEquals(0, host.getChildCount());
    }
}
