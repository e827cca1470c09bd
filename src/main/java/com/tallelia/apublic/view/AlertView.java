/*
 * Receives one Episode to present as an alert.
 */
package com.tallelia.apublic.view;

import com.tallelia.apublic.data.model.content.Episode;

public interface AlertView extends BaseView {

    void showAlert(Episode episode);
}
