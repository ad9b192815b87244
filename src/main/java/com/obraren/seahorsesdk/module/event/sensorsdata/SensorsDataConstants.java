/*
 * String keys shared by the sensors data classes. Being interface fields, they are implicitly
 * public static final constants.
 */
package com.obraren.seahorsesdk.module.event.sensorsdata;

public interface SensorsDataConstants {

    String sensorsDataConst = "SENSORS_DATA_CONST";

    /**
     * 超级属性keys常量
     */
    interface SuperPropertyKeys {

        String superProperties = "SUPER_PROPERTIES";

        String firstStartKey = "KEY_FIRST_START";

        String firstDayKey = "KEY_FIRST_DAY";

        String appStartTime = "app_start_time";

        String appPausedTime = "app_paused_time";

        String activityCreateTimes = "record_activity_create_times";

        String activityCreateDate = "record_activity_create_date";

        String hasUploadedAliveTimesFirstTime = "has_upload_alive_times_first_time";
    }


    /**
     * 通道值key常量
     */
    interface ChannelKeys {

        /**
         * Filled from SeaHorseSdk.getPrdId(); StatisticsDataApi sends it both as a user attribute
         * and as a super property.
         */
        String bChannel = "b_channel";

        String sChannel = "s_channel";

        String bChannelName = "b_channel_name";

        /**
         * Carries AppUtils.getAppVersionCode() in the app info super properties.
         */
        String appCversion = "app_cversion";

        String sdkCversion = "sdk_cversion";

        /**
         * Carries Build.VERSION.SDK_INT in the app info super properties.
         */
        String sdkInt = "sdk_int";

    }
}
