package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.MultiControl;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.form.group.TableControlGroup;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * DownloadFormAction is an abstract class which downloads the data in a
 * Form to a useful format, for example
 * {@link DownloadFormToExcelAction}.
 */
public abstract class DownloadFormAction
	extends AbstractAction
{
	// variables //////////////////////////////////////////////////////////////

	private BaseForm _form = null;

    // constructors////////////////////////////////////////////////////////////

    /**
     * Constructs the action with the specified form, text and icon.
     * @param form the form
     * @param text the text
     * @param description the description
     * @param icon the icon
     */
    protected DownloadFormAction(BaseForm form, Message text, Message description, BaseImage icon)
    {
        super(text, description, icon);
        _form = form;
    }

 // protected methods //////////////////////////////////////////////////////

 /**
  * Returns the collection of valid ( visible and allowed ) controls
  * for the form
  * 
  * @param controlGroup
  * @return
  */
 protected Collection<FormControl> getValidControls (ControlGroup controlGroup)
 {
  Collection<FormControl> validControls = new ArrayList<FormControl>();
  for (FormControl formControl : controlGroup.getControls())
  {
   // A control must be both allowed and visible to be exported; hidden or forbidden fields are
   // dropped.
   if (formControl.isAllowed() && formControl.isVisible())
   {
    validControls.add(formControl);
   }
  }
  return validControls;
 }

 /**
  * Returns the label for the control
  * 
  * @param fc
  * @return
  */
 protected String getLabel(FormControl fc)
 {
  if (fc.getLabel() != null)
  {
   return fc.getLabel().getTranslatedText();
  }
  else
  {
   // A control without a label yields an empty string, never null.
   return "";
  }
 }

 /**
  * Gets the translated display value to be shown in the form
  * 
  * @param control
  * @return
  */
 protected String getDisplayValue (FormControl control)
 {
  // A null control yields null, not the "none" text.
  if (control == null)
  {
   return null;
  }
  String displayValue = null;
  Object value = control.getValue();
  if (control.getControlType() == ControlType.SELECT
    || control.getControlType() == ControlType.CHECKBOX
    || control.getControlType() == ControlType.RADIO_BUTTON
    || control.getControlType() == ControlType.TEXT_FIELD
    || control.getControlType() == ControlType.PASSWORD)
  {
   displayValue = control.getDisplayValue(value).getTranslatedText();
   if (displayValue == null)
   {
     displayValue = Message.NONE.getTranslatedText();
   }
  }
  else if (control.getControlType() == ControlType.TABLE
        || control.getControlType() == ControlType.POPUP_LIST
        || control.getControlType() == ControlType.TEXT_AREA
        || control instanceof CurrencyControl
        || control instanceof MultiControl)
  {
   displayValue = control.getDisplayValue(value).getTranslatedText();
   if (displayValue == null)
   {
     displayValue = Message.NONE.getTranslatedText();
   }
  }
  // Date values always use the DATE format, overriding any display value computed above.
  if (value instanceof Date)
  {
   displayValue = Format.DATE.getFormattedValue(value);
  }
  else if (value == null || value.toString().trim().equals(""))
  {
   if (control instanceof CurrencyControl)
   {
    displayValue = control.getDisplayValue(value).toString();
   }
   else
   {
    displayValue = Message.NONE.getTranslatedText();
   }
  }
  else
  {
   // Only control types not listed above reach this fallback, which translates the raw value text.
   if (displayValue == null)
   {
    displayValue = new Message(value.toString()).getTranslatedText();
   }
  }
  return displayValue;
 }

 /**
  * Gets a reference to the form to be downloaded.
  */
 protected BaseForm getForm()
 {
  return _form;
 }

 /**
  * Gets the table's default query with the page size applied.
  */
 protected ObjectQuery<? extends Persistent> getPagedQuery(BaseTable table)
 {
  // The default query is modified in place, so the page size sticks to the table's query.
  ObjectQuery<? extends Persistent> query = table.getDefaultQuery();
  int pageSize = getPageSize();
  query.setPageSize(pageSize);
  return query;
 }  

 /**
  * Gets the maximum number of records that are retrieved from the
  * database at one time.
  */
 protected int getPageSize()
 {
  // Up to 1000 records are fetched per page; subclasses may override.
  return 1000;
 }  

 /**
  * Gets whether or not the table's row count exceeds
  * its download limit
  * @param table
  * @return boolean
  */
 protected boolean isDownloadLimitExceeded(BaseTable table)
 {
  int downloadLimit = table.getDownloadLimit();
  int totalRowCount = table.getTotalRowCount();
  // A download limit of zero or less means no limit.
  if (downloadLimit > 0 && totalRowCount > downloadLimit )
  {
   return true;  
  }  
  return false;
 }

 /**
  * Get the row count of the current query.
  * 
  * @param table
  * @return count
  */
 protected int getCountFromQuery(BaseTable table)
 {
  ObjectQuery<? extends Persistent> query = table.getDefaultQuery();
  List listCount = query.createCountQuery().execute();
  // The count query returns a single Integer as its first element.
  return (Integer)listCount.get(0);
 }
 
 /**
  * Completes the form download
  */
 protected abstract void completeDownload();
 
 protected void checkIfThresholdExceeded()
 {
  boolean isThresholdExceeded = false;
  
  // Iterate over ControlGroups to check if tables exceed the threshold, 
  // and if so, ask the user before continuing the download
  for ( ControlGroup controlGroup : getForm().getControlGroups() )
  {
   if ( !(controlGroup instanceof TableControlGroup) )
   {
    continue;
   }
   // Collapsed table groups are restored so their tables are available for the limit check and
   // download.
   if ( ((TableControlGroup)controlGroup).isCollapsed() )
   {
    ((TableControlGroup)controlGroup).setRestored();
   }
   // The first table over its limit stops the scan; one is enough to ask the user.
   if ( isDownloadLimitExceeded( ((TableControlGroup)controlGroup).getTable() ) )
   {
    isThresholdExceeded = true;
    break;
   }
  }

  if ( isThresholdExceeded )
  {
   MessageDialog confirmDialog = null;

   confirmDialog = new MessageDialog(Message.ERROR, MessageAdministration.ONE_OR_MORE_TABLES_EXCEED_CONFIGURED_BUSINESS_OBJECT_THRESHOLD_LIMIT, Buttons.OK_CANCEL);
   confirmDialog.addListener(new DialogListener() {
    public void dialogClosed(BaseDialog dialog) {
     if (dialog.isCanceled()) {
      return;
     }
     else
     {
      // Confirming continues the download anyway; populateTableSheet skips the tables that are
      // over their limit.
      completeDownload();
     }
    }
   });
   confirmDialog.setVisible(true);   
  }
  else
  {
   completeDownload();
  }
 }
}
