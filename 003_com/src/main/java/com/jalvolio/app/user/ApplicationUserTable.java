package com.jalvolio.app.user;

import com.jalvolio.app.admin.group.AddUsersToGroupAction;
import com.jalvolio.app.admin.group.GroupForm;
import com.jalvolio.app.admin.group.RemoveUsersFromGroupAction;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.Persistent;
import com.jalvolio.personalization.general.SendEmailOnJobCompletionPreference;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.table.BaseTable;

/**
 * View of application users.
 *
 */
public class ApplicationUserTable extends BaseTable {
    /**
     * Creates a new ApplicationUserTable instance.
     */
    public ApplicationUserTable() {
        super(ApplicationUser.DEFINITION);
        this.addColumn(ApplicationUser.DISPLAY_NAME, true);
        this.addColumn(ApplicationUser.USERNAME);
        this.addColumn(ApplicationUser.LAST_ACCESS_DATE);

        // Group membership actions are hidden in this plain user view.
        this.getDataAction(AddUsersToGroupAction.class).setVisible(false);
        this.getDataAction(RemoveUsersFromGroupAction.class).setVisible(false);
    }

    /**
     * Creates the form; a form opened under a group form is not dependent on it.
     *
     * @param object
     *        The object to create a form for.
     * @return a new Form instance for the object.
     */
    @Override
    protected BaseForm createForm(Persistent object) {
        BaseForm form = super.createForm(object);
        BaseForm parentForm = form.getParentForm();

        // A user form opened from a group form is made independent, so it is not tied to the group
        // form as a dependent form.
        if (parentForm != null && parentForm instanceof GroupForm) {
            form.setDependent(false);
        }

        return form;
    }

    /**
     * Returns SendEmailOnJobCompletionPreference display message
     */
    @Override
    protected Object getUnmappedAttributeValueForDownload(Persistent object, Attribute attribute, Object value) {
        // The stored preference string is swapped for its display message only in downloads; any
        // other attribute or value type passes through unchanged.
        if (ApplicationUser.SEND_EMAIL_ON_COMPLETION_STATUS.equals(attribute) && value instanceof String) {
            return SendEmailOnJobCompletionPreference.getDisplayMessage((String) value);
        } else {
            return value;
        }
    }
}
