package tv.sync.syncdisplay;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubs.server.StandInServer;
import stubs.server.StandInServer.Request;
import tv.sync.syncwebview.SyncJsInterface;

/** The SDK listening to the TV: what the audio recognition and update tests share. */
public final class OnAir {

    private OnAir() {
    }

    /** The device's network is up and validated, and WorkManager runs the SDK's work, as its updates need. */
    public static Application online() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        WorkManager.initialize(app, new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor())
                .setDefaultProcessName(Application.getProcessName()).build());
        return app;
    }

    /**
     * The SDK runs for the app with the microphone allowed, while audio track 7's sample is on air
     * (looped, at 8000 Hz, at its pace); the campaign its audio recognition shows publishes its
     * display, whose print is returned.
     */
    static Request printOnAir(String appId) throws Exception {
        StandInServer.start();
        Application app = online();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        byte[] sprite = Files.readAllBytes(new File(StandInServer.DATA, "api.sync.example/apps/acr/audiotracks/7/sprite.ssbin").toPath());
        byte[] sample = Arrays.copyOfRange(sprite, 6, sprite.length);
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private int played;

            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    audio[offset + i] = sample[played++ % sample.length];
                }
                try {
                    Thread.sleep(size * 1000L / 16000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        activity.setContentView(host);

        new SyncClient(activity, appId, "https://api.sync.example/", host, null, new Options(null, 8000, 1)).enable();
        for (int i = 0; i < 600 && host.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((SyncJsInterface) shadowOf((WebView) host.getChildAt(0)).getJavascriptInterface("SyncCoreNativeCall"))
                .exec("{\"method\":\"publish\",\"args\":[\"display\"]}");
        return StandInServer.await("api.sync.example", request -> request.path.startsWith("/tracking"));
    }
}
