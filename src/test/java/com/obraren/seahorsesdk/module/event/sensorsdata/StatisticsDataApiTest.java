/*
 * Each test takes a server mark, restarts the SDK with eventReportingToSensor turned on and makes
 * one SDK call. It then waits for a request after the mark, at the given upload path, that
 * contains every listed fragment.
 */
package com.obraren.seahorsesdk.module.event.sensorsdata;

import com.obraren.seahorsesdk.core.SeaHorseSdk;
import com.unity3d.player.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Own-server analytics (eventReportingToSensor): events and properties uploaded to the backend.
 */
public class StatisticsDataApiTest extends AppTestBase {

    @Test
    public void eventsCarryPublicPropertiesAndUserPropertiesAreUploaded() throws Exception {
        // The mark is taken before the restart, so only requests from this run can satisfy
        // awaitServer.
        long mark = serverMark();
        restart(SeaHorseSdk.getSeaHorseParams().toBuilder().eventReportingToSensor(true));

        SeaHorseSdk.setPublicProperty(new JSONObject("{\"vip\":true}"));
        SeaHorseSdk.getEventsReportedApi().setDynamicPublicProperties(new JSONObject("{\"stage\":2}"));
        SeaHorseSdk.eventsReported("level_up", new JSONObject("{\"level\":3}"));
        // One uploaded event has to carry the event's own property, the static and dynamic public
        // properties set above, and the product id 10001 from the params.
        awaitServer(mark, "/api/shence/uploadEvent", "\"eventName\":\"level_up\"", "\"level\":3", "\"vip\":true", "\"stage\":2", "\"prd_id\":\"10001\"");

        SeaHorseSdk.setUserAttributes(new JSONObject("{\"nickname\":\"Ann\"}"));
        awaitServer(mark, "/api/shence/uploadUserProperty", "\"nickname\":\"Ann\"");
        SeaHorseSdk.setUserOnceAttributes(new JSONObject("{\"first_level\":1}"));
        // One-time attributes go to the same path as setUserAttributes and are marked by
        // "create":true in the body.
        awaitServer(mark, "/api/shence/uploadUserProperty", "\"create\":true", "\"first_level\":1");
    }

    @Test
    public void newSessionSendsAppStart() throws Exception {
        long mark = serverMark();
        restart(SeaHorseSdk.getSeaHorseParams().toBuilder().eventReportingToSensor(true));
        startUnity();
        awaitServer(mark, "/api/shence/uploadEvent", "\"eventName\":\"$AppStart\"", "\"$resume_from_background\":false");
    }
}
