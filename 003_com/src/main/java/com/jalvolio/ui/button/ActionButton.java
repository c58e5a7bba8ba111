/*
 * Wraps an Action as a button whose text, icon, tooltip, enabled and visible state are taken from
 * the action at construction and then kept in step with it. The constructor registers the action
 * as the click listener and registers the button as a property listener on the action, so later
 * changes reach propertyChange and are copied onto the button. An accessible label is built from
 * the action's text and description.
 */
package com.jalvolio.ui.button;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.ui.action.Action;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.util.ResourcePath;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ActionButton extends BaseButton
        implements PropertyChangeListener {

    private Action _action;

    public ActionButton(Action action) {

        // The action is dereferenced at once, so it cannot be null; its text becomes the label
        // through the BaseButton constructor.
        super(action.getText());

        _action = action;

        BaseImage icon = action.getIcon();

        if (icon != null) {

            setIcon(icon);

            // Only icons under the shared icon folder whose path has no "24" get a disabled
            // variant, looked up under the same base name in the disabled-icon path.
            String resource = icon.getResource();
            if (resource.startsWith("com/jalvolio/ui/image/icon/") &&
                resource.indexOf("24") == -1) {

                // Example: "com/jalvolio/ui/image/icon/save.gif" gives the base name "save". A
                // resource with no dot after the last slash makes indexOf return -1 and substring
                // throw.
                int index = resource.lastIndexOf("/");
                int index2 = resource.indexOf(".", index);

                String baseIconName = resource.substring(index + 1, index2);

                setDisabledIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON_DISABLED,
                    baseIconName));
            }
        }

        if (action.getDescription() != null) {
            setToolTipText(action.getDescription().getTranslatedText());
        }

        // This runs after the super constructor has set aria-label from the text alone, so the
        // combined label replaces it.
        setAttributes(action.getText(), action.getDescription());

        if (!action.isEnabled()) {
            setEnabled(false);
        }

        if (!action.isVisible()) {
            setVisible(false);
        }

        addActionListener(action);
        action.addListener(this);
    }

    /**
     * If label and description are both present and differ, the translated label and the
     * description are joined through the two-argument common message. If they are equal, or the
     * label is null, only the description is used. If the description is null, only the label is
     * used, or nothing if both are null.
     */
    private void setAttributes(Message label, Message description) {
        String ariaLabel = null;
        if (label != null) {
            ariaLabel = label.getTranslatedText();
        }

        if (description != null) {

            if ((label != null) && !label.equals(description)) {
                ariaLabel = MessageCommon.OBJECT_0_SEMICOLON_OBJECT_1.args(
                    ariaLabel, description).getTranslatedText();
            }
            else {
                ariaLabel = description.getTranslatedText();
            }
        }

        setElementAttribute("aria-label", ariaLabel);

    }

    /**
     * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Text and description events accept either a Message, which is translated, or a plain
        // string; other property names are ignored. A text change goes through
        // LocaleButton.setText(String), which resets aria-label to the new text alone.
        if (e.getPropertyName().equals("text")) {
            if (e.getNewValue() instanceof Message) {
                setText(((Message) e.getNewValue()).getTranslatedText());
            }
            else {
                setText((String) e.getNewValue());
            }
        }
        else if (e.getPropertyName().equals("enabled")) {
            setEnabled((Boolean) e.getNewValue());
        }
        else if (e.getPropertyName().equals("icon")) {
            setIcon((BaseImage) e.getNewValue());
        }
        else if (e.getPropertyName().equals("description")) {

            if (e.getNewValue() instanceof Message) {
                setToolTipText(((Message) e.getNewValue()).getTranslatedText());
            }
            else {
                setToolTipText((String) e.getNewValue());
            }
        }
        else if (e.getPropertyName().equals("visible")) {
            setVisible((Boolean) e.getNewValue());
        }
        else if (e.getPropertyName().equals("bold")) {
            boolean bold = ((Boolean) e.getNewValue()).booleanValue();
            if (bold) {
                setFont(BaseFont.DEFAULT_BOLD);
            }
            else {
                setFont(BaseFont.DEFAULT);
            }
        }
    }

    /**
     * Gets the Action related to this button;
     *
     * @return Action related to this button.
     */
    public Action getAction() {
        return _action;
    }

    /**
     * @see nextapp.echo2.app.Component#validate()
     */
    @Override
    public void validate() {
        // Hides the button again if the action is invisible at validation time; a visible action
        // does not re-show the button here.
        super.validate();
        if (!_action.isVisible()) {
            setVisible(false);
        }
    }

    /**
     * @see nextapp.echo2.app.Component#toString()
     */
    @Override
    public String toString() {
        return super.toString() + " (" + getAction() + ")";
    }

}
