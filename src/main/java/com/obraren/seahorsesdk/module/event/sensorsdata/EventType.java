/*
 * Tags each outgoing record as either a track event or a profile write.
 * StatisticsDataApi.reportEvent branches on isTrack and isProfile, then compares against the two
 * profile constants to pick the upload call.
 */
package com.obraren.seahorsesdk.module.event.sensorsdata;

enum EventType {
    /**
     * track事件
     */
    TRACK("track", true, false),
    PROFILE_SET("profile_set", false, true),
    PROFILE_SET_ONCE("profile_set_once", false, true);

    /**
     * Wire name of the record type, such as "track" or "profile_set_once".
     */
    private String eventType;
    private boolean track;
    private boolean profile;

    public String getEventType() {
        return eventType;
    }

    public boolean isProfile() {
        return profile;
    }

    public boolean isTrack() {
        return track;
    }

    EventType(String eventType, boolean track, boolean profile) {
        this.eventType = eventType;
        this.track = track;
        this.profile = profile;
    }
}
