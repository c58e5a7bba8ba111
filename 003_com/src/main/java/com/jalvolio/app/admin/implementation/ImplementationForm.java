/*
 * Builds the admin edit form for an Implementation record and changes which controls are visible
 * to match the selected interface type. The constructor adds every control, and a listener on the
 * interface select re-runs showHideControls on each change. setObject loads a saved record's
 * stored script into the UtilityImplementationControl and restores visibility. validateControls
 * checks that the script's class matches the class name field. applyChanges copies the chosen
 * report into the class name when the report select is shown, and saveChanges resets
 * UtilityManager after saving a "utility" record.
 */
package com.jalvolio.app.admin.implementation;

import com.jalvolio.app.util.UtilityManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.Implementation;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.report.folder.SharedReportsFolder;
import com.jalvolio.util.ClassUtil;

import nextapp.echo2.app.event.ActionEvent;

public class ImplementationForm extends BaseForm
{
  private UtilityImplementationControl _implementationControl = null;
  /**
   * Package-private, so UtilityImplementationControl.doPopup can read the class name typed here.
   */
  FormControl _classNameControl = null; 
  private FormControl _reportNameControl = null; 
  private SelectControl _moduleControl = null; 
  /**
   * Package-private, so UtilityImplementationControl.doPopup can read the selected interface type.
   */
  SelectControl _interfaceImplementedCtrl = null;
  /**
   * Interface type in effect when the script dialog was last opened; doPopup reads and writes it
   * to decide whether to replace the script with a fresh template.
   */
  String _lastInterfaceImplemented = null;
  
