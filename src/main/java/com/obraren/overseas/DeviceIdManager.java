/*
 * Obtains and keeps the device id from the cn.shuzilm SDK as a lazily created singleton.
 * initialize starts that SDK and, when asked, queries the id. The asynchronous result goes through
 * handleDeviceId. A usable id is kept in memory and in the SeaHorseSdk preferences and sent to the
 * account server. The outcome is then reported to the app's SeaHorseListener. getDeviceId prefers
 * the in-memory id and falls back to the stored one, so an id saved in an earlier run can be
 * returned before a new query completes.
 */
package com.obraren.overseas;

import android.content.Context;
import android.text.TextUtils;

import cn.shuzilm.core.Main;

import com.obraren.seahorsesdk.R;
import com.obraren.seahorsesdk.core.SeaHorseSdk;
import com.obraren.seahorsesdk.core.listener.SeaHorseListener;

import org.json.JSONObject;

/**
 * 数盟ID管理(单例模式)
 *
 */
public final class DeviceIdManager implements DeviceIdService {
    private static final String TAG = "ShuMeng_SDK";
    private static final String DEVICE_ID_KEY = "smDeviceId";
    private String deviceId;
    /**
     * Built with the singleton; the id is kept under DEVICE_ID_KEY in the SeaHorseSdk preferences.
     */
    private PreferenceStore preferences = OverseasUtils.createPreferences(SeaHorseSdk.getApplication(), "SeaHorseSdk");

    private DeviceIdManager() {
    }

    private static DeviceIdManager instance = null;

    /**
     * 获取单例
     *
     * @return 单例对象
     */
    public static DeviceIdService getInstance() {
        if (instance == null) {
            synchronized (DeviceIdManager.class) {
                if (instance == null) {
                    instance = new DeviceIdManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initialize(Context context, String smKey, AccountApiClient loginNetServer, boolean needsDeviceId) {
        if (context == null || TextUtils.isEmpty(smKey) || loginNetServer == null) {
            // Missing arguments throw before the SDK is started, so no result callback is sent in
            // that case.
            throw new NullPointerException(OverseasUtils.getStringById(R.string.SM_Init_Null));
        }

        // 数盟初始化
        Main.init(context.getApplicationContext(), smKey);

        // 获取数盟设备ID
        if (needsDeviceId) {
            // The query answers later through a callback, so the result is reported from
            // handleDeviceId, not here.
            requestDeviceId(context, loginNetServer);
        } else {
            // Without a query the result is success at once, paired with whatever id getDeviceId
            // finds.
            notifyResult(true);
        }
    }

    /**
     * 请求数盟设备ID
     *
     * @param context 调用此方法的Activity
     * @param loginNetServer 账号服务器api调用
     */
    private void requestDeviceId(Context context, AccountApiClient loginNetServer) {

        // 查询数盟设备ID
        Main.getQueryID(context, "", null, 1, smId -> handleDeviceId(loginNetServer, smId));
    }

    /**
     * 处理获取到的数盟设备ID
     *
     * @param loginNetServer 账号服务器api调用
     * @param smDeviceId      数盟设备ID
     */
    private void handleDeviceId(final AccountApiClient loginNetServer, String smDeviceId) {

        // 检测是否成功获取（非空且不全为0）
        boolean hasDeviceId = false;
        // An id counts as usable only if, after trimming, it has a character other than '0'; null,
        // empty or whitespace-only input stays unusable.
        if (!TextUtils.isEmpty(smDeviceId)) {
            for (char c : smDeviceId.trim().toCharArray()) {
                if (c != '0') {
                    hasDeviceId = true;
                    break;
                }
            }
        }

        // 记录日志
        SdkLog.logInfo(TAG, OverseasUtils.getStringById(R.string.SM_DeviceId) + smDeviceId);

        // 获取成功则保存并上报数盟ID
        if (hasDeviceId) {
            // Only usable ids overwrite the saved one, so a failed query keeps an id stored
            // earlier.
            saveAndReport(smDeviceId, loginNetServer);
        }

        // 初始化结果回调
        notifyResult(hasDeviceId);
    }

    /**
     * 保存并上报数盟设备ID
     *
     * @param smDeviceId 设备ID
     */
    private void saveAndReport(String smDeviceId, AccountApiClient loginNetServer) {
        deviceId = smDeviceId;
        preferences.putString(DEVICE_ID_KEY, smDeviceId);

        // 同步到服务端
        loginNetServer.updateDigitalUnionId(smDeviceId,
                response -> DeviceIdManager.onReportSuccess(response),
                response -> DeviceIdManager.onReportError(response));
    }

    /**
     * 通知初始化结果
     *
     * @param hasDeviceId 初始化结果
     */
    private void notifyResult(boolean hasDeviceId) {
        SeaHorseListener listener = SeaHorseSdk.getSeaHorseListener();
        if (listener != null) {
            // Sends getDeviceId's value, which after a failed query may still be an earlier saved
            // id, or null.
            listener.onShumengResult2(hasDeviceId, getDeviceId(SeaHorseSdk.getApplication()));
        }
    }

    @Override
    public String getDeviceId(Context context) {
        // Memory first, then preferences; null when neither holds an id.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        return preferences.getString(DEVICE_ID_KEY, null);
    }

    private static void onReportSuccess(JSONObject response) {
    }

    private static void onReportError(JSONObject response) {
    }

}
