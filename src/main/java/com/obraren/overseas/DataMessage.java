package com.obraren.overseas;

/**
 * 携带日志记录的消息
 *
 */
public class DataMessage extends CodedValue<LogRecord> {

    /**
     * Value 0, for messages that need no specific type.
     */
    public static final int WHAT_DEFAULT = 0;

    /**
     * Leaves both the type and the data to CodedValue's own defaults.
     */
    public DataMessage() {
        super();
    }

    /**
     * @param what 消息类型
     */
    public DataMessage(int what) {
        super(what);
    }

    /**
     * @param what 消息类型
     * @param data 日志记录
     */
    public DataMessage(int what, LogRecord data) {
        super(what, data);
    }

}
