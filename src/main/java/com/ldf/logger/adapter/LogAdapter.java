/*
 * Feeds a RecyclerView with log entries from the LogManager singleton, keeping only those whose
 * type is switched on in Prefs. The adapter copies the filtered entries into its own list once, at
 * construction, so later logs appear only after refresh() rebuilds that list and notifies the
 * view. Each row shows the message, the type label and the time. A tap on the message copies its
 * text to the clipboard through one listener that every holder shares.
 */
package com.ldf.logger.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ldf.logger.R;
import com.ldf.logger.util.Prefs;
import com.ldf.logger.manager.LogManager;
import com.ldf.logger.model.LogItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LogAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;

    private Calendar calendar;
    private Prefs prefs;
    private LayoutInflater inflater;
    private List<LogItem> items;

    public LogAdapter(AppCompatActivity activity){
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.calendar = Calendar.getInstance();

        this.prefs = Prefs.getInstance(activity);
        this.items = loadItems();
    }

    /**
     * Filters on the "Filtres" group, keyed by the enum constant's name with a default of true, so
     * a type that was never set is shown. The result is a new list, so the adapter does not follow
     * later changes to LogManager's list.
     */
    private List<LogItem> loadItems(){
        List<LogItem> items = new ArrayList<>();
        for(LogItem item : LogManager.getInstance(activity).getLogs(activity)){
            if(prefs.getBoolean("Filtres", item.getType().name(), true)){
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogViewHolder holder = new LogViewHolder(
                inflater.inflate(R.layout.logger_item_log, parent, false));

        // The listener is attached once per created holder, not on each bind. It reads the text
        // from the clicked view itself, so it stays correct after the holder is rebound to another
        // entry.
        holder.messageView.setOnClickListener(copyListener);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LogViewHolder) holder, position);
    }

    public void bindItem(LogViewHolder holder, int position){
        LogItem item = items.get(position);
        holder.messageView.setText(item.getMessage());
        holder.messageView.setTextIsSelectable(true);
        holder.messageView.setFocusable(true);
        holder.messageView.setLongClickable(true);
        holder.typeView.setText(item.getType().getLabel());
        holder.dateView.setText(item.getFormattedTime());
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void refresh(){
        this.calendar = Calendar.getInstance();
        this.items = loadItems();
        notifyDataSetChanged();
    }

    /**
     * The position serves as the id, so an entry's id changes whenever refresh() rebuilds the list
     * and shifts the rows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    private View.OnClickListener copyListener = new View.OnClickListener() {
        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v) {
            // Gets a handle to the clipboard service.
            ClipboardManager clipboard =
                    (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(((TextView) v).getText());
        }
    };

    public class LogViewHolder extends RecyclerView.ViewHolder {

        private TextView messageView;
        private TextView typeView;
        private TextView dateView;

        public LogViewHolder(View view){
            super(view);
            this.messageView = (TextView) view.findViewById(R.id.title);
            this.typeView = (TextView) view.findViewById(R.id.type);
            this.dateView = (TextView) view.findViewById(R.id.date);
        }
    }
}
