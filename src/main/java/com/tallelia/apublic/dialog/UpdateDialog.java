/*
 * Shows an update alert with title, text and store link from UpdateChecker: OK opens the link,
 * Cancel closes. A static flag raised in onCreateDialog and cleared in onDestroyView makes
 * newInstance return null while one is shown.
 */
package com.tallelia.apublic.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ldf.lamosel.update.UpdateChecker;
import com.tallelia.apublic.R;

public class UpdateDialog extends BaseDialog
{
    /**
     * Shared across all instances; callers must accept a null from newInstance.
     */
    private static boolean isShowing = false;
    public static UpdateDialog newInstance()
    {
        if(!isShowing)
        {
            return new UpdateDialog();
        }

        return null;
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState)
    {
        isShowing = true;
        AlertDialog.Builder alerte = new AlertDialog.Builder(getActivity());
        alerte.setIcon(R.mipmap.icon_launcher);
        alerte.setTitle(UpdateChecker.getInstance().getAlertTitle());
        alerte.setMessage(UpdateChecker.getInstance().getAlertText());
        alerte.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // The link from UpdateChecker is opened as-is with ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UpdateChecker.getInstance().getMarketLink()));
                startActivity(intent);
                dismissAllowingStateLoss();
            }
        });

        alerte.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dismissAllowingStateLoss();
            }
        });
        return alerte.create();
    }

    @Override
    public void onStart()
    {
        // Buttons are available only after super.onStart shows the dialog; the catch covers a
        // failed cast or missing button.
        super.onStart();

        // White button text
        try
        {
            ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.WHITE);
            ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
        }catch (Exception e){ e.printStackTrace(); }
    }

    @Override
    public void onDestroyView()
    {
        isShowing = false;
        super.onDestroyView();
    }
}
