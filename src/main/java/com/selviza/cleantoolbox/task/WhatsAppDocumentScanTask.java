/*
 * Walks the "WhatsApp Documents" folder under WhatsApp/Media on the worker thread, down to four
 * nested levels, and collects a WhatsAppClean for every file found, with no filter on name or
 * extension. Each file is reported by name to onProgress as it is added, and the full list goes to
 * onFinish once the walk ends.
 */
package com.selviza.cleantoolbox.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.selviza.cleantoolbox.callback.WhatsAppIScanCallback;
import com.selviza.cleantoolbox.model.WhatsAppClean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WhatsAppDocumentScanTask extends AsyncTask<Void, Void, Void> {
    private WhatsAppIScanCallback mCallback;
    private final int SCAN_LEVEL = 4;
    private List<WhatsAppClean> fileNameList = new ArrayList<>();
    Context context;

    public WhatsAppDocumentScanTask(WhatsAppIScanCallback callback, Context context) {
        mCallback = callback;
        this.context = context;
    }

    /**
     * The root is level 0 and folders are entered only while curLevel is below 4; a missing root
     * or unreadable folder simply adds nothing.
     */
    private void travelPath(File file, int curLevel) {
        if (file == null || !file.exists() || curLevel > SCAN_LEVEL) {
            return;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                String fileName = f.getName();
                // No suffix test comes first, so any file here, such as "backup.zip", is
                // collected.
                try {
                    WhatsAppClean entry = new WhatsAppClean();
                    entry.setPath(f.getAbsolutePath());
                    fileNameList.add(entry);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (fileName != null) {
                    mCallback.onProgress(fileName);
                }
            } else {
                if (curLevel < SCAN_LEVEL) {
                    travelPath(f, curLevel + 1);
                }
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        mCallback.onBegin();
        File mediaRoot = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Documents");

        if (mediaRoot != null) {
            travelPath(mediaRoot, 0);
        }
        mCallback.onFinish(fileNameList);
        return null;
    }


}
