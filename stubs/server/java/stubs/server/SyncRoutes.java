package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import stubs.server.StandInServer.Request;
import stubs.server.StandInServer.Response;

/**
 * The TV-sync SDK's servers (api.sync.example): tracking posts (/tracking) are taken when their
 * token header is one of tokens.properties, and refused (403) otherwise; targeting (/targeting)
 * keeps the campaigns asked for that are in the app's campaign list. The remote ACR
 * (acr.sync.example/hash) looks a posted hash up in its index.json: the programme whose
 * fingerprint holds at least half of the hash's values is answered with its metadata, else 404.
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
            if (request.method.equals("GET") && request.path.equals("/targeting")) {
                return targeting(request);
            }
            return null;
        });
        StandInServer.route("acr.sync.example", request -> request.method.equals("POST") && request.path.equals("/hash")
                ? lookup(JsonParser.parseString(request.body).getAsJsonObject().getAsJsonArray("hash")) : null);
    }

    private static Response targeting(Request request) throws IOException {
        String app = request.param("appId");
        File campaigns = new File(StandInServer.DATA, "api.sync.example/apps/" + app + "/campaigns.json");
        JsonArray kept = new JsonArray();
        JsonArray errors = new JsonArray();
        if (app == null || !app.matches("[\\w-]+") || !campaigns.isFile()) {
            errors.add("unknown app " + app);
        } else {
            Set<String> known = new HashSet<>();
            try (Reader in = new FileReader(campaigns)) {
                for (JsonElement campaign : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("list")) {
                    known.add(campaign.getAsJsonObject().get("i").getAsString());
                }
            }
            for (String pair : request.query.split("&")) {
                Map<String, String> param = Request.params(pair);
                String id = param.get("campaignIds");
                if (id != null && known.contains(id)) {
                    kept.add(id);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("campaignIds", kept);
        answer.add("errors", errors);
        return Response.json(answer.toString());
    }

    private static Response lookup(JsonArray hash) throws IOException {
        JsonObject best = null;
        int bestShared = 0;
        try (Reader in = new FileReader(new File(StandInServer.DATA, "acr.sync.example/index.json"))) {
            for (JsonElement element : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("programmes")) {
                JsonObject programme = element.getAsJsonObject();
                int shared = 0;
                for (JsonElement value : hash) {
                    shared += programme.getAsJsonArray("fingerprint").contains(value) ? 1 : 0;
                }
                if (shared > bestShared) {
                    best = programme;
                    bestShared = shared;
                }
            }
        }
        if (best == null || bestShared * 2 < hash.size()) {
            return Response.text(404, "no programme matches");
        }
        JsonObject answer = new JsonObject();
        answer.add("metadata", best.get("metadata"));
        return Response.json(answer.toString());
    }
}
