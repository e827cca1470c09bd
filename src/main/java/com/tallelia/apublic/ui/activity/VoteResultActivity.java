package com.tallelia.apublic.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallelia.apublic.R;
import com.tallelia.apublic.adapter.EndlessAdapter;
import com.tallelia.apublic.adapter.VoteResultAdapter;
import com.tallelia.apublic.data.model.content.Article;
import com.tallelia.apublic.data.model.content.Rating;
import com.tallelia.apublic.master.BaseActivity;
import com.tallelia.apublic.presenter.SectionPresenter;
import com.tallelia.apublic.view.TopicView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The results of a gallery's vote ("article"): its header, then each photo with its average and the
 * user's own mark.
 */
public class VoteResultActivity extends BaseActivity implements TopicView {

    private Article article;
    private VoteResultAdapter results;
    private EndlessAdapter adapter;
    private SectionPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_result);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        article = (Article) getIntent().getSerializableExtra("article");
        setTitle(article.getKey());
        results = new VoteResultAdapter(this, new ArrayList<>(Collections.singletonList(article)));
        adapter = new EndlessAdapter(this, results, null, false);
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        presenter = new SectionPresenter(this);
        presenter.attachView(this);
        presenter.loadChannels(article);
    }

    @Override
    public void showPeople(List<Rating> people) {
        List<Object> items = new ArrayList<>();
        items.add(article);
        items.addAll(people);
        results.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(Throwable e) {
        Toast.makeText(this, R.string.article_unavailable, Toast.LENGTH_SHORT).show();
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
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
