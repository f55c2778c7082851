/*
 * Callback that receives a single long result when asynchronous work finishes.
 */
package com.selviza.cleantoolbox.callback;

public interface AsyncResponse {
    void processFinish(long output);
}
