/*
 * Defines a boolean system property that controls access for external users and reacts to its own
 * changes. getChangeWarning counts the external users with the "ECM" application enabled, so the
 * person making the change sees how many users are affected. propertyChanged runs the same query
 * after a real change and, when any users match, schedules BulkUserUpdateJob and shows an info
 * dialog.
 */
package com.jalvolio.config.property.mdm;

import com.jalvolio.config.PropertyChangeEvent;
import com.jalvolio.config.PropertyChangeListener;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.property.auth.BulkUserUpdateJob;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.AttributeList;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.util.ObjectUtil;

public class ECMExternalUserAccessEnabledProperty extends PropertyDefinition implements PropertyChangeListener {
  public static Logger s_log = Logger.getLogger(ECMExternalUserAccessEnabledProperty.class.getName());

  public static final String NAME = "LOTS.system.ECM_EXTERNAL_USER_ACCESS";
  /**
   * Holds the last value seen by propertyChanged, shared by all instances because it is static.
   */
  public static String s_previousValue = null;

  public ECMExternalUserAccessEnabledProperty() {
    super(NAME, Boolean.TRUE, true);
    setControlType(ControlType.CHECKBOX);
    setCategory(Message.SYSTEM);
    setGroup(Message.SYSTEM_ADMINISTRATION);
    setLabel(MessageVSM.ENABLE_ECM_ACCESS_FOR_EXTERNAL_USERS);
    setDescription(MessageVSM.ENABLE_ECM_ACCESS_FOR_EXTERNAL_USERS_NOTE);
    // The property registers itself as its own listener, so propertyChanged runs for changes to
    // this property.
    addListener(this);
  }

  public void validate(PropertyDefinition property, Object proposedValue) throws ValidationException {
  }

  @Override
  public Message getChangeWarning(Object oldValue, Object newValue) {
    // String.valueOf turns a null into "null", so a change from null to "true" still counts as a
    // change, while "TRUE" to "true" does not.
    String oldString = String.valueOf(oldValue);
    String newString = String.valueOf(newValue);
    if (newString.equalsIgnoreCase(oldString)) {
      return null;
    }
    AttributeList<String> affectedUserIds = ApplicationUser.select(ApplicationUser.ID)
        .where(ApplicationUser.TYPE.isEqualTo(ApplicationUser.UserType.External_User.name())
            .and(ApplicationUser.applications().name().isEqualTo("ECM"))
            .and(ApplicationUser.applications().enabled().isTrue()))
        .execute();
    int affectedUsers = affectedUserIds.size();
    // No warning is shown when no external user has the application enabled, because there is
    // nobody to update.
    if (affectedUsers == 0) {
      return null;
    }
    return MessageVSM.ECM_ACCESS_FOR_EXTERNAL_USERS_WARNING.args(affectedUsers);
  }

  @Override
  public void propertyChanged(PropertyChangeEvent e) {
    String newValue = (String) ((PropertyDefinition) e.getSource()).getValue();
    // A repeated event with the same value, in any letter case, does nothing, so the job is not
    // scheduled twice.
    if (ObjectUtil.equalsIgnoreCase(s_previousValue, newValue)) {
      return;
    }
    // The value is recorded before the initialization check, so the value loaded at startup
    // becomes the baseline without scheduling a job.
    s_previousValue = newValue;
    if (!SystemInitializer.isInitialized()) {
      return;
    }
    AttributeList<String> affectedUserIds = ApplicationUser.select(ApplicationUser.ID)
        .where(ApplicationUser.TYPE.isEqualTo(ApplicationUser.UserType.External_User.name())
            .and(ApplicationUser.applications().name().isEqualTo("ECM"))
            .and(ApplicationUser.applications().enabled().isTrue()))
        .execute();
    int affectedUsers = affectedUserIds.size();
    if (affectedUsers == 0) {
      return;
    }
    // The job receives the new value as a string, which scheduleJob accepts only if it is exactly
    // "true" or "false".
    BulkUserUpdateJob.scheduleJob(NAME, newValue);
    new MessageDialog(Message.INFO, MessagePGM.OBJECT_SCHEDULED.args(MessageVSM.BULK_USER_UPDATE_JOB), Buttons.OK).setVisible(true);
  }
}
