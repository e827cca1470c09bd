/*
 * Declares attach and detach callbacks that each receive the affected view.
 */
package com.soltebex.sdk.perf.listeners;

import android.view.View;

import androidx.annotation.NonNull;

public interface OmidViewListener {
    void onAttached(@NonNull View view);
    void onDetached(@NonNull View view);
}
