/*
 * Walks the WhatsApp/Media folder of external storage on the worker thread, down to four nested
 * levels, and collects a WhatsAppClean for each file ending in one of six audio-style suffixes.
 * Every file seen is reported by name through onProgress, whether or not it matched. The collected
 * list goes to onFinish once the walk ends.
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

public class WhatsAppAudioScanTask extends AsyncTask<Void, Void, Void> {
private WhatsAppIScanCallback mCallback;
private final int SCAN_LEVEL = 4;
private List<WhatsAppClean> fileNameList = new ArrayList<>();
Context context;

public WhatsAppAudioScanTask(WhatsAppIScanCallback callback, Context context) {
        mCallback = callback;
        this.context = context;
        }

/**
 * The root is level 0 and recursion continues only while curLevel is below 4, so files at levels 0
 * through 4 are visited.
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
        // Suffix checks are case-sensitive, so "note.OPUS" is not collected.
        if(fileName.endsWith(".aac")||fileName.endsWith(".m4a")||fileName.endsWith(".amr")||fileName.endsWith(".opus")||fileName.endsWith(".mp3")||fileName.endsWith(".thumb"))
        {
        try {
        WhatsAppClean entry = new WhatsAppClean();
        entry.setPath(f.getAbsolutePath());
        fileNameList.add(entry);
        } catch (Exception e) {
        e.printStackTrace();
        }
        }
        // This is outside the suffix test, so every file produces a progress callback.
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
        File mediaRoot = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media");
        if (mediaRoot != null) {
        travelPath(mediaRoot, 0);
        }
            mCallback.onFinish(fileNameList);
        return null;
        }


        }
