/*
 * Callback that receives a requested progress value.
 */
package com.tallelia.apublic.scroll;

public interface ScrollProgressListener {
    void onProgress(int requestedProgress);
}
