/*
 * Builds an admin form that edits up to three event configurations (on change, on set, on
 * validation) for one form control within one security group. The constructor builds an event type
 * select, one enable checkbox and one condition-table group per type, loads stored EventConfig
 * rows through initObject, then shows only the checkbox and group of the selected type. Switching
 * type goes through doEventTypeChanged, which validates the group being left and rebuilds the
 * tracking query. commitChanges handles each group in turn: it deletes a config without actions or
 * commits it with its enabled flag, then writes ConfigurationTracking rows; saveChanges afterwards
 * resets the group's event config cache.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.model.metadata.EventConfig;
import com.jalvolio.model.metadata.EventConfigAction;
import com.jalvolio.model.metadata.EventConfigCondition;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.form.group.TableControlGroup;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

/** This form is used to create an event configuration */
public class EventConfigForm extends PlainForm
{
  /**
   * Form whose ref is used when resetting the group's event config cache and whose control groups
   * are scanned to build tracking refs.
   */
  private BaseForm _baseForm;
  /**
   * Only handed on to the three condition tables.
   */
  private ConfigurableForm _form;
  /**
   * Control being configured; its ref keys both the EventConfig lookup and the tracking entries.
   */
  private FormControl _ctrl;
  private Group _group;
  private SelectControl _eventTypeCtrl;
  private EventConfigConditionGroup _onChangeGroup;
  private EventConfigConditionGroup _onSetGroup;
  private EventConfigConditionGroup _onValidationGroup;
  /**
   * Stored configs per type, filled by initObject; they stay null when no row exists and are set
   * back to null by getEventConfigs when a config has no actions.
   */
  private EventConfig _onChangeEventConfig; 
  private EventConfig _onSetEventConfig; 
  private EventConfig _onValidationEventConfig;
  private CheckBoxControl _enableOnChangeCtrl;
  private CheckBoxControl _enableOnSetCtrl;
  private CheckBoxControl _enableOnValidationCtrl;
  private CollapsableControlGroup _helpGroup;
  /**
   * Event type whose group is shown; compared with the select value so that only a real change
   * triggers validation of the group being left.
   */
  private String _currentEventType;
  private ConfigurationTrackingAction _configurationTrackingAction;
  
