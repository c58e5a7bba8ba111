/*
 * A text field that, in view mode, shows its value as a hyperlink. The URL comes from the
 * UrlProvider and is fetched again on construction and whenever a new object is set, so the link
 * follows the object being shown. A null URL leaves the link disabled.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.i18n.Message;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.Hyperlink;

import nextapp.echo2.app.Component;

/**
 * A text field that, in view mode, shows its value as a link to the URL of its URL provider (for
 * example the contract page in contract management); without a URL the value shows as a disabled
 * link.
 */
public class TextFieldHyperlinkControl extends TextFieldControl {

    private static final long serialVersionUID = 1L;

    private final UrlProvider _urlProvider;
    private Hyperlink _hyperlink;

    public TextFieldHyperlinkControl(Message label, UrlProvider urlProvider, boolean required) {
        super(label, required);
        _urlProvider = urlProvider;
        // Refreshes the link for the initial state; it does nothing until the view component
        // exists.
        updateUrl();
    }

    @Override
    protected Component createViewModeComponent() {
        // The link starts out blank; updateUrl fills in its target, and it can do so only once
        // this component has been created.
        _hyperlink = new Hyperlink(Message.BLANK);
        return _hyperlink;
    }

    /**
     * The URL is read again from the provider for each object shown.
     */
    @Override
    public void setObject(Persistent object) {
        super.setObject(object);
        // The object is set first so that the provider, which may read the object, gives the URL
        // of the new object.
        updateUrl();
    }

    private void updateUrl() {
        // Before the view component exists, or without a provider, there is no link to update.
        if (_hyperlink == null || _urlProvider == null) {
            return;
        }
        String url = _urlProvider.getUrl();
        _hyperlink.setURL(url);
        // A null URL leaves a link that cannot be clicked instead of one that points nowhere.
        _hyperlink.setEnabled(url != null);
    }
}
