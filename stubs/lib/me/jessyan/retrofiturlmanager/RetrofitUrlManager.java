// Stand-in for the URL manager library (not served): a request whose "Domain-Name" header names a
// domain put here goes to that domain's URL instead of the base URL. Once startAdvancedModel has set
// the base, as many leading path segments as the base has are swapped for the domain's path.
package me.jessyan.retrofiturlmanager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RetrofitUrlManager {
    public static final String DOMAIN_NAME = "Domain-Name";
    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();
    private final Map<String, HttpUrl> domains = new ConcurrentHashMap<>();
    private volatile int pathSize;

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    public void putDomain(String domainName, String domainUrl) {
        HttpUrl url = domainUrl == null ? null : HttpUrl.parse(domainUrl);
        if (url != null) {
            domains.put(domainName, url);
        }
    }

    public HttpUrl fetchDomain(String domainName) {
        return domains.get(domainName);
    }

    public void startAdvancedModel(String baseUrl) {
        HttpUrl url = HttpUrl.parse(baseUrl);
        if (url != null) {
            int size = 0;
            for (String segment : url.pathSegments()) {
                if (!segment.isEmpty()) {
                    size++;
                }
            }
            pathSize = size;
        }
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(chain -> chain.proceed(processRequest(chain.request())));
    }

    public Request processRequest(Request request) {
        String name = request.header(DOMAIN_NAME);
        HttpUrl domain = name == null ? null : domains.get(name);
        Request.Builder builder = request.newBuilder().removeHeader(DOMAIN_NAME);
        if (domain == null) {
            return builder.build();
        }
        HttpUrl.Builder url = request.url().newBuilder().scheme(domain.scheme()).host(domain.host()).port(domain.port())
                .encodedPath("/");
        for (String segment : domain.pathSegments()) {
            if (!segment.isEmpty()) {
                url.addPathSegment(segment);
            }
        }
        List<String> segments = request.url().pathSegments();
        for (int i = Math.min(pathSize, segments.size()); i < segments.size(); i++) {
            url.addPathSegment(segments.get(i));
        }
        return builder.url(url.build()).build();
    }
}