  /** Constructor for a group form */
  public EventConfigForm(BaseForm baseForm, ConfigurableForm form, Group group, FormControl ctrl)
  {
    _baseForm = baseForm;
    _form = form;
    _group = group;
    _ctrl = ctrl;
    // General group - general properties 
      addGroup(Message.GENERAL);
      // Set the current event type to change by default
      _currentEventType = EventConfig.EVENT_TYPE_ON_CHANGE;
      // Null option hidden so the user must pick one of the event types.
      _eventTypeCtrl = (SelectControl)EventConfig.EVENT_TYPE.createDefaultControl();
      _eventTypeCtrl.setDisplayNullOption(false);
      // Get the control type. It can be specified at the control level (control.getControlType()) or at the Control-Attribute level (control.getAttribute().getDefaultControlType()). 
      ControlType controlType = ctrl.getConfiguredControlType();
      if (controlType == null)
        controlType = ctrl.getControlType();
      if (controlType == ControlType.DEFAULT && ctrl.getAttribute() != null)
        controlType = ctrl.getAttribute().getDefaultControlType();
      // The option "On change" should be removed from the list if the control type is set to TEXT_FIELD or TEXT_AREA
      if (controlType == ControlType.TEXT_FIELD || controlType == ControlType.TEXT_AREA)
      {
        // Options are keyed by integer, so the string constant is parsed; the default switches to
        // on set because on change is no longer offered.
        _eventTypeCtrl.removeOption(Integer.parseInt(EventConfig.EVENT_TYPE_ON_CHANGE));
        _currentEventType = EventConfig.EVENT_TYPE_ON_SET;
      }
      // Every selection change re-runs the visibility and tracking logic.
      _eventTypeCtrl.addActionListener(new BaseActionListener() 
      {
        public void actionPerformed(ActionEvent e)
        {
          doEventTypeChanged();
        }
      });
      addControl(_eventTypeCtrl); 
    // Set enabled flag to true for each event config condition group - replaced in initObject by the stored value of an existing event config
    _enableOnChangeCtrl = new CheckBoxControl(Message.ENABLED);
    _enableOnChangeCtrl.setValue(true);
    _enableOnSetCtrl = new CheckBoxControl(Message.ENABLED);
    _enableOnSetCtrl.setValue(true);
    _enableOnValidationCtrl = new CheckBoxControl(Message.ENABLED);
    _enableOnValidationCtrl.setValue(true);
    addControl(_enableOnChangeCtrl);
    addControl(_enableOnSetCtrl);
    addControl(_enableOnValidationCtrl);
    // Add event configuration tracking
    _configurationTrackingAction = new ConfigurationTrackingAction();
    // View the tracking of an event configuration by default
    _configurationTrackingAction.setEnabled(true);
    // Built before initObject, so no config is known yet: on change and on set give the ref-based
    // deletion lookup, on validation gives a null query. The call at the end of the constructor
    // refreshes it.
    _configurationTrackingAction.setTrackingQuery(getTrackingQuery());
    addStandardDataAction(_configurationTrackingAction);
    // Help information group - to explain how the user should use the form
    _helpGroup = (CollapsableControlGroup)addGroup(MessageAdministration.HELP_INFORMATION);
    addControl(new NoteLabel(MessageAdministration.EVENT_CONFIG_FORM_HELP_INFO));
    // Starts collapsed; setMode collapses it again on every mode change.
    _helpGroup.setCollapsed();
    // Add on-change group
    EventConfigConditionTable onChangeConditionTable = new EventConfigConditionTable(_baseForm, _form, _group, _ctrl, EventConfig.EVENT_TYPE_ON_CHANGE);
    _onChangeGroup = new EventConfigConditionGroup(this, onChangeConditionTable); 
    // Only the on-change table is put in FORM_EDIT mode.
    _onChangeGroup.setTableEditMode(TableMode.FORM_EDIT);
    // All three groups start hidden; doEventTypeChanged reveals the selected one.
    _onChangeGroup.setVisible(false);
    addGroup(_onChangeGroup);
    // Add on-set group
    EventConfigConditionTable onSetConditionTable = new EventConfigConditionTable(_baseForm, _form, _group, _ctrl, EventConfig.EVENT_TYPE_ON_SET);
    _onSetGroup = new EventConfigConditionGroup(this, onSetConditionTable);
    _onSetGroup.setVisible(false);
    addGroup(_onSetGroup);
    // Add validation group 
    EventConfigConditionTable onValidationConditionTable = new EventConfigConditionTable(_baseForm, _form, _group, _ctrl, EventConfig.EVENT_TYPE_ON_VALIDATION);
    _onValidationGroup = new EventConfigConditionGroup(this,onValidationConditionTable);  
    _onValidationGroup.setVisible(false);
    addGroup(_onValidationGroup);
    // Init the object in this form
    initObject();
    // Make sure the form is updated according to the current event type 
    _eventTypeCtrl.setValue(_currentEventType);
    doEventTypeChanged();
  }
  
  /** Override setMode to make sure the information panel is collapsed */
  @Override
  public void setMode(FormMode mode)
  {
    super.setMode(mode);
    // Guard needed because the superclass may call setMode before the constructor creates the help
    // group.
    if (_helpGroup != null)
      _helpGroup.setCollapsed();
  }
  
