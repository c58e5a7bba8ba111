/*
 * Provides the edit form for a stored logger record, with name, parent and level controls and a
 * tab of its log messages, newest first. After a save, the runtime logging setup is reset so the
 * change takes effect. When a top-level logger with no level of its own is loaded, the root base
 * level is filled in. The change-tracking hooks record a null level, or the text "None", as the
 * untranslated "inherited from parent" text.
 */
package com.jalvolio.app.admin.logger;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.db.LogMessage;
import com.jalvolio.log.db.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;

public class LoggerForm extends BaseForm
{
  public LoggerForm()
  {
    super(Logger.DEFINITION);

    addGroup(Message.LOGGER_DETAILS, 1);
    addControl(Logger.NAME);
    addControl(Logger.PARENT);
    addControl(Logger.LEVEL);
    // A null level is shown as inherited rather than blank, because a logger without its own level
    // takes its parent's.
    getControl(Logger.LEVEL).setNullText(Message.INHERITED_FROM_PARENT);

    addRelatedTab(Logger.MESSAGES, LogMessage.CREATION_DATE,
        SortDirection.DESCENDING);
  }

  @Override
  public void doPostSaveChanges(boolean isUpdate)
      throws RMException
  {
    super.doPostSaveChanges(isUpdate);
    // Runs only after the base class has saved, so the runtime loggers are rebuilt from the stored
    // values.
    com.jalvolio.log.Logger.reset();
  }

  @Override
  public void setObject(Persistent object)
  {
    super.setObject(object);
    Logger logger = (Logger)object;

    // A name with no dot is a top-level logger, which has no parent to inherit a level from; a
    // new logger has no name yet.
    int index = logger.getName() == null ? 0 : logger.getName().lastIndexOf(".");

    // Only a top-level logger with no level gets the root base level filled in. For example,
    // "alpha" gives index -1, while "alpha.beta" gives 5 and is left alone.
    if (index == -1 && logger.getLevel() == null)
      getControl(Logger.LEVEL)
          .setValue(Integer.valueOf(com.jalvolio.log.Logger.getRootBaseLoggerLevel()));
  }

  @Override
  protected Object getNewValueForTrackingUpdate(Attribute attribute,
      FormControl control)
  {
    Object newValue = null;
    newValue = control.getValue();
    // A null or "None" level becomes the inherited text, so the audit entry shows a readable
    // value. Every other attribute keeps the base behaviour.
    if (attribute == Logger.LEVEL
        && (newValue == null ||
            (newValue != null && newValue.toString().equalsIgnoreCase("None"))))
    {
      newValue = Message.INHERITED_FROM_PARENT.getUnTranslatedText();
    } else
      newValue = super.getNewValueForTrackingUpdate(attribute, control);

    return newValue;
  }

  @Override
  protected Object getOldValueForTrackingUpdate(Attribute attribute,
      FormControl control, Object newValue)
  {
    Object oldValue = super.getOldValueForTrackingUpdate(attribute, control,
        newValue);
    // This mirrors the new-value rule, so both sides of a tracked level change use the same
    // inherited text.
    if (attribute == Logger.LEVEL)
    {
      if (oldValue == null
          || (oldValue != null && oldValue.toString().equalsIgnoreCase("None")))
      {
        oldValue = Message.INHERITED_FROM_PARENT.getUnTranslatedText();
      }
    }

    return oldValue;
  }

}
