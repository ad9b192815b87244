// Stand-in for blankj AndroidUtilCode (com.blankj.utilcode.util): the top Activity among those
// created after the first use of this library.
package com.blankj.utilcode.util;

import android.app.Activity;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** The most recently created or resumed Activity that is not finishing, or null. */
    public static Activity getTopActivity() {
        return AppHolder.getTopActivity();
    }
}
