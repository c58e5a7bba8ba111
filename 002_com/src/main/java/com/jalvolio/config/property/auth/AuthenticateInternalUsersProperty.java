package com.jalvolio.config.property.auth;

import com.jalvolio.config.PropertyChangeEvent;
import com.jalvolio.config.PropertyChangeListener;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ObjectUtil;

/**
 * Defines a checkbox configuration property, true by default, for authenticating internal users,
 * and registers itself as the listener for its own changes. getChangeWarning runs before a change:
 * it counts the internal users the bulk update query selects. It returns null when the value is
 * unchanged or the count is zero, otherwise an ON or OFF warning that quotes the count.
 * propertyChanged runs after a change and, if the value is new, the system is initialized and
 * users are affected, schedules BulkUserUpdateJob and shows an info dialog. Both methods bind the
 * same fixed string and Internal_User type name to the count query.
 */
public class AuthenticateInternalUsersProperty extends PropertyDefinition implements PropertyChangeListener
{
    // Member variables

    public static Logger s_log = Logger.getLogger(AuthenticateInternalUsersProperty.class.getName());

    /**
     * The same key names this property and is handed to BulkUserUpdateJob when the job is
     * scheduled.
     */
    public static final String NAME = "LOTS.auth.AUTHENTICATE_INTERNAL_USERS";

    /**
     * Kept per class, not per instance, so all instances compare against one remembered value.
     */
    public static String s_previousValue = null;

    // Constructors

    public AuthenticateInternalUsersProperty()
    {
        super(NAME, Boolean.TRUE, true);
        setCategory(MessageAdministration.AUTHENTICATION);
        setControlType(ControlType.CHECKBOX);
        setGroup(Message.AUTHENTICATION_PROVIDER);
        setLabel(MessageVSM.AUTHENTICATE_INTERNAL_USERS);
        setDescription(MessageVSM.AUTHENTICATE_INTERNAL_USERS_HELPTEXT);
        // Routes this property's own value changes to propertyChanged.
        addListener(this);
    }

    // Overridden methods

    public void validate(PropertyDefinition property, Object proposedValue) throws ValidationException
    {
    }

    public Message getChangeWarning(Object oldValue, Object newValue)
    {
        String oldString = String.valueOf(oldValue);
        // Both values go through String.valueOf, so null becomes "null" and the comparison cannot
        // throw.
        String newString = String.valueOf(newValue);

        // value has not changed
        if (newString.equalsIgnoreCase(oldString))
        {
            return null;
        }

        int affectedUsers = 0;

        String strQuery = BulkUserUpdateJob.getQueryString();
        
        // The shared bulk query is counted as a subquery, filtered here by the Internal_User type
        // name.
        ResultSet rs = JDBCUtil.executeQuery("SELECT COUNT(*) FROM (" + strQuery + ")", new Object[] { "Melnenix",
                ApplicationUser.UserType.Internal_User.name() });

        // Only a single result row is read; otherwise the count stays 0 and null is returned.
        if (rs.getRowCount() == 1)
        {
            affectedUsers = rs.getRow(0).getInt(0);
        }

        // number of affected users is zero
        if (affectedUsers == 0)
        {
            return null;
        }

        // Only the exact text "true" gives the ON warning. For example, with 3 affected users it
        // quotes 3. Every other string gives the OFF warning.
        return Boolean.TRUE.toString().equals(newString) ? MessageVSM.AUTHENTICATE_INTERNAL_USERS_ON_WARNING.args(Integer.valueOf(affectedUsers))
                : MessageVSM.AUTHENTICATE_INTERNAL_USERS_OFF_WARNING.args(Integer.valueOf(affectedUsers));
    }

    @Override
    public void propertyChanged(PropertyChangeEvent e)
    {
        String newValue = (String) ((PropertyDefinition) e.getSource()).getValue();

        // Remember the last value this property was set to; if the new
        // value is the same, don't schedule the job again.
        if (ObjectUtil.equalsIgnoreCase(s_previousValue, newValue))
        {
            return;
        }
        // The value is stored even when the next check returns early, so repeating a value set
        // before initialization schedules nothing.
        s_previousValue = newValue;

        // don't schedule the job before the system is initialized
        if (!SystemInitializer.isInitialized())
        {
            return;
        }

        String queryString = BulkUserUpdateJob.getQueryString();
        ResultSet rs = null;

        rs = JDBCUtil.executeQuery("SELECT COUNT(*) FROM (" + queryString + ")", new Object[] { "Melnenix",
                ApplicationUser.UserType.Internal_User.name() });

        // only schedule the job when users are affected
        if (rs.getRowCount() == 1 && rs.getRow(0).getInt(0) > 0)
        {
            BulkUserUpdateJob.scheduleJob(NAME, newValue);
            new MessageDialog(Message.INFO, MessagePGM.OBJECT_SCHEDULED.args(MessageVSM.BULK_USER_UPDATE_JOB), Buttons.OK).setVisible(true);
        }
    }
}
