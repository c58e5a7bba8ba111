/*
 * Callback fired when a BaseDialog closes, receiving that dialog.
 */
package com.jalvolio.ui.dialog;

/**
 * Notified once when a BaseDialog closes; the dialog then tells whether it was cancelled or
 * cleared.
 */
public interface DialogListener {

    public void dialogClosed(BaseDialog dialog);
}
