/*
 * Shared constants for the web screen: intent extra keys, page types, JavaScript snippets the
 * native side loads into the page, and key names of a response object. All are compile-time
 * constants, so changing a value changes what is written and read wherever that constant is used.
 */
package com.obraren.seahorsesdk.core.base.webview;

/**
 * 常量定义类
 */
public interface WebViewConstants {

    /**
     * Keys for the extras that configure a web screen. The string values are what travel in the
     * intent, so senders and readers only match while a value stays the same.
     */
    interface IntentKeys {
        /**
         * 标题
         */
        String TITLE = "title";

        /**
         * 链接
         */
        String HTML_URL = "htmlUrl";

        /**
         * 页面是否带有标题栏
         */
        String WITH_HEAD = "withHead";

        /**
         * 页面以post方式访问
         */
        String USE_POST = "usePost";

        /**
         * 用于配置是否显示ToolBar
         */
        String SHOW_TOOLBAR = "showToolbar";

        /**
         * 返回或退出时的启动参数
         */
        String BACK_LAUNCH_PARAMS = "backLaunchParams";

        /**
         * 自定义back键
         */
        String TAKE_OVER_BACK_PRESSED = "takeOverBackPressed";

        /**
         * 页面resume和pause时回调
         */
        String CALLBACK_WHEN_RESUME_AND_PAUSE = "callbackWhenResumAndPause";

        /**
         * webview 去除状态栏和导航栏
         */
        String IS_FULL_SCREEN = "isFullScreen";

        /**
         * 配置WebActivity的标题
         */
        String SHOW_TITLE = "showTitle";

        /**
         * 当使用POST方式加载时，传入的参数
         */
        String POST_DATA = "postData";

        /**
         * 配置是否有自定义返回
         */
        String CONTROL_PAGE_BACK = "controlPageBack";

        /**
         * 分享actionBar配置
         */
        String SHARE_ACTION = "shareAction";

        /**
         * 用于设置注入JS以及页面加载完成后执行的JS
         */
        String INJECT_JS = "injectJS";

        /**
         * 用于配置是否显示 进度条
         */
        String SHOW_PROGRESS_BAR = "showProgressBar";

        /**
         * 登录后重新加载网页
         */
        String RELOAD_ON_LOGIN = "whenLoginReloadPage";

        /**
         * 显示网页的样式模式
         */
        String STYLE = "style";

        /**
         * 额外结构体参数
         */
        String EXTRA_PARAM = "extraParam";

        /**
         * 帮助定位，表明从哪里打开的
         */
        String START_FROM = "start_from";

        /**
         * 广告ID
         */
        String AD_ID = "adId";
    }

    /**
     * Numeric page kinds, from 1 to 4.
     */
    interface PageType {
        /**
         * 普通页面
         */
        int TYPE_NORMAL = 1;

        /**
         * 内容分享页面
         */
        int TYPE_SHARE = 2;

        /**
         * 广告页面
         */
        int TYPE_AD = 3;

        /**
         * 其他
         */
        int TYPE_OTHER = 4;
    }

    /**
     * js方法
     */
    interface JsFunctions {
        /**
         * A bare function name without the javascript: prefix the other entries carry. The entries
         * from REFRESH to HANDLE_EVENT are complete calls that can be loaded as they are. The last
         * three stop after the function name, so an argument list has to be appended before
         * loading.
         */
        String GET_DATA_FROM_H5 = "getDataFromH5";

        /**
         * 刷新页面
         */
        String REFRESH = "javascript:refresh()";
        /**
         * 通知页面返回键被按下
         */
        String ON_BACK_PRESSED = "javascript:onBackPressed()";

        /**
         * 通知页面有消息事件
         */
        String ON_NOTIFY_WEB_MESSAGE = "javascript:onNotifyWebMessage()";

        /**
         * 通知页面界面可见
         */
        String ON_RESUME = "javascript:onResume()";

        /**
         * 通知页面界面不可见
         */
        String ON_PAUSE = "javascript:onPause()";

        /**
         * 处理事件
         */
        String HANDLE_EVENT = "javascript:handleEvent()";

        /**
         * 关闭广告
         */
        String ON_CLOSE_AD = "javascript:onCloseAd";

        /**
         * 广告回调
         */
        String SDK_AD_LISTENER = "javascript:sdkAdListener";

        /**
         * 广告view创建回调
         */
        String AD_VIEW_LISTENER = "javascript:adViewListener";
    }

    /**
     * Key names used in a response JSON object.
     */
    interface ResponseKeys {
        String PHEAD = "phead";

        String DATA = "data";

        String AD_HEAD = "adHead";
    }
}
