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
 * viewability reports (/view), clicks (/click) and VAST trackers (/track) are taken; a request whose
 * keywords carry header bids names the winning bidder. For the other ad
 * networks' SDKs it answers whether a unit has an ad (/network) and a unit's bid (/bid), from
 * networks.properties.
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
                    return Response.json(withBidWinner(new String(Files.readAllBytes(new File(StandInServer.DATA, "adserver.example/ads/" + ad).toPath()),
                            StandardCharsets.UTF_8), request.param("tgt")));
                case "/imp":
                case "/view":
                case "/click":
                case "/track":
                    return Response.text(200, "");
                case "/network":
                    String filled = properties("adserver.example/networks.properties").getProperty(request.param("n") + "." + request.param("u"));
                    if (filled == null) {
                        return Response.text(204, "");
                    }
                    File assets = new File(StandInServer.DATA, "adserver.example/ads/" + filled);
                    return Response.json(assets.isFile() ? new String(Files.readAllBytes(assets.toPath()), StandardCharsets.UTF_8) : "{}");
                case "/bid":
                    String cpm = properties("adserver.example/networks.properties").getProperty("bid." + request.param("n") + "." + request.param("u"));
                    return cpm == null ? Response.text(204, "") : Response.json("{\"cpm\":" + cpm + ",\"currency\":\"EUR\"}");
                default:
                    return null;
            }
        });
    }

    /**
     * The header bidding auction: when the request's keywords carry the bidders' answers
     * (hb_smart_cpm, hb_criteo_cpm), the highest bid wins and the ad names it in "bid_w", with the
     * key its bidder keeps the bid under (Criteo's key, or the round's id for Smart).
     */
    private static String withBidWinner(String ad, String target) {
        Properties keywords = new Properties();
        for (String pair : target == null ? new String[0] : target.split(";")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                keywords.setProperty(pair.substring(0, equals), pair.substring(equals + 1));
            }
        }
        double smart = cpm(keywords.getProperty("hb_smart_cpm"));
        double criteo = cpm(keywords.getProperty("hb_criteo_cpm"));
        if (smart < 0 && criteo < 0) {
            return ad;
        }
        String winner = criteo >= smart ? "criteo" : "smart";
        String token = criteo >= smart ? keywords.getProperty("hb_criteo_key") : keywords.getProperty("hb_rid");
        return ad.substring(0, ad.lastIndexOf('}')) + ",\"bid_w\":{\"adapter\":\"" + winner + "\",\"data\":{\"bidToken\":\""
                + token + "\"}}}";
    }

    private static double cpm(String value) {
        try {
            return value == null ? -1 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Properties properties(String path) throws IOException {
        Properties properties = new Properties();
        try (Reader in = new FileReader(new File(StandInServer.DATA, path))) {
            properties.load(in);
        }
        return properties;
    }
}