  /** Init this object according to the group and ref */
  private void initObject()
  {
    // Matches configs by control ref and group id, ordered by ID. If several rows share a type,
    // the one with the highest ID wins, since later iterations overwrite the field, checkbox and
    // group object. Any type other than on change or on set is treated as on validation.
    Expression where = EventConfig.REF.isEqualTo(_ctrl.getRef());
    where = where.and(EventConfig.group().id().isEqualTo(_group.getId()));
    ObjectQuery<EventConfig> query = EventConfig.select().where(where).orderBy(EventConfig.ID);
    ObjectList<EventConfig> list = query.execute();
    // The object should be defined if the result is not empty
    for (EventConfig eventConfig : list)
    {
      if (eventConfig.getEventType().equals(EventConfig.EVENT_TYPE_ON_CHANGE))
      {
        _onChangeEventConfig = eventConfig;
        _enableOnChangeCtrl.setValue(eventConfig.isEnabled());
        _onChangeGroup.setObject(_onChangeEventConfig);
      }
      else if (eventConfig.getEventType().equals(EventConfig.EVENT_TYPE_ON_SET))
      {
        _onSetEventConfig = eventConfig;
        _enableOnSetCtrl.setValue(eventConfig.isEnabled());
        _onSetGroup.setObject(_onSetEventConfig);
      }
      else
      {
        _onValidationEventConfig = eventConfig;
        _enableOnValidationCtrl.setValue(eventConfig.isEnabled());
        _onValidationGroup.setObject(_onValidationEventConfig);
      } 
    }
  }
  
  /** Get the event configs based on the modifications made to this form */
  public List<EventConfig> getEventConfigs() throws ValidationException
  {
    // Make sure the data is valid
    validateControls();
    // Apply the changes if the data is OK
    applyChanges();
    // A config is returned only when it has at least one action. For example, an on-set config
    // with 0 actions is left out and _onSetEventConfig becomes null, so the tracking expression
    // falls back to the deletion lookup.
    List<EventConfig> eventConfigs = new ArrayList<EventConfig>();
    if (_onChangeEventConfig != null && _onChangeEventConfig.getActionCount() > 0)
      eventConfigs.add(_onChangeEventConfig);
    else
      _onChangeEventConfig = null;
    if (_onSetEventConfig != null && _onSetEventConfig.getActionCount() > 0)
      eventConfigs.add(_onSetEventConfig);
    else
      _onSetEventConfig = null;
    if (_onValidationEventConfig != null && _onValidationEventConfig.getActionCount() > 0)
      eventConfigs.add(_onValidationEventConfig);
    else
      _onValidationEventConfig = null;
    return eventConfigs;
  }

  /** Show the appropriate group depending on the selected event type */
  private void doEventTypeChanged()
  {
    // Validate the controls in the current group
    String value = (String)_eventTypeCtrl.getValue();
    // Validation runs only when the selection really changes; on failure the select is reset to
    // the old type and the method returns before visibility or tracking change.
    if (!ObjectUtil.equals(_currentEventType, value))
    {
      if (ObjectUtil.equals(_currentEventType, EventConfig.EVENT_TYPE_ON_CHANGE))
      {
        try
        {
          _onChangeGroup.validateControls();
        }
        catch (ValidationException e)
        {
          _eventTypeCtrl.setValue(_currentEventType);
          return;
        }
      }
      else if (ObjectUtil.equals(_currentEventType, EventConfig.EVENT_TYPE_ON_SET))
      {
        try
        {
          _onSetGroup.validateControls();
        }
        catch (ValidationException e)
        {
          _eventTypeCtrl.setValue(_currentEventType);
          return;
        }
      }
      if (ObjectUtil.equals(_currentEventType, EventConfig.EVENT_TYPE_ON_VALIDATION))
      {
        try
        {
          _onValidationGroup.validateControls();
        }
        catch (ValidationException e)
        {
          _eventTypeCtrl.setValue(_currentEventType);
          return;
        }
      }
    }

    // Exactly one checkbox and group pair is made visible; the other two are hidden.
    if (value.equals(EventConfig.EVENT_TYPE_ON_CHANGE))
    {
      _enableOnChangeCtrl.setVisible(true);
      _onChangeGroup.setVisible(true);
      _enableOnSetCtrl.setVisible(false);
      _onSetGroup.setVisible(false);
      _enableOnValidationCtrl.setVisible(false);
      _onValidationGroup.setVisible(false);
    }
    else if (value.equals(EventConfig.EVENT_TYPE_ON_SET))
    {
      _enableOnChangeCtrl.setVisible(false);      
      _onChangeGroup.setVisible(false);
      _enableOnSetCtrl.setVisible(true);
      _onSetGroup.setVisible(true);
      _enableOnValidationCtrl.setVisible(false);
      _onValidationGroup.setVisible(false);
    }
    else if (value.equals(EventConfig.EVENT_TYPE_ON_VALIDATION))
    {
      _enableOnChangeCtrl.setVisible(false);      
      _onChangeGroup.setVisible(false);
      _enableOnSetCtrl.setVisible(false);
      _onSetGroup.setVisible(false);
      _enableOnValidationCtrl.setVisible(true);
      _onValidationGroup.setVisible(true);
    }    
    // Stored before the query is rebuilt, because getTrackingExpression reads _currentEventType.
    _currentEventType = value;
    _configurationTrackingAction.setTrackingQuery(getTrackingQuery());
  }

