package com.soltebex.listener;

public interface MNGClickListener {
    void onAdClicked();
}
