package stubs.server;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

import stubs.server.StandInServer.Response;

/**
 * Audience measurement: the tag auth host answers which collect host takes a site's tags
 * (auth.measure.example/sites.properties: site = OK, DENIED or an HTTP status), the collect host
 * takes the hits. Audience segments: configurations and segments are files (cdn.krxd.net,
 * apiservice.krxd.net), the beacon host takes page views and error logs.
 */
final class MeasureRoutes {
    private MeasureRoutes() {
    }

    static void register() {
        StandInServer.route("auth.measure.example", request -> {
            String tag = java.net.URLDecoder.decode(request.path.substring(1), "UTF-8");
            String access = sites().getProperty(tag.split("\\|")[0]);
            if (access == null) {
                return Response.text(401, "unknown site");
            }
            if (access.matches("\\d+")) {
                return Response.text(Integer.parseInt(access), "failure");
            }
            return Response.text(200, "access=" + access + "|host=https://collect.measure.example/m/web/|ttl=900");
        });
        StandInServer.route("collect.measure.example", request ->
                request.path.startsWith("/m/web/") ? Response.text(200, "") : null);
        StandInServer.route("beacon.krxd.net", request ->
                request.path.equals("/pixel.gif") || request.path.equals("/jslog.gif")
                        ? new Response(204, "image/gif", new byte[0]) : null);
    }

    private static Properties sites() throws IOException {
        Properties sites = new Properties();
        try (Reader in = new FileReader(new File(StandInServer.DATA, "auth.measure.example/sites.properties"))) {
            sites.load(in);
        }
        return sites;
    }
}
