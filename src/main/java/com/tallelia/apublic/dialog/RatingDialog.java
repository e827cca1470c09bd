/*
 * Shows a rating dialog whose seek bar picks a note in half steps, shown live in a hint. On
 * confirm, a note of 4 or more sends the user to the app's store page and suppresses the next ad.
 * A lower note asks a hosting ParametresFragment to propose improvements.
 */
package com.tallelia.apublic.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tallelia.apublic.R;
import com.tallelia.apublic.master.CustomApp;
import com.tallelia.apublic.ui.fragment.ParametresFragment;
import com.tallelia.apublic.util.TagHelper;

import java.text.DecimalFormat;

public class RatingDialog extends BaseDialog
{
    public static RatingDialog newInstance()
    {
        return new RatingDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.dialog_note, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        final SeekBar bar = view.findViewById(R.id.rating);
        final TextView hint = view.findViewById(R.id.rating_hint);
        final DecimalFormat format = new DecimalFormat("#.#");
        // Progress 6 maps to note 4 through (progress + 2) / 2, the default selection.
        bar.setProgress(6);
        // The hint is set by hand because the listener is attached only after setProgress, so the
        // initial value never reaches onProgressChanged.
        hint.setText(getString(R.string.rating_hint, 4));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Each progress step is half a point: progress 0 gives 1, 3 gives 2.5, 6 gives 4.
                // "#.#" prints 4.0 as "4" and 2.5 as "2.5".
                float note = (progress + 2f) / 2f;
                hint.setText(getString(R.string.rating_hint, format.format(note)));
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });
        view.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                dismissAllowingStateLoss();
                // Progress 6 is the note 4 threshold from the mapping above.
                if(bar.getProgress() >= 6)
                {
                    TagHelper.pushNavigation("DialogNote", "note supérieure ou égale à 4");
                    try
                    {
                    // The market: scheme needs a store app to handle it; without one,
                    // ActivityNotFoundException is only logged.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getActivity().getPackageName())));
                    }catch (ActivityNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                    // Runs even when the store could not be opened, since it follows the
                    // try/catch.
                    CustomApp.disableNextAd(true);
                }
                else
                {
                    // With any other parent, a low note just closes the dialog.
                    if (getParentFragment() instanceof ParametresFragment)
                    {
                        TagHelper.pushNavigation("DialogNote", "note inférieure à 4");
                        ((ParametresFragment) getParentFragment()).proposeImprovement();
                    }
                }
            }
        });

    }
}
