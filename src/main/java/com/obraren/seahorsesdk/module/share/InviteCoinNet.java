/*
 * Builds and sends the two coin-sum queries to the service named by getFunName, through the
 * BaseNetApi base. Each method packs its arguments into a JSON body, takes the URL from buildUrl
 * with one of the fixed paths, attaches the caller's success and error listeners and hands the
 * builder to send. Results reach the caller only through those listeners.
 */
package com.obraren.seahorsesdk.module.share;

import android.content.Context;

import com.obraren.seahorsesdk.base.network.BaseNetApi;
import com.obraren.seahorsesdk.base.network.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteCoinNet extends BaseNetApi {

    private static final String COIN_SUM_PATH = "/api/coin/business/getUserCoinSum";
    private static final String DAY_COIN_SUM_PATH = "/api/coin/business/getUserDayCoinSum";

    /**
     * Protected, so only subclasses and classes in this package, such as ShareInviteNetImpl, can
     * create it.
     */
    protected InviteCoinNet(Context context) {
        super(context);
    }

    /**
     * Hands BaseNetApi this API's service name; the endpoint paths above are passed to buildUrl
     * separately.
     */
    @Override
    protected String getFunName() {
        return "/overseas_coin_service";
    }

    /**
     * 累计分享积分
     *
     * @param syscode         渠道类型
     * @param successListener
     * @param errorListener
     */
    public void getUserCoinSum(
            String syscode, NetRequest.SuccessListener successListener
            , NetRequest.ErrorListener errorListener) {

        JSONObject requestData = new JSONObject();
        try {
            // If put throws, the catch only prints the trace: no request is sent and neither
            // listener is ever called.
            requestData.put("syscode", syscode);
            NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
            builder.setUrl(buildUrl(COIN_SUM_PATH))
                    .setRequestData(requestData);
            builder.setSuccessListener(successListener)
                    .setErrorListener(errorListener);
            send(builder);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 查询单用户某日分红积分数
     *
     * @param systcode
     * @param startDate
     * @param endDate
     * @param successListener
     * @param errorListener
     */
    public void getUserDayCoinSum(
            String systcode,
            String startDate,
            String endDate,
            NetRequest.SuccessListener successListener,
            NetRequest.ErrorListener errorListener
    ) {
        JSONObject requestData = new JSONObject();
        try {
            // Sent under the same "syscode" key as getUserCoinSum, although the parameter is
            // spelled systcode.
            requestData.put("syscode", systcode);
            // Both dates are passed through as given, with no format check or ordering between
            // start and end.
            requestData.put("startDate", startDate);
            requestData.put("endDate", endDate);
            NetRequest.NetRequestBuilder builder = new NetRequest.NetRequestBuilder();
            builder.setUrl(buildUrl(DAY_COIN_SUM_PATH))
                    .setRequestData(requestData);
            builder.setSuccessListener(successListener)
                    .setErrorListener(errorListener);
            send(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
