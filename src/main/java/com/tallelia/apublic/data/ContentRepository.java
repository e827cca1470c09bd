/*
 * Acts as the app's single data access point: a lazily created singleton that forwards network
 * requests to two injected ServiceRetrofit instances, reads and writes serialized objects through
 * FileStorage, and keeps tab lists and flags in PreferencesManager. Cached reads are wrapped in
 * Observable.create, so each runs on the subscribing thread when subscribed and emits at most one
 * value, while writes go to a new background thread. saveTabs flattens the downloaded menu into
 * two JSON lists that getDossierTabs and getBottomBarTabs read back. Three PublishSubjects act as
 * an in-process event bus for tab selection, scroll offset and a bare go signal.
 */
package com.tallelia.apublic.data;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tallelia.apublic.R;
import com.tallelia.apublic.config.FileStorage;
import com.tallelia.apublic.data.model.content.Article;
import com.tallelia.apublic.data.model.content.Category;
import com.tallelia.apublic.data.model.content.MenuItem2;
import com.tallelia.apublic.data.model.server.CastingResponse;
import com.tallelia.apublic.data.model.server.MagazineSearchResponse;
import com.tallelia.apublic.data.model.server.MediaSearchResponse;
import com.tallelia.apublic.data.model.server.MenuResponse;
import com.tallelia.apublic.data.model.server.Rating;
import com.tallelia.apublic.data.model.server.ResourceResponse;
import com.tallelia.apublic.data.model.server.SearchResponse;
import com.tallelia.apublic.data.model.server.commentserver.CommentCount;
import com.tallelia.apublic.data.model.server.commentserver.CommentsServerResponse;
import com.tallelia.apublic.data.preferences.PreferencesManager;
import com.tallelia.apublic.data.remote.ServiceRetrofit;
import com.tallelia.apublic.util.DisplayUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Every API method dereferences service (or castingService for getCasting), so setService and
 * setCastingService must run before any of them is called.
 */
public class ContentRepository {

    private static ContentRepository instance;
    /**
     * Static so that getInstance(null) can still build the singleton, and so the cache, tablet
     * checks and file paths can reach a context after construction; every FileStorage call keys
     * its files by this context's package name.
     */
    private static Context appContext;

    // SERVICE RETROFIT
    private ServiceRetrofit service;
    /**
     * Only getCasting uses this second service; all other requests go through service.
     */
    private ServiceRetrofit castingService;

    // PREFERENCES MANAGER
    private PreferencesManager preferences;

    // RXJAVA SUBJECTS
    private PublishSubject<String> tabSubject;
    /**
     * PublishSubjects deliver only to subscribers attached at the time of emission, so an event
     * emitted before a screen subscribes is lost rather than replayed.
     */
    private PublishSubject<Float> scrollSubject;
    private PublishSubject<String> goSubject;

    /**
     * Created lazily by getString or putString; maps a caller-chosen name to file contents so
     * repeated reads skip disk.
     */
    private HashMap<String, String> stringCache = null;

    /**
     * Only preferences and the subjects are set here, so the PreferencesManager stays bound to
     * whichever context first created the instance.
     */
    private ContentRepository(Context context) {
        preferences = PreferencesManager.getInstance(context);
        tabSubject = PublishSubject.create();
        scrollSubject = PublishSubject.create();
        goSubject = PublishSubject.create();
    }

    /**
     * A non-null context always replaces the stored appContext, even when the instance already
     * exists; a null context reuses the last stored one, so the first call must pass a real
     * context.
     */
    public static ContentRepository getInstance(Context context) {
        if (context == null) {
            if (instance == null) {
                instance = new ContentRepository(appContext);
            }
            return instance;
        } else {
            appContext = context;
            if (instance == null) {
                instance = new ContentRepository(appContext);
            }
            return instance;
        }
    }

    /**
     * Held only in memory and never written to disk, so it is empty again after the process
     * restarts until setHomeTabs runs.
     */
    private List<Article> homeTabs;

    /* API CALLS */

    public void setService(ServiceRetrofit service) {
        this.service = service;
    }

    public void setCastingService(ServiceRetrofit castingService) {
        this.castingService = castingService;
    }

    public Observable<JsonObject> getVoteResults(int articleId) {
        return service.fetchVoteResults(articleId);
    }

    public Observable<MediaSearchResponse> getDiapo(String nid) {
        return service.fetchDiapo(nid);
    }

