/*
 * Receives the Schedule items listed as topics, or an error.
 */
package com.tallelia.apublic.view;

import com.tallelia.apublic.data.model.content.Schedule;

import java.util.List;

public interface TopicListView extends BaseView {

    void showTopics(List<Schedule> subjects);
    void showError(Throwable e);


}
