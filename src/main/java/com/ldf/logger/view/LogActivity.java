package com.ldf.logger.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ldf.logger.R;
import com.ldf.logger.adapter.LogAdapter;
import com.ldf.logger.util.LogType;
import com.ldf.logger.util.Prefs;

/**
 * The list of logs, newest first, with one filter per type ("Filtres" preferences).
 */
public class LogActivity extends AppCompatActivity {

    private LogAdapter adapter;

    private final BroadcastReceiver logAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logger_activity);

        adapter = new LogAdapter(this);
        RecyclerView list = findViewById(R.id.logger_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        final Prefs prefs = Prefs.getInstance(this);
        LinearLayout filters = findViewById(R.id.logger_filters);
        for (final LogType type : LogType.values()) {
            CheckBox filter = new CheckBox(this);
            filter.setText(type.getLabel());
            filter.setChecked(prefs.getBoolean("Filtres", type.name(), true));
            filter.setOnCheckedChangeListener((button, checked) -> {
                prefs.putBoolean("Filtres", type.name(), checked);
                adapter.refresh();
            });
            filters.addView(filter);
        }

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(logAddedReceiver, new IntentFilter("NOTIF_LOG_ADDED"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(logAddedReceiver);
        super.onDestroy();
    }
}
