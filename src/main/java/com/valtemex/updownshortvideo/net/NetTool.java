/*
 * Declares the server's HTTP endpoints as a Retrofit interface returning RxJava 2 Observables,
 * with Gson parsing the JSON bodies. getApi builds a new client on each call and reads the
 * video.server system property at that moment, so a test can point the app at a local server
 * before a request. The default falls back to port 8080 on the local host, and any base URL must
 * end in a slash for Retrofit.
 */
package com.valtemex.updownshortvideo.net;

import com.valtemex.updownshortvideo.model.SmallVideoRespItem;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class NetTool {
    public interface Api {
        @GET("videos")
        Observable<BaseResponse<List<SmallVideoRespItem>>> loadVideos(@Query("page") int page);

        @GET("videocallback")
        Observable<BaseResponse> videocallback(@Query("id") String id);
    }

    public static Api getApi() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("video.server", "http://127.0.0.1:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(Api.class);
    }
}
