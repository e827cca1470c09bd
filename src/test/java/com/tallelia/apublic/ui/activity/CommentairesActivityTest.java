package com.tallelia.apublic.ui.activity;

import static com.tallelia.apublic.Screens.settle;
import static com.tallelia.apublic.Screens.tap;
import static com.tallelia.apublic.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tallelia.apublic.R;
import com.tallelia.apublic.Screens;
import com.tallelia.apublic.presenter.HomePresenter;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CommentairesActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The comments of the article 1001, opened from its page's button. */
    private static CommentairesActivity comments() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PagerActivity reader = Robolectric.buildActivity(PagerActivity.class,
                HomePresenter.resolveIntent(from, "ipublic://news/1001")).setup().get();
        // The count, 3 until a test posts one.
        settle(() -> button(reader) != null);
        tap(button(reader));
        Intent intent = shadowOf(reader).getNextStartedActivity();
        count = intent.getIntExtra("nbCom", 0);
        CommentairesActivity comments = Robolectric.buildActivity(CommentairesActivity.class, intent).setup().get();
        settle(() -> withText(list(comments), "Vivement demain.") != null);
        return comments;
    }

    private static int count;

    private static TextView button(PagerActivity reader) {
        List<TextView> buttons = Screens.all(reader.findViewById(R.id.viewpager), TextView.class);
        buttons.removeIf(b -> b.getId() != R.id.btn_see_commentaire || !b.getText().toString().startsWith("Voir les commentaires ("));
        return buttons.isEmpty() ? null : buttons.get(0);
    }

    private static View list(CommentairesActivity comments) {
        return comments.findViewById(R.id.recycler_view);
    }

    private static void send(CommentairesActivity comments, String text) {
        ((EditText) comments.findViewById(R.id.edit_commentaire)).setText(text);
        tap(comments.findViewById(R.id.btn_send_commentaire));
    }

    @Test
    public void theCommentsShowWithTheirRepliesAndCount() throws Exception {
        CommentairesActivity comments = comments();

        assertNotNull(withText(comments.findViewById(R.id.toolbar), count + " commentaires"));
        // Julie's comment, and Marc's reply to it.
        assertNotNull(withText(list(comments), "Marc"));
        assertNotNull(withText(list(comments), "Oui, magnifique."));
    }

    @Test
    public void aPostedCommentShowsOnReloadAndAShortOneIsRefused() throws Exception {
        CommentairesActivity comments = comments();

        send(comments, "Ah");
        assertEquals("Le commentaire est trop court.", ShadowToast.getTextOfLatestToast());

        send(comments, "Superbe ouverture");
        StandInServer.Request posted = StandInServer.await("api.magazine.example", r -> r.method.equals("POST") && r.path.endsWith("/comments/6001"));
        assertEquals("Superbe ouverture", StandInServer.Request.params(posted.body).get("comment"));
        settle(() -> "Votre message est en cours de traitement".equals(ShadowToast.getTextOfLatestToast()));

        CommentairesActivity reloaded = comments();
        settle(() -> withText(list(reloaded), "Superbe ouverture") != null);
    }

    @Test
    public void aReportedCommentReachesTheServer() throws Exception {
        CommentairesActivity comments = comments();
        View row = withText(list(comments), "Vivement demain.");
        while (row.getParent() != list(comments)) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.btn_signal));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View dialog = comments.getSupportFragmentManager().findFragmentByTag("Dialog").getView();
        tap(dialog.findViewById(R.id.yesButton));

        assertNotNull(StandInServer.await("api.magazine.example", r -> r.path.endsWith("/9003/report")));
        settle(() -> "Abus signalé !".equals(ShadowToast.getTextOfLatestToast()));
    }
}
