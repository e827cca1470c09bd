package stubs.server;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

import stubs.server.StandInServer.Response;

/**
 * The ad SDK's dispatcher (bidding.platform.example): app configurations are files
 * (v3.2.0/&lt;app id&gt;); it takes the device events (v3.2.0/event/…) and the ad request analytics
 * (v3.2.0/adrequest-adn/…), answering the next sync interval of analytics.properties.
 */
final class AdRoutes {
    private AdRoutes() {
    }

    static void register() {
        StandInServer.route("bidding.platform.example", request -> {
            if (!request.method.equals("POST")) {
                return null;
            }
            if (request.path.startsWith("/v3.2.0/event/")) {
                return Response.json("{}");
            }
            if (request.path.startsWith("/v3.2.0/adrequest-adn/")) {
                return Response.json("{}").header("Adrequest-Rsync-Interval", analytics().getProperty("rsyncInterval"));
            }
            return null;
        });
    }

    private static Properties analytics() throws IOException {
        Properties properties = new Properties();
        try (Reader in = new FileReader(new File(StandInServer.DATA, "bidding.platform.example/analytics.properties"))) {
            properties.load(in);
        }
        return properties;
    }
}
