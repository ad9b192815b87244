/*
 * Coded value pairing a request code, such as WHAT_USER_ID, with the current user id string.
 */
package com.obraren.seahorsesdk.core.base.webview;

import com.obraren.overseas.CodedValue;

public class UserIdRequest extends CodedValue<String> {
    public static final int WHAT_USER_ID = 1;

    public UserIdRequest(int what, String curUserId) {
        super(what, curUserId);
    }
}
