/*
 * Session contract: start, logout, login state, device and user IDs, invite code.
 */
package com.obraren.overseas;

public interface OverseasSession {

    String getShuMengDeviceId();

    void logout();

    boolean isLoggedIn();

    void startSession();

    void initAppsFlyer();

    String getInviteCode();

    long getSeahorseUserId();
}
