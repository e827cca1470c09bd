package com.ldf.lamosel.vote;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VotingDialogActivityTest {

    @Test
    public void aVotePromptBackBeforeAnyCheckStillStoresTheVote() {
        // As when the process was killed with the prompt open: the vote's check hasn't run.
        VotingDialogActivity prompt = Robolectric.buildActivity(VotingDialogActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(prompt.getSharedPreferences("version", 0).getBoolean("enable", true));
    }
}
