/*
 * Asks the user to confirm an action on one comment, whose id travels in the fragment arguments so
 * it survives recreation. Yes forwards that id to the hosting CommentairesActivity; no only
 * closes.
 */
package com.tallelia.apublic.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tallelia.apublic.R;
import com.tallelia.apublic.ui.activity.CommentairesActivity;

public class SignalCommentDialog extends BaseDialog
{
    public static SignalCommentDialog newInstance(Integer comId)
    {
        SignalCommentDialog signalCommentDialog = new SignalCommentDialog();
        Bundle bundle = new Bundle();
        // putInt unboxes the Integer, so a null comId throws NullPointerException here.
        bundle.putInt("comId", comId);
        signalCommentDialog.setArguments(bundle);
        return signalCommentDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.dialog_signal_comment, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                dismissAllowingStateLoss();
                // In any other host activity, yes only dismisses the dialog.
                if(getActivity() instanceof CommentairesActivity)
                {
                    ((CommentairesActivity) getActivity()).onLikeComment(getArguments().getInt("comId"));
                }
            }
        });
    }
}
