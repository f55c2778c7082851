/*
 * Runs ImageScanTask's image search, four levels deep, from the WhatsApp/Media folder of external
 * storage.
 */
package com.selviza.cleantoolbox.task;

import android.content.Context;

import com.selviza.cleantoolbox.callback.WhatsAppIScanCallback;

/**
 * The images under WhatsApp's media folder.
 */
public class WhatsAppImageScanTask extends ImageScanTask {

    public WhatsAppImageScanTask(WhatsAppIScanCallback callback, Context context) {
        super(callback, "/WhatsApp/Media");
    }
}
