/*
 * Result callback: success gets JSON text or "", failure a message.
 */
package com.obraren.seahorsesdk.module.share;

public interface ShareNetListener {
    void success(String message);

    void failure(String message);
}
