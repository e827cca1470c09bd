/*
 * Shows a non-cancelable alert with the title and text stored in the shared UpdateChecker. OK
 * opens its market link and closes the activity, and Cancel only closes it.
 */
package com.ldf.lamosel.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import com.ldf.lamosel.Resources2;

public class UpdateDialogActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The orientation is requested before super.onCreate so the activity is created in it.
		if(UpdateChecker.getInstance().getOrientation()!=-1){
			setRequestedOrientation( UpdateChecker.getInstance().getOrientation() );
		}
		super.onCreate(savedInstanceState);
		// Requested before any content is set, so the activity shows no title bar under the
		// dialog.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		showUpdateDialog(this);
	}


	public void showUpdateDialog(final Context context) {

		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);

		// Back does not dismiss the dialog; only the two buttons close it, and each finishes the
		// activity.
		dlgAlert.setCancelable(false);
		dlgAlert.setTitle( UpdateChecker.getInstance().getAlertTitle() );
		dlgAlert.setMessage( UpdateChecker.getInstance().getAlertText() );
		dlgAlert.setIcon( Resources2.Drawables2.icon );
		dlgAlert.setPositiveButton( Resources2.Strings.alert_dialog_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						Intent browserIntent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse( UpdateChecker.getInstance().getMarketLink() ));
						// The market link comes from the last successful check.
						UpdateDialogActivity.this.startActivity(browserIntent);
						UpdateDialogActivity.this.finish();
					}
				});
		dlgAlert.setNegativeButton( Resources2.Strings.alert_dialog_cancel,
				new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UpdateDialogActivity.this.finish();
			}
		});
		dlgAlert.create().show();
	}
}
