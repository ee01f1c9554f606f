// Stand-in for the FullScreenDialog library (not served here): what the dialog's content implements.
package com.franmontiel.fullscreendialog;

/**
 * Implemented by the Fragment shown inside a FullScreenDialogFragment.
 */
public interface FullScreenDialogContent {

    /**
     * Called once the content has been added to the dialog.
     */
    void onDialogCreated(FullScreenDialogController dialogController);

    /**
     * Confirm button pressed. Return true when handled; false lets the dialog close.
     */
    boolean onConfirmClick(FullScreenDialogController dialogController);

    /**
     * Discard button pressed. Return true when handled; false lets the dialog close.
     */
    boolean onDiscardClick(FullScreenDialogController dialogController);
}
