/*
 * Scan callback reporting the start, each EntityInfo found, and completion.
 */
package com.selviza.cleantoolbox.callback;

import com.selviza.cleantoolbox.model.EntityInfo;

public interface IScanCallbackTemp {
    void onBegin();
    void onFinish();
    void onProgress(EntityInfo entityInfo);
}
