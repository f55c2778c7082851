/*
 * Runs ImageScanTask's image search, four levels deep, from the Download folder of external
 * storage.
 */
package com.selviza.cleantoolbox.task;

import android.content.Context;

import com.selviza.cleantoolbox.callback.WhatsAppIScanCallback;

/**
 * The images under the Download folder.
 */
public class DMImageScanTask extends ImageScanTask {

    public DMImageScanTask(WhatsAppIScanCallback callback, Context context) {
        super(callback, "/Download");
    }
}
