package com.jalvolio.app.admin.bpm;

import com.ibm.emptoris.tx.synchronization.AfterTransactionalCreation;
import com.ibm.emptoris.tx.synchronization.BeforeTransactionalCreation;
import com.jalvolio.app.IStoreApplication;
import com.jalvolio.app.admin.group.ExportAction;
import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.BusinessProcessObject;
import com.jalvolio.bpm.Variable;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobObject;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.RefreshAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.bpm.tree.BusinessProcessTreeViewTab;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.TrackingTab;
import com.jalvolio.ui.form.control.DrillTarget;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.ExpressionControl;
import com.jalvolio.util.Mode;
import com.jalvolio.util.ObjectUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * Displays a {@link com.jalvolio.bpm.BusinessProcess business process} object form.
 * </p>
 */
public class BusinessProcessForm extends BaseForm {

  /**
   * the related data control group to display
   */
  private final ControlGroup _relatedData;

  /**
   * the editor tab to display
   */
  private final BusinessProcessEditorTab _designer;

  /**
   * the {@link com.jalvolio.bpm.BusinessProcess#getBeforeExpression() before expression} control
   */
  private final ExpressionControl _beforeCondition;

  /**
   * the {@link com.jalvolio.bpm.BusinessProcess#getAfterExpression() after expression} control
   */
  private final ExpressionControl _afterCondition;

  /**
   * Note shown only for base definitions outside dev mode; held so the next setObject call can
   * remove it before a new one is added.
   */
  private BaseLabel _baseInfoLabel;

