package stubs.server;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import stubs.server.StandInServer.Response;

/**
 * The ad SDK's dispatcher (bidding.platform.example): app configurations are files
 * (v3.2.0/&lt;app id&gt;); it takes the device events (v3.2.0/event/…) and the ad request analytics
 * (v3.2.0/adrequest-adn/…), answering the next sync interval of analytics.properties.
 * The ad server (adserver.example): an ad request gets the ad file its slot names in
 * slots.properties (ads/), or no fill; its VAST documents are files (vast/); impressions (/imp),
 * viewability reports (/view), clicks (/click) and VAST trackers (/track) are taken.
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
                return Response.json("{}").header("Adrequest-Rsync-Interval",
                        properties("bidding.platform.example/analytics.properties").getProperty("rsyncInterval"));
            }
            return null;
        });
        StandInServer.route("adserver.example", request -> {
            switch (request.path) {
                case "/":
                    String ad = properties("adserver.example/slots.properties").getProperty(String.valueOf(request.param("s")));
                    if (ad == null) {
                        return Response.json("{\"error\":\"No fill\"}");
                    }
                    return Response.json(new String(Files.readAllBytes(new File(StandInServer.DATA, "adserver.example/ads/" + ad).toPath()),
                            StandardCharsets.UTF_8));
                case "/imp":
                case "/view":
                case "/click":
                case "/track":
                    return Response.text(200, "");
                default:
                    return null;
            }
        });
    }

    private static Properties properties(String path) throws IOException {
        Properties properties = new Properties();
        try (Reader in = new FileReader(new File(StandInServer.DATA, path))) {
            properties.load(in);
        }
        return properties;
    }
}
