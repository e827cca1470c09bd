/*
 * Lets the user turn groups of push alerts on or off, one row per container id in switchIds. Each
 * row's state is a boolean in the "ALERTS_NAMESPACE" preference namespace, keyed by the
 * container's resource entry name. onCreate sets up the PreferencesManager, then bindSwitches
 * copies each stored value into that row's switch and gives every row the same click listener. A
 * click flips the stored value, shows the new value on the switch and then calls
 * TagHelper.pushProfileInfo.
 */
package com.tallelia.apublic.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.tallelia.apublic.R;
import com.tallelia.apublic.data.preferences.PreferencesManager;
import com.tallelia.apublic.master.BaseActivity;
import com.tallelia.apublic.util.DisplayUtils;
import com.tallelia.apublic.util.TagHelper;

/**
 * Activity for alert management
 */
public class AlertActivity extends BaseActivity {

    /**
     * Each id's resource entry name is also its preference key. Renaming an id therefore leaves
     * its saved choice under the old key, and the row falls back to the default of true.
     */
    private final int[] switchIds = {R.id.alert_actualités_container, R.id.alert_astro_container, R.id.alert_programmetv_container, R.id.alert_rdvpeople_container};
    private Toolbar toolbar;
    private PreferencesManager preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        // Must be set before bindSwitches, which reads from it.
        preferences = PreferencesManager.getInstance(this);
        setupToolbar();
        bindSwitches();
    }

    /**
     * Get alerts scheduling state from the alerts namespace
     * Bind the click listener
     */
    private void bindSwitches() {
        for (int id : switchIds) {
            String key = getResources().getResourceEntryName(id);
            View parentView = findViewById(id);
            // Ids that are missing from the layout are skipped and get no listener.
            if (parentView != null) {
                // The click listener is on the container, not on the switch. The switch inside is
                // found by its "switch" tag and only displays the state.
                SwitchCompat switchCompat = (SwitchCompat) parentView.findViewWithTag("switch");

                // A key that was never saved reads as true, so every alert starts enabled.
                boolean state = preferences.getBoolean2("ALERTS_NAMESPACE", key, true);
                switchCompat.setChecked(state);
                parentView.setOnClickListener(switchClickListener);
            }
        }
    }

    /**
     * Click listener to switch alerts scheduling
     *
     * Save to preferences,
     * update switch state
     * push tag
     */
    private View.OnClickListener switchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // view is the clicked container, so its id gives the same key that bindSwitches used.
            // For example, a stored false is written back as true and the switch becomes checked.
            String key = getResources().getResourceEntryName(view.getId());
            boolean state = preferences.getBoolean2("ALERTS_NAMESPACE", key, true);
            preferences.putBoolean2("ALERTS_NAMESPACE", key, !state);
            SwitchCompat switchCompat = (SwitchCompat) view.findViewWithTag("switch");
            switchCompat.setChecked(!state);
            TagHelper.pushProfileInfo();
        }
    };

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            toolbar.findViewById(R.id.headerLogo).setVisibility(View.GONE);
            toolbar.findViewById(R.id.headerTitle).setVisibility(View.VISIBLE);
            ((TextView) toolbar.findViewById(R.id.headerTitle)).setText("Alertes Push");
        }

        getSupportActionBar().setElevation(DisplayUtils.dpToPx(5.0f, getResources()));
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TagHelper.pushSimpleTag("", "Alertes", "home");
        TagHelper.pushATPageShort("Paramètres", "Alertes_Push", "Gérer _les_alertes_push", "Paramètres", "Gérer_les_push");
    }
}
