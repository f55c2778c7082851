/*
 * Scan callback: a start signal, each JunkInfo found, then the collected list.
 */
package com.selviza.cleantoolbox.callback;

import com.selviza.cleantoolbox.model.JunkInfo;

import java.util.ArrayList;

public interface IScanCallback {
    void onBegin();
    void onFinish(ArrayList<JunkInfo> progress);
    void onProgress(JunkInfo entityInfo);
}
