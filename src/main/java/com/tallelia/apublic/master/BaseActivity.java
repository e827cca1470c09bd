package com.tallelia.apublic.master;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.tallelia.apublic.R;

/**
 * The app's screens: a search item in the action bar (unless a screen turns the feature off) that
 * sends its query to the search screen, the app's default searchable; a search screen shows its
 * query in it. Flags are set before onCreate.
 */
public class BaseActivity extends AppCompatActivity {

    private boolean featureEnabled = true;
    private boolean searchEnabled;
    private boolean transitionsEnabled;
    private String searchQuery;
    private SearchView searchView;

    /** Whether the search item shows. */
    public void setFeatureEnabled(boolean enabled) {
        featureEnabled = enabled;
    }

    /** Whether the search item opens at once, showing the query. */
    public void setSearchEnabled(boolean enabled) {
        searchEnabled = enabled;
    }

    /** Whether the screen runs shared element transitions; set before onCreate. */
    public void setTransitionsEnabled(boolean enabled) {
        transitionsEnabled = enabled;
    }

    public void setSearchQuery(String query) {
        searchQuery = query;
        if (searchView != null) {
            searchView.setQuery(query, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (transitionsEnabled) {
            getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!featureEnabled) {
            return super.onCreateOptionsMenu(menu);
        }
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        if (searchEnabled) {
            // Open in place rather than expanded: an expanded action view takes the toolbar's own
            // views (its title) out.
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            searchView.setIconified(false);
            searchView.setQuery(searchQuery, false);
            searchView.clearFocus();
        }
        return true;
    }
}