    public Observable<ResourceResponse> getTagVideo(String tag) {
        return service.fetchTagVideo(tag);
    }

    public Observable<SearchResponse> getRelatedNews(String rubrique, int num) {
        return service.fetchNewsRelated(rubrique, num);
    }

    public Observable<SearchResponse> getVdm(int page) {
        // Passes a fixed 20 as the last argument, so callers only choose the page; getRubrique,
        // searchContent and getComments do the same.
        return service.fetchVdm(page, 20);
    }

    /**
     * Reads back the JSON list that saveTabs stored under dossierTabsListKey; if the stored string
     * is null, Gson returns null rather than an empty list.
     */
    public List<Category> getDossierTabs() {
        String toParse = preferences.getString2("GLOBAL_NAMESPACE", "dossierTabsListKey");
        Gson gson = new Gson();
        Type type = new TypeToken<List<Category>>(){}.getType();
        return gson.fromJson(toParse, type);
    }

    /**
     * Same as getDossierTabs but for the bottomBarTabsListKey list; on tablets saveTabs stores an
     * empty list here.
     */
    public List<Category> getBottomBarTabs() {
        String toParse = preferences.getString2("GLOBAL_NAMESPACE", "bottomBarTabsListKey");
        Gson gson = new Gson();
        Type type = new TypeToken<List<Category>>(){}.getType();
        return gson.fromJson(toParse, type);
    }

    public Observable<SearchResponse> getRubrique(String url, int num) {
        return service.fetchRubrique(url, num, 20);
    }

    public Observable<MagazineSearchResponse> getMagazine() {
        return service.fetchMagazine();
    }

    public Observable<MenuResponse> getMenu() {
        // Tablets and phones request different menu ids, matching the different bundled fallbacks
        // that getCachedMenu picks.
        if (DisplayUtils.isTablet(appContext)) {
            return service.fetchMenu("https://api.magazine.example/api/site/content/menumobile.mobile?menuid=1048924");
        } else {
            return service.fetchMenu("https://api.magazine.example/api/site/content/menumobile.mobile?menuid=1255181");
        }
    }

    /* CACHE */

    public Observable<MenuResponse> getCachedMenu() {
        // Emits the menu saved by saveMenu under MenuPublic; when no file exists it parses the raw
        // resource bundled with the app instead, so a first launch offline still gets a menu.
        return Observable.create(new Observable.OnSubscribe<MenuResponse>() {
            @Override
            public void call(Subscriber<? super MenuResponse> s) {

                MenuResponse menu = (MenuResponse) FileStorage.readObject(appContext.getPackageName(),
                        "MenuPublic");
                if (menu == null) {
                    // Fall back to the menu bundled with the app
                    final Resources resources = appContext.getResources();
                    // The raw resource is chosen the same way as in getMenu: menu for tablets,
                    // menu_new for phones.
                    final InputStream inputStream = resources.openRawResource(
                            (DisplayUtils.isTablet(appContext)) ? R.raw.menu : R.raw.menu_new);

                    JSONObject jsonFile = null;
                    try {
                        try {
                            // Reads the whole stream in chunks of the size available() reports and
                            // joins them in the output stream, so the JSON text is complete even
                            // if one read returns less than that size.
                            byte[] buffer = new byte[inputStream.available()];
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                            int l;
                            while ((l = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, l);
                            }

                            byte[] bytes = outputStream.toByteArray();

                            // The text is parsed into a JSONObject first, then turned back into a
                            // string for Gson; a parse failure here is only printed and leaves
                            // jsonFile null, so no menu is emitted.
                            jsonFile = new JSONObject(new String(bytes));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } finally {
                        // Runs in finally so the resource stream is closed whether reading
                        // succeeded or threw.
                        closeQuietly(inputStream);
                    }
                    if (jsonFile != null) {
                        try {
                            Gson gson = new Gson();
                            menu = gson.fromJson(jsonFile.toString(), MenuResponse.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            // Gson failures are reported to the subscriber, unlike the earlier
                            // JSONObject failure which is only printed.
                            s.onError(e);
                        }
                    }
                }
                // A missing menu is not an error: the subscriber just sees completion with no
                // value.
                if (menu != null) {
                    s.onNext(menu);
                }
                s.onCompleted();
            }
        });
    }

    /**
     * Emits the object stored under the given filename, or just completes if none exists; the cast
     * requires that the file was written from a MagazineSearchResponse, for example through
     * saveObject.
     */
    public Observable<MagazineSearchResponse> getCachedMagazine(final String filename) {
        return Observable.create(new Observable.OnSubscribe<MagazineSearchResponse>() {
            @Override
            public void call(Subscriber<? super MagazineSearchResponse> s) {

                MagazineSearchResponse article = (MagazineSearchResponse) FileStorage.readObject(
                        appContext.getPackageName(), filename);
                if (article != null) {
                    s.onNext(article);
                }
                s.onCompleted();
            }
        });
    }

    /**
     * Reads the file saveArticles writes: nid 42 maps to Articles-42.
     */
    public Observable<SearchResponse> getCachedArticles(final String nid) {
        return Observable.create(new Observable.OnSubscribe<SearchResponse>() {
            @Override
            public void call(Subscriber<? super SearchResponse> s) {

                SearchResponse article = (SearchResponse) FileStorage.readObject(appContext.getPackageName(),
                        "Articles-" + nid);
                if (article != null) {
                    s.onNext(article);
                }
                s.onCompleted();
            }
        });
    }

    /**
     * Reads the file saveCastings writes, named Castings- plus the nid.
     */
    public Observable<CastingResponse> getCachedCastings(final String nid) {
        return Observable.create(new Observable.OnSubscribe<CastingResponse>() {
            @Override
            public void call(Subscriber<? super CastingResponse> s) {

                CastingResponse castings = (CastingResponse) FileStorage.readObject(appContext.getPackageName(),
                        "Castings-" + nid);
                if (castings != null) {
                    s.onNext(castings);
                }
                s.onCompleted();
            }
        });
    }

    /**
     * Swallows close errors so cleanup in a finally block cannot replace the result of the read.
     */
    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // do nothing
        }
    }

