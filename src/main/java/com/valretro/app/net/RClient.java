/*
 * Wraps one Retrofit POST method that form-encodes params and unwraps a JSON envelope of code, msg
 * and data into the callback's own type argument. Each endpoint method fixes only a path relative
 * to BASE_URL and, for some, a Domain-Name header value. post drops null entries, adds the user's
 * token, may show a loading dialog, and delivers success or fail on the main thread. download
 * shares the same OkHttp client, whose interceptor can send every request to the address in the
 * valretro.stubs property.
 */
package com.valretro.app.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valretro.app.utils.Logger;
import com.valretro.app.utils.QUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 接口请求：每个接口一个方法，参数为表单，应答 {"code":200,"msg":"","data":...} 的 data 按回调的类型解析，
 * 在主线程回调；code 不为 200 时回调 fail(msg)。
 */
public class RClient {
    /**
     * Retrofit resolves relative paths against this, so the trailing slash matters: init becomes
     * .../apiv1/init.
     */
    public static final String BASE_URL = "http://api-server.example/index.php/apiv1/";
    /** 设置项：系统属性 valretro.stubs 为 host:port 时，所有请求无论域名都发往该地址 */
    public static final String STUBS = "valretro.stubs";
    /**
     * Main-looper handler through which Retrofit's callback executor and the download results both
     * post.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Built on first use by the synchronized getters below and then kept for the rest of the
     * process.
     */
    private static OkHttpClient client;
    private static Api api;

