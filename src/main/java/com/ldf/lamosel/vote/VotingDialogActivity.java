/*
 * Shows a non-cancelable three-button vote prompt with VotingManager's title, message and URL, and
 * writes the "version" preferences that shouldShowVote reads. OK opens the URL and disables
 * further prompts. Cancel resets the counters and the date so the waiting starts over, and the
 * third button only disables.
 */
package com.ldf.lamosel.vote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VotingDialogActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(com.ldf.lamosel.update.UpdateChecker.getInstance().getOrientation()!=-1){
			setRequestedOrientation( com.ldf.lamosel.update.UpdateChecker.getInstance().getOrientation() );
		}
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.showVoteDialog(this);
	}

	public void showVoteDialog(final Context context) {

		// Builds on this activity itself, which is the same object passed in as context.
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);

		dlgAlert.setCancelable(false);
		dlgAlert.setTitle( VotingManager.getInstance().getVoteTitle() );
		dlgAlert.setMessage( VotingManager.getInstance().getVoteMessage() );
		dlgAlert.setIcon( com.ldf.lamosel.Resources2.Drawables2.icon );
		dlgAlert.setPositiveButton( com.ldf.lamosel.Resources2.Strings.alert_dialog_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						try{
							// getVoteUrl is null only if shouldShowVote has not yet run on this
							// instance.
							String voteUrl = VotingManager.getInstance().getVoteUrl();
							if(voteUrl!=null){
								Intent browserIntent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse( voteUrl ));
								// If no app handles the URL, the exception is ignored, so the
								// dialog still closes and the prompt is still disabled.
								VotingDialogActivity.this.startActivity(browserIntent);
							}
						}catch(ActivityNotFoundException ex){
							// Pas de navigateur
						}
						// Finishing only schedules the activity's end, so the preference writes
						// below still run.
						VotingDialogActivity.this.finish();
						
						// Set to not show anymore vote

						SharedPreferences prefs = context.getSharedPreferences("version", 0);
						SharedPreferences.Editor edit = prefs.edit();;
						edit.putBoolean("enable", false);
						edit.commit();
					}
				});
		dlgAlert.setNeutralButton( com.ldf.lamosel.Resources2.Strings.alert_dialog_cancel,
				new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reset prefs
				SharedPreferences prefs = context.getSharedPreferences("version", 0);
				SharedPreferences.Editor edit = prefs.edit();;
				edit.putBoolean("enable", true);
				edit.putLong("time", 0);
				edit.putInt("nombre", 0);
				// This must stay "dd/MM/yyyy", the pattern VotingManager parses to count days.
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy"); 
				edit.putString("date",(sdf.format(new Date())).toString());

				edit.commit();
				VotingDialogActivity.this.finish();
				return;
			}
		});
		dlgAlert.setNegativeButton( com.ldf.lamosel.Resources2.Strings.alert_dialog_jamais,
				new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Set to not show anymore vote

				SharedPreferences prefs = context.getSharedPreferences("version", 0);
				SharedPreferences.Editor edit = prefs.edit();;
				// The prompt is disabled without opening any URL.
				edit.putBoolean("enable", false);
				edit.commit();
				VotingDialogActivity.this.finish();
			}
		});
		dlgAlert.create().show();
	}
}
