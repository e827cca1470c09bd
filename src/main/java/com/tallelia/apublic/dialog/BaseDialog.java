package com.tallelia.apublic.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * The app's dialogs.
 */
public class BaseDialog extends DialogFragment {
}
