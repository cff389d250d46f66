/*
 * Retrofit description of the server API. GET methods send their arguments as query parameters and
 * POST methods as form fields. Each returns an Observable that parses the JSON body into a
 * BaseBean subclass, and the request runs only when the Observable is subscribed. Several calls
 * share a response type: zan/is reuses FavIsBean, zan/init reuses FavInitBean, and pl/add and
 * pl/zan both use PLZanBean.
 */
package cn.eltalin.amj.common;

import cn.eltalin.amj.bean.BuyAddBean;
import cn.eltalin.amj.bean.FavInitBean;
import cn.eltalin.amj.bean.FavIsBean;
import cn.eltalin.amj.bean.PLIndexBean;
import cn.eltalin.amj.bean.PLZanBean;
import cn.eltalin.amj.bean.VodHitsBean;
import cn.eltalin.amj.bean.VodIndexBean;
import cn.eltalin.amj.bean.VodShowBean;
import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 服务器接口，地址见 Constant.API_BASE_URL
 */
public interface ServiceApi {

    /**
     * Relative paths are resolved against the base URL set in AppModule.
     */
    @GET("vod/show")
    Observable<VodShowBean> getVodShow(@Query("user_id") String userId, @Query("user_token") String userToken, @Query("vid") String videoId);

    @GET("fav/is")
    Observable<FavIsBean> getFavIs(@Query("user_id") String userId, @Query("user_token") String userToken, @Query("vid") String videoId);

    @GET("zan/is")
    Observable<FavIsBean> getZanIs(@Query("user_id") String userId, @Query("user_token") String userToken, @Query("vid") String videoId);

    @FormUrlEncoded
    @POST("fav/init")
    Observable<FavInitBean> initFav(@Field("user_id") String userId, @Field("user_token") String userToken, @Field("vid") String videoId);

    @FormUrlEncoded
    @POST("zan/init")
    Observable<FavInitBean> initZan(@Field("user_id") String userId, @Field("user_token") String userToken, @Field("vid") String videoId);

    @FormUrlEncoded
    @POST("vod/buy")
    Observable<BuyAddBean> buyAdd(@Field("user_id") String userId, @Field("user_token") String userToken, @Field("vid") String videoId);

    /**
     * Sends only the video id, with no user fields.
     */
    @FormUrlEncoded
    @POST("vod/hits")
    Observable<VodHitsBean> getVodHits(@Field("vid") String videoId);

    /**
     * 同类视频，order 为排序字段
     */
    @GET("vod/index")
    Observable<VodIndexBean> getLikeVod(@Query("size") int size, @Query("page") int page, @Query("cid") String cid, @Query("order") String order);

    /**
     * Page numbers go straight into the query; no paging state is held here.
     */
    @GET("pl/index")
    Observable<PLIndexBean> PLIndex(@Query("vid") String videoId, @Query("page") int page);

    /**
     * 发表评论，replyId 不为空时为回复该评论
     */
    @FormUrlEncoded
    @POST("pl/add")
    Observable<PLZanBean> PLAdd(@Field("user_id") String userId, @Field("user_token") String userToken, @Field("vid") String videoId, @Field("content") String content, @Field("reply_id") String replyId);

    @FormUrlEncoded
    @POST("pl/zan")
    Observable<PLZanBean> PLZan(@Field("user_id") String userId, @Field("user_token") String userToken, @Field("id") String commentId);
}
