package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.function.Predicate;

import stubs.server.StandInServer.Request;
import stubs.server.StandInServer.Response;

/**
 * The magazine's content API (api.magazine.example): the menus of menumobile.mobile are files
 * (menus/&lt;menuid&gt;.json); the articles (articles.json, each with the "rubriques" it belongs to)
 * are listed per section (/api/magazine/v2/&lt;section&gt;), searched, and served one by one or as the
 * home slideshow (/api/mobile/…), "limit" items at a time from the offset "page".
 * Galleries (galleries/&lt;nid&gt;.json), the magazine, the videos' preroll tags and the comments are
 * files too; posted comments and marks are kept and served back with them, reports are taken: a vote's results
 * are the marks of its photos (notes.json and those posted). The castings site (www.casting.fr) serves
 * its first page of castings.
 * The media host (cdn.media.example): files, and /resize?url=… answering with the image it names.
 */
final class ContentRoutes {
    /** What users posted: comments by article, marks by photo. */
    private static final Map<String, List<JsonObject>> comments = new HashMap<>();
    private static final Map<String, List<Integer>> notes = new HashMap<>();
    private static int lastCommentId = 10000;

    private ContentRoutes() {
    }

    static void register() {
        StandInServer.route("api.magazine.example", ContentRoutes::content);
        StandInServer.route("www.casting.fr", request -> {
            if (!request.path.equals("/api/castings")) {
                return null;
            }
            return "0".equals(request.param("page")) ? Response.json(read(new File(StandInServer.DATA, "www.casting.fr/api/castings.json")))
                    : Response.json("{\"castings\":[]}");
        });
        StandInServer.route("cdn.media.example", request -> {
            if (!request.path.equals("/resize") || request.param("url") == null) {
                return null;
            }
            java.net.URI url = java.net.URI.create(request.param("url"));
            return "cdn.media.example".equals(url.getHost())
                    ? StandInServer.serve(new Request("GET", "cdn.media.example", url.getPath(), null, request.headers, ""))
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
        if (path.startsWith("/api/mobile/")) {
            return mobile(request, path.substring("/api/mobile/".length()).split("/"));
        }
        return null;
    }

    private static Response mobile(Request request, String[] path) throws IOException {
        switch (path[0]) {
            case "news":
                return related(request);
            case "diaporama":
                return gallery(path[1]);
            case "vote":
                return votes(path[1]);
            case "note":
                return note(StandInServer.Request.params(request.body));
            case "video":
                String tag = properties("video-tags.properties").getProperty(String.valueOf(request.param("tag")), "");
                JsonObject urls = new JsonObject();
                urls.addProperty("android_tel", tag);
                urls.addProperty("android_tab", tag);
                JsonObject res = new JsonObject();
                res.add("res", urls);
                return Response.json(res.toString());
            case "magazine":
                return Response.json(read(new File(StandInServer.DATA, "api.magazine.example/magazine.json")));
            case "comments":
                return comments(request, path);
            default:
                return null;
        }
    }

    /** Articles that share a section with the article of that title, other than it. */
    private static Response related(Request request) throws IOException {
        JsonObject article = null;
        for (JsonElement item : articles()) {
            if (item.getAsJsonObject().get("titre").getAsString().equals(request.param("rubrique"))) {
                article = item.getAsJsonObject();
            }
        }
        final JsonObject of = article;
        return page(request, item -> of != null && !item.get("node_id").equals(of.get("node_id")) && shareSection(item, of));
    }

    private static boolean shareSection(JsonObject item, JsonObject other) {
        for (JsonElement rubrique : other.getAsJsonArray("rubriques")) {
            if (inSection(item, rubrique.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static Response gallery(String nid) throws IOException {
        File file = new File(StandInServer.DATA, "api.magazine.example/galleries/" + nid + ".json");
        return file.isFile() ? Response.json(read(file)) : Response.json("{\"result\":[]}");
    }

    /** For each photo of the gallery: its marks' count and average. */
    private static synchronized Response votes(String nid) throws IOException {
        JsonObject results = new JsonObject();
        JsonObject given = JsonParser.parseString(read(new File(StandInServer.DATA, "api.magazine.example/notes.json"))).getAsJsonObject();
        for (JsonElement photo : JsonParser.parseString(gallery(nid).text()).getAsJsonObject().getAsJsonArray("result")) {
            String id = photo.getAsJsonObject().get("object_id").getAsString();
            List<Integer> marks = new ArrayList<>();
            if (given.has(id)) {
                for (JsonElement mark : given.getAsJsonArray(id)) {
                    marks.add(mark.getAsInt());
                }
            }
            marks.addAll(notes.getOrDefault(id, new ArrayList<>()));
            JsonObject result = new JsonObject();
            result.addProperty("content_object_id", Integer.parseInt(id));
            result.addProperty("count", marks.size());
            result.addProperty("nb_votes", marks.size());
            result.addProperty("rate", marks.stream().mapToInt(Integer::intValue).average().orElse(0));
            results.add(id, result);
        }
        return Response.json(results.toString());
    }

    private static synchronized Response note(Map<String, String> form) {
        notes.computeIfAbsent(form.get("nid"), id -> new ArrayList<>()).add(Integer.parseInt(form.get("note")));
        JsonObject answer = new JsonObject();
        answer.addProperty("nid", form.get("nid"));
        answer.addProperty("note", form.get("note"));
        return Response.json(answer.toString());
    }

    /** comments/&lt;nid&gt; (GET a page, POST one), comments/&lt;nid&gt;/count, comments/&lt;cid&gt;/report. */
    private static synchronized Response comments(Request request, String[] path) throws IOException {
        String id = path[1];
        if (path.length > 2 && path[2].equals("report")) {
            return Response.json("{}");
        }
        List<JsonObject> all = new ArrayList<>();
        JsonObject seeded = JsonParser.parseString(read(new File(StandInServer.DATA, "api.magazine.example/comments.json"))).getAsJsonObject();
        if (seeded.has(id)) {
            for (JsonElement comment : seeded.getAsJsonArray(id)) {
                all.add(comment.getAsJsonObject());
            }
        }
        all.addAll(comments.getOrDefault(id, new ArrayList<>()));
        if (request.method.equals("POST")) {
            JsonObject body = new JsonObject();
            body.addProperty("id", ++lastCommentId);
            body.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.FRANCE).format(new Date()));
            body.addProperty("body", StandInServer.Request.params(request.body).get("comment"));
            body.addProperty("username", "Anonyme");
            JsonObject comment = new JsonObject();
            comment.add("comment", body);
            comment.add("children", new JsonArray());
            comments.computeIfAbsent(id, key -> new ArrayList<>()).add(comment);
            return Response.json("{}");
        }
        if (path.length > 2 && path[2].equals("count")) {
            int count = 0;
            for (JsonObject comment : all) {
                count += 1 + comment.getAsJsonArray("children").size();
            }
            return Response.json("{\"count\":" + count + "}");
        }
        int limit = request.param("limit") != null ? Integer.parseInt(request.param("limit")) : all.size();
        // "page" is the offset of the first comment, replies counted, as the app's list counts them
        int from = 0;
        for (int skipped = 0, offset = request.param("page") != null ? Integer.parseInt(request.param("page")) : 0;
                from < all.size() && skipped < offset; from++) {
            skipped += 1 + all.get(from).getAsJsonArray("children").size();
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + limit); i++) {
            page.add(all.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("comments", page);
        return Response.json(answer.toString());
    }

    private static JsonArray articles() throws IOException {
        return JsonParser.parseString(read(new File(StandInServer.DATA, "api.magazine.example/articles.json")))
                .getAsJsonObject().getAsJsonArray("result");
    }

    /** The request's page ("limit" items from the offset "page"; all when no limit) of the matching articles. */
    private static Response page(Request request, Predicate<JsonObject> filter) throws IOException {
        JsonArray found = new JsonArray();
        for (JsonElement item : articles()) {
            if (filter.test(item.getAsJsonObject())) {
                found.add(item);
            }
        }
        String limitParam = request.param("limit") != null ? request.param("limit") : request.param("num");
        int limit = limitParam != null ? Integer.parseInt(limitParam) : found.size();
        int from = request.param("page") != null ? Integer.parseInt(request.param("page")) : 0;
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

    private static Properties properties(String name) throws IOException {
        Properties properties = new Properties();
        try (Reader in = new FileReader(new File(StandInServer.DATA, "api.magazine.example/" + name), StandardCharsets.UTF_8)) {
            properties.load(in);
        }
        return properties;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
