/*
 * Stand-in for Google Tag Manager v4 (com.google.android.gms.tagmanager; not served): a container is
 * the app's default container file (a raw resource in JSON: "values" for getString/getLong, "tags"
 * for the function-call tags that data layer events fire); no newer container is fetched.
 */
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class TagManager {
    private static TagManager instance;

    private final Context context;
    private final List<Container> containers = new CopyOnWriteArrayList<>();
    private final DataLayer dataLayer = new DataLayer(containers);
    private boolean verbose;

    private TagManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager(context);
        }
        return instance;
    }

    public void setVerboseLoggingEnabled(boolean enableVerboseLogging) {
        verbose = enableVerboseLogging;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    /** Loads the container from its default file; the result reaches the callback on the main thread. */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        ContainerHolder holder;
        try (InputStream in = context.getResources().openRawResource(defaultContainerResourceId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            Container container = new Container(new JSONObject(out.toString("UTF-8")));
            containers.add(container);
            holder = new ContainerHolder(container, Status.RESULT_SUCCESS);
        } catch (Exception e) {
            Log.w("GoogleTagManager", "container " + containerId + " not loaded: " + e);
            holder = new ContainerHolder(null, Status.RESULT_INTERNAL_ERROR);
        }
        if (verbose) {
            Log.v("GoogleTagManager", "container " + containerId + ": " + holder.getStatus());
        }
        return new Loaded(holder);
    }

    private static final class Loaded extends PendingResult<ContainerHolder> {
        private final ContainerHolder holder;
        private boolean canceled;

        Loaded(ContainerHolder holder) {
            this.holder = holder;
        }

        @Override
        public ContainerHolder await() {
            return holder;
        }

        @Override
        public ContainerHolder await(long time, TimeUnit unit) {
            return holder;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void setResultCallback(ResultCallback<? super ContainerHolder> callback) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!canceled) {
                    callback.onResult(holder);
                }
            });
        }

        @Override
        public void setResultCallback(ResultCallback<? super ContainerHolder> callback, long time, TimeUnit unit) {
            setResultCallback(callback);
        }
    }
}
