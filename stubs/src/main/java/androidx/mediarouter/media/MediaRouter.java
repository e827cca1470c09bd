/*
 * Stand-in for androidx.mediarouter (not served), members the cast code calls only: the routes a cast
 * button offers. A cast device can't be had: the stand-in offers the device's own default route and
 * one simulated receiver.
 */
package androidx.mediarouter.media;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/** The media routes of the device: its own speaker and screen first, then one simulated cast receiver. */
public final class MediaRouter {
    private static final List<RouteInfo> ROUTES = Arrays.asList(new RouteInfo("Phone", true), new RouteInfo("Stand-in TV", false));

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
        private final boolean isDefault;

        RouteInfo(String name, boolean isDefault) {
            this.name = name;
            this.isDefault = isDefault;
        }

        /** Whether this is the device's own route, the one media plays on without casting. */
        public boolean isDefault() {
            return isDefault;
        }

        public String getName() {
            return name;
        }
    }
}
