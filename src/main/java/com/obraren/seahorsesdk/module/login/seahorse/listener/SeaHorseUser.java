/*
 * Read-only contract for an account's country code, invite code, user id, a time value and
 * new-user flag.
 */
package com.obraren.seahorsesdk.module.login.seahorse.listener;

public interface SeaHorseUser {
	/**
	 * 获取国家区号
	 */
	String getCountryCode();

	/**
	 * 获取当前时间
	 */
	long getCurrentTime();

	/**
	 * 获取邀请码
	 */
	String getInviteCode();

	/**
	 * 获取用户id
	 */
	long getUserId();

	/**
	 * 是否是新用户
	 */
	boolean isNewUser();
}
