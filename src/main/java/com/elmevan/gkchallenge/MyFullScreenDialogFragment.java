/*
 * Supplies the body of a full-screen dialog. onCreateView inflates fragment_full_screen_dialog and
 * fills its ListView through a CustomAdapterFullScreenFrag built from the fragment's context. The
 * dialog callbacks keep no controller and return false for both confirm and discard.
 */
package com.elmevan.gkchallenge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.franmontiel.fullscreendialog.FullScreenDialogContent;
import com.franmontiel.fullscreendialog.FullScreenDialogController;

public class MyFullScreenDialogFragment extends Fragment implements FullScreenDialogContent {

    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_screen_dialog, container, false);

        listView = view.findViewById(R.id.listViewFullScreenFragment);
        // The adapter gets only the context, so any list contents have to come from the adapter
        // itself.
        CustomAdapterFullScreenFrag customAdapterFullScreenFrag = new CustomAdapterFullScreenFrag(getContext());
        listView.setAdapter(customAdapterFullScreenFrag);

        return view;
    }

    @Override
    public void onDialogCreated(FullScreenDialogController dialogController) {

    }

    @Override
    public boolean onConfirmClick(FullScreenDialogController dialogController) {
        return false;
    }

    @Override
    public boolean onDiscardClick(FullScreenDialogController dialogController) {
        return false;
    }


}
