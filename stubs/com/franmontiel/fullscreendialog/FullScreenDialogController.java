// Stand-in for the FullScreenDialog library (not served here): the dialog as seen by its content.
package com.franmontiel.fullscreendialog;

/**
 * Handle the dialog passes to its content. The app calls none of its members.
 */
public interface FullScreenDialogController {
}
