/*
 * Supplies comment rows to an EndlessAdapter as its data source and keeps a sorted list of
 * Publication items. Each replace, append or add call resets the shared Calendar to now and
 * re-sorts the list by Publication's natural order. Binding then uses that Calendar to label each
 * comment's date relative to the moment of the last list change. The report button on each row
 * opens a SignalCommentDialog for that comment's id, which requires the hosting context to be a
 * CommentairesActivity.
 */
package com.tallelia.apublic.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallelia.apublic.R;
import com.tallelia.apublic.data.model.content.Publication;
import com.tallelia.apublic.dialog.SignalCommentDialog;
import com.tallelia.apublic.presenter.CommentPresenter;
import com.tallelia.apublic.ui.activity.CommentairesActivity;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Adapter for the list of comments.
 */
public class CommentAdapter implements EndlessAdapter.DataSource {
    /**
     * The list is held by reference, so appends, adds and sorts also change the list the caller
     * passed in.
     */
    private List<Publication> comments;
    private final Context context;
    private EndlessAdapter callback;
    private LayoutInflater inflater;
    /**
     * This is the reference time for relative date labels. It is taken at construction and at each
     * list change rather than at bind time, so labels describe a comment's age at the last update.
     */
    private Calendar calendar;
    private CommentPresenter helper;

    public CommentAdapter(AppCompatActivity context, List<Publication> comments, CommentPresenter helper) {
        this.comments = comments;
        this.context = context;
        this.helper = helper;
        inflater = LayoutInflater.from(context);
        calendar = Calendar.getInstance();
    }

    @Override
    public int getItemCount2() {
        return comments.size();
    }

    @Override
    public int getTotalCount() {
        return comments.size();
    }

    @Override
    public void onBindViewHolder2(EndlessAdapter.ItemViewHolder holder, int position) {
        CommentHolder commentHolder = (CommentHolder) holder;
        final Publication publication = (Publication) getItem(position);
        // A new listener is set on each bind, so a recycled row reports the comment it currently
        // shows, captured through the final publication.
        commentHolder.btnSignal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes the context is a CommentairesActivity; any other
                // AppCompatActivity throws ClassCastException on click.
                SignalCommentDialog.newInstance(publication.getId())
                        .show(((CommentairesActivity) context).getSupportFragmentManager(), "Dialog");
            }
        });
        // Titles are parsed as HTML, so markup in the comment text renders as styled text.
        commentHolder.textTitle.setText(Html.fromHtml(publication.getTitle()));
        commentHolder.textPseudo.setText(publication.getCategory());
        commentHolder.textDate.setText(publication.getRelativeDateLabel(calendar));
    }

    @Override
    public EndlessAdapter.ItemViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        final View layout = inflater.inflate(R.layout.item_commentaire, parent, false);
        return new CommentHolder(layout);
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    /**
     * Replace the whole list of comments with the given one.
     *
     * @param items The new list of {@link Publication comments}
     */
    public void replaceComments(List<Publication> items) {
        // The given list is adopted itself and sorted in place, so the caller's list is reordered
        // too.
        calendar = Calendar.getInstance();
        comments = items;
        Collections.sort(comments);
    }

    /**
     * Append the comments to the current list.
     *
     * @param items The list of {@link Publication comments} to append.
     */
    public void appendComments(List<Publication> items) {
        calendar = Calendar.getInstance();
        // Appended items do not stay at the end; the sort that follows places them by the
        // Publication ordering.
        comments.addAll(items);
        Collections.sort(comments);
    }

    /**
     * Add a comment to the current list and sort it again.
     *
     * @param item The {@link Publication comment} to add.
     */
    public void addComment(Publication item) {
        calendar = Calendar.getInstance();
        // Works like appendComments for a single item; the new comment lands wherever its sort
        // order puts it.
        comments.add(item);
        Collections.sort(comments);
    }

    /**
     * Set the {@link EndlessAdapter} this data source belongs to.
     *
     * @param callback The instance of {@link EndlessAdapter}.
     */
    public void setCallback(EndlessAdapter callback) {
        this.callback = callback;
    }

    @Override
    public int getItemViewType2(int position) {
        // This is constant because every row shares the item_commentaire layout.
        return 1;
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

    /**
     * A {@link EndlessAdapter.ItemViewHolder} to hold a comment.
     */
    public class CommentHolder extends EndlessAdapter.ItemViewHolder{
        @BindView(R.id.text_title)
        TextView textTitle;
        @BindView(R.id.text_date)
        TextView textDate;
        @BindView(R.id.text_pseudo)
        TextView textPseudo;
        @BindView(R.id.btn_signal)
        ImageButton btnSignal;

        public CommentHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