  @Override
  public void saveChanges() throws ValidationException, PersistenceException, RMException
  {
    super.saveChanges();
    // Runs only if super.saveChanges did not throw; clears the cached event configs for the base
    // form ref so the new ones are read.
    _group.resetEventConfigCache(_baseForm.getRef());
  }
  
  /** Applies the changes made to the rules selected in the table */
  @Override
  public void applyChanges()
  {
    // The argument is null because the group's applyChanges ignores it and pushes the table edits
    // into its own config.
    _onChangeGroup.applyChanges(null);
    _onSetGroup.applyChanges(null);
    _onValidationGroup.applyChanges(null);
  }

  @Override
  public void commitChanges() throws PersistenceException
  {
    // Checkbox values are passed as Object; a null value leaves the config's enabled flag
    // unchanged.
    commitChanges(_onChangeGroup, _enableOnChangeCtrl.getValue());
    commitChanges(_onSetGroup, _enableOnSetCtrl.getValue());
    commitChanges(_onValidationGroup, _enableOnValidationCtrl.getValue());
  }
  
  /** Commit the changes made to the specified event config group if there are rules, otherwise delete the event config */
  private void commitChanges(EventConfigConditionGroup eventConfigConditionGroup, Object enabledCtrlValue) throws PersistenceException
  {
    // The config is read from the table, which holds the one given through setObject or whatever
    // the table created itself.
    EventConfig eventConfig = ((EventConfigConditionTable)eventConfigConditionGroup.getTable()).getEventConfig();
    // Do nothing if the object is null
    if (eventConfig != null)
    {
      // If an ID was specified but there are no rules, delete
      if (eventConfig.getActionCount() == 0)
      {
      	// Delete path: the id is captured before delete, pending conditions are removed before the
      	// config, then a deletion tracking entry is written and committed.
      	eventConfig.removeAllActions();
      	long eventConfigId = eventConfig.getId();
      	deletePendingDeleteConditions(eventConfigConditionGroup);
      	eventConfig.delete();
        insertTrackingForEventConfigDeletion(eventConfigId);
        PersistenceService.getInstance().commit();
      }
      else
      {
        // Pending condition deletions are done before super.commitChanges persists the config.
        deletePendingDeleteConditions(eventConfigConditionGroup);
        if (enabledCtrlValue != null)
          eventConfig.setEnabled((Boolean)enabledCtrlValue);
        super.commitChanges(eventConfig);
      }
      // Runs after both branches, so the table's tracking entries are saved for deleted configs
      // too, keyed by the id still held by the object.
      insertTracking(eventConfig, eventConfigConditionGroup);
    }
  }
  
