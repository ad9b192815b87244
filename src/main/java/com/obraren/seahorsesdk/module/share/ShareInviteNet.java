package com.obraren.seahorsesdk.module.share;

import android.app.Activity;

public interface ShareInviteNet {

    /**
     * 累计分享积分
     *
     * @param syscode
     * @param listener
     */
    void getInviteIntegralCount(String syscode, ShareNetListener listener);

    /**
     * 获取某日获得分享积分数量
     *
     * @param syscode
     * @param startDate
     * @param endDate
     * @param listener
     */
    void getInviteIntegralCountByDate(String syscode, String startDate, String endDate, ShareNetListener listener);

    /**
     * 获取邀请人总数
     *
     * @param listener
     */
    void getInviteUserCount(ShareNetListener listener);

    /**
     * 获取某日邀请人数
     *
     * @param startDate
     * @param endDate
     * @param listener
     */
    void getInviteUserCountByDate(String startDate, String endDate, ShareNetListener listener);

    /**
     * Builds an invite link from oneLinkId and opens a share chooser with msg and the link. Unlike
     * the query methods, this needs no login.
     */
    void share(Activity activity, String oneLinkId, String title, String msg, ShareNetListener listener);
}
