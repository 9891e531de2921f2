/*
 * Bridges native Android functions to React Native JavaScript under the module name returned by
 * getName. JavaScript can open a WebActivity with a title and URL, forward an analytics event to
 * Utility, and read package, manifest and stored city values from Config through a promise. It can
 * also request the location permission through AndPermission: the promise resolves with result "1"
 * when permission is fully granted and GPS is usable, and is rejected otherwise. Dialogs and
 * activity starts go through getCurrentActivity(), while reads and permission checks use the
 * stored application context.
 */
package com.obrezo.app.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.obrezo.app.activity.WebActivity;
import com.obrezo.app.utils.Config;
import com.obrezo.app.utils.Utility;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class NativeMapModule extends ReactContextBaseJavaModule {

    /**
     * Request code given to AndPermission; it comes back as requestCode in the rationale and
     * permission callbacks.
     */
    public static final  int    GPS_PERMISSION_RETCODE = 9001;
    /**
     * Request code passed with the location settings intent to startActivityForResult, so Android
     * returns it to the current activity's result callback.
     */
    public static final  int    GPS_SWITCH_RETCODE     = 9002;

    /**
     * The React application context, not an Activity. It serves Config, Utility and the permission
     * calls, while anything that shows UI uses getCurrentActivity() instead.
     */
    private Context context;

    public  NativeMapModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this exact string.
        return "NativeMapModule";
    }

    //打开新的activity界面展示web内容
    @ReactMethod
    public void startWebActivity(String title, String url) {
        try {
            // No activity is attached while the app is in the background; in that case nothing
            // opens and no error is raised.
            Activity currentActivity = getCurrentActivity();
            if (null != currentActivity) {
                Intent intent = new Intent(currentActivity, WebActivity.class);
                intent.putExtra(WebActivity.WEB_TITLE, title);
                intent.putExtra(WebActivity.WEB_URL, url);
                currentActivity.startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure while building or starting the intent is rethrown with its message
            // appended, so the caller sees an exception rather than silence.
            throw new JSApplicationIllegalArgumentException("无法打开activity页面: " + e.getMessage());
        }
    }


    @ReactMethod
    public void leancloudEvent(String method, String value) {
        // Fire-and-forget: no promise, so JavaScript gets no confirmation that the event was
        // recorded.
        Utility.doAVEvent(context, method, value);
    }

    @ReactMethod
    public void getPkgInfo(Promise promise) {
        try {
            WritableMap resultMap = Arguments.createMap();
            // Each value is trimmed. The Config getters return built-in defaults for keys never
            // stored, so on a fresh install installId and cityInfo come back as empty strings and
            // the city fields hold their defaults.
            resultMap.putString("pkgName", context.getPackageName().trim());
            resultMap.putString("umengKey", Utility.getMetaDataFromApp(context, "UMENG_APPKEY").trim());
            resultMap.putString("source", Utility.getMetaDataFromApp(context, "SOURCE").trim());
            resultMap.putString("installId", Config.getInstance(context).getInstallId().trim());
            resultMap.putString("cityName", Config.getInstance(context).getCityName().trim());
            resultMap.putString("cityLat", Config.getInstance(context).getCityLat().trim());
            resultMap.putString("cityLon", Config.getInstance(context).getCityLon().trim());
            resultMap.putString("cityInfo", Config.getInstance(context).getCityInfo().trim());
            promise.resolve(resultMap);
        } catch(IllegalViewOperationException e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getShowInfo(Promise promise) {
        try {
            WritableMap resultMap = Arguments.createMap();
            // Yields "SJ" until setHomePageType has stored another value.
            resultMap.putString("showType", Config.getInstance(context).getHomePageType());
            promise.resolve(resultMap);
        } catch(IllegalViewOperationException e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void requestLocationPermission(Promise promise) {
        try {
            // A rationale dialog is shown on the current activity when the system asks for one.
            // The callbacks then settle the promise: every branch of onSucceed and onFailed calls
            // resolve or reject once.
            AndPermission.with(context)
                    .requestCode(GPS_PERMISSION_RETCODE)
                    .permission(Permission.LOCATION)
                    .rationale(new RationaleListener() {
                        @Override public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                            AndPermission.rationaleDialog(getCurrentActivity(), rationale).show();
                        }
                    })
                    .callback(new PermissionListener() {
                        // Success can still mean a partial grant, so hasPermission re-checks the
                        // granted list before the GPS check.
                        @Override public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            // 权限申请成功回调。
                            // 这里的requestCode就是申请时设置的requestCode。，所以你可以用requestCode来区别不同的请求。
                            // 申请的多个权限到用户是允许了多少个，请使用：
                            if(AndPermission.hasPermission(context, grantPermissions)) {
                                // 这里的权限用户都给你允许了。
                                // 判断GPS打开了没
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !Utility.checkGPSEnable(context)) {
                                    // 打开GPS设置，这次请求以GPS未打开结束
                                    getCurrentActivity().startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_SWITCH_RETCODE);
                                    // The rejection happens straight away, while the settings
                                    // screen is still open; JavaScript must call again after the
                                    // user returns. Below API 24 the GPS check is skipped, so the
                                    // promise resolves even with GPS off.
                                    promise.reject(new Exception("GPS未打开"));
                                } else {
                                    // 回到界面
                                    WritableMap resultMap = Arguments.createMap();
                                    // The success payload is the string "1", not a boolean.
                                    resultMap.putString("result", "1");
                                    promise.resolve(resultMap);
                                }

                            } else {
                                // 多个权限到用户只允许了一部分。
                                // 这里弹出一个dialog提示用户授权。
                                AndPermission.defaultSettingDialog(getCurrentActivity()).show();
                                // A partial grant opens the default settings dialog and rejects
                                // with the same message as a denial, so JavaScript cannot tell the
                                // two apart.
                                promise.reject(new Exception("定位权限被拒绝"));
                            }
                        }

                        @Override public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            // 权限申请失败回调。
                            // 当GPS打开了的场合
                            if (Utility.checkGPSEnable(context)) {
                                // 仅仅是权限被拒绝了，弹出对话框，让用户进行权限操作（这里的对话框如果没有可以用系统的也行）
                                AndPermission.defaultSettingDialog(getCurrentActivity()).show();
                            }
                            // The settings dialog appears only when GPS is enabled, but the
                            // promise is rejected in both cases.
                            promise.reject(new Exception("定位权限被拒绝"));
                        }
                    })
                    .start();
        } catch(Exception e) {
            // Catches exceptions thrown while the request is being built or started, before any
            // callback runs.
            promise.reject(e);
        }
    }
}