  /** Insert tracking details */
  private void insertTracking(EventConfig eventConfig,EventConfigConditionGroup eventConfigConditionGroup) throws PersistenceException
  { 
    // Each tracking entry from the table gets the group id, the config id as a string key and the
    // control ref.
    EventConfigConditionTable table = (EventConfigConditionTable) eventConfigConditionGroup.getTable();
    List<ConfigurationTracking> eventConfigurationTrackings = table.getEventTracking();
    for (ConfigurationTracking eventConfigurationTracking: eventConfigurationTrackings)
    {
      eventConfigurationTracking.setGroupId(_group.getId());	
      if(eventConfig!=null)
        eventConfigurationTracking.setKey(eventConfig.getId()+"");
      eventConfigurationTracking.setRef(_ctrl.getRef());
     // save the control ref details for the control form in structure container
      if (!_ctrl.isBase()){
       // For a non-base control the ref is cut at its last dot; e.g. ref "a.b.c" gives groupRef
       // "a.b".
       String groupRef=_ctrl.getRef().substring(0, _ctrl.getRef().lastIndexOf("."));
       List<ControlGroup> controlgroups=_baseForm.getControlGroups();
       for(ControlGroup controlGroup:controlgroups){
       // For every collapsable group whose ref contains groupRef, the ref is rewritten: a non-base
       // group gives first segment, form name, group title and control name (e.g.
       // "a.Form.Title.c"), and a base group gives groupRef plus control name ("a.b.c"). A later
       // matching group overwrites an earlier one.
       if(controlGroup instanceof  CollapsableControlGroup &&  controlGroup.getRef().contains(groupRef)){
       if(!((CollapsableControlGroup)controlGroup).isBase()){
       String groupName=((CollapsableControlGroup)controlGroup).getTitle().getUnTranslatedText();
       String newRef=_ctrl.getRef().substring(0,_ctrl.getRef().indexOf("."))+"."+_baseForm.getName()+"."+groupName+"."+_ctrl.getName();
       eventConfigurationTracking.setRef(newRef);
      
       }
       else{
       eventConfigurationTracking.setRef(groupRef+"."+_ctrl.getName());
       }
       }
       }
       
      }
     eventConfigurationTracking.setComponentType("control");
      eventConfigurationTracking.setDate(new Date());
      // Entries are saved one by one; a single commit follows the loop, even when the list is
      // empty.
      PersistenceService.getInstance().saveOrUpdate(eventConfigurationTracking);
    }
    PersistenceService.getInstance().commit();
  }
  
  /** Insert a tracking entry for the deletion of an event config */
  private void insertTrackingForEventConfigDeletion(Long eventConfigId) throws PersistenceException
  {
    // The Long parameter receives the long id, which is autoboxed at the call site. The category
    // is the untranslated DELETE text and the table name is fixed.
    ConfigurationTracking tracking = ConfigurationTracking.DEFINITION.newInstance();
    tracking.setComponentType("control");
    tracking.setGroupId(_group.getId());
    tracking.setCategory(Message.DELETE.getUnTranslatedText());
    tracking.setDate(new Date());
    tracking.setKey(eventConfigId + "");
    tracking.setTable("EVENT_CONFIG");
    tracking.setType(MessageAdministration.EVENT_CONFIGURATION.getUnTranslatedText());
    tracking.setUser(Application.getInstance().getApplicationUser());
    tracking.setRef(_ctrl.getRef());    
    PersistenceService.getInstance().saveOrUpdate(tracking);
    PersistenceService.getInstance().commit();
  }
  
  /** Get default tracking query */
  private ObjectQuery<ConfigurationTracking> getTrackingQuery()
  {
    // Filters by group id and the EventConfig table mapping; when there is no type-specific
    // expression the whole query becomes null.
    ObjectQuery<ConfigurationTracking> trackingQuery = ConfigurationTracking.select().where(ConfigurationTracking.GROUP_ID.isEqualTo(_group.getId())).and(ConfigurationTracking.TABLE.isEqualTo(EventConfig.DEFINITION.getTableMapping()));
    if(getTrackingExpression()!=null){
      trackingQuery = trackingQuery.and(getTrackingExpression());
      // getOrderByClause never returns null, so a non-null query is always ordered.
      if(getOrderByClause()!=null)
        trackingQuery.setOrderBy(getOrderByClause());
    }
    else
    {
      trackingQuery = null;
    }
    return trackingQuery;
  }
  
  /** Sort the tracking details in descending order to view it in the data dialog */
  private List<OrderBy> getOrderByClause()
  {
    List<OrderBy> orderByClauseList = new ArrayList<OrderBy>();
    // Newest entries first.
    orderByClauseList.add(new OrderBy(ConfigurationTracking.DATE, SortDirection.DESCENDING));
    return orderByClauseList;
  }
  
