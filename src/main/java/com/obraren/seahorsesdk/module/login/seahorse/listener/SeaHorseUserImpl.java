/*
 * Plain mutable holder behind SeaHorseUser: each setter stores one value and the matching getter
 * returns it as stored, with no checks. Fields that were never set keep Java defaults: null for
 * both strings, 0 for the two longs, false for the flag.
 */
package com.obraren.seahorsesdk.module.login.seahorse.listener;

public class SeaHorseUserImpl implements SeaHorseUser {
	private String   countryCode;
	private String   inviteCode;
	private long     userId;
	/**
	 * Only set through setCurrentTime; nothing here reads the clock.
	 */
	private long     currentTime;
	private boolean  isNewUser;


	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	@Override
	public String getCountryCode() {
		return countryCode;
	}

	@Override
	public long getCurrentTime() {
		return currentTime;
	}

	@Override
	public String getInviteCode() {
		return inviteCode;
	}

	@Override
	public long getUserId() {
		return userId;
	}

	@Override
	public boolean isNewUser() {
		return isNewUser;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setNewUser(boolean newUser) {
		isNewUser = newUser;
	}
}
