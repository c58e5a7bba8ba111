package com.jalvolio.app.mdm.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.TextFieldControl;

/**
 * This class is to clone a group in the administration module. It invokes a dialog to get the name of the
 * new group to create.
 */
public class CloneGroupDialog extends BaseDialog {
    // group name for the new group
    private TextFieldControl _groupName;
    /**
     * Remote ID entered for the clone. It is hidden unless sourcing is enabled.
     */
    private TextFieldControl _remoteId;

    /**
     * Standard constructor.
     *
     * @param groupTypeName
     *            a message used as part of the title of the dialog.
     * @param isSourcing
     *            boolean. If Sourcing is enabled, allow user to enter the Remote ID.
     * @param isRole
     *            boolean. If the object involved is a role.
     */
    public CloneGroupDialog(String groupTypeName, boolean isSourcing, boolean isRole) {
        // The title names the object type being cloned. The dialog is 400 by 200 with OK and
        // Cancel.
        super(Message.CLONE_OBJECT.args(groupTypeName), 400, 200, true, Buttons.OK_CANCEL);
        CloneForm cloneForm = new CloneForm(isRole);
        cloneForm.setSourcing(isSourcing);
        setContent(cloneForm);
        setClosable(true); // Enable cancel
    }

    /**
     * Getter to retrieve the group name entered from this dialog.
     *
     * @return the group name.
     */
    public String getGroupName() {
        // The form creates both controls, so these getters must only be called after construction.
        return (String) _groupName.getValue();
    }

    public String getRemoteId() {
        return (String) _remoteId.getValue();
    }

    /**
     * The embedded form. Note, the name and details of the group are entered in this form without a
     * corresponding model object.
     */

    private class CloneForm extends PlainForm {
        /**
         * Constructor. Create the two input fields.
         */
        protected CloneForm(boolean isRole) {
            // Group labels are the default. Roles swap in role wording for both the name and the
            // section.
            Message name = Message.GROUP_NAME;
            Message details = Message.GROUP_DETAILS;
            if (isRole) {
                name = Message.ROLE_NAME;
                details = MessageVSM.ROLE_DETAILS;
            }
            addGroup(details);
            // Length is capped by the NAME column size, so a longer name cannot be typed.
            _groupName = new TextFieldControl(name, true, AdfGroup.NAME.getSize());
            addControl(_groupName);

            startNewRow();

            // Marked required while hidden, so it only affects entry once sourcing makes it
            // visible.
            _remoteId = new TextFieldControl(MessageVSM.REMOTE_ID, true, 50);
            _remoteId.setVisible(false);
            addControl(_remoteId);

            setMode(FormMode.EDIT);
        }

        /*
         * Shows the remote id field only when sourcing is enabled.
         */
        void setSourcing(boolean enabled) {
            // Visibility is set either way, so calling again with false hides a field that was
            // shown.
            if (enabled) {
                _remoteId.setVisible(true);
            } else {
                _remoteId.setVisible(false);
            }
        }

    }

}