  /** Get tracking expression of a event configuration */
  protected Expression getTrackingExpression()
  {
    // With a stored config, entries are matched by its id as key. Without one, on change and on
    // set look for "Delete" entries for this control ref and event type, and on validation yields
    // null, so no tracking query exists.
    Expression trackingExpression = null;
    if(_currentEventType.equals(EventConfig.EVENT_TYPE_ON_CHANGE))
    {
      if(_onChangeEventConfig!=null)
        trackingExpression = ConfigurationTracking.KEY.isEqualTo(_onChangeEventConfig.getId());
      else
        trackingExpression = ConfigurationTracking.REF.isEqualTo(_ctrl.getRef()).and(ConfigurationTracking.PROP_NAME.isEqualTo(EventConfig.EVENT_TYPE_ON_CHANGE).and(ConfigurationTracking.CATEGORY.isEqualTo("Delete")));
    }
    else if(_currentEventType.equals(EventConfig.EVENT_TYPE_ON_SET))
    {
      if(_onSetEventConfig!=null)
        trackingExpression = ConfigurationTracking.KEY.isEqualTo(_onSetEventConfig.getId());
      else
        trackingExpression = ConfigurationTracking.REF.isEqualTo(_ctrl.getRef()).and(ConfigurationTracking.PROP_NAME.isEqualTo(EventConfig.EVENT_TYPE_ON_SET).and(ConfigurationTracking.CATEGORY.isEqualTo("Delete")));
    }
    else
    {
      if(_onValidationEventConfig!=null)
        trackingExpression = ConfigurationTracking.KEY.isEqualTo(_onValidationEventConfig.getId());
    }
    return trackingExpression;
  }
  
  /** Delete conditions that are in delete mode */
  private void deletePendingDeleteConditions(EventConfigConditionGroup eventConfigConditionGroup) throws PersistenceException
  {
	// Each action is detached from its condition before the condition is deleted.
	List<EventConfigCondition> conditions = ((EventConfigConditionTable)eventConfigConditionGroup.getTable()).getPendingDeleteConditions();
	if(conditions!=null)
	{
	  for(EventConfigCondition condition:conditions)
	  {
        for(EventConfigAction action:condition.getActions())
          action.setCondition(null);
       	condition.delete();
	  }
	  // Clearing the list means a later call does not delete the same conditions again.
	  conditions.clear();
	}
  }
  
  @Override
  public void validateControls() throws ValidationException
  {
    super.validateControls();
  }

 //********************************************************************
 // Class EventConfigConditionGroup
 //********************************************************************
 /** This group is used to show the list of rules in a specific table */
  protected class EventConfigConditionGroup extends TableControlGroup
  {
	private static final long serialVersionUID = -4378038190244036787L;
	/**
	 * Config shown in this group; kept in step with the table's config through setObject.
	 */
	protected EventConfig _eventConfig; 
  	
	protected EventConfigConditionGroup(EventConfigForm form, EventConfigConditionTable conditionTable)
    {
      super(form, Message.CONFIGURATION, conditionTable, false);
    }
    
    @Override
    protected Message getTitle(Persistent object)
    {
      // Same title whatever object is given.
      return Message.CONFIGURATION;
    }
    
    @Override
    public void setObject(Persistent object)
    {
      // Set the object in the condition table
      _eventConfig = (EventConfig)object;
      // The table holds the working copy that applyChanges and commitChanges read back.
      EventConfigConditionTable conditionTable = (EventConfigConditionTable)getTable();
      conditionTable.setEventConfig(_eventConfig);
    }
    
    @Override
    public Persistent getObject()
    {
      return _eventConfig;
    }
    
    /** Transfer the changes to the object before doing the actual save operation */
    @Override
    public void applyChanges(Persistent object)
    {
      EventConfigConditionTable conditionTable = (EventConfigConditionTable)getTable();
      // The argument is ignored; the table applies its own pending edits.
      conditionTable.applyChanges();
    }
    
    @Override
    public void validateControls() throws ValidationException
    {
      super.validateControls();
    }
  } 
}
