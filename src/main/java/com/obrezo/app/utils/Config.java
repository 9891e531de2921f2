/*
 * Keeps app settings in the private SharedPreferences file "qm_sp" through a process-wide
 * singleton. The first getInstance call builds it from the application context. The context,
 * preferences and editor are held in static fields that every caller shares. Each setter puts one
 * key and commits it synchronously. Each getter returns a hard-coded default when its key is
 * absent.
 */
package com.obrezo.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obrezo.app.BuildConfig;

public class Config {
    private static final String PREFS_NAME = "qm_sp";
    public static final String HOME_PAGE_KEY = "home_page_key";
    public static final String HOME_PAGE_TYPE_KEY = "home_page_type_key";
    public static final String INNER_VERSION_KEY = "inner_version_key";
    public static final String INSTALLID_KEY = "installid_key";
    public static final String JS_BUNDLE_PATH_KEY = "js_bundle_path_key";
    public static final String CITY_NAME_KEY = "city_name_key";
    public static final String CITY_LAT_KEY = "city_lat_key";
    public static final String CITY_LON_KEY = "city_lon_key";
    public static final String CITY_INFO_KEY = "city_info_key";
    /**
     * Created lazily in getInstance and never reset, so the context from the first call is the one
     * used for the whole process.
     */
    private static Config sInstance = null;
    private static Context mContext = null;
    private static SharedPreferences mSharedPreferences = null;
    private static SharedPreferences.Editor mEditor = null;

    private Config(final Context context) {
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // One shared editor serves every setter; the commit after each put writes that key to disk
        // before the setter returns.
        mEditor = mSharedPreferences.edit();
    }

    public static Config getInstance(final Context context) {
        // Locking on the class keeps two threads from each creating an instance on the first call.
        synchronized(Config.class) {
            if(null == sInstance) {
                // The application context is stored rather than the caller's context, so the
                // singleton does not keep an Activity alive.
                sInstance = new Config(context.getApplicationContext());
            }
            return sInstance;
        }
    }

    public String getSource() {
        // The value from Utility.getSourceValue is concatenated onto an empty string, and "main"
        // is used when the result is empty.
        String source = "" + Utility.getSourceValue(mContext, "SOURCE");
        if(TextUtils.isEmpty(source)) {
            source = "main";
        }
        return source;
    }

    public void setHomePage(String url) {
        mEditor.putString(HOME_PAGE_KEY, url);
        mEditor.commit();
    }

    public String getHomePage() {
        return mSharedPreferences.getString(HOME_PAGE_KEY, "http://www.baidu.com");
    }

    public void setHomePageType(String type) {
        mEditor.putString(HOME_PAGE_TYPE_KEY, type);
        mEditor.commit();
    }

    public String getHomePageType() {
        return mSharedPreferences.getString(HOME_PAGE_TYPE_KEY, "SJ");
    }

    public void  setInnerVersion(int vcode) {
        mEditor.putInt(INNER_VERSION_KEY, vcode);
        mEditor.commit();
    }

    public int getInnerVersion() {
        // Falls back to the build-time BuildConfig.INNER_VERSION until setInnerVersion stores a
        // value.
        return mSharedPreferences.getInt(INNER_VERSION_KEY, BuildConfig.INNER_VERSION);
    }

    public void setInstallId(String id) {
        mEditor.putString(INSTALLID_KEY, id);
        mEditor.commit();
    }

    public String getInstallId() {
        // Defaults to an empty string, which getPkgInfo passes to JavaScript after trimming.
        return mSharedPreferences.getString(INSTALLID_KEY, "");
    }

    public void setJsBundlePath(String path) {
        mEditor.putString(JS_BUNDLE_PATH_KEY, path);
        mEditor.commit();
    }

    public String getJsBundlePath() {
        return mSharedPreferences.getString(JS_BUNDLE_PATH_KEY, "");
    }

    public void setCityName(String name) {
        mEditor.putString(CITY_NAME_KEY, name);
        mEditor.commit();
    }

    public String getCityName() {
        // The city name, latitude and longitude getters each return their own built-in default
        // until the matching setter runs.
        return mSharedPreferences.getString(CITY_NAME_KEY, "北京");
    }

    public void setCityLat(String lat) {
        mEditor.putString(CITY_LAT_KEY, lat);
        mEditor.commit();
    }

    public String getCityLat() {
        return mSharedPreferences.getString(CITY_LAT_KEY, "39.91582");
    }

    public void setCityLon(String lon) {
        mEditor.putString(CITY_LON_KEY, lon);
        mEditor.commit();
    }

    public String getCityLon() {
        return mSharedPreferences.getString(CITY_LON_KEY, "116.403119");
    }

    public void setCityInfo(String info) {
        mEditor.putString(CITY_INFO_KEY, info);
        mEditor.commit();
    }

    public String getCityInfo() {
        return mSharedPreferences.getString(CITY_INFO_KEY, "");
    }
}
