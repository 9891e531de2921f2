/*
 * Runs the app's start-up exchange with its server. One Retrofit interface over a shared OkHttp
 * client sends three calls at once: the home page type, the city for the device's IP address, and
 * the newest JS bundle. Each answer passes through the decoding converter, and then its own Answer
 * callback writes its own Config keys, so the answers may land in any order. A newer bundle is
 * fetched with the same client and stored in the files directory, and its path and version reach
 * Config only after the file is written.
 */
package com.obrezo.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obrezo.app.bean.CityInfoBean;
import com.obrezo.app.bean.ShowInfoBean;
import com.obrezo.app.bean.UpdateBean;
import com.obrezo.app.utils.netconverter.DecodeConverterFactory;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/** The start-up calls of the app's server; their answers land in Config. */
public class ServerSync {
    private static final String TAG = "ServerSync";

    /**
     * Public so the test harness can count its running calls; download uses it too, so the bundle
     * fetch is counted as well.
     */
    public static final OkHttpClient CLIENT = new OkHttpClient();
    private static final HttpInterface API = new Retrofit.Builder()
            .baseUrl(NetConfig.DOMAIN)
            .client(CLIENT)
            .addConverterFactory(new DecodeConverterFactory())
            .build()
            .create(HttpInterface.class);

    public static void start(Context context) {
        final Config config = Config.getInstance(context);
        final File filesDir = context.getFilesDir();
        // The install id is made once, before any call is sent, and later starts keep it.
        if (TextUtils.isEmpty(config.getInstallId())) {
            config.setInstallId(UUID.randomUUID().toString());
        }
        API.getShowInfo("").enqueue(new Answer<ShowInfoBean>() {
            @Override
            void onAnswer(ShowInfoBean bean) {
                config.setHomePageType(bean.showType);
            }
        });
        API.getCityInfo("", Utility.getMetaDataFromApp(context, "BAIDU_AK"), "bd09ll").enqueue(new Answer<CityInfoBean>() {
            @Override
            void onAnswer(CityInfoBean bean) {
                // Only status 0 is read; the latitude comes from point.y and the longitude from
                // point.x.
                if (bean.status == 0) {
                    config.setCityName(bean.content.addressDetail.city);
                    config.setCityLat(bean.content.point.y);
                    config.setCityLon(bean.content.point.x);
                    config.setCityInfo(bean.content.address);
                }
            }
        });
        API.getUpdateVersion(String.valueOf(config.getInnerVersion())).enqueue(new Answer<UpdateBean>() {
            @Override
            void onAnswer(UpdateBean bean) {
                // Only a strictly newer version is fetched: with 1 stored, an answer of 2 with a
                // URL saves bundle-2.js, while an answer of 2 when 2 is stored downloads nothing.
                if (bean.version > config.getInnerVersion() && !TextUtils.isEmpty(bean.url)) {
                    download(bean, new File(filesDir, "bundle-" + bean.version + ".js"), config);
                }
            }
        });
    }

    private static void download(final UpdateBean bean, final File file, final Config config) {
        CLIENT.newCall(new Request.Builder().url(bean.url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.w(TAG, "bundle download failed", e);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    // A non-2xx answer leaves the stored path and version as they were.
                    if (!response.isSuccessful()) {
                        return;
                    }
                    BufferedSink sink = Okio.buffer(Okio.sink(file));
                    sink.writeAll(body.source());
                    sink.close();
                }
                // Reached only once the whole body is written and the sink closed; a failing write
                // throws out of the try first, so Config is not pointed at that file.
                config.setJsBundlePath(file.getAbsolutePath());
                config.setInnerVersion(bean.version);
            }
        });
    }

    /** A failed call, or an answer with no body, changes nothing. */
    private abstract static class Answer<T> implements Callback<T> {
        abstract void onAnswer(T bean);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (response.body() != null) {
                onAnswer(response.body());
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            Log.w(TAG, call.request().url() + " failed", t);
        }
    }
}
