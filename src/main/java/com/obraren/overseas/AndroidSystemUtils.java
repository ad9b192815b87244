/*
 * Static Android helpers for launching screens, styling and measuring the status bar, showing
 * toasts on the main thread, formatting times and checking the current process. Status-bar height
 * is looked up in order: first an internal dimension read by reflection, then a
 * resource-identifier lookup, then a fixed dp value. Time formatting goes through getDateFormat,
 * which keeps one SimpleDateFormat per pattern for each thread, because a single SimpleDateFormat
 * instance must not be shared between threads. Reflection into ActivityThread is used to suppress
 * the hidden-API warning, to read strings before the SDK is set up and as a last way to get the
 * process name.
 */
package com.obraren.overseas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.safedk.android.utils.Logger;
import com.obraren.seahorsesdk.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AndroidSystemUtils {

    /**
     * 通过闹钟立即启动 intent 指定的 Activity
     */
    public static void scheduleActivityAlarm(Context context, Intent intent) {
        // FLAG_UPDATE_CURRENT makes a later call with the same request code replace the extras of
        // the earlier pending intent instead of keeping the old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                10104,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(
                Context.ALARM_SERVICE);

        // The trigger time is the current wall-clock time, so the alarm is already due and fires
        // right away. RTC_WAKEUP also wakes a sleeping device.
        Calendar mCalendar = Calendar.getInstance();
        long time = mCalendar.getTimeInMillis();

        // From KitKat on, set() may be batched and delayed, so setExact keeps the launch
        // immediate. Before KitKat, set() was already exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    /**
     * 在主线程显示 Toast
     */
    public static void showToastSafely(final Context context, final CharSequence text) {
        // A Toast needs a looper thread, so calls from any thread are posted to the main thread.
        OverseasUtils.runOnMainThread(() -> showToast(context, text));
    }

    private static void showToast(final Context context, final CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG)
                .show();
    }

    /**
     * 隐藏 hiddenApi 警告框
     */
    public static void disableHiddenApiWarning() {
        // 大于等于安卓28，才需要隐藏 hiddenApi 警告框
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        // Each reflective step has its own try, so a failure in the first step does not skip the
        // second.
        try {
            // This only makes the String constructor accessible. Nothing is constructed.
            Class.forName("android.content.pm.PackageParser$Package")
                    .getDeclaredConstructor(String.class)
                    .setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object activityThread = currentActivityThread.invoke(null);
            Field warningShown = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            warningShown.setAccessible(true);
            // Sets the per-process flag that records the hidden-API warning as already shown.
            warningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置透明状态栏
     */
    public static void setTransparentStatusBar(Activity activity) {
        // A null activity or a null window makes this call do nothing.
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                int version = Build.VERSION.SDK_INT;
                if (version >= Build.VERSION_CODES.LOLLIPOP) {
                    // On Lollipop and later, the translucent flag is cleared so that the window
                    // can paint its own bar background. The layout flags let content extend under
                    // the bar while insets stay stable, and the bar colour is then set to
                    // transparent. KitKat only has the translucent flag.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                } else if (version >= Build.VERSION_CODES.KITKAT) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
        }
    }

    /**
     * With isWhiteIcon false, dark icons are requested through a light status bar on M and later.
     * Before M, a nonzero fallback colour is passed instead. With isWhiteIcon true, the pre-M
     * colour is 0, which is fully transparent.
     */
    public static void setStatusBarTheme(Activity activity, boolean isWhiteIcon) {
        if (activity == null) {
            return;
        }
        boolean needLightStatusBar = !isWhiteIcon;
        setStatusBarStyle(activity,
                needLightStatusBar,
                Color.TRANSPARENT,
                needLightStatusBar ? (0x33000000) : 0);
    }

    /**
     * 设置状态栏字体颜色
     */
    public static void setStatusBarStyle(
            Activity activity,
            boolean needLightStatusBar,
            int statusBarMColor,
            int statusBarColor) {
        // activity must be non-null here, unlike in setStatusBarTheme. statusBarMColor is used
        // from M on. statusBarColor is used on Lollipop, and on KitKat through
        // StatusBarTintHelper.
        Window window = activity.getWindow();
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 防止系统栏隐藏时内容区域大小发生变化
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The light-status-bar flag only exists from M on, so needLightStatusBar is applied
            // only there.
            if (version >= Build.VERSION_CODES.M) {
                window.setStatusBarColor(statusBarMColor);
                if (needLightStatusBar) {
                    setLightStatusBar(activity);
                }
            } else {
                window.setStatusBarColor(statusBarColor);
            }
        } else if (version >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Tint failures on KitKat are swallowed, and the bar then stays translucent with no
            // colour.
            try {
                StatusBarTintHelper tintManager = new StatusBarTintHelper(activity);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintColor(statusBarColor);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 父布局 fitsSystemWindows 了，给子布局一个 paddingTop
     */
    public static int getStatusBarHeight(Resources resources) {
        // Returns 0 below KitKat, where this class never makes the status bar translucent, so no
        // top padding is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return getInternalStatusBarHeight(resources);
        }
        return 0;
    }

    /**
     * Tries three sources in order and moves on whenever a result is 0 or negative: the internal
     * R.dimen field read by reflection, then getIdentifier, then the 36 dp default. A null
     * Resources goes straight to the default.
     */
    public static int getInternalStatusBarHeight(Resources resources) {
        if (null == resources) {
            return getDefaultStatusBarHeight();
        }
        int height = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource id, which is read through its string form and parsed back
            // to an int.
            int resId = Integer.parseInt(field.get(obj)
                    .toString());
            height = resources.getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (height <= 0) {
            height = getStatusBarHeightByIdentifier(resources);
        }
        if (height <= 0) {
            height = getDefaultStatusBarHeight();
        }
        return height;
    }

    /**
     * 以dp为单位定义状态栏高度，获取不到状态栏高度时使用这个统一的值
     */
    private static final int defaultHeightDp = 36;

    /**
     * The fixed dp value is converted to pixels by OverseasUtils.dpToPx.
     */
    private static int getDefaultStatusBarHeight() {
        return OverseasUtils.dpToPx(defaultHeightDp);
    }

    /**
     * 通过资源Id获取状态栏高度，放在getInternalStatusBarHeight后面备用
     */
    private static int getStatusBarHeightByIdentifier(Resources resources) {
        int statusBarHeight;
        // getIdentifier returns 0 when no such resource exists. That leaves the height at 0, so
        // the caller falls back to the default.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = 0;
        }
        return statusBarHeight;
    }

    /**
     * ORs the light flag into the current flags, so the layout-fullscreen and stable flags set by
     * setStatusBarStyle are kept.
     */
    public static void setLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow()
                    .getDecorView();
            final int vis = decorView.getSystemUiVisibility();

            // 加上 FLAG_LIGHT_STATUS_BAR
            int flags = vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * 设置 view 的高度为状态栏高度
     */
    public static void setViewHeightToStatusBar(Context context, View view) {
        // Does nothing below KitKat. It also does nothing when the view has no layout params yet,
        // for example before it is added to a parent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        final int statusBarHeight = getInternalStatusBarHeight(context.getResources());
        if (layoutParams != null) {
            layoutParams.height = statusBarHeight;
            // Setting the params back makes the view request a new layout with the changed height.
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Below KitKat the status bar is hidden entirely. From KitKat on it is made translucent, so
     * content draws beneath it. Passing the same flag as value and mask sets only that flag and
     * leaves the others unchanged.
     */
    public static void setFullScreen(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        } else {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            );
        }
    }

    public static void openUrl(Context context, String url) {
        // A null context or an empty url only logs a warning, whose text comes from a string
        // resource.
        if (context == null || TextUtils.isEmpty(url)) {
            SdkLog.logWarning(null, OverseasUtils.getStringById(R.string.SeaHorseSdk_Browser_value_Null));
            return;
        }
        // Uri.parse does not validate. A url that no app can open ends as the
        // ActivityNotFoundException caught in startActivitySafely.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        AndroidSystemUtils.startActivitySafely(context, intent);
    }

    /**
     * 安全的跳转
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored. context must be non-null. When nothing handles the intent,
        // the failure is logged and nothing is opened.
        if (intent == null) {
            return;
        }
        try {
            // Only ActivityNotFoundException is caught. Any other exception from startActivity
            // reaches the caller.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty pattern falls back to dateTimePattern. An empty string is returned when no
     * formatter can be built for the pattern or when format throws.
     */
    public static String formatTime(long dateTime, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = AndroidSystemUtils.dateTimePattern;
        }
        SimpleDateFormat sdf = getDateFormat(pattern, Locale.getDefault());
        if (sdf == null) {
            return "";
        }

        try {
            // format(Object) receives the boxed long, which SimpleDateFormat accepts as
            // milliseconds since the epoch, and formats it in the default time zone.
            return sdf.format(dateTime);
        } catch (IllegalArgumentException iae) {
            return "";
        }
    }

    /**
     * Reads from the process's application rather than through SeaHorseSdk, so the messages of
     * the SDK's own "not initialised" checks can be read before initSdk has run.
     */
    public static String getString(int resId) {
        // Reflection failures are rethrown as IllegalStateException, so the caller gets an
        // unchecked error rather than a missing string.
        try {
            @SuppressLint("PrivateApi")
            Method currentApplication = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentApplication");
            return ((Application) currentApplication.invoke(null)).getString(resId);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Tries Application.getProcessName from P on. Otherwise it matches this pid against
     * ActivityManager's running processes. Only when that list is null does it ask ActivityThread.
     * If the pid is not found in the list, the result is null.
     */
    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
        }

        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return getCurrentProcessName();
        }

        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    public static boolean isMainProcess(Context context) {
        // The main process carries the package name, while secondary processes add a ":suffix" and
        // so compare unequal. A null process name gives false.
        return TextUtils.equals(getProcessName(context), context.getPackageName());
    }

    private static String getCurrentProcessName() {
        String processName = null;
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false,
                    Application.class.getClassLoader());
            Method method = activityThread.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            Object result = method.invoke(null);
            if (result instanceof String) {
                processName = (String) result;
            }
        } catch (Throwable e) {
            //ignore
        }
        return processName;
    }

    /**
     * Keyed by pattern only. The locale passed on the first call for a pattern is captured by that
     * pattern's ThreadLocal and is used for all later threads. The map is guarded by the
     * synchronized getDateFormat.
     */
    private static Map<String, ThreadLocal<SimpleDateFormat>> formatCache = new HashMap<>();
    public static final String datePattern = "yyyy-MM-dd";
    public static final String dateTimePattern = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * synchronized protects the HashMap. The ThreadLocal then gives each thread its own formatter,
     * built lazily on that thread's first get().
     */
    private static synchronized SimpleDateFormat getDateFormat(final String pattern,
            final Locale locale) {
        ThreadLocal<SimpleDateFormat> tl = formatCache.get(pattern);
        if (tl == null) {
            tl = new ThreadLocal<SimpleDateFormat>() {
                @Override
                protected SimpleDateFormat initialValue() {
                    SimpleDateFormat sdf = null;
                    try {
                        if (locale == null) {
                            sdf = new SimpleDateFormat(pattern, Locale.getDefault());
                        } else {
                            sdf = new SimpleDateFormat(pattern, locale);
                        }
                    } catch (Exception e) {
                        sdf = null;
                    }
                    return sdf;
                }
            };
            // A pattern that SimpleDateFormat rejects, such as "yyyy-qq" (q is not a pattern
            // letter), makes initialValue return null. Such a ThreadLocal is not cached, so the
            // caller gets null and every later call for that pattern builds a new attempt.
            if (tl.get() != null) {
                formatCache.put(pattern, tl);
            }
        }
        return tl.get();
    }

}
