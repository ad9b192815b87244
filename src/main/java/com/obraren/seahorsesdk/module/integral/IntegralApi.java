/*
 * Builds and sends the coin service's requests. Each method fills a JSONObject, wraps it in a
 * NetRequest builder with the caller's success and error listeners, and passes it to the inherited
 * send. Read requests send plain parameters. addCoin and subtractCoin add a per-instance request
 * number and format the amount to three decimals, then send only the AESUtils.encrypt output of
 * the serialized payload, under "sign". When building or encrypting throws, the exception is
 * printed and neither listener is called.
 */
package com.obraren.seahorsesdk.module.integral;

import android.content.Context;

import com.obraren.sceneadsdk.encode.AESUtils;
import com.obraren.seahorsesdk.base.network.BaseNetApi;
import com.obraren.seahorsesdk.base.network.NetRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralApi extends BaseNetApi {
    /**
     * buildUrl combines each of these paths into the request URL.
     */
    private final String configPath = "/api/coin/config/getCoinConfig"; //获取积分配置信息
    private final String configListPath = "/api/coin/config/getCoinConfigList"; //获取所有积分配置列表
    private final String addCoinPath = "/api/user/coin/addCoin";  //加积分
    private final String subtractCoinPath = "/api/user/coin/subtract"; //减积分
    private final String userCoinInfoPath = "/api/user/coin/getUserCoinInfo";  //获取用户积分信息

    /**
     * Starting value for request numbers: wall-clock milliseconds offset by a random UUID's hash,
     * so two instances are unlikely to start from the same number.
     */
    private long requestNoSeed = System.currentTimeMillis() + UUID.randomUUID().hashCode();

    public IntegralApi(Context context) {
        super(context);
    }

    /**
     * Service prefix handed to BaseNetApi through this override.
     */
    @Override
    protected String getFunName() {
        return "/overseas_coin_service";
    }

    /**
     * Adds the current nanoTime to the running seed and returns the sum, so successive calls on
     * this instance usually yield new, larger values. Example: seed 1000 and nanoTime 50 give
     * 1050, and a next call with nanoTime 60 gives 1110.
     */
    private long nextRequestNo() {
        requestNoSeed += System.nanoTime();
        return requestNoSeed;
    }

    /**
     * The config list request carries an empty JSON body.
     */
    public void getIntegralConfigList(NetRequest.SuccessListener successListener, NetRequest.ErrorListener errorListener) {
        JSONObject paramObj = new JSONObject();
        NetRequest.NetRequestBuilder requestBuilder = new NetRequest.NetRequestBuilder();
        requestBuilder.setUrl(buildUrl(configListPath)).setRequestData(paramObj);
        requestBuilder.setSuccessListener(successListener).setErrorListener(errorListener);
        send(requestBuilder);
    }

    /**
     * Sends sysCode as the only parameter.
     */
    public void getUserCoinInfo(String sysCode, NetRequest.SuccessListener successListener, NetRequest.ErrorListener errorListener){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("sysCode", sysCode);

            NetRequest.NetRequestBuilder requestBuilder = new NetRequest.NetRequestBuilder();
            requestBuilder.setUrl(buildUrl(userCoinInfoPath)).setRequestData(jsonObject);
            requestBuilder.setSuccessListener(successListener).setErrorListener(errorListener);
            send(requestBuilder);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as getUserCoinInfo, aimed at the config path.
     */
    public void getCoinConfig(String sysCode, NetRequest.SuccessListener successListener, NetRequest.ErrorListener errorListener){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sysCode", sysCode);

            NetRequest.NetRequestBuilder requestBuilder = new NetRequest.NetRequestBuilder();
            requestBuilder.setUrl(buildUrl(configPath)).setRequestData(jsonObject);
            requestBuilder.setSuccessListener(successListener).setErrorListener(errorListener);
            send(requestBuilder);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addCoin(String sysCode, int coinCode, Double coinCount, String adSessionId, NetRequest.SuccessListener successListener, NetRequest.ErrorListener errorListener){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("coinCode", coinCode);
            jsonObject.put("sysCode", sysCode);
            jsonObject.put("requestNo", nextRequestNo());
            // A null coinCount leaves the field out of the payload rather than sending zero.
            // Example: 2.5 is sent as the string "2.500".
            if (coinCount != null) {
                jsonObject.put("coinCount", toScaledDecimal(coinCount).toString());
            }

            // The plain JSON is not sent; only this output is, as the sole field of the request
            // body.
            String sign = AESUtils.encrypt(jsonObject.toString());

            JSONObject signedRequest = new JSONObject();
            signedRequest.put("sign", sign);

            NetRequest.NetRequestBuilder requestBuilder = new NetRequest.NetRequestBuilder();
            requestBuilder.setUrl(buildUrl(addCoinPath)).setRequestData(signedRequest);
            requestBuilder.setSuccessListener(successListener).setErrorListener(errorListener);
            send(requestBuilder);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 扣除积分
     */
    public void subtractCoin(String sysCode, int coinCode, Double coinCount, NetRequest.SuccessListener successListener, NetRequest.ErrorListener errorListener){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("coinCode", coinCode);
            jsonObject.put("sysCode", sysCode);
            // Each call draws a fresh number, so calling this method again for the same deduction
            // carries a different requestNo.
            jsonObject.put("requestNo", nextRequestNo());
            // Unlike addCoin, a null amount is sent as "0.000" instead of being omitted.
            jsonObject.put("coinCount", toScaledDecimal(coinCount == null ? 0D : coinCount).toString());

            String sign = AESUtils.encrypt(jsonObject.toString());

            JSONObject signedRequest = new JSONObject();
            signedRequest.put("sign", sign);

            NetRequest.NetRequestBuilder requestBuilder = new NetRequest.NetRequestBuilder();
            requestBuilder.setUrl(buildUrl(subtractCoinPath)).setRequestData(signedRequest);
            requestBuilder.setSuccessListener(successListener).setErrorListener(errorListener);
            send(requestBuilder);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, and setScale(3, HALF_UP) then rounds
     * it. Example: 0.1 is stored as 0.1000000000000000055…, which rounds to 0.100, and 1.23456
     * becomes 1.235.
     */
    private BigDecimal toScaledDecimal(double beforeValue) {
        return new BigDecimal(beforeValue).setScale(3, RoundingMode.HALF_UP);
    }
}
