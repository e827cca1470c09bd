/*
 * Receives a list of Rating entries as people, or an error.
 */
package com.tallelia.apublic.view;

import com.tallelia.apublic.data.model.content.Rating;

import java.util.List;

public interface TopicView extends BaseView {

    void showPeople(List<Rating> people);
    void showError(Throwable e);
}
