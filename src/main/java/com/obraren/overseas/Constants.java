/*
 * Shared string constants: the SDK name and a prefix built from it, service base URLs with path
 * fragments, a log tag, and an external storage path that is read once when the class initializes.
 */
package com.obraren.overseas;

import android.os.Environment;

public final class Constants {

    /**
     * SDK_FILE_PREFIX and LOG_TAG are built from this value, so changing it changes both; the
     * prefix becomes "SeaHorseSdk_".
     */
    public static final String SDK_NAME = "SeaHorseSdk";
    /**
     * 在cache之外保留文件的前缀
     */
    public static final String SDK_FILE_PREFIX = SDK_NAME + "_";

    
    public static final String COMMERCE_URL = "https://commerce.sdkvendor.example";// 正式环境
    public static final String OVERSEAS_TEST_URL = "https://overseas-test.sdktest.example";// 测试环境
    public static final String CENTER_URL = "https://center.sdkvendor.example";
    /**
     * The base URLs end without a slash and these paths begin with one, so plain concatenation
     * yields exactly one separator.
     */
    public static final String ACCOUNT_SERVICE_PATH = "/overseas_account_service";
    public static final String SHENCE_SERVICE_PATH = "/overseas_shence_service";
    public static final String LOG_TAG = SDK_NAME;
    public static final String THINKING_URL = "https://thinkingtrans.sdkvendor.example";
    public static final String COIN_SERVICE_PATH = "/overseas_coin_service";
    public static final String STORE_SERVICE_PATH = "/overseas_store_service";
    public static final String STORE_INAPP_PATH = "/overseas_store_service_inap";
    /**
     * 设备外部存储目录
     */
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getPath();
    
}