    interface Api {
        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String path, @FieldMap Map<String, Object> params, @Header("Domain-Name") String domain);
    }

    /**
     * Per-call state: each getImpl returns a new RClient, and only the client and api are shared
     * between them.
     */
    private final Context context;
    private final boolean showLoading;

    private RClient(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
    }

    public static RClient getImpl(Context context) {
        return new RClient(context, true);
    }

    public static RClient getImpl(Context context, boolean showLoading) {
        return new RClient(context, showLoading);
    }

    /** 按设置项改写地址，未设置时原样返回 */
    public static String stubUrl(String url) {
        // Read on each call, so setting or clearing the property applies from the next request on.
        String stubs = System.getProperty(STUBS);
        HttpUrl parsed = HttpUrl.parse(url);
        if (stubs == null || stubs.isEmpty() || parsed == null) {
            return url;
        }
        HttpUrl target = HttpUrl.get("http://" + stubs);
        return parsed.newBuilder().scheme("http").host(target.host()).port(target.port()).build().toString();
    }

    public static synchronized OkHttpClient client() {
        if (client == null) {
            // RetrofitUrlManager.with installs its own interceptor first, so the stub rewrite
            // below sees the URL after any Domain-Name host switch.
            client = RetrofitUrlManager.getInstance().with(new OkHttpClient.Builder())
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        String url = stubUrl(request.url().toString());
                        // An unchanged URL proceeds as it is. A rewritten one keeps the original
                        // host in X-Stub-Host, because the new URL no longer carries it.
                        return chain.proceed(url.equals(request.url().toString()) ? request
                                : request.newBuilder().url(url).header("X-Stub-Host", request.url().host()).build());
                    }).build();
        }
        return client;
    }

    private static synchronized Api api() {
        if (api == null) {
            // callbackExecutor makes the enqueue callbacks run on the main thread, so UI code in a
            // ResponseCallBack needs no extra posting.
            api = new Retrofit.Builder().baseUrl(BASE_URL).client(client()).callbackExecutor(MAIN::post)
                    .build().create(Api.class);
        }
        return api;
    }

    /**
     * Walks the callback's class and its superclasses for a directly implemented
     * ResponseCallBack<X> and returns X; for example, object :
     * ResponseCallBack<BaseBean<VideoBean>> gives BaseBean<VideoBean>. If none is found, Gson gets
     * Object and builds maps, lists, strings and doubles instead.
     */
    private static Type typeOf(Object callBack) {
        for (Class<?> c = callBack.getClass(); c != null; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == ResponseCallBack.class) {
                    return ((ParameterizedType) type).getActualTypeArguments()[0];
                }
            }
        }
        return Object.class;
    }

    private <T> void post(String path, String domain, Map<String, ?> params, ResponseCallBack<T> callBack) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Retrofit's @FieldMap rejects null keys and values, so such entries are left out
            // rather than sent.
            if (entry.getKey() != null && entry.getValue() != null) {
                fields.put(entry.getKey(), entry.getValue());
            }
        }
        // A token supplied by the caller wins; the user's token is added only when it is
        // non-empty.
        if (!QUtils.user.getToken().isEmpty() && !fields.containsKey("token")) {
            fields.put("token", QUtils.user.getToken());
        }
        // The dialog needs a running Activity; any other context, or showLoading false, runs
        // without one.
        ProgressDialog loading = showLoading && context instanceof Activity && !((Activity) context).isFinishing()
                ? ProgressDialog.show(context, null, "加载中...") : null;
        api().post(path, fields, domain).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                dismiss(loading);
                String error = null;
                T result = null;
                try (ResponseBody body = response.body()) {
                    // A non-2xx response has a null body in Retrofit, so empty text is parsed and
                    // getAsJsonObject throws. The catch then reports the data error with the
                    // status, for example 500.
                    JsonObject json = JsonParser.parseString(body == null ? "" : body.string()).getAsJsonObject();
                    // Only code 200 counts as success; a missing code also throws into the catch.
                    if (json.get("code").getAsInt() != 200) {
                        // Example: {"code":401,"msg":"expired"} calls fail("expired"); without
                        // msg, the fixed failure text is used.
                        error = json.has("msg") ? json.get("msg").getAsString() : "请求失败";
                    } else {
                        JsonElement data = json.get("data");
                        // Missing data or JSON null data calls success(null), so callers must
                        // accept null.
                        result = data == null || data.isJsonNull() ? null : new Gson().fromJson(data, typeOf(callBack));
                    }
                } catch (Exception e) {
                    Logger.i("RClient", path + " " + e);
                    error = "数据异常：" + response.code();
                }
                if (error != null) {
                    callBack.fail(error);
                } else {
                    callBack.success(result);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismiss(loading);
                Logger.i("RClient", path + " " + t);
                // Transport errors, such as no connection or a cancelled call, give one fixed
                // network message; the detail is only logged.
                callBack.fail("网络异常");
            }
        });
    }

    private void dismiss(ProgressDialog loading) {
        // The cast holds because loading is non-null only for an Activity context; a destroyed
        // activity's dialog is left alone.
        if (loading != null && loading.isShowing() && !((Activity) context).isDestroyed()) {
            loading.dismiss();
        }
    }

    /** 下载文件到 file，在主线程回调 */
    public void download(String url, File file, ResponseCallBack<File> callBack) {
        // Each call starts its own thread and blocks it with execute; no loading dialog is shown.
        new Thread(() -> {
            // Data goes to a .part sibling such as a.mp4.part, and only a complete copy is renamed
            // onto file.
            File part = new File(file.getPath() + ".part");
            try (Response response = client().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IllegalStateException("下载失败：" + response.code());
                }
                file.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                // A failed rename also goes to the catch, which deletes the .part file.
                if (!part.renameTo(file)) {
                    throw new IllegalStateException("保存失败");
                }
                MAIN.post(() -> callBack.success(file));
            } catch (Exception e) {
                // Any failure removes the partial file; the message passed to fail may be null.
                part.delete();
                MAIN.post(() -> callBack.fail(e.getMessage()));
            }
        }).start();
    }

    /**
     * With a null domain, Retrofit omits the Domain-Name header, so no per-call host switch
     * applies.
     */
    public <T> void init(Map<String, ?> p, ResponseCallBack<T> c) { post("init", null, p, c); }

    public <T> void adsIndex(Map<String, ?> p, ResponseCallBack<T> c) { post("adsIndex", null, p, c); }

    public <T> void userInfo(Map<String, ?> p, ResponseCallBack<T> c) { post("userInfo", null, p, c); }

    public <T> void login(Map<String, ?> p, ResponseCallBack<T> c) { post("login", null, p, c); }

    public <T> void userInvitatione(Map<String, ?> p, ResponseCallBack<T> c) { post("userInvitatione", null, p, c); }

    /**
     * From here the header values differ from the paths, for example whiteListAdd sends
     * whitelistAdd; RetrofitUrlManager looks them up as domain names.
     */
    public <T> void whiteList(Map<String, ?> p, ResponseCallBack<T> c) { post("whiteList", "whitelist", p, c); }

    public <T> void whiteListAdd(Map<String, ?> p, ResponseCallBack<T> c) { post("whiteListAdd", "whitelistAdd", p, c); }

    public <T> void parsingUrl(Map<String, ?> p, ResponseCallBack<T> c) { post("parsingUrl", "parsing", p, c); }

    public <T> void adsShow(Map<String, ?> p, ResponseCallBack<T> c) { post("adsShow", "adsShow", p, c); }

    public <T> void adsClick(Map<String, ?> p, ResponseCallBack<T> c) { post("adsClick", "adsClick", p, c); }

    public <T> void getBookTags(Map<String, ?> p, ResponseCallBack<T> c) { post("getBookTags", null, p, c); }

    public <T> void getVodIndex(Map<String, ?> p, ResponseCallBack<T> c) { post("getVodIndex", null, p, c); }

    public <T> void getVodRank(Map<String, ?> p, ResponseCallBack<T> c) { post("getVodRank", null, p, c); }

    public <T> void getVodSearch(Map<String, ?> p, ResponseCallBack<T> c) { post("getVodSearch", null, p, c); }

    public <T> void getVodInfo(Map<String, ?> p, ResponseCallBack<T> c) { post("getVodInfo", null, p, c); }

    public <T> void getVodLove(Map<String, ?> p, ResponseCallBack<T> c) { post("getVodLove", null, p, c); }

    public <T> void getTopicIndex(Map<String, ?> p, ResponseCallBack<T> c) { post("getTopicIndex", null, p, c); }

    public <T> void getTopicInfo(Map<String, ?> p, ResponseCallBack<T> c) { post("getTopicInfo", null, p, c); }

    public <T> void getStarInfo(Map<String, ?> p, ResponseCallBack<T> c) { post("getStarInfo", null, p, c); }

    public <T> void getFavAdd(Map<String, ?> p, ResponseCallBack<T> c) { post("getFavAdd", null, p, c); }

    public <T> void getFavIndex(Map<String, ?> p, ResponseCallBack<T> c) { post("getFavIndex", null, p, c); }

    public <T> void getBarrageIndex(Map<String, ?> p, ResponseCallBack<T> c) { post("getBarrageIndex", null, p, c); }

    public <T> void getBarrageSend(Map<String, ?> p, ResponseCallBack<T> c) { post("getBarrageSend", null, p, c); }

    public <T> void getWatchSend(Map<String, ?> p, ResponseCallBack<T> c) { post("getWatchSend", null, p, c); }

    public <T> void getCommentIndex(Map<String, ?> p, ResponseCallBack<T> c) { post("getCommentIndex", null, p, c); }

    public <T> void getFeedbackAdd(Map<String, ?> p, ResponseCallBack<T> c) { post("getFeedbackAdd", null, p, c); }

    public <T> void getBuyChapter(Map<String, ?> p, ResponseCallBack<T> c) { post("getBuyChapter", null, p, c); }
}
