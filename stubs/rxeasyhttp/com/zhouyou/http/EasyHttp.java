/*
 * Stand-in for RxEasyHttp's EasyHttp, which no registry serves: only the members PlayTools calls.
 * A real GET through OkHttp; the body is parsed with Gson into the ApiResult type that the
 * CallBackProxy subclass names, and the callback runs on the main thread unless the Disposable
 * that execute returns was disposed first.
 * The system property "easyhttp.host.<host>" (a base URL such as http://127.0.0.1:8080) sends the
 * requests for that host there.
 */
package com.zhouyou.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.ApiResult;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class EasyHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    /** Cancels the request, and no callback of it runs after this. */
    public static void cancelSubscription(Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public static final class GetRequest {
        private final String url;
        private final OkHttpClient.Builder client = CLIENT.newBuilder();
        private boolean timeStamp;

        GetRequest(String url) {
            this.url = url;
        }

        public GetRequest readTimeOut(long millis) {
            client.readTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public GetRequest writeTimeOut(long millis) {
            client.writeTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public GetRequest connectTimeout(long millis) {
            client.connectTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        /** Adds the time of the request as a parameter, so no cache answers it. */
        public GetRequest timeStamp(boolean timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public <T extends ApiResult<R>, R> Disposable execute(final CallBackProxy<T, R> proxy) {
            HttpUrl target = HttpUrl.get(url);
            String base = System.getProperty("easyhttp.host." + target.host());
            if (base != null) {
                HttpUrl to = HttpUrl.get(base);
                target = target.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
            }
            if (timeStamp) {
                target = target.newBuilder()
                        .addQueryParameter("timeStamp", String.valueOf(System.currentTimeMillis())).build();
            }
            final Handler main = new Handler(Looper.getMainLooper());
            final Call request = client.build().newCall(new Request.Builder().url(target).build());
            final Disposable disposable = Disposables.fromAction(request::cancel);
            request.enqueue(new Callback() {
                /** Runs the callback on the main thread, unless the request was disposed first. */
                private void deliver(Runnable callback) {
                    main.post(() -> {
                        if (!disposable.isDisposed()) callback.run();
                    });
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(() -> proxy.getCallBack().onError(new ApiException(e.getMessage(), e)));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response r = response) {
                        T result = new Gson().fromJson(r.body().string(), proxy.getType());
                        // As in RxJava, which carries no null: an answer without data is an error.
                        if (result != null && result.isOk() && result.getData() != null) {
                            deliver(() -> proxy.getCallBack().onSuccess(result.getData()));
                        } else {
                            String code = result == null ? "HTTP " + r.code()
                                    : result.isOk() ? "no data" : "code " + result.getCode();
                            onFailure(call, new IOException("Request failed: " + code));
                        }
                    } catch (IOException | RuntimeException e) {
                        onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
                    }
                }
            });
            return disposable;
        }
    }
}
