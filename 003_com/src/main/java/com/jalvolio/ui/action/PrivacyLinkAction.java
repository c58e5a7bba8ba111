package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;

import nextapp.echo2.app.Command;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.webcontainer.command.BrowserOpenWindowCommand;

/**
 * This class will launch a configurable external URL for Privacy Links.
 */
public class PrivacyLinkAction extends AbstractAction {
    /**
     * Browser window features passed unchanged to the open-window command; they keep the usual
     * toolbars and scrolling in the new window.
     */
    private String _features = "menubar,resizable,scrollbars,addressbar,status,statusbar,tabs,location,toolbar";
    private String _externalURL;

    /**
     * Instantiates a new privacy link action
     * 
     * @param text
     *            The text.
     * @param description
     *            The descriptive text.
     * @param icon
     *            The icon image.
     */
    public PrivacyLinkAction(Message text, Message description, BaseImage icon) {
        super(text, description, icon);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.
     * event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event) {
        doExternal();
    } // actionPerformed

    // Do external link.
    private void doExternal() {
        String url = this.getExternalURL();

        // Check external.
        if (url == null || url.trim().length() == 0) {
            MessageDialog dialog = new MessageDialog(Message.ERROR,
                    Message.EXTERNAL_URL_HAS_NOT_BEEN_CONFIGURED, Buttons.OK);
            dialog.setVisible(true);
            return;
        } else {
            // The millisecond timestamp gives each click its own window name, so a second click
            // opens a new window instead of reusing the first.
            String name = "" + System.currentTimeMillis();
            Command cmd = new BrowserOpenWindowCommand(url, name, _features);
            Application.getInstance().enqueueCommand(cmd);
        } // if

    } // doExternal

    /**
     * Gets the external URL.
     * 
     * @return The external URL.
     */
    public String getExternalURL() {
        return _externalURL;
    }

    /**
     * Sets the external URL.
     * 
     * @param externalURL
     *            The external URL to set.
     */
    public void setExternalURL(String externalURL) {
        this._externalURL = externalURL;
    }

} // PrivacyLinkAction
