/*
 * Supplies casting rows to an EndlessAdapter as its data source. The adapter asks this class for
 * counts, view types, holders and bindings, while this class keeps its own list of Schedule
 * entries and passes paging state back through the callback. Each row shows a schedule's title,
 * genre, duration, day and time. Its button carries the bound Schedule as a tag, so one shared
 * click listener can open the matching web app page. setCallback must run before appendItems or
 * replaceItems, since both call into the callback.
 */
package com.tallelia.apublic.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallelia.apublic.R;
import com.tallelia.apublic.custom.FontTextView;
import com.tallelia.apublic.data.model.content.Schedule;
import com.tallelia.apublic.presenter.HomePresenter;

import java.util.ArrayList;
import java.util.List;

public class CastingAdapter implements EndlessAdapter.DataSource {
    private List<Schedule> casts;
    private EndlessAdapter callback;
    private FragmentActivity activity;
    LayoutInflater inflater;

    public CastingAdapter(FragmentActivity activity, List<Schedule> schedules) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        // The given list is copied, so later appends never change the caller's list.
        this.casts = new ArrayList<>(schedules);
    }

    public void setCallback(EndlessAdapter callback) {
        this.callback = callback;
    }

    @Override
    public EndlessAdapter.ItemViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        final View inflate = inflater.inflate(R.layout.item_casting, parent, false);
        ViewHolderCasting holder = new ViewHolderCasting(inflate);
        // One listener object serves every row; it finds the schedule through the tag that
        // onBindViewHolder2 puts on the button.
        holder.btnPostule.setOnClickListener(itemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder2(EndlessAdapter.ItemViewHolder holderCasting, int position) {
        final Schedule schedule = casts.get(position);
        final ViewHolderCasting holder = (ViewHolderCasting) holderCasting;
        holder.title.setText(schedule.getTitle());
        holder.description.setText(schedule.getGenre());
        holder.type.setText(schedule.getDuration());
        holder.dateDay.setText(schedule.getDayText());
        holder.dateHour.setText(schedule.getTimeText());
        // The tag is overwritten on each bind, so a recycled row's click reaches the schedule it
        // currently shows.
        holder.btnPostule.setTag(schedule);
    }

    @Override
    public int getItemCount2() {
        return casts.size();
    }

    @Override
    public int getTotalCount() {
        return casts.size();
    }

    @Override
    public Object getItem(int position) {
        return casts.get(position);
    }

    /**
     * Adds the next page at the end and passes the flag straight to setAutoLoad; without a prior
     * setCallback this throws a NullPointerException.
     */
    public void appendItems(List<Schedule> items, boolean hasReachedEnd) {
        casts.addAll(items);
        callback.setAutoLoad(hasReachedEnd);
    }

    /**
     * Swaps in a fresh copy of the given items instead of adding to them, with the same callback
     * requirement as appendItems.
     */
    public void replaceItems(List<Schedule> items, boolean hasReachedEnd) {
        this.casts = new ArrayList<>(items);
        callback.setAutoLoad(hasReachedEnd);
    }

    @Override
    public int getItemViewType2(int position) {
        // Every row uses the single item_casting layout, so the view type is the constant 0.
        int TYPE_ITEM = 0;
        return TYPE_ITEM;
    }

    @Override
    public void onViewAttached(EndlessAdapter.ItemViewHolder holder) {

    }

    @Override
    public void onViewDetached(EndlessAdapter.ItemViewHolder holder) {

    }

    @Override
    public void onViewRecycled2(EndlessAdapter.ItemViewHolder holder) {

    }

    @Override
    public void onDetach() {

    }

    // Opens the web app page of the casting attached to the clicked button.
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Schedule schedule = (Schedule) v.getTag();
            final Intent intent = HomePresenter.resolveIntent(activity, "ipublic://webapp/" + schedule.getChannel());
            if (intent != null)
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    exception.printStackTrace();
                }
        }
    };

    /**
     * The fields are package-private so that the binding class in this package can assign them.
     */
    public static class ViewHolderCasting extends EndlessAdapter.ItemViewHolder {
        @BindView(R.id.type)
        FontTextView type;
        @BindView(R.id.date_day)
        FontTextView dateDay;
        @BindView(R.id.date_hour)
        FontTextView dateHour;
        @BindView(R.id.title)
        FontTextView title;
        @BindView(R.id.description)
        FontTextView description;
        @BindView(R.id.btn_postule)
        CardView btnPostule;

        public ViewHolderCasting(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
