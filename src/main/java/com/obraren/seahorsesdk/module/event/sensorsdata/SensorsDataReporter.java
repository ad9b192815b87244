/*
 * Lazily created process-wide singleton wrapping one SensorsDataUploadController built from
 * SeaHorseSdk.getApplication(). Each upload method forwards to the controller with success and
 * error listeners whose bodies are empty, so the server result and failures are not acted on here.
 */
package com.obraren.seahorsesdk.module.event.sensorsdata;

import com.obraren.seahorsesdk.base.network.NetRequest;
import com.obraren.seahorsesdk.core.SeaHorseSdk;

import org.json.JSONObject;

/**
 * Des：数据上报
 */
class SensorsDataReporter {

    /**
     * volatile so that, with the double-checked lock below, other threads see a fully constructed
     * instance.
     */
    private volatile static SensorsDataReporter instance = null;

    private SensorsDataUploadController uploadController;

    /**
     * SeaHorseSdk.getApplication() must already be available when getInstance is first called.
     */
    private SensorsDataReporter() {
        this.uploadController = new SensorsDataUploadController(SeaHorseSdk.getApplication());
    }

    public static SensorsDataReporter getInstance() {
        if (instance == null) {
            synchronized (SensorsDataReporter.class) {
                if (instance == null) {
                    instance = new SensorsDataReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Set-once user properties; the controller marks the request with create true.
     */
    public void uploadUserOnceProperties(final JSONObject properties) {
        uploadController.uploadUserOnceProperties(properties, new NetRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject result) {
            }
        }, new NetRequest.ErrorListener() {
            @Override
            public void onError(JSONObject result) {
            }
        });
    }

    /**
     * Sends one track event with its already merged properties.
     */
    public void uploadEvent(final String eventName, final JSONObject properties) {
        uploadController.uploadEvent(eventName, properties, new NetRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject result) {
            }
        }, new NetRequest.ErrorListener() {
            @Override
            public void onError(JSONObject result) {
            }
        });
    }

    /**
     * Plain user property write, sent without the create flag.
     */
    public void uploadUserProperties(final JSONObject properties) {
        uploadController.uploadUserProperties(properties, new NetRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject result) {
            }
        }, new NetRequest.ErrorListener() {
            @Override
            public void onError(JSONObject result) {
            }
        });
    }
}
