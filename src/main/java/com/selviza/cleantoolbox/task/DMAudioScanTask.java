/*
 * Walks the Download folder of external storage on the worker thread, at most four directory
 * levels below it, and collects a WhatsAppClean for each file whose name ends in a listed
 * audio-style suffix. Every file seen is reported by name through onProgress, whether it matched
 * or not. The collected list goes to onFinish once the walk ends.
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

public class DMAudioScanTask extends AsyncTask<Void, Void, Void> {
private WhatsAppIScanCallback mCallback;
private final int SCAN_LEVEL = 4;
/**
 * Filled by travelPath and handed as-is to onFinish.
 */
private List<WhatsAppClean> fileNameList = new ArrayList<>();
        Context context;

public DMAudioScanTask(WhatsAppIScanCallback callback, Context context) {
        mCallback = callback;
        this.context = context;
        }

/**
 * The root is level 0 and subfolders are entered only while curLevel is below 4, so files at
 * levels 0 through 4 are visited.
 */
private void travelPath(File file, int curLevel) {
        if (file == null || !file.exists() || curLevel > SCAN_LEVEL) {
        return;
        }
        File[] files = file.listFiles();
        // listFiles returns null for an unreadable folder or a non-directory, which ends this
        // branch quietly.
        if (files == null) {
        return;
        }
        for (File f : files) {
        if (f.isFile()) {
        String fileName = f.getName();
        // Matching is case-sensitive, so "song.mp3" is collected but "song.MP3" is not, while
        // ".AA3" and ".MID" match only in upper case.
        if (fileName.endsWith(".aac")
        || fileName.endsWith(".m4a")
        || fileName.endsWith(".amr")
        || fileName.endsWith(".opus")
        || fileName.endsWith(".mp3")
        || fileName.endsWith(".thumb")
        || fileName.endsWith(".aac")
        || fileName.endsWith(".3ga")
        || fileName.endsWith(".AA3")
        || fileName.endsWith(".MID")
        || fileName.endsWith(".wma")) {
        try {
        WhatsAppClean entry = new WhatsAppClean();
        entry.setPath(f.getAbsolutePath());
        fileNameList.add(entry);
        } catch (Exception e) {
        e.printStackTrace();
        }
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
        File mediaRoot = new File(Environment.getExternalStorageDirectory() + "/Download");
        if (mediaRoot != null) {
        travelPath(mediaRoot, 0);
        }
        mCallback.onFinish(fileNameList); 
        return null;
        }


        }