  /**
   * Creates a new business process creation form instance.
   */
  @SuppressWarnings("unchecked")
  public BusinessProcessForm() {
    super(BusinessProcess.DEFINITION);

    // The form should be full size
    setPrefersMaximized(true);

    // Add main group and fields
    addGroup(Message.PROCESS_INFO, 2);
    addControl(BusinessProcess.NAME);
    addControl(BusinessProcess.CREATED);
    addControl(BusinessProcess.STATUS);
    startNewRow();
    // Add business object control
    SelectControl businessObjects = new SelectControl(Message.BUSINESS_OBJECT, true);
    // Add the top level business objects, unless this is an iStore application
    if (!(Application.getInstance() instanceof IStoreApplication)) {
      // Options are keyed by class name, which getBusinessObject later resolves through
      // MetadataManager.
      for (BusinessObjectDefinition bod : Application.getInstance().getTopLevelBusinessObjects()) {
        businessObjects.addOption(bod.getClassName(), bod.getName());
      }
    }
    businessObjects.addActionListener(new BaseActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        doBusinessObjectChanged();
      }
    });
    addControl(BusinessProcess.BUSINESS_OBJECT_CLASS_NAME, businessObjects);

    // Add workflow basic info
    _beforeCondition = new ExpressionControl(Message.PREVIOUS_STATE, false);
    _beforeCondition.setNullText(Message.NONE);
    addControl(_beforeCondition);
    bindControl(BusinessProcess.BEFORE_CONDITION, _beforeCondition);
    FormControl event = addControl(BusinessProcess.EVENT);
    event.addActionListener(new BaseActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        doEventChanged();
      }
    });
    _afterCondition = new ExpressionControl(Message.EXECUTE_WHEN, false, null,
        AttributeSelectionMode.BUSINESS_PROCESS_WHEN_TO_USE, RuntimeParameter.getRuntimeParameters());
    _afterCondition.setNullText(Message.ANYTIME);
    addControl(_afterCondition);
    bindControl(BusinessProcess.AFTER_CONDITION, _afterCondition);
    SelectControl dataAction = new SelectControl(Message.DATA_ACTION, true);
    // Keeps a stored data action reference even when it is not among the current options.
    dataAction.setInvalidOptionMode(SelectControl.INVALID_OPTION_ADD);
    dataAction.setNullText(Message.N_A);
    addControl(BusinessProcess.DATA_ACTION, dataAction);
    addControl(BusinessProcess.VERSION);
    startNewRow();

    // Add description
    addControl(BusinessProcess.DESCRIPTION);

    // Add export action
    ExportAction export = new ExportAction(BusinessProcess.DEFINITION);
    export.setDescription(MessageAdministration.EXPORT_THIS_PROCESS);
    export.setAllowed();
    addDataAction(export);

    // Add related data group
    _relatedData = addGroup(Message.RELATED_DATA, 1);

    // Add related process/workflow variables tab
    addRelatedTab(new BusinessProcessVariablesTab());

    // Add related process/workflow tree view tab
    addRelatedTab(new BusinessProcessTreeViewTab());

    // Create the editor tab, either for the designer or for a running process instance
    _designer = new BusinessProcessEditorTab(this);
    addRelatedTab(_designer);

    // Add related process/workflow versions tab
    addRelatedTab(new BusinessProcessVersionsTab());    
    
    
  }

  /**
   * <p>
   * Get the {@link com.jalvolio.bpm.BusinessProcess#getEvent() event}.
   * </p>
   */
  private String getEvent() {
    // The cast assumes the event control always holds a String or null.
    return (String) getControl(BusinessProcess.EVENT).getValue();
  }

  /**
   * <p>
   * Get the {@link com.jalvolio.bpm.BusinessProcess#getBusinessObjectClassName() business object} to which this process
   * "hangs".
   * </p>
   */
  @SuppressWarnings("unchecked")
  private BusinessObjectDefinition<? extends Persistent> getBusinessObject() {
    String businessObjectClassName = (String) getControl(BusinessProcess.BUSINESS_OBJECT_CLASS_NAME).getValue();
    // Null, empty or all-blank values mean no business object is selected, and null is returned.
    if (businessObjectClassName == null || businessObjectClassName.trim().length() == 0) {
      return null;
    }
    return (BusinessObjectDefinition<? extends Persistent>) MetadataManager.getInstance().getType(
        businessObjectClassName);
  }

  /**
   * <p>
   * React on a new event that has been selected. Refresh some conditions.
   * </p>
   */
  private void doEventChanged() {
    // Get controls
    SelectControl dataAction = (SelectControl) getControl(BusinessProcess.DATA_ACTION);
    // Get event
    String event = getEvent();
    // With no event or no business object, no condition or data action can be chosen, so
    // everything is locked.
    if (event == null || getBusinessObject() == null) {
      // Disable both conditions and also data action control
      _beforeCondition.setEditable(false);
      _afterCondition.setEditable(false);
      dataAction.setEditable(false);
      dataAction.setNullText(Message.N_A);
      return;
    }
    // The "action" event is the only one that allows a data action and needs a selection from the
    // user; a "before" state is never offered here.
    if (event.equals("action")) {
      _beforeCondition.setEditable(false);
      _afterCondition.setEditable(true);
      dataAction.setEditable(true);
      dataAction.setNullText(Message.SELECT);
    } else if (event.equals("insert")) {
      _beforeCondition.setEditable(false);
      _afterCondition.setEditable(true);
      dataAction.setEditable(false);
      dataAction.setValue(null);
      dataAction.setNullText(Message.N_A);
    } else {
      _beforeCondition.setEditable(true);
      _afterCondition.setEditable(true);
      dataAction.setEditable(false);
      dataAction.setValue(null);
      dataAction.setNullText(Message.N_A);
    }
  }

  /**
   * <p>
   * React on a new business object that has been selected. Populate available data actions.
   * </p>
   */
  private void doBusinessObjectChanged() {
    // Get controls
    SelectControl dataAction = (SelectControl) getControl(BusinessProcess.DATA_ACTION);
    // Get current reference so that it gets preselected after repopulating
    String selectedDataActionRef = (String) dataAction.getValue();
    // Stays null unless the old reference is still offered, so a stale selection is dropped and
    // nothing is selected.
    String dataActionRefToSelect = null;
    // Clean up
    dataAction.removeAllOptions();
    dataAction.setNullText(Message.N_A);

    // A null definition leaves the list empty and passes null to both expression controls.
    BusinessObjectDefinition bod = getBusinessObject();
    if (bod != null) {
      dataAction.setNullText(Message.SELECT);
      for (DataAction da : (List<DataAction>) bod.getDataActions()) {
        // Validate that the data action can be shown
        if (da.shouldDisplayAsWorkflowAction()) {
          // Validate that the previously selected ref matches current action
          if (ObjectUtil.equals(selectedDataActionRef, da.getRef())) {
            // Set this data action as selected
            dataActionRefToSelect = da.getRef();
          }
          // Add the data action as an option
          dataAction.addOption(da.getRef(), da.getText());
        }
      }
    }

    // Restore the previously selected data action if it is still available
    dataAction.setValue(dataActionRefToSelect);

    // Setup expressions to use the given business object definition
    _beforeCondition.setBusinessObjectDefinition(bod);
    // doEventChanged must run after the options are rebuilt, because it may clear the value just
    // restored.
    _afterCondition.setBusinessObjectDefinition(bod);

    // Enable or disable if we may choose a data action
    doEventChanged();
  }

  /**
   * @rmi.exclude
   * @see com.jalvolio.ui.form.BaseForm#applyChanges()
   */
  @Override
  public void applyChanges() throws ValidationException {
    // Let form apply changes
    super.applyChanges();

    // Get business process
    BusinessProcess bp = (BusinessProcess) getObject();

    // Check if the wf has changed
    if (bp.isWorkflow() || bp.isWorkflowDefinition()) {
      // Update source and make sure variables are up to date
      bp.initSourceVariable();
    }
  }

  /**
   * @rmi.exclude
   * @see com.jalvolio.ui.form.BaseForm#setObject(com.jalvolio.or.Persistent)
   */
  @Override
  public void setObject(Persistent object) {
    // Set object
    super.setObject(object);
    // Get business process
    BusinessProcess bp = (BusinessProcess) getObject();

    // Set application account
    if (!object.isSaved() && Application.getInstance().getApplicationAccountId() != null) {
      // Only new objects pick up the application account, so saved ones keep their stored account.
      bp.setApplicationAccount(Application.getInstance().getApplicationAccount());
    }

    // Override related tab label as this form can display either process or worklow forms
    if (bp.isWorkflow()) {
      _designer.setLabel(Message.WORKFLOW);
    } else if (bp.isProcess()) {
      _designer.setLabel(Message.PROCESS);
    }

    // Hide data actions if not definition
    if (!bp.isDefinition()) {
      // Runtime instances keep only the refresh action; all other data actions are hidden.
      for (Component c : getDataActions()) {
        if (c instanceof ActionButton && ((ActionButton) c).getAction() instanceof RefreshAction) {
          // Keep the refresh action visible
          continue;
        }
        c.setVisible(false);
      }
    }

    // Display different forms of depending on bp type
    if (bp.isWorkflow() || bp.isWorkflowDefinition()) {
      getControl(BusinessProcess.BUSINESS_OBJECT_CLASS_NAME).setVisible(true);
      getControl(BusinessProcess.EVENT).setVisible(true);
      _beforeCondition.setVisible(true);
      _afterCondition.setVisible(true);

      setBusinessObjectName(Message.WORKFLOW);
      if (!bp.isSaved()) {
        setTitle(Message.CREATE_WORKFLOW);
      } else {
        // Once a workflow is saved its business object is fixed.
        getControl(BusinessProcess.BUSINESS_OBJECT_CLASS_NAME).setEditable(false);
      }
    } else if (bp.isProcess() || bp.isProcessDefinition()) {
      getControl(BusinessProcess.BUSINESS_OBJECT_CLASS_NAME).setVisible(false);
      getControl(BusinessProcess.EVENT).setVisible(false);
      _beforeCondition.setVisible(false);
      _afterCondition.setVisible(false);
      getControl(BusinessProcess.DATA_ACTION).setVisible(false);

      if (!bp.isSaved()) {
        setTitle(Message.CREATE_PROCESS);
      }
    } else {
      // Anything that is neither a workflow nor a process is rejected.
      throw new RMRuntimeException();
    }

    if (bp.isDefinition()) {
      // Hide related data group
      _relatedData.setVisible(false);
    } else {
      // Show workflow related data
      _relatedData.setVisible(true);
      // Clear related data
      _relatedData.removeAllControls();
      // Get underlying object
      List<Persistent> relatedObjects = new ArrayList<Persistent>();
      // Collect related data
      List<RelatedData> relatedData = new ArrayList<RelatedData>();
      // Check source and setup data if set (always set for process instances anyway)
      for (Variable variable : bp.getVariables()) {
        // Get associated label
        Message label = bp.getLabel(variable.getName());
        // Resolve variable
        Object value = null;
        // A variable that fails to resolve shows the error message as its value, so one bad
        // variable does not stop the form.
        try {
          value = variable.get();
        } catch (RMException e) {
          value = e.getMessage();
        }
        // Only add value if we haven't added it yet
        if (!(value instanceof Persistent) || !relatedObjects.contains(value)) {
          RelatedData rd = new RelatedData(label, value);
          relatedData.add(rd);
          if (value instanceof Persistent) {
            relatedObjects.add((Persistent) value);
          }
          // If the value is a Job then also add all related objects.
          if (value instanceof Job) {
            // A job also lists its own related objects, skipping any object already collected.
            for (RelatedData rdJob : getWhateverIsRelatedToThisJob((Job) value)) {
              // Only add value if we haven't added it yet
              if (!(rdJob._value instanceof Persistent) || !relatedObjects.contains(rdJob._value)) {
                relatedData.add(rdJob);
                if (rdJob._value instanceof Persistent) {
                  relatedObjects.add((Persistent) rdJob._value);
                }
              }
            }
          }
        }
      }

      // Get external related objects
      for (BusinessProcessObject bpo : bp.getObjects()) {
        // Get label and value
        Message label = null;
        Object value = null;

        // Resolve related object
        try {
          // Find related object label and object itself
          Persistent relatedObject = bpo.getObject();
          // Skip objects that were already added, in order not to show duplicates
          if (relatedObjects.contains(relatedObject)) {
            // Objects already shown as variable values are not listed again.
            continue;
          }
          label = Message.RELATED_VALUE.args(relatedObject.getDefinition().getName());
          value = relatedObject;
          // Add object to avoid duplicates
          relatedObjects.add(relatedObject);

          // If the value is a Job then also add all related objects.
          if (value instanceof Job) {
            for (RelatedData rdJob : getWhateverIsRelatedToThisJob((Job) relatedObject)) {
              // Only add value if we haven't added it yet
              if (!(rdJob._value instanceof Persistent) || !relatedObjects.contains(rdJob._value)) {
                relatedData.add(rdJob);
                if (rdJob._value instanceof Persistent) {
                  relatedObjects.add((Persistent) rdJob._value);
                }
              }
            }
          }
        } catch (NoSuchObjectException e) {
          // Catch exception, tell user
          label = Message.RELATED_OBJECT;
          // A missing object still gets a row that shows the error text in place of a value.
          value = e.getMessage();
        }
        // Add related object
        relatedData.add(new RelatedData(label, value));
      }

      // Sort data based on labels
      Collections.sort(relatedData);

      // Now actually add collected elements sorted
      for (RelatedData rd : relatedData) {
        // Add related data
        addRelatedData(rd);
      }

      // Make sure the related data group is alwaysRestored. This is necessary because otherwise controls won't appear
      // if the user
      // had previously collapsed the group.
      if (_relatedData instanceof CollapsableControlGroup) {
        ((CollapsableControlGroup) _relatedData).setRestored();
      }
    }

    // Removes the previous note so that reloading the form does not stack a second one.
    if (_baseInfoLabel != null) {
      _baseInfoLabel.getParent().remove(_baseInfoLabel);
      _baseInfoLabel = null;
    }

    // Base definitions are locked only outside dev mode, where delete is both hidden and disabled.
    if (!Mode.isDev() && bp.isBase()) {
      if (bp.isWorkflowDefinition()) {
        _baseInfoLabel = new NoteLabel(Message.THIS_IS_A_SAMPLE_WORKFLOW_DEFINITION_AND_CAN_NOT_BE_EDITED);
        _baseInfoLabel.setFont(BaseFont.DEFAULT_BOLD);
        _baseInfoLabel.setForeground(BaseColor.DEFAULT_RED);
        add(_baseInfoLabel);
        // Not allow delete
        getDeleteAction().setVisible(false);
        getDeleteAction().setEnabled(false);
      } else if (bp.isProcessDefinition()) {
        _baseInfoLabel = new NoteLabel(Message.THIS_IS_A_SAMPLE_PROCESS_DEFINITION_AND_CAN_NOT_BE_EDITED);
        _baseInfoLabel.setFont(BaseFont.DEFAULT_BOLD);
        _baseInfoLabel.setForeground(BaseColor.DEFAULT_RED);
        add(_baseInfoLabel);
        // Not allow delete
        getDeleteAction().setVisible(false);
        getDeleteAction().setEnabled(false);
      }
    }

    // If it is an instance show it by default.
    if (bp.isInstance()) {
      // Instances open on the designer tab, not on the main tab.
      selectTab(_designer);
    }
    // Populate actions based on business object
    if (bp.isWorkflow() || bp.isWorkflowDefinition()) {
      // Must run before the expressions are set, because it rebinds both expression controls to
      // the business object definition.
      doBusinessObjectChanged();
    }

    // Expressions are loaded only when a business object is known, since they are read against
    // that definition.
    if ((bp.isWorkflow() || bp.isWorkflowDefinition()) && bp.getBusinessObjectClassName() != null) {
      _beforeCondition.setValue(bp.getBeforeExpression());
      _afterCondition.setValue(bp.getAfterExpression());
    }

    // Check if versions tab should be removed (only for defs)
    if (!bp.isDefinition() && getRelatedTab(BusinessProcessVersionsTab.class) != null) {
      // Version history applies only to definitions.
      getRelatedTab(BusinessProcessVersionsTab.class).setVisible(false);
    }

    if (bp.isSaved()) {
      // Prevent user from changing workflow name and business object for already saved workflows.
      (getControl(BusinessProcess.NAME)).setEditable(false);
      (getControl(BusinessProcess.BUSINESS_OBJECT_CLASS_NAME)).setEnabled(false);
    } else {
      (getControl(BusinessProcess.NAME)).setEditable(true);
      (getControl(BusinessProcess.BUSINESS_OBJECT_CLASS_NAME)).setEnabled(true);
    }
  }

  /**
   * <p>
   * Add a new related data control.
   * </p>
   */
  @SuppressWarnings("unchecked")
  private void addRelatedData(RelatedData relatedData) {
    // Create control for the related data
    TextFieldControl ctrl = new TextFieldControl(relatedData._label, false);
    // Get value
    Object value = relatedData._value;
    // Check if value is drillable
    if ((value instanceof Persistent)
        && (Application.getInstance().isDrillable(((Persistent) value).getDefinition()))) {
      // Set drill action as view component
      DrillTarget drillTarget = new DrillTarget();
      ctrl.setViewModeComponent(drillTarget);
    }
    // Set value
    ctrl.setValue(value);
    // Add control
    _relatedData.addControl(ctrl);
  }

  /**
   * One entry per job object; a missing object gives a row that shows the error message.
   * Duplicates are not filtered here; callers remove them.
   */
  @SuppressWarnings("unchecked")
  private List<RelatedData> getWhateverIsRelatedToThisJob(Job job) {
    // Collect related data
    List<RelatedData> relatedData = new ArrayList<RelatedData>();
    // Get external related objects
    for (JobObject jobObject : job.getObjects()) {
      // Get label and value
      Message label = null;
      Object value = null;
      // Resolve related object
      try {
        // Find related object label and object itself
        Persistent relatedObject = jobObject.getObject();
        label = Message.RELATED_VALUE.args(relatedObject.getDefinition().getName());
        value = relatedObject;
      } catch (NoSuchObjectException e) {
        // Catch exception, tell user
        label = Message.RELATED_OBJECT;
        value = e.getMessage();
      }
      // Add related object
      relatedData.add(new RelatedData(label, value));
    }

    // An empty list if the job has no objects.
    return relatedData;
  }

  /**
   * @rmi.exclude
   * @see com.jalvolio.ui.form.BaseForm#validateObject()
   */
  @Override
  protected void validateObject() throws ValidationException {
    // Let form validate
    super.validateObject();
    // Get workflow
    BusinessProcess bp = (BusinessProcess) getObject();
    // Check that workflow name is unique for it's type (process / workflow)

    // This check is not fully accurate: another transaction might be creating the same workflow at the
    // moment the check takes place.
    if (!bp.isSaved()) {
      // The name must be unique per type, so a process and a workflow may share a name. This
      // applies only to unsaved objects.
      String name = bp.getName();
      if (!BusinessProcess.select()
          .where(BusinessProcess.TYPE.isEqualTo(bp.getType()).and(BusinessProcess.NAME.isEqualTo(name))).execute()
          .isEmpty()) {
        // This check races with concurrent creates; it does not guarantee uniqueness.
        throw new ValidationException(Message.BUSINESS_PROCESS_NAME_BP_IS_ALREADY_IN_USE.args(name));
      }
    }
  }

  /**
   * @rmi.exclude
   * @see com.jalvolio.ui.form.BaseForm#saveChanges()
   */
  @Override
  public void saveChanges() throws ValidationException, PersistenceException, RMException {
    // Get business process
    BusinessProcess bp = (BusinessProcess) getObject();

    // The workflow flags on the definition are refreshed only after the save, so they include this
    // workflow.
    super.saveChanges();

    if (bp.isWorkflowDefinition()) {
      BusinessObjectDefinition bod = (BusinessObjectDefinition) MetadataManager.getInstance().getType(
          bp.getBusinessObjectClassName());
      bod.refreshWorkflowFlags();
    }
  }

  /**
   * @rmi.exclude
   * @see com.jalvolio.ui.form.BaseForm#afterCommit()
   */
  @SuppressWarnings({ "cast", "unchecked" })
  @Override
  public void afterCommit() {
    // Runs after the commit, so the processing sees persisted data.
    doPostSaveProcessing();
  }

  @Override
  public void doDelete() throws ValidationException, PersistenceException {
    // Let the super class deal with the delete.
    super.doDelete();

    // The object is still available after the delete, to read its type and business object.
    BusinessProcess bp = (BusinessProcess) getObject();

    // Do additional processing for definitions that have been deleted.

    if (bp.isWorkflowDefinition()) {
      BusinessObjectDefinition bod = (BusinessObjectDefinition) MetadataManager.getInstance().getType(
          bp.getBusinessObjectClassName());
      // Assumes a workflow definition always has a resolvable business object class; a null type
      // would throw here.
      bod.refreshWorkflowFlags();
    }

    // After any definition is deleted, the "latest" flag is reassigned among the remaining
    // definitions.
    if (bp.isDefinition()) {
      // Reassign latest definition flags.
      BusinessProcess.updateLatestDefinitionFlags();
    }
  }

  /**
   * {@inheritDoc} Returns the tracking tab for business processes.
   */
  @Override
  protected TrackingTab createTrackingTab() {
    // Business processes use their own tracking tab.
    return new BusinessProcessTrackingTab();
  }

  /**
   * This method is overridden so that it registers itself as a transactional Listener.
   */
  @SuppressWarnings("unused")
  @Override
  @BeforeTransactionalCreation
  @AfterTransactionalCreation
  @Transactional(rollbackFor = Throwable.class, propagation = Propagation.MANDATORY)
  protected void insertTrackingForInsert() throws PersistenceException {
    // Tracking is created inside the caller's transaction; MANDATORY makes the call fail if no
    // transaction exists.
    FieldTracking tracking = FieldTracking.createTrackingForInsert(_object);
    if (_object instanceof BusinessProcess) {
      // Workflows get a specific "created" description; processes keep the default one.
      if (((BusinessProcess) _object).isWorkflow() || ((BusinessProcess) _object).isWorkflowDefinition()) {
        tracking.setDescription(Message.WORKFLOW_CREATED);
      }
    }
    tracking.saveOrUpdate();
    // Additional tracking is added after the main record is saved.
    insertAdditionalTrackingForInsert();
  }

  /**
   * <p>
   * This helper class represents a single piece of related data chunk. It contains label and value. Its sole purpose is
   * the sorting of related data using a standard Java sort.
   * </p>
   */
  private static final class RelatedData implements Comparable<RelatedData>, Serializable {

    /**
     * Used only for sorting; a null label would make compareTo throw.
     */
    private final Message _label;

    /**
     * Either a Persistent, a resolved variable value, or an error message string.
     */
    private final Object _value;

    private RelatedData(Message label, Object value) {
      _label = label;
      _value = value;
    }

    /**
     * @rmi.exclude
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(RelatedData that) {
      // Sort by label only
      return _label.compareTo(that._label);
    }

  }
}
