package com.tallelia.apublic.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.tallelia.apublic.R;
import com.tallelia.apublic.master.BaseActivity;
import com.tallelia.apublic.ui.fragment.VdmFragment;

/**
 * The VDM feed on its own screen.
 */
public class VdmActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vdm);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("VDM People");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, VdmFragment.newInstance()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
