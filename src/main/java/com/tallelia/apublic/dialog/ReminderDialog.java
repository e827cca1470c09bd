/*
 * Builds a three-button alert from VotingManager's title, message and URL, and records the user's
 * choice in the "version" preferences. OK opens the vote URL and clears "enable", and "never" also
 * clears it. Cancel keeps "enable" and resets "time", "nombre" and "date" to today. A static flag,
 * set when the dialog is built and cleared when its view is destroyed, makes newInstance return
 * null while one is up.
 */
package com.tallelia.apublic.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ldf.lamosel.vote.VotingManager;
import com.tallelia.apublic.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReminderDialog extends BaseDialog
{
    /**
     * Static, so it is shared by every instance in the process rather than per dialog.
     */
    private static boolean isShowing = false;
    public static ReminderDialog newInstance()
    {
        // Callers must handle a null result.
        if(!isShowing)
        {
            return new ReminderDialog();
        }

        return null;
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The flag is raised here, not in newInstance, so two newInstance calls made before either
        // dialog is created both get an instance.
        isShowing = true;
        AlertDialog.Builder alerte = new AlertDialog.Builder(getActivity());
        alerte.setIcon(R.mipmap.icon_launcher);
        alerte.setTitle(VotingManager.getInstance().getVoteTitle());
        alerte.setMessage(VotingManager.getInstance().getVoteMessage());
        alerte.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                Intent intent = null;
                try
                {
                    // If no app handles the URL, the exception is swallowed and "enable" is still
                    // cleared below.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(VotingManager.getInstance().getVoteUrl()));
                    startActivity(intent);
                }catch (ActivityNotFoundException ignored){}
                SharedPreferences preferences = getActivity().getSharedPreferences("version", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean("enable", false);
                edit.apply();
                dismissAllowingStateLoss();
            }
        });

        alerte.setNeutralButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // Without an attached activity there are no preferences to reach, so nothing is
                // saved.
                if(getActivity() == null) return;
                SharedPreferences preferences = getActivity().getSharedPreferences("version", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean("enable", true);
                // Zeroing these counters, with the date below, restarts the reminder cycle for
                // whoever reads these keys.
                edit.putLong("time", 0);
                edit.putInt("nombre", 0);
                // The date is stored as dd/MM/yyyy in the French locale, for example "05/03/2024".
                edit.putString("date", new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).format(new Date()));
                edit.apply();
                dismissAllowingStateLoss();
            }
        });

        alerte.setNegativeButton(R.string.alert_dialog_jamais, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                SharedPreferences preferences = getActivity().getSharedPreferences("version", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean("enable", false);
                edit.apply();
                dismissAllowingStateLoss();
            }
        });
        return alerte.create();
    }

    @Override
    public void onStart()
    {
        // Buttons only exist once super.onStart has shown the dialog, so recoloring happens here.
        // The catch covers a failed cast or a missing button.
        super.onStart();

        // White button text
        try
        {
            ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.WHITE);
            ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.WHITE);
            ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
        }catch (Exception e){ e.printStackTrace(); }
    }

    @Override
    public void onDestroyView()
    {
        // Clearing the flag here lets newInstance create a new reminder after this one is gone.
        isShowing = false;
        super.onDestroyView();
    }
}
