/*
 * Shows an about screen meant to sit inside a full-screen dialog. On view creation it types out a
 * title and a body text character by character with sound, then gives both the same font loaded
 * from the app's assets. Both animations are removed when the fragment stops. The dialog callbacks
 * do nothing, and the confirm and discard handlers both return false.
 */
package com.elmevan.gkchallenge;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.franmontiel.fullscreendialog.FullScreenDialogContent;
import com.franmontiel.fullscreendialog.FullScreenDialogController;

import in.codeshuffle.typewriterview.TypeWriterView;

public class ABoutUs extends Fragment implements FullScreenDialogContent {

    /**
     * Assigned in onCreateView; onStop calls into both, so it relies on the view having been
     * created first.
     */
    private TypeWriterView typeWriterView,typeWriterViewTitle;
    private String aboutCompany = "e-mail: contact@examplelabs.example\n" +
            "website: www.examplelabs.example\n"+
            "\n" +
            "We are trying to create a tech enthusiast community through technology.";


    public ABoutUs( ) {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_about_us, container, false);

        typeWriterView = v.findViewById(R.id.typeWriterView);
        typeWriterViewTitle = v.findViewById(R.id.typeWriterViewTitle);

        // The title gets the longer per-character delay (90 against 70), so it types more slowly
        // than the body.
        typeWriterView.setDelay(70);
        typeWriterViewTitle.setDelay(90);

        typeWriterView.setWithMusic(true);
        typeWriterViewTitle.setWithMusic(true);
        typeWriterView.animateText(aboutCompany);
        typeWriterViewTitle.animateText("   Example Labs");

        // getContext() is available here because onCreateView runs while the fragment is attached.
        Typeface font =  Typeface.createFromAsset(getContext().getAssets(), "fonts/kalpurush.ttf");
        Typeface.createFromAsset(getContext().getAssets(), "fonts/got.ttf");


        typeWriterView.setTypeface(font);
        typeWriterViewTitle.setTypeface(font);




        return v;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels both typing animations so they do not go on running after the fragment is no
        // longer visible.
        typeWriterView.removeAnimation();
        typeWriterViewTitle.removeAnimation();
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
