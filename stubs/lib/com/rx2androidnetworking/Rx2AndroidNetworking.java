// Stand-in for Fast Android Networking's Rx2AndroidNetworking (rx2-android-networking, no registry serves it): the calls the app makes, on OkHttp and RxJava 2.
package com.rx2androidnetworking;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP requests read as an Observable of the response body. The request runs when subscribed, on the
 * subscriber's thread; a non-2xx answer or a network fault arrives as onError.
 */
public class Rx2AndroidNetworking {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static RequestBuilder get(String url) {
        return new RequestBuilder("GET", url);
    }

    public static RequestBuilder post(String url) {
        return new RequestBuilder("POST", url);
    }

    public static class RequestBuilder {
        private final String method;
        private final String url;
        private final Map<String, String> query = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();
        private String body;

        RequestBuilder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public RequestBuilder addQueryParameter(String key, String value) {
            query.put(key, value);
            return this;
        }

        public RequestBuilder addHeaders(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public RequestBuilder addStringBody(String body) {
            this.body = body;
            return this;
        }

        public Rx2ANRequest build() {
            HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : query.entrySet()) u.addQueryParameter(e.getKey(), e.getValue());
            Request.Builder r = new Request.Builder().url(u.build());
            for (Map.Entry<String, String> e : headers.entrySet()) r.header(e.getKey(), e.getValue());
            if (method.equals("POST")) {
                String type = headers.containsKey("Content-Type") ? headers.get("Content-Type") : "text/plain; charset=utf-8";
                r.post(RequestBody.create(MediaType.parse(type), body == null ? "" : body));
            }
            return new Rx2ANRequest(r.build());
        }
    }

    public static class Rx2ANRequest {
        private final Request request;

        Rx2ANRequest(Request request) {
            this.request = request;
        }

        public Observable<String> getStringObservable() {
            return Observable.fromCallable(() -> {
                try (Response response = CLIENT.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        // In this stub, a non-2xx status or a network fault reaches onError as a
                        // plain IOException carrying only method, URL and status. The library
                        // delivers an ANError holding the error code and response body.
                        throw new IOException(request.method() + " " + request.url() + ": HTTP " + response.code());
                    }
                    return response.body().string();
                }
            });
        }
    }
}
