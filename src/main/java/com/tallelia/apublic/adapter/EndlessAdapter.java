/*
 * Wraps a DataSource in a RecyclerView adapter that appends one loading row after the data
 * source's items. View type 0 is reserved for that row and data source types are shifted up by
 * one. This lets create, bind, attach, detach and recycle calls be routed either to the
 * LoadingViewHolder or to the DataSource. Binding the loading row is what asks the
 * LoadMoreListener for more data. loadingMore then blocks repeat requests until
 * resetLoadingDelayed or setAutoLoad clears it.
 */
package com.tallelia.apublic.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallelia.apublic.R;

public class EndlessAdapter extends RecyclerView.Adapter {

    private LoadMoreListener loadListener;
    private DataSource dataSource;

    private boolean loadingMore;

    private LayoutInflater inflater;

    private Activity activity;
    /**
     * Set for 3 seconds by resetLoadingDelayed. While it is true, binding the loading row sends no
     * request and leaves its progress view as it was.
     */
    private boolean loadPaused;
    private boolean autoLoad;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        attachHolder((ItemViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        detachHolder((ItemViewHolder) holder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        recycleHolder((ItemViewHolder) holder);
    }

    //============================== impl methods ===========================================


    public EndlessAdapter(Activity activity,
                          DataSource dataSource, LoadMoreListener loadListener, boolean autoLoad) {
        this.activity = activity;
        this.loadListener = loadListener;
        this.dataSource = dataSource;
        this.loadingMore = false;
        this.inflater = LayoutInflater.from(activity);
        this.autoLoad = autoLoad;
        // Must be set before the adapter is attached to a RecyclerView; the ids are simply
        // positions (see getItemId).
        setHasStableIds(true);
    }

    public Object getItem(int position) {

        // Positions at or past the data source's total, and every position when the total is 0,
        // map to the marker string. With 4 items, position 4 is the loading row.
        if (position < dataSource.getTotalCount() && dataSource.getTotalCount() != 0) {
            return dataSource.getItem(position);
        }
        // marker item shown as the trailing loading row
        return "EndlessAdapter";
    }

    @Override
    public int getItemCount() {

        // One more than the data source's total for the trailing loading row, so an empty source
        // still shows one row.
        return dataSource.getTotalCount() + 1;
    }

    public void recycleHolder(ItemViewHolder holder) {
        // The loading row is handled here; only data source holders are forwarded, and super runs
        // in every case.
        if (!(holder instanceof LoadingViewHolder)) {
            dataSource.onViewRecycled2(holder);
        }
        super.onViewRecycled(holder);
    }

    public void attachHolder(ItemViewHolder holder) {
        if (!(holder instanceof LoadingViewHolder)) {
            dataSource.onViewAttached(holder);
        }
        super.onViewAttachedToWindow(holder);
    }

    public void detachHolder(ItemViewHolder holder) {
        if (!(holder instanceof LoadingViewHolder)) {
            dataSource.onViewDetached(holder);
        }
        super.onViewDetachedFromWindow(holder);
    }

    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {

        // Undoes the +1 shift from getItemViewType: adapter type 3 reaches the data source as its
        // type 2, and type 0 inflates the loading row.
        if (viewType != 0) {
            return dataSource.onCreateViewHolder2(parent, viewType - 1);
        }
        return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load, parent, false));

    }

    public void bindHolder(ItemViewHolder holder, int position) {
        if (getItemViewType(position) != 0) {
            dataSource.onBindViewHolder2(holder, position);
        } else {
            // A request goes out only if none is in flight and no pause is active. Otherwise the
            // row's progress visibility is left as it was.
            if (!loadingMore && !loadPaused) {
                if (autoLoad) {
                    // Set before the listener runs, so any rebind of this row in the meantime
                    // sends no second request.
                    loadingMore = true;
                    if (loadListener != null) {
                        // The offset handed to the listener is getItemCount2, not getTotalCount,
                        // which sizes the list.
                        loadListener.onLoadMore(dataSource.getItemCount2());
                    }
                    ((LoadingViewHolder) holder).progressView.setVisibility(View.VISIBLE);
                } else {
                    ((LoadingViewHolder) holder).progressView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Data source types get +1 so that 0 stays free for the loading row; data source type 0
        // becomes 1.
        if (getItem(position) != null && getItem(position).equals("EndlessAdapter")) {
            return 0;
        } else {
            return dataSource.getItemViewType2(position) + 1;
        }
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * Acts only while a load is in flight. It ends the load but blocks new requests for 3000 ms,
     * then rebinds so the loading row can request again. The no-argument Handler binds to the
     * calling thread's Looper, so this must run on a thread that has one.
     */
    public void resetLoadingDelayed() {
        if (loadingMore) {
            loadPaused = true;
            loadingMore = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadPaused = false;
                    notifyDataSetChanged();
                }
            }, 3000);
        }
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
        // Also clears any in-flight flag, so the rebind triggered here can send a request at once
        // when autoLoad is true and no pause is active.
        loadingMore = false;
        notifyDataSetChanged();
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }


    //=============================== inner classes and interfaces ==============================

    public interface LoadMoreListener {
        void onLoadMore(int offset);
    }

    public interface DataSource {

        void onBindViewHolder2(ItemViewHolder holder, int position);

        ItemViewHolder onCreateViewHolder2(ViewGroup parent, int viewType);

        int getItemCount2();

        Object getItem(int position);

        void onDetach();

        int getItemViewType2(int position);

        void onViewAttached(ItemViewHolder holder);

        void onViewRecycled2(ItemViewHolder holder);

        void onViewDetached(ItemViewHolder holder);

        int getTotalCount();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class LoadingViewHolder extends ItemViewHolder {

        public final View root;
        public final View progressView;

        public LoadingViewHolder(View root_) {
            super(root_);
            this.root = root_;

            progressView = root_.findViewById(R.id.progress);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an item keeps its id only while its position stays the same.
        return position;
    }

}
