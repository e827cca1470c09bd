/*
 * Stand-in for androidx.mediarouter (not served), members the cast code calls only: the routes a cast
 * button offers. A cast device can't be had: the stand-in offers one simulated receiver.
 */
package androidx.mediarouter.media;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/** The media routes of the device: one simulated cast receiver. */
public final class MediaRouter {
    private static final List<RouteInfo> ROUTES = Collections.singletonList(new RouteInfo("Stand-in TV"));

    private MediaRouter() {
    }

    public static MediaRouter getInstance(Context context) {
        return new MediaRouter();
    }

    public List<RouteInfo> getRoutes() {
        return ROUTES;
    }

    /** A route media can be sent to. */
    public static final class RouteInfo {
        private final String name;

        RouteInfo(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
