/*
 * Builds an 800 by 600 dialog with a close button. Its padded column holds either a link or the
 * content's HTML, chosen once when the dialog is built.
 */
package com.jalvolio.app.gateway.tou;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.tou.TermsOfUseContent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.misc.Hyperlink;

import echopointng.DirectHtml;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.webcontainer.command.BrowserOpenWindowCommand;

/**
 * Preview of one language's content of a terms of use: the HTML text itself, or for content given
 * by URL a link opening it in a new window.
 */
public class TOUContentPreviewDialog extends BaseDialog {

    /**
     * @param content the content to preview
     */
    public TOUContentPreviewDialog(final TermsOfUseContent content) {
        super(MessageVSM.TERMS_OF_USE_CONTENT_PREVIEW, 800, 600, false, Buttons.CLOSE);
        Column column = new Column();
        column.setInsets(new Insets(10));
        // A URL takes precedence: when both a URL and HTML are set, only the link is shown. When
        // neither is set, the column stays empty.
        if (content.getUrl() != null) {
            Hyperlink link = new Hyperlink(new Message(content.getUrl()));
            link.addActionListener(new BaseActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The window name is the current time in milliseconds, so each click
                    // practically always opens a fresh browser window instead of reusing an
                    // earlier one. The third argument asks for a resizable window with scrollbars,
                    // address bar and status bar.
                    Application.getInstance().enqueueCommand(new BrowserOpenWindowCommand(content.getUrl(),
                            "" + System.currentTimeMillis(), "resizable,scrollbars,addressbar,status,location"));
                }
            });
            column.add(link);
        } else if (content.getHtml() != null) {
            column.add(new DirectHtml(content.getHtml().toString()));
        }
        setContent(column);
    }
}
