/*
 * Shows an Episode detail and its list of MenuItem2 entries, or reports an error.
 */
package com.tallelia.apublic.view;

import com.tallelia.apublic.data.model.content.Episode;
import com.tallelia.apublic.data.model.content.MenuItem2;

import java.util.List;

public interface DetailView extends BaseView {

    void showItems(List<MenuItem2> eps);
    void showError(Throwable e);

    void showDetail(Episode show);
}
