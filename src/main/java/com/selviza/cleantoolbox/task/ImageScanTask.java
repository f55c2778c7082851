package com.selviza.cleantoolbox.task;

import android.os.AsyncTask;
import android.os.Environment;

import com.selviza.cleantoolbox.callback.WhatsAppIScanCallback;
import com.selviza.cleantoolbox.model.WhatsAppClean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the image files under a folder of external storage, like the audio scans: the root is
 * level 0 and subfolders are entered while the level is below 4. The suffixes are the image ones
 * that DMOtherScanTask leaves out, matched case sensitively.
 */
class ImageScanTask extends AsyncTask<Void, Void, Void> {
    private static final int SCAN_LEVEL = 4;
    private static final String[] IMAGE_SUFFIXES = {".png", ".jpg", ".jpeg", ".gif", ".tiff", ".thumb"};
    private final WhatsAppIScanCallback mCallback;
    private final String folder;
    private final List<WhatsAppClean> fileNameList = new ArrayList<>();

    ImageScanTask(WhatsAppIScanCallback callback, String folder) {
        mCallback = callback;
        this.folder = folder;
    }

    private void travelPath(File file, int curLevel) {
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                if (isImage(f.getName())) {
                    WhatsAppClean entry = new WhatsAppClean();
                    entry.setPath(f.getAbsolutePath());
                    fileNameList.add(entry);
                }
                // Progress is reported for every file seen, collected or not.
                mCallback.onProgress(f.getName());
            } else if (curLevel < SCAN_LEVEL) {
                travelPath(f, curLevel + 1);
            }
        }
    }

    private static boolean isImage(String fileName) {
        for (String suffix : IMAGE_SUFFIXES) {
            if (fileName.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Void doInBackground(Void... params) {
        mCallback.onBegin();
        // A missing folder lists no files, and onFinish then gets an empty list.
        travelPath(new File(Environment.getExternalStorageDirectory() + folder), 0);
        mCallback.onFinish(fileNameList);
        return null;
    }
}
