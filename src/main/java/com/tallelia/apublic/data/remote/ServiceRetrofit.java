package com.tallelia.apublic.data.remote;

import com.google.gson.JsonObject;
import com.tallelia.apublic.data.model.server.CastingResponse;
import com.tallelia.apublic.data.model.server.MagazineSearchResponse;
import com.tallelia.apublic.data.model.server.MediaSearchResponse;
import com.tallelia.apublic.data.model.server.MenuResponse;
import com.tallelia.apublic.data.model.server.Rating;
import com.tallelia.apublic.data.model.server.ResourceResponse;
import com.tallelia.apublic.data.model.server.SearchResponse;
import com.tallelia.apublic.data.model.server.commentserver.CommentCount;
import com.tallelia.apublic.data.model.server.commentserver.CommentsServerResponse;

import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The content API (paths relative to ApiClient's base URL of the service) and the absolute URLs
 * that the menu and the tags give.
 */
public interface ServiceRetrofit {

    @GET("news/related")
    Observable<SearchResponse> fetchNewsRelated(@Query("rubrique") String rubrique, @Query("num") int num);

    @GET("vdm")
    Observable<SearchResponse> fetchVdm(@Query("page") int page, @Query("limit") int limit);

    @GET
    Observable<SearchResponse> fetchRubrique(@Url String url, @Query("page") int page, @Query("limit") int limit);

    @GET("home/diaporama")
    Observable<SearchResponse> fetchPagerDiapoHome();

    @GET("search")
    Observable<SearchResponse> launchSearch(@Query("q") String query, @Query("page") int page, @Query("limit") int limit);

    @GET("article/{nid}")
    Observable<SearchResponse> fetchArticle(@Path("nid") int nid);

    @GET("vote/{id}")
    Observable<JsonObject> fetchVoteResults(@Path("id") int id);

    @GET("diaporama/{nid}")
    Observable<MediaSearchResponse> fetchDiapo(@Path("nid") String nid);

    @GET("video/tag")
    Observable<ResourceResponse> fetchTagVideo(@Query("tag") String tag);

    @GET("magazine")
    Observable<MagazineSearchResponse> fetchMagazine();

    @GET
    Observable<MenuResponse> fetchMenu(@Url String url);

    @FormUrlEncoded
    @POST("note")
    Observable<Rating> postNote(@Field("nid") int nid, @Field("uid") int uid, @Field("note") int note);

    @GET("castings")
    Observable<CastingResponse> fetchCasting(@Query("page") int page);

    @GET("comments/{nid}/count")
    Observable<CommentCount> getCommentCount(@Path("nid") Integer nid);

    @GET("comments/{nid}")
    Observable<CommentsServerResponse> getComments(@Path("nid") Integer nid, @Query("page") Integer page, @Query("limit") int limit);

    @FormUrlEncoded
    @POST("comments/{nid}")
    Observable<Void> postComment(@Path("nid") Integer nid, @Field("email") String email, @Field("notify") String notify,
                                 @Field("platform") String platform, @Field("comment") String comment);

    @FormUrlEncoded
    @POST("comments/{cid}/report")
    Observable<Void> signalComment(@Path("cid") Integer cid, @Field("name") String name, @Field("email") String email,
                                   @Field("reason") String reason, @Field("env") String env);

    @GET
    Observable<ResponseBody> fetchTemplateUrl(@Url String url);

    @GET
    Observable<ResponseBody> fetchNativeCpcCountUrl(@Url String url);

    @GET
    Observable<ResponseBody> fetchHittingXiti(@Url String url);
}
