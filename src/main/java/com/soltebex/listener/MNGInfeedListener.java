package com.soltebex.listener;

import android.view.View;

public interface MNGInfeedListener {
    void infeedDidLoad(View view, int height);

    void infeedDidFail(Exception exception);
}
