// Stand-in for RetrofitUrlManager (me.jessyan.retrofiturlmanager): an OkHttp interceptor that sends
// every request to the global domain in place of the base URL Retrofit was built with, except URLs
// marked by setUrlNotChange.
package me.jessyan.retrofiturlmanager;

import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Unlike RetrofitUrlManager, this stub reads no Domain-Name header, keeps no named domains and has
 * no URL-change listeners; only the global domain and the advanced-model base apply.
 */
public class RetrofitUrlManager {
    private static final String IDENTIFICATION_IGNORE = "#url_ignore";
    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    private HttpUrl advancedBase;
    private HttpUrl globalDomain;

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(chain -> chain.proceed(processRequest(chain.request())));
    }

    /** The part of each URL, up to this base's path, that the global domain replaces. */
    public void startAdvancedModel(String baseUrl) {
        advancedBase = HttpUrl.parse(baseUrl);
    }

    public void setGlobalDomain(String domain) {
        globalDomain = HttpUrl.parse(domain);
    }

    public String setUrlNotChange(String url) {
        return url + IDENTIFICATION_IGNORE;
    }

    private Request processRequest(Request request) {
        String url = request.url().toString();
        if (url.contains(IDENTIFICATION_IGNORE)) {
            return request.newBuilder().url(url.replace(IDENTIFICATION_IGNORE, "")).build();
        }
        if (globalDomain == null) return request;
        HttpUrl.Builder target = request.url().newBuilder()
                .scheme(globalDomain.scheme()).host(globalDomain.host()).port(globalDomain.port())
                .encodedPath("/");
        List<String> path = request.url().encodedPathSegments();
        int skip = advancedBase == null ? 0 : nonEmpty(advancedBase.encodedPathSegments());
        for (String segment : globalDomain.encodedPathSegments()) {
            if (!segment.isEmpty()) target.addEncodedPathSegment(segment);
        }
        for (int i = Math.min(skip, path.size()); i < path.size(); i++) {
            target.addEncodedPathSegment(path.get(i));
        }
        return request.newBuilder().url(target.build()).build();
    }

    private static int nonEmpty(List<String> segments) {
        int count = 0;
        for (String segment : segments) {
            if (!segment.isEmpty()) count++;
        }
        return count;
    }
}
