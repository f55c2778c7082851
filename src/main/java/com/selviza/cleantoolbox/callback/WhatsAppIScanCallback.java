/*
 * Scan callback with a start signal, string progress updates, and a final WhatsAppClean list.
 */
package com.selviza.cleantoolbox.callback;

import com.selviza.cleantoolbox.model.WhatsAppClean;

import java.util.List;

public interface WhatsAppIScanCallback {
    void onBegin();
    void onFinish(List<WhatsAppClean> progress);
    void onProgress(String progress);
}
