/*
 * Holds app-wide static state, chiefly the handlers map through which views post message codes to
 * pages by name. Its stateless helpers are called directly by other classes. getApkPath is shared
 * by the update download and by init, which deletes the package left at that path.
 */
package com.valretro.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valretro.app.R;
import com.valretro.app.bean.InitBean;
import com.valretro.app.bean.User;
import com.valretro.app.net.RClient;

import java.io.File;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全局状态与常用方法
 */
public class QUtils {
    public static InitBean initBean;
    public static User user = new User();
    /** 各页面按名称登记的 Handler */
    public static HashMap<String, Handler> handlers = new HashMap<>();
    /** 可直接播放的域名白名单 */
    public static List<String> hostUrl;
    /** 从启动页进入主页后为 true */
    public static boolean app_state;

    public static User getUser() {
        return user;
    }

    public static List<String> getHostUrl() {
        // A missing list yields a new empty one on each call, so additions to it are not kept.
        return hostUrl == null ? new ArrayList<>() : hostUrl;
    }

    /** 首次取得配置时：清掉上次更新留下的安装包 */
    public static void init(Context context) {
        new File(getApkPath(context)).delete();
    }

    public static void loadImage(ImageView imageView, String url) {
        // Null or empty URLs skip Glide and show the placeholder image at once. Otherwise the same
        // image serves as both placeholder and error image.
        if (url == null || url.isEmpty()) {
            imageView.setImageResource(R.mipmap.comic_load_bg);
            return;
        }
        Glide.with(imageView).load(RClient.stubUrl(url)).placeholder(R.mipmap.comic_load_bg)
                .error(R.mipmap.comic_load_bg).into(imageView);
    }

    public static GradientDrawable getGradientDrawable(Context context, int radiusDp, int colorRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dip2px(context, radiusDp));
        drawable.setColor(context.getColor(colorRes));
        return drawable;
    }

    public static GradientDrawable getGradientDrawable(Context context, int radiusDp, int colorRes, int strokeDp, int strokeColorRes) {
        GradientDrawable drawable = getGradientDrawable(context, radiusDp, colorRes);
        drawable.setStroke(dip2px(context, strokeDp), context.getColor(strokeColorRes));
        return drawable;
    }

    public static int dip2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, and adding 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 更新安装包的保存路径 */
    public static String getApkPath(Context context) {
        File dir = new File(context.getFilesDir(), "apk");
        // The apk folder is created, if missing, on each call before the path is returned.
        dir.mkdirs();
        return new File(dir, "update.apk").getPath();
    }

    public static void setBackgroundAlpha(float alpha, Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Window alpha applies to the whole activity window; UpdatePopup sets 0.5 to dim the
        // activity behind the popup.
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public static String getMac(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null) {
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two uppercase hex digits, and the pairs are joined by
                    // colons.
                    builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (Exception ignored) {
        }
        // Any exception, a missing wlan0 or a null hardware address falls back to the Android ID.
        return androidId(context);
    }

    public static String getIMEI(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            if (imei != null) {
                return imei;
            }
        } catch (Exception ignored) {
        }
        // Any exception, such as one from a missing phone permission, or a null IMEI falls back to
        // the Android ID.
        return androidId(context);
    }

    private static String androidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null Android ID becomes an empty string, so callers never get null.
        return id == null ? "" : id;
    }

    /** 第 n 次出现 sub 的位置，不足 n 次时为字符串长度 */
    public static int getCharacterPosition(String string, String sub, int n) {
        int index = -1;
        // Example: with the string a,b,c, sub as a comma and n of 2, the search finds 1 then 3 and
        // returns 3. An n of 3 runs out and returns 5. An n of 0 or less returns -1.
        for (int i = 0; i < n; i++) {
            index = string.indexOf(sub, index + 1);
            if (index < 0) {
                return string.length();
            }
        }
        return index;
    }

    /** rule 第一次出现之前的部分 */
    public static String cutOutStringByRule(String string, String rule) {
        int index = string.indexOf(rule);
        // No match returns the whole string.
        return index < 0 ? string : string.substring(0, index);
    }
}
