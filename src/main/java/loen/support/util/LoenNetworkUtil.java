package loen.support.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cookie store: the cookies a login answer set are kept (name = value) in the preferences file
 * SP_KEY_COOKIE and sent again with later requests.
 */
public class LoenNetworkUtil {

    public static final String SP_KEY_COOKIE = "cookies";

    private static SharedPreferences getCookiePreferences(Context context) {
        return context.getSharedPreferences(SP_KEY_COOKIE, Context.MODE_PRIVATE);
    }

    public static Map<String, String> getCookieKeys(Context context) {
        Map<String, String> cookies = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : getCookiePreferences(context).getAll().entrySet()) {
            cookies.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return cookies;
    }

    /**
     * Keeps each cookie by name; an expired one (max-age 0) is removed.
     */
    public static void saveCookies(Context context, List<HttpCookie> cookies) {
        if (cookies == null) {
            return;
        }
        SharedPreferences.Editor editor = getCookiePreferences(context).edit();
        for (HttpCookie cookie : cookies) {
            if (cookie.hasExpired()) {
                editor.remove(cookie.getName());
            } else {
                editor.putString(cookie.getName(), cookie.getValue());
            }
        }
        editor.commit();
    }

    public static void clearCookie(Context context) {
        getCookiePreferences(context).edit().clear().commit();
    }
}
