/*
 * Picks and caches the one EventsReported implementation for the process. The first getInstance
 * call reads SeaHorseSdk.isEnableEventToSensor() and builds either a StatisticsDataApi or a
 * ThinkingEventReporter. Later calls return that same object.
 */
package com.obraren.seahorsesdk.module.event;

import com.obraren.overseas.ThinkingEventReporter;
import com.obraren.seahorsesdk.core.SeaHorseSdk;
import com.obraren.seahorsesdk.module.event.sensorsdata.StatisticsDataApi;

/**
 * 按配置选择Event上报实现
 */
public class EventsReportedProvider {

    private static EventsReported instance;

    public static EventsReported getInstance() {
        synchronized (EventsReportedProvider.class) {
            if (instance == null) {
                synchronized (EventsReportedProvider.class) {
                    if (instance == null) {
                        // The flag is read only when the instance is first built, so changing it
                        // afterwards does not switch reporters.
                        if (SeaHorseSdk.isEnableEventToSensor()) {
                            instance = new StatisticsDataApi();
                        } else {
                            instance = new ThinkingEventReporter();
                        }
                    }
                }
            }
            return instance;
        }
    }
}