    /**
     * Pairs with getCachedMenu, which reads the same MenuPublic file.
     */
    public void saveMenu(MenuResponse menu) {
        cacheInBackground("MenuPublic", menu);
    }

    /**
     * The filename prefix must match the one getCachedArticles reads, or saved articles are never
     * found.
     */
    public void saveArticles(Object object, String nid) {
        cacheInBackground("Articles-" + nid, object);
    }

    public void saveObject(Object object, String filename) {
        cacheInBackground(filename, object);
    }

    public void saveCastings(CastingResponse response, String nid) {
        cacheInBackground("Castings-" + nid, response);
    }

    /* EVENT BUS */

    public void emitTabSelection(String rubriqueUrl) {
        // Delivered synchronously on the calling thread to current tab subscribers.
        tabSubject.onNext(rubriqueUrl);
    }

    public PublishSubject<String> getTabSubject() {
        return tabSubject;
    }

    /**
     * Boxes the offset to Float for the subject; subscribers receive every value, with no
     * throttling here.
     */
    public void emitScroll(float verticalOffset) {
        scrollSubject.onNext(verticalOffset);
    }

    public PublishSubject<Float> getScrollSubject() {
        return scrollSubject;
    }

    public void emitGo() {
        // The payload is always the same string, so subscribers should treat this as a signal and
        // not read its value.
        goSubject.onNext("go");
    }

    public PublishSubject<String> getGoSubject() {
        return goSubject;
    }

