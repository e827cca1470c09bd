/*
 * Callback that receives a scroll offset and requests to show or hide a bar.
 */
package com.tallelia.apublic.scroll;

public interface ScrollCallback {
    void onScrollOffset(int yOffset);

    void onBarVisibilityChange(int visibility, boolean forceNoTitle);
}
