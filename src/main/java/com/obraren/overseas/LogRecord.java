package com.obraren.overseas;

/**
 * 日志记录
 *
 */
public class LogRecord {
    /**
     * These fields start as empty strings, but the constructor and setters store whatever they are
     * given, null included.
     */
    private String tag = "";
    private String message = "";

    public LogRecord(String tag, String message){
        this.tag = tag;
        this.message = message;
    }

    /**
     * @return 日志消息文本
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return 日志类别
     */
    public String getTag() {
        return tag;
    }

    /**
     * 设置日志消息文本
     *
     * @param message 日志文本
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 设置日志标签
     *
     * @param tag 标签
     */
    public void setTag(String tag) {
        this.tag = tag;
    }
}