    /**
     * Returns at once and writes on a new thread per call; two saves of the same filename run on
     * separate threads, so which finishes last is not fixed, and nothing reports whether the write
     * succeeded.
     */
    public void cacheInBackground(final String filename, final Object object) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileStorage.writeObject(object, appContext.getPackageName(), filename);
            }
        }).start();
    }

    /* HOME */

    public Observable<SearchResponse> getPagerDiapoHome() {
        return service.fetchPagerDiapoHome();
    }

    public List<Article> getHomeTabs() {
        return homeTabs;
    }

    public void setHomeTabs(List<Article> tabs) {
        homeTabs = tabs;
    }

    /* POST / SEARCH */

    public Observable<SearchResponse> searchContent(String query, int page) {
        return service.launchSearch(query, page, 20);
    }

    public Observable<Rating> postNote(int nid, int uid, int note) {
        return service.postNote(nid, uid, note);
    }

    public void saveTabs(ArrayList<MenuItem2> menu) {
        List<Category> dossierTabs = new ArrayList<>();
        List<Category> bottomBarTabs = new ArrayList<>();

        // Every item's url is compared, so each top-level item needs a non-null url.
        for (MenuItem2 item : menu) {
            List<MenuItem2> submenu = item.getChildren();
            if (DisplayUtils.isTablet(appContext)) {

                // Tablet case: each child of the home item becomes a dossier tab directly.
                if (item.getUrl().equals(("ipublic://home"))) {
                    for (MenuItem2 subitem : submenu) {
                        Category tab = new Category(subitem.getName(),
                                subitem.getPath(), subitem.getType(), subitem.getUrl());
                        dossierTabs.add(tab);
                    }
                }
            } else {

                if (item.getUrl().equals(("ipublic://home"))) {
                    for (MenuItem2 subitem : submenu) {
                        Category tab = new Category(subitem.getName(),
                                subitem.getPath(), subitem.getType(), subitem.getUrl());
                        bottomBarTabs.add(tab);

                        // The dossier child is also kept as a bottom bar tab; its own children
                        // become dossier tabs.
                        if (subitem.getUrl().equals("ipublic://home/dossier")) {
                            for (MenuItem2 subsubitem : subitem.getChildren()) {
                                Category dossierTab = new Category(subsubitem.getName(),
                                        subsubitem.getPath(), subsubitem.getType(), subsubitem.getUrl());
                                dossierTabs.add(dossierTab);
                            }
                        }
                    }
                }
            }

        }

        // Both lists are always written, even when empty, replacing whatever a previous menu
        // stored.
        Gson gson = new Gson();
        String dossierToJson = gson.toJson(dossierTabs, new TypeToken<List<Category>>(){}.getType());
        String bottomBarToJson = gson.toJson(bottomBarTabs, new TypeToken<List<Category>>(){}.getType());
        preferences.putString2("GLOBAL_NAMESPACE",
                "dossierTabsListKey", dossierToJson);
        preferences.putString2("GLOBAL_NAMESPACE",
                "bottomBarTabsListKey", bottomBarToJson);
    }

    public Observable<ResponseBody> getTemplate(String url) {
        return service.fetchTemplateUrl(url);
    }

    /**
     * The in-memory cache is keyed by name while the file is read by filename, so callers must
     * keep each name paired with one filename or a stale entry may be returned.
     */
    public String getString(String name, String filename) {
        if (stringCache == null) {
            stringCache = new HashMap<>();
        }
        // A cached null is never stored, so a missing file is looked up on disk again on every
        // call.
        if (stringCache.get(name) != null) {
            return stringCache.get(name);
        }
        String s = FileStorage.readString(appContext.getPackageName(), filename);
        // Only non-null reads are cached; with no file the method returns null.
        if (s != null) {
            stringCache.put(name, s);
            return s;
        }
        return null;
    }

    /**
     * Updates memory before disk, so a later getString with the same name returns s without
     * reading the file.
     */
    public void putString(String s, String name, String filename) {
        if (stringCache == null) {
            stringCache = new HashMap<>();
        }
        stringCache.put(name, s);
        // Unlike cacheInBackground, this write runs on the caller's thread.
        FileStorage.writeString(s, appContext.getPackageName(), filename);
    }

    public Observable<CastingResponse> getCasting(int id) {
        return castingService.fetchCasting(id);
    }

    public Observable<SearchResponse> getArticle(int nid) {
        return service.fetchArticle(nid);
    }

    /* SHARED PREFERENCES */

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install reports a first launch until
        // setFirstTimeLaunch(false) is stored.
        return preferences.getBoolean2("GLOBAL_NAMESPACE",
                "firstTimeLaunch", true);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        preferences.putBoolean2("GLOBAL_NAMESPACE",
                "firstTimeLaunch", isFirstTime);
    }

    public void trackCpc(String trackUrl) {
        // The [RAND] placeholder is replaced with the current time in milliseconds, giving a new
        // value per call; for example a track url ending in r=[RAND] becomes r=1234567890123.
        String url = trackUrl.replace("[RAND]", new Date().getTime() + "");
        // Fire and forget: the request is subscribed on the io scheduler and its body, completion
        // and errors are all ignored, so callers get no result or failure signal.
        service.fetchNativeCpcCountUrl(url).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody o) {
                    }
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable throwable) {
                    }
                });
    }

    public Observable<CommentCount> getCommentCount(@NonNull Integer nid) {
        return service.getCommentCount(nid);
    }

    public Observable<CommentsServerResponse> getComments(@NonNull Integer nid,
                                                          @NonNull Integer page) {
        return service.getComments(nid, page, 20);
    }

    /**
     * Only nid, email and comment vary; the other two arguments are fixed strings passed on every
     * call.
     */
    public Observable<Void> postComment(@NonNull Integer nid,
                                        @NonNull String email,
                                        @NonNull String comment) {
        return service.postComment(nid, email, "0", "Android", comment);
    }

    public Observable<Void> signalComment(@NonNull Integer cid,
                                          @NonNull String reason) {
        // Last argument is a PHP-serialized server environment sent along with the report
        return service.signalComment(cid, "", "", reason,
                "a:37:{s:15:\"SERVER_SOFTWARE\";s:12:\"nginx/1.1.19\";s:11:\"REQUEST_URI\";s:19:\"/adresses/bloempot/\";s:4:\"USER\";s:8:\"www-data\";s:4:\"HOME\";s:8:\"/var/www\";s:9:\"FCGI_ROLE\";s:9:\"RESPONDER\";s:12:\"QUERY_STRING\";s:42:\"/lille-59/sortir/restaurants/bloempot-9158\";s:14:\"REQUEST_METHOD\";s:4:\"POST\";s:12:\"CONTENT_TYPE\";s:33:\"application/x-www-form-urlencoded\";s:14:\"CONTENT_LENGTH\";s:2:\"47\";s:15:\"SCRIPT_FILENAME\";s:35:\"/nfs/siteservers/mags/www/index.php\";s:11:\"SCRIPT_NAME\";s:10:\"/index.php\";s:12:\"DOCUMENT_URI\";s:10:\"/index.php\";s:13:\"DOCUMENT_ROOT\";s:25:\"/nfs/siteservers/mags/www\";s:15:\"SERVER_PROTOCOL\";s:8:\"HTTP/1.1\";s:17:\"GATEWAY_INTERFACE\";s:7:\"CGI/1.1\";s:11:\"REMOTE_ADDR\";s:13:\"203.0.113.185\";s:11:\"REMOTE_PORT\";s:0:\"\";s:11:\"SERVER_ADDR\";s:9:\"127.0.0.1\";s:11:\"SERVER_PORT\";s:4:\"8080\";s:11:\"SERVER_NAME\";s:18:\"www.guides.example\";s:5:\"HTTPS\";s:0:\"\";s:15:\"REDIRECT_STATUS\";s:3:\"200\";s:19:\"HTTP_CONTENT_LENGTH\";s:2:\"47\";s:18:\"HTTP_CACHE_CONTROL\";s:9:\"max-age=0\";s:11:\"HTTP_ACCEPT\";s:74:\"text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8\";s:11:\"HTTP_ORIGIN\";s:25:\"http://www.guides.example\";s:15:\"HTTP_USER_AGENT\";s:137:\"Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.65 Safari/537.36 OPR/26.0.1656.32\";s:17:\"HTTP_CONTENT_TYPE\";s:33:\"application/x-www-form-urlencoded\";s:12:\"HTTP_REFERER\";s:67:\"http://www.guides.example/lille-59/sortir/restaurants/bloempot-9158\";s:20:\"HTTP_ACCEPT_ENCODING\";s:19:\"gzip, deflate, lzma\";s:20:\"HTTP_ACCEPT_LANGUAGE\";s:35:\"fr-FR,fr;q=0.8,en-US;q=0.6,en;q=0.4\";s:11:\"HTTP_COOKIE\";s:18:\"COOKIE_PLACEHOLDER\";s:20:\"HTTP_X_FORWARDED_FOR\";s:13:\"203.0.113.185\";s:9:\"HTTP_HOST\";s:18:\"www.guides.example\";s:14:\"HTTP_X_VARNISH\";s:9:\"631294759\";s:8:\"PHP_SELF\";s:10:\"/index.php\";s:12:\"REQUEST_TIME\";s:10:\"1418660879\";}");
    }

    /**
     * Returns the request without subscribing, so nothing is sent until the caller subscribes,
     * unlike trackCpc.
     */
    public Observable<ResponseBody> trackXiti(@NonNull String url) {
        return service.fetchHittingXiti(url);
    }
}
