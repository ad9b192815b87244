/*
 * Sends the two invited-user count queries to the account service named by getFunName, using the
 * same builder-and-send pattern as InviteCoinNet. Answers come back only through the listeners
 * passed in.
 */
package com.obraren.seahorsesdk.module.share;

import android.content.Context;

import com.obraren.seahorsesdk.base.network.BaseNetApi;
import com.obraren.seahorsesdk.base.network.NetRequest;

import org.json.JSONObject;

public class InviteCountNet extends BaseNetApi {

    private static final String COUNT_PATH = "/api/account/invited/count";
    private static final String DAY_COUNT_PATH = "/api/account/invited/dayCount";

    /**
     * Protected, so it is built from this package, as ShareInviteNetImpl does.
     */
    protected InviteCountNet(Context context) {
        super(context);
    }

    @Override
    protected String getFunName() {
        return "/overseas_account_service";
    }

    /**
     * 获取邀请人总数
     *
     * @param successListener
     * @param errorListener
     */
    public void getInvitedCount(NetRequest.SuccessListener successListener,
                                NetRequest.ErrorListener errorListener) {

        NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
        // The total-count request carries no body fields at all, so the server works out the
        // answer without any parameter from here.
        builder.setUrl(buildUrl(COUNT_PATH)).setRequestData(null);
        builder.setSuccessListener(successListener).setErrorListener(errorListener);
        // No try block here, so an exception from buildUrl or send reaches the caller instead of
        // being printed.
        send(builder);
    }

    /**
     * 查询某日邀请人数
     *
     * @param startDate
     * @param endDate
     * @param successListener
     * @param errorListener
     */
    public void getInvitedDayCount(String startDate, String endDate, NetRequest.SuccessListener successListener,
                                   NetRequest.ErrorListener errorListener
    ) {
        JSONObject requestData = new JSONObject();
        try {
            // Dates go in unchanged under "startDate" and "endDate"; the caller chooses their
            // format.
            requestData.put("startDate", startDate);
            requestData.put("endDate", endDate);
            NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
            builder.setUrl(buildUrl(DAY_COUNT_PATH)).setRequestData(requestData);
            builder.setSuccessListener(successListener).setErrorListener(errorListener);
            send(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
