package com.obraren.seahorsesdk.module.ad;

/**
 * <p>
 * ad listener.<br/>
 * Don't forget to implement the listener interface, or you won't get any info about ad.
 * </p>
 */
public interface AdListener {

    /**
     * 广告成功加载
     *
     * @param adSource ad source
     */
    void onAdLoaded(AdSource adSource);

    /**
     * 广告加载失败
     *
     * @param errorCode error code
     * @param errorMsg  error message
     */
    void onAdLoadFailed(String errorCode, String errorMsg);

    /**
     * 广告展示失败
     *
     * @param errorCode error code
     * @param errorMsg  error message
     */
    void onAdShowFailed(String errorCode, String errorMsg);

    /**
     * 广告关闭
     */
    void onAdClose();

    /**
     * 广告被点击
     */
    void onAdClicked();

    /**
     * 广告被完整的观看完毕
     */
    void onAdFinished();

    /**
     * 广告奖励发放
     */
    void onAdRewarded();
}
