/*
 * Content pane that holds only a single sign-on message dialog with the given title, message and
 * URL. The pane's style name is cleared, and the dialog cannot be moved, so it stays where the
 * pane places it.
 */
package com.jalvolio.ui.app;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.dialog.SSOMessageDialog;
import com.jalvolio.ui.misc.BaseContentPane;

/**
 * Whole page shown in place of the login page when the user must sign in through the company
 * portal: the single sign-on message dialog, fixed in place, whose OK leads to the portal.
 */
public class SSOMessageContentPane extends BaseContentPane
{
    private SSOMessageDialog _dialog;

    SSOMessageContentPane(Message title, Message msg, String url)
    {
        setStyleName(null);
        _dialog = new SSOMessageDialog(title, msg, url);
        _dialog.setMovable(false);
        add(_dialog);
    }

}
