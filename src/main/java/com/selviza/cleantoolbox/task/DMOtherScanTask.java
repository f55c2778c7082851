/*
 * Walks the Download folder of external storage on the worker thread, down to four nested levels,
 * and collects the files that match none of the audio, document, image or video suffixes. Every
 * file is reported by name to onProgress, whether kept or not. The resulting list goes to onFinish
 * once the walk ends. The exclusion list combines the suffixes used by the audio and document
 * scanners and adds image and video ones.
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

public class DMOtherScanTask extends AsyncTask<Void, Void, Void> {
    private WhatsAppIScanCallback mCallback;
    private final int SCAN_LEVEL = 4;
    private List<WhatsAppClean> fileNameList = new ArrayList<>();
    Context context;

    public DMOtherScanTask(WhatsAppIScanCallback callback, Context context) {
        mCallback = callback;
        this.context = context;
    }

    /**
     * The root is level 0 and folders are entered only while curLevel is below 4, so nested
     * folders deeper than that are never listed.
     */
    private void travelPath(File file, int curLevel) {
        if (file == null || !file.exists() || curLevel > SCAN_LEVEL) {
            return;
        }
        File[] files = file.listFiles();
        // A null listing ends this branch without reporting anything.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                String fileName = f.getName();
                // Only files that are not audio, documents, images or videos are collected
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
                        || fileName.endsWith(".wma")
                        || fileName.endsWith("docx")
                        || fileName.endsWith("doc")
                        || fileName.endsWith("pptx")
                        || fileName.endsWith("ppt")
                        || fileName.endsWith("xls")
                        || fileName.endsWith("xlsx")
                        || fileName.endsWith("txt")
                        || fileName.endsWith("rtf")
                        || fileName.endsWith("pdf")
                        || fileName.endsWith("ppt")
                        || fileName.endsWith(".png")
                        || fileName.endsWith(".jpg")
                        || fileName.endsWith(".jpeg")
                        || fileName.endsWith(".gif")
                        || fileName.endsWith(".tiff")
                        || fileName.endsWith(".thumb")
                        || fileName.endsWith(".mov")
                        || fileName.endsWith(".mp4")
                        || fileName.endsWith(".3gp")
                        || fileName.endsWith(".avi")
                        || fileName.endsWith(".mpeg")
                        || fileName.endsWith(".flv")
                        || fileName.endsWith(".mpg")
                        || fileName.endsWith(".WMV")
                        || fileName.endsWith(".H264")) {
                } else {
                    // Reached only when no suffix matched. Matching is case-sensitive and the
                    // document suffixes have no dot, so "archive.zip", a name with no extension
                    // and "photo.PNG" are kept, while "mydoc" is excluded.
                    try {
                        WhatsAppClean entry = new WhatsAppClean();
                        entry.setPath(f.getAbsolutePath());
                        fileNameList.add(entry);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This sits outside the suffix test, so excluded files are reported too.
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
        // java.io.File collapses the doubled separator, so this names the same Download folder the
        // other scanners use.
        File mediaRoot = new File(Environment.getExternalStorageDirectory() + "//Download");
        if (mediaRoot != null) {
            travelPath(mediaRoot, 0);
        }
        mCallback.onFinish(fileNameList);
        return null;
    }


}
