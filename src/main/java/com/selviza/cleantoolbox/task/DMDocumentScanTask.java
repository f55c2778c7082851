/*
 * Walks the Download folder of external storage on the worker thread, down to four nested levels,
 * and collects a WhatsAppClean for each file whose name ends in a listed document suffix. Unlike
 * the audio scanner, it reports to onProgress only the files that matched. The full list goes to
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

public class DMDocumentScanTask extends AsyncTask<Void, Void, Void> {
private WhatsAppIScanCallback mCallback;
private final int SCAN_LEVEL = 4;
private List<WhatsAppClean> fileNameList = new ArrayList<>();
        Context context;

public DMDocumentScanTask(WhatsAppIScanCallback callback, Context context) {
        mCallback = callback;
        this.context = context;
        }

/**
 * Depth works as in the other scanners: the root is level 0 and recursion stops once currentLevel
 * reaches 4.
 */
private void travelPath(File file, int currentLevel) {
        if (file == null || !file.exists() || currentLevel > SCAN_LEVEL) {
        return;
        }
        File[] files = file.listFiles();
        if (files == null) {
        return;
        }
        for (File f : files) {
        if (f.isFile()) {
        String fileName = f.getName();
        // The suffixes carry no leading dot and are case-sensitive, so "notes.txt" and also a name
        // like "mydoc" match, while "REPORT.PDF" does not.
        if (fileName.endsWith("docx")
        || fileName.endsWith("doc")
        || fileName.endsWith("pptx")
        || fileName.endsWith("ppt")
        || fileName.endsWith("xls")
        || fileName.endsWith("xlsx")
        || fileName.endsWith("txt")
        || fileName.endsWith("rtf")
        || fileName.endsWith("pdf")
        || fileName.endsWith("ppt")) {
        try {
        WhatsAppClean entry = new WhatsAppClean();
        entry.setPath(f.getAbsolutePath());
        fileNameList.add(entry);
        } catch (Exception e) {
        e.printStackTrace();
        }
        // This sits inside the match, so non-document files produce no progress callback.
        if (fileName != null) {
        mCallback.onProgress(fileName);
        }
        }
        } else {
        if (currentLevel < SCAN_LEVEL) {
        travelPath(f, currentLevel + 1);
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
