// Stand-in for OkGo 3 (not served by a registry): builds the call, runs it through OkHttp on a worker thread, answers on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    private static final OkHttpClient client = new OkHttpClient();

    private final String url;
    private final boolean post;
    private final Headers.Builder headers = new Headers.Builder();
    private final List<String[]> params = new ArrayList<>();
    private final List<String[]> urlParams = new ArrayList<>();
    private final List<String> fileKeys = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    Request(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    public R headers(String key, String value) {
        headers.set(key, value);
        return (R) this;
    }

    public R params(String key, String value) {
        params.add(new String[]{key, value});
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, File file) {
        fileKeys.add(key);
        files.add(file);
        return (R) this;
    }

    public R addFileParams(String key, List<File> list) {
        for (File file : list) {
            params(key, file);
        }
        return (R) this;
    }

    public R addUrlParams(String key, List<String> values) {
        for (String value : values) {
            urlParams.add(new String[]{key, value});
        }
        return (R) this;
    }

    /**
     * Only onSuccess or onError is called, with no onStart or onFinish as in OkGo.
     */
    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure yields a Response with a null body and no exception attached,
                // unlike OkGo's error response.
                main.post(() -> callback.onError(new Response<>(null)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                final String body = response.body().string();
                response.close();
                main.post(() -> {
                    if (ok) {
                        callback.onSuccess(new Response<>(body));
                    } else {
                        callback.onError(new Response<>(body));
                    }
                });
            }
        });
    }

    private okhttp3.Request build() {
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        for (String[] p : urlParams) {
            httpUrl.addQueryParameter(p[0], p[1]);
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().headers(headers.build());
        if (!post) {
            for (String[] p : params) {
                httpUrl.addQueryParameter(p[0], p[1]);
            }
            return builder.url(httpUrl.build()).get().build();
        }
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] p : params) {
                form.add(p[0], p[1]);
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] p : params) {
                multipart.addFormDataPart(p[0], p[1]);
            }
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                String type = URLConnection.guessContentTypeFromName(file.getName());
                multipart.addFormDataPart(fileKeys.get(i), file.getName(),
                        RequestBody.create(MediaType.get(type == null ? "application/octet-stream" : type), file));
            }
            body = multipart.build();
        }
        return builder.url(httpUrl.build()).post(body).build();
    }
}
