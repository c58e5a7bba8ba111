package com.jalvolio.ui.button;

import com.jalvolio.i18n.Message;
import com.jalvolio.log.ActivityLogger;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.util.RenderIdentifierUtil;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.event.ActionEvent;

/**
 * A Button with localized text and no default style name.
 */
public class LocaleButton extends Button {

    /**
     * The style switches only when both an enabled and a disabled style name are set.
     */
    private String _enabledStyleName;

    private String _disabledStyleName;

    private Object _userData;

    /**
     * Creates a <code>LocaleButton</code> with the specified text.
     * 
     * @param label
     *            The text.
     */
    public LocaleButton(Message label) {
        this(label, null, null);
    }

    /**
     * Creates a <code>LocaleButton</code> with the specified icon.
     * 
     * @param icon
     *            The icon.
     */
    public LocaleButton(BaseImage icon) {
        this(null, icon);

    }

    /**
     * Creates a <code>LocaleButton</code> with the specified text and icon.
     * 
     * @param label
     *            The text.
     * @param icon
     *            The icon.
     */
    public LocaleButton(Message label, BaseImage icon) {
        this(label, icon, null);
    }

    /**
     * Creates a <code>LocaleButton</code> with the specified text and style
     * name.
     * 
     * @param label
     *            The text.
     * @param styleName
     *            The style name.
     */
    protected LocaleButton(Message label, String styleName) {
        this(label, null, styleName);
    }

    /**
     * Creates a <code>LocaleButton</code> with the specified text, icon, and
     * style name.
     * 
     * @param label
     *            The text.
     * @param icon
     *            The icon.
     * @param styleName
     *            The style name.
     */
    protected LocaleButton(Message label, BaseImage icon, String styleName) {
        // A null label leaves the text unset instead of making it empty.
        if (label != null) {
            setText(label);
        }
        if (styleName != null) {
            _enabledStyleName = styleName;
            setStyleName(styleName);
        }
        if (icon != null) {
            setIcon(icon);
        }
        // The render id is based on the label, which may be null.
        RenderIdentifierUtil.setRenderId(this, label);
    }

    protected void setDisabledStyleName(String disabledStyleName) {
        _disabledStyleName = disabledStyleName;
    }

    public void setText(Message text) {
        if (text == null) {
            // A null message clears the text to an empty string.
            setText("");
        }
        else {
            setText(text.getTranslatedText());
        }
    }

    /**
     * @see nextapp.echo2.app.Button#setText(java.lang.String)
     */
    @Override
    public void setText(String text) {
        super.setText(text);
        // keep the screen reader label in sync with the text
        setElementAttribute("aria-label", getText());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (_enabledStyleName != null && _disabledStyleName != null) {
            if (enabled) {
                setStyleName(_enabledStyleName);
            }
            else {
                setStyleName(_disabledStyleName);
            }
        }
    }

    public void setIconName(String iconName) {
        setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, iconName));
    }

    /**
     * Sets arbitrary user data to be held with this button. The data held in
     * the button has no special meaning to the implementation.
     * 
     * @param userData
     *            arbitrary user data
     */
    public void setUserData(Object userData) {
        this._userData = userData;
    }

    /**
     * Gets arbitrary user data to be held with this button.
     * 
     * @return arbitrary user data
     */
    public Object getUserData() {
        return _userData;
    }

    @Override
    public void fireActionPerformed(ActionEvent e) {
        // The click is logged before the listeners run, so it is logged even if a listener throws.
        logActivity();
        super.fireActionPerformed(e);
    }

    /**
     * Log the button clicked to the activity logger
     */
    protected void logActivity() {
        ActivityLogger.log("Button clicked: " + getText());
    }
}
