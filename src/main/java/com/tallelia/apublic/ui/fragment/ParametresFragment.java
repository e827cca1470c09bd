package com.tallelia.apublic.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tallelia.apublic.R;
import com.tallelia.apublic.dialog.RatingDialog;
import com.tallelia.apublic.ui.activity.AlertActivity;
import com.tallelia.apublic.util.TagHelper;

/**
 * The settings section: the push alerts, rating the app (a low mark proposes to tell what to improve)
 * and the app's version.
 */
public class ParametresFragment extends Fragment {

    public static ParametresFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("title", "Paramètres");
        args.putString("alias", "ipublic://parametres");
        ParametresFragment fragment = new ParametresFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parametres, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.alerts).setOnClickListener(v -> startActivity(new Intent(getActivity(), AlertActivity.class)));
        view.findViewById(R.id.rate).setOnClickListener(v -> RatingDialog.newInstance().show(getChildFragmentManager(), "rating"));
        ((TextView) view.findViewById(R.id.version)).setText(getString(R.string.version, versionName()));
    }

    private String versionName() {
        try {
            return requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** After a low mark: the user may write what the app should do better. */
    public void proposeImprovement() {
        TagHelper.pushNavigation("Paramètres", "proposition d'amélioration");
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_address)))
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
        try {
            startActivity(mail);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