  public ImplementationForm()
  {
    super(Implementation.DEFINITION);
    
    addGroup(Message.IMPLEMENTATION_INFO, 1);
    
    addControl(Implementation.NAME);
    
    addControl(Implementation.DESCRIPTION);
    
    _interfaceImplementedCtrl = (SelectControl)addControl(Implementation.INTERFACE_IMPLEMENTED, ControlType.SELECT);
    _interfaceImplementedCtrl.addActionListener(new BaseActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        showHideControls();
      }
    });
    
    _classNameControl = addControl(Implementation.CLASS_NAME);
    
    // Select control which contains the shared reports enabled for bulk update
    _reportNameControl = new SelectControl(Message.REPORT, true);
    // Scans only direct children of the shared reports root that are themselves
    // SharedReportsFolder instances, one level deep; each option's value is the report ref and its
    // label is the report name.
    for(Folder folder: SharedReportsFolder.getInstance().getChildren())
    {
      if(folder instanceof SharedReportsFolder)
      {
        for(ReportDefinition report : ((SharedReportsFolder)folder).getReports())
        {
          if(report.isBulkUpdateEnabled())
          {
            ((SelectControl)_reportNameControl).addOption(report.getRef(), report.getName());
          }
        }
      }
    }
    addControl(_reportNameControl);
    
    // Hidden until showHideControls finds "reportUtility" selected.
    _reportNameControl.setVisible(false);
    
    _moduleControl = (SelectControl)addControl(Implementation.MODULE, ControlType.SELECT);
    _moduleControl.setVisible(false);
    
    // Option values are module refs.
    for(Module module : ApplicationWithModules.getInstanceWithModules().getAllModules())
    {
      // Show modules only with submodules
      if(module instanceof ModuleWithSubModules)
      {
        _moduleControl.addOption(module.getRef());
      }
    }
    
    // Created through an overridable factory method so subclasses can supply their own script
    // control.
    _implementationControl = createUtilityImplementationControl();
    _implementationControl.setVisible(false);
    addControl(_implementationControl);
    
    SelectControl customer = new SelectControl(Message.CUSTOMER, false);
    // An application bound to one account offers only that account; otherwise every account is
    // listed, and the empty choice shows the ALL_TEXT message.
    if(Application.getInstance().getApplicationAccountId() != null)
    {
      customer.addOption(Application.getInstance().getApplicationAccount());
    }
    else
    {
      customer.setOptions(Application.getInstance().getApplicationAccounts());
    }
    
    customer.setNullText(Message.ALL_TEXT);
    addControl(Implementation.APPLICATION_ACCOUNT, customer);
  }
  
  protected UtilityImplementationControl createUtilityImplementationControl()
  {
    return new UtilityImplementationControl(this);
  }
  
  public void validateControls() throws ValidationException
  {
    super.validateControls();

    String classNameCtrlValue = (String)_classNameControl.getValue();
    
    // Validate class name with implementation
    String impl = _implementationControl.getImplementationScript();
    String interfaceImplemented = (String)_interfaceImplementedCtrl.getValue();
    // Runs only for the three utility kinds and only when a script exists; a failure to build the
    // class becomes a ValidationException, and a class name of "MyUtil" against a script declaring
    // "OtherUtil" fails with both names in the message.
    if(isUtility(interfaceImplemented) && impl != null)
    {
      Class c = null;
      try
      {
        c = ClassUtil.createClass(impl);
      }
      catch(RMException e)
      {
        throw new ValidationException(e);
      }
      if(!classNameCtrlValue.equals(c.getName()))
      {
        throw new ValidationException(Message.OBJECT0_DOES_NOT_MATCH_WITH_IMPLEMENTATION_CLASS_NAME_OBJECT1.args(classNameCtrlValue, c.getName()));
      }
    }
  }
  
  public void setObject(Persistent object)
  {
    super.setObject(object);
    if(object != null)
    {
      // Only saved records restore the script and visibility; a new record keeps the initial
      // hidden state until the interface select changes.
      if(object.isSaved())
      {
        Implementation implementation = (Implementation)object;
        _implementationControl.setImplementationScript((String)implementation.getImplementationData());
        showHideControls();
        // For report utilities the class name field holds the report ref, so it is mirrored into
        // the report select.
        if(_reportNameControl.isVisible())
        {
          _reportNameControl.setValue(implementation.getClassName());
        }
      }
    }
  }
  
  public void saveChanges() throws ValidationException, PersistenceException, RMException
  {
    super.saveChanges();
    Implementation impl = (Implementation)getObject();
    
    // Only the "utility" type resets the UtilityManager; the reset is skipped if the save throws.
    if(impl.getInterfaceImplemented().equals("utility")){
      UtilityManager.getInstance().reset();
    }
  }
  
  public void applyChanges(Persistent object) throws ValidationException
  {
    super.applyChanges(object);
    // While the report select is shown, its value replaces whatever the hidden class-name field
    // held.
    if(_reportNameControl.isVisible())
    {
      ((Implementation)object).setClassName((String)_reportNameControl.getValue());
    }
  }
  
  private void showHideControls()
  {
    String interfaceImplemented = (String)_interfaceImplementedCtrl.getValue();
    // The script editor appears only for utility kinds and only for system administrators.
    if(showImplementationControl(interfaceImplemented))
    {
      _implementationControl.setVisible(true);
    }
    else
    {
      _implementationControl.setVisible(false);
    }
    // A report utility swaps the free-text class name for the report select.
    if(interfaceImplemented != null && interfaceImplemented.equals("reportUtility"))
    {
      _reportNameControl.setVisible(true);
      _classNameControl.setVisible(false);
    }
    else
    {
      _reportNameControl.setVisible(false);
      _classNameControl.setVisible(true);
    }
    // The module select is shown for every utility kind and for "reportUtility".
    if(isUtility(interfaceImplemented) || (interfaceImplemented != null && interfaceImplemented.equals("reportUtility")))
    {
      _moduleControl.setVisible(true);
    }
    else
    {
      _moduleControl.setVisible(false);
    }
  }
  
  protected boolean showImplementationControl(String interfaceImplemented)
  {
    return interfaceImplemented != null && isUtility(interfaceImplemented) && Application.getInstance().isSystemAdministrator();
  }
  
  /**
   * Null returns false.
   */
  public boolean isUtility(String interfaceImplemented)
  {
    if(interfaceImplemented != null && (interfaceImplemented.equals("utility") || interfaceImplemented.equals("jobUtility") || interfaceImplemented.equals("simpleUtility")))
    {
      return true;
    }
    return false;
  }
}
