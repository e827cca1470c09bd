package stubs.server;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

import stubs.server.StandInServer.Response;

/**
 * The TV-sync SDK's servers (api.sync.example): tracking posts (/tracking) are taken when their
 * token header is one of tokens.properties, and refused (403) otherwise.
 */
final class SyncRoutes {
    private SyncRoutes() {
    }

    static void register() {
        StandInServer.route("api.sync.example", request -> {
            if (request.method.equals("POST") && request.path.startsWith("/tracking")) {
                Properties tokens = new Properties();
                try (Reader in = new FileReader(new File(StandInServer.DATA, "api.sync.example/tokens.properties"))) {
                    tokens.load(in);
                }
                String token = request.header("token");
                return token != null && tokens.containsKey(token) ? Response.text(200, "") : Response.text(403, "unknown token");
            }
            return null;
        });
    }
}
