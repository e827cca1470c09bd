/*
 * Callbacks for the home screen: showing a tab by id or selecting one by position, a genre with
 * its section fragments, program categories and a title. It also receives ads, either as a
 * PublisherAdView or as an AdItem, and the reminder and update dialogs to present.
 */
package com.tallelia.apublic.view;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tallelia.apublic.dialog.AdItem;
import com.tallelia.apublic.dialog.ReminderDialog;
import com.tallelia.apublic.dialog.UpdateDialog;
import com.tallelia.apublic.data.model.content.Category;

import java.util.List;

public interface HomeView extends BaseView {

    /**
     * showTab takes a tab id, while selectTab takes a position.
     */
    void showTab(int tabId);
    void selectTab(int position);

    void showSections(String genre, List<Fragment> fragments);
    void showPrograms(List<Category> programs);
    void showTitle(String title);


    // Ads
    void showAd(PublisherAdView adView);
    void showAdItem(AdItem adItem);

    // Prompts of the update check and the vote reminder
    void showReminder(ReminderDialog dialog);

    void showUpdate(UpdateDialog dialog);



}
