package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;

/**
 * A list control for editing a list of String values.
 */
public class StringListControl extends ListControl {

    /**
     * Constructor.
     *
     * @param label The control label.
     * @param singular The singular descriptive word used to describe the item being edited, i.e. Server.
     */
    public StringListControl(Message label, String singular) {
        super(label, new StringListEditor(label, singular));
    }

    /**
     * Constructor.
     *
     * @param label The label.
     * @param singular The singular descriptive word used to describe the item being edited, i.e. Server.
     * @param isRequired Whether the list is required.
     */
    public StringListControl(Message label, String singular, boolean isRequired) {
        super(label, new StringListEditor(label, singular, isRequired));
    }

    /**
     * Whether the edit button should display.
     *
     * @param editVisible Whether the edit button should be visible.
     */
    protected void setEditVisible(boolean editVisible) {
        // These setters only pass through to the editor and keep no state of their own.
        getEditor().setEditVisible(editVisible);
    }

    /**
     * Adds functionality to hide and show the new button.
     *
     * @param addVisible Whether the Add text/button should be visible
     */
    protected void setAddVisible(boolean addVisible) {
        getEditor().setAddVisible(addVisible);
    }

    /**
     * Adds functionality to hide and show the remove button.
     *
     * @param removeVisible Whether the Remove text/button should be visible
     */
    protected void setRemoveVisible(boolean removeVisible) {
        getEditor().setRemoveVisible(removeVisible);
    }
}
