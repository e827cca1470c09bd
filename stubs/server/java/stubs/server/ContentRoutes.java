package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.function.Predicate;

import stubs.server.StandInServer.Request;
import stubs.server.StandInServer.Response;

/**
 * The magazine's content API (api.magazine.example): the menus of menumobile.mobile are files
 * (menus/&lt;menuid&gt;.json); the articles (articles.json, each with the "rubriques" it belongs to)
 * are listed per section (/api/magazine/v2/&lt;section&gt;), searched, and served one by one or as the
 * home slideshow (/api/mobile/…), a page of "limit" items at a time.
 * The media host (cdn.media.example): files, and /resize?url=… answering with the image it names.
 */
final class ContentRoutes {
    private ContentRoutes() {
    }

    static void register() {
        StandInServer.route("api.magazine.example", ContentRoutes::content);
        StandInServer.route("cdn.media.example", request -> {
            if (!request.path.equals("/resize") || request.param("url") == null) {
                return null;
            }
            String url = request.param("url");
            String prefix = "https://cdn.media.example/";
            return url.startsWith(prefix)
                    ? StandInServer.serve(new Request("GET", "cdn.media.example", "/" + url.substring(prefix.length()), null, request.headers, ""))
                    : Response.text(404, "not a media file: " + url);
        });
    }

    private static Response content(Request request) throws IOException {
        String path = request.path;
        if (path.equals("/api/site/content/menumobile.mobile")) {
            File menu = new File(StandInServer.DATA, "api.magazine.example/menus/" + request.param("menuid") + ".json");
            return menu.isFile() ? Response.json(read(menu)) : Response.text(404, "no menu " + request.param("menuid"));
        }
        if (path.startsWith("/api/magazine/v2/")) {
            String section = path.substring("/api/magazine/v2".length());
            return page(request, item -> inSection(item, section));
        }
        switch (path) {
            case "/api/mobile/home/diaporama":
                return page(request, item -> inSection(item, "/home-diaporama"));
            case "/api/mobile/vdm":
                return page(request, item -> inSection(item, "/vdm"));
            case "/api/mobile/search":
                String query = String.valueOf(request.param("q")).toLowerCase(Locale.FRENCH);
                return page(request, item -> text(item, "titre").contains(query) || text(item, "chapo").contains(query));
            default:
                break;
        }
        if (path.startsWith("/api/mobile/article/")) {
            String nid = path.substring("/api/mobile/article/".length());
            return page(request, item -> nid.equals(item.get("node_id").getAsString()));
        }
        return null;
    }

    /** The request's page ("page" from 0, "limit" items each; all when no limit) of the matching articles. */
    private static Response page(Request request, Predicate<JsonObject> filter) throws IOException {
        JsonArray all = JsonParser.parseString(read(new File(StandInServer.DATA, "api.magazine.example/articles.json")))
                .getAsJsonObject().getAsJsonArray("result");
        JsonArray found = new JsonArray();
        for (JsonElement item : all) {
            if (filter.test(item.getAsJsonObject())) {
                found.add(item);
            }
        }
        int limit = request.param("limit") != null ? Integer.parseInt(request.param("limit")) : found.size();
        int from = request.param("page") != null ? Integer.parseInt(request.param("page")) * limit : 0;
        JsonArray result = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + limit); i++) {
            result.add(found.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        answer.addProperty("nbFounds", found.size());
        return Response.json(answer.toString());
    }

    private static boolean inSection(JsonObject item, String section) {
        for (JsonElement rubrique : item.getAsJsonArray("rubriques")) {
            if (rubrique.getAsString().equals(section)) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonObject item, String key) {
        return item.has(key) ? item.get(key).getAsString().toLowerCase(Locale.FRENCH) : "";
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
