/*
 * Stores when the app last left the foreground, both in a preference store and in memory, and
 * reads reuse the memory copy while it is fresh.
 */
package com.obraren.overseas;

import com.obraren.seahorsesdk.core.SeaHorseSdk;

/**
 * @description: 记录App最后一次离开前台的时间
 */
public class AppPauseTracker {
  
  private static final int PAUSE_TIMEOUT_MS = 30 * 1000;
  private final PreferenceStore storage;
  private long pausedTime = 0;

  public AppPauseTracker() {
    storage = OverseasUtils.createPreferences(SeaHorseSdk.getApplication(), "SENSORS_DATA_CONST");
  }

  public void savePausedTime(long time) {
    storage.putLong("app_paused_time", time);
    pausedTime = time;
  }

  public long getPausedTime() {
    long now = System.currentTimeMillis();
    // cached value is stale, reload it from storage
    if (now - pausedTime > PAUSE_TIMEOUT_MS) {
      // For example, with a cached 5000 and now 40000 the gap of 35000 ms exceeds 30000, so the
      // stored value is read again; the initial 0 makes the first read reload too.
      pausedTime = storage.getLongOrZero("app_paused_time");
    }
    return pausedTime;
  }

  public long getTimeout() {
    return PAUSE_TIMEOUT_MS;
  }
  
}
