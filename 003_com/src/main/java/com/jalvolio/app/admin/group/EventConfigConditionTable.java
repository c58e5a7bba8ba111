/*
 * Edits the conditional actions of one form control for one event type as a table, with one row
 * per condition holding its groups, its condition expression and its actions or validation
 * message. setEventConfig first snapshots the stored actions, conditions and condition groups into
 * maps keyed by id, then turns each condition into a row. applyChanges rebuilds the config's
 * actions from the rows and compares each row against the snapshots to record create and update
 * tracking entries. Each matched id is removed from its map, and any id still in the maps at the
 * end is recorded as deleted. setEventConfig must therefore run before applyChanges, or updates
 * and deletions go unrecorded.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.EventConfig;
import com.jalvolio.model.metadata.EventConfigAction;
import com.jalvolio.model.metadata.EventConfigCondition;
import com.jalvolio.model.metadata.EventConfigConditionGroup;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.ComponentExpression;
import com.jalvolio.or.expression.InvalidExpressionException;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.expression.ComponentExpressionControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableAdapter;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.TableRowInterval;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Rows are EventConfigConditionRow objects whose values follow the column order role, condition,
 * action. Every path that builds a row adds exactly three values in that order.
 */
class EventConfigConditionTable extends BaseTable
{
    /**
     * Stays null until setEventConfig supplies a stored config, or until applyChanges creates one
     * for a table that has at least one row.
     */
    private EventConfig                              _eventConfig;
    private BaseForm                                 _baseForm;
    private ConfigurableForm                         _form;
    private FormControl                              _ctrl;
    private Group                                    _group;
    private String                                   _eventType;
    /**
     * Kept as a field so doSelectionChanged can enable it only while a row is selected.
     */
    private BaseButton                               _remove;

    final static String                              ROLE_ATTRIBUTE_NAME         = "role";
    final static String                              CONDITION_ATTRIBUTE_NAME    = "condition";
    final static String                              ACTION_ATTRIBUTE_NAME       = "action";
    /**
     * Created lazily on the first removal, so it is null if nothing has been removed.
     */
    private List<EventConfigCondition>               _pendingDeleteConditions;
    /**
     * Clones of the stored actions keyed by id, taken in setEventConfig. applyChanges removes each
     * id it matches, so whatever is left counts as deleted.
     */
    private Map<Long, EventConfigAction>             _eventConfigActions         = new HashMap<Long, EventConfigAction>();
    private Map<Long, EventConfigCondition>          _eventConfigConditions      = new HashMap<Long, EventConfigCondition>();
    /**
     * Copies of each stored condition's group set, keyed by condition id. Only conditions with at
     * least one group get an entry.
     */
    private Map<Long, Set<EventConfigConditionGroup>> _eventConfigGroupsByCondition = new HashMap<Long, Set<EventConfigConditionGroup>>();
    /**
     * Gathers entries across calls and is never cleared here. The caller reads it through
     * getEventTracking.
     */
    private List<ConfigurationTracking>              _eventTracking              = new ArrayList<ConfigurationTracking>();
    private static final Logger                      s_log                       = Logger.getLogger(EventConfigConditionTable.class.getName());

    public EventConfigConditionTable(BaseForm baseForm, ConfigurableForm form, Group group, FormControl ctrl, String eventType)
    {
        _baseForm = baseForm;
        _form = form;
        _ctrl = ctrl;
        _group = group;
        _eventType = eventType;

        addColumn(ROLE_ATTRIBUTE_NAME, MessageAdministration.GROUPS_ROLES, FormControl.class, BaseAlignment.WEST, false);
        addColumn(CONDITION_ATTRIBUTE_NAME, MessageAdministration.CONDITION, FormControl.class, BaseAlignment.WEST, false);

        // The third column holds either actions or a validation message. On-validation configs get
        // a different header but the same attribute name.
        if (!eventType.equals(EventConfig.EVENT_TYPE_ON_VALIDATION))
        {
            addColumn(ACTION_ATTRIBUTE_NAME, MessageAdministration.ACTION, FormControl.class, BaseAlignment.WEST, false);
        }
        else
        {
            addColumn(ACTION_ATTRIBUTE_NAME, MessageAdministration.VALIDATION_MESSAGE, FormControl.class, BaseAlignment.WEST, false);
        }
        BaseButton add = new BaseButton(Message.ADD);
        add.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "new"));
        add.addActionListener(new BaseActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                doInsert();
            }
        });

        addDataAction(add);
        _remove = new BaseButton(Message.REMOVE);
        _remove.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "delete"));
        // Starts disabled because nothing is selected when the table is built.
        _remove.setEnabled(false);
        _remove.addActionListener(new BaseActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                doRemove();
            }
        });
        addDataAction(_remove);

        addListener(new BaseTableAdapter()
        {   
            public void selectionChanged(BaseTableEvent e)
            {
                doSelectionChanged();
            }

            public void newObjectCreated(Persistent object) {}
        });

        // The rows come from setEventConfig and doInsert, not from a query, so the search, query
        // and paging bars are hidden.
        setQueriesVisible(false);
        setSearchVisible(false);
        setQuickSearchVisible(false);
        setPagingBarVisible(false);
    }

    /**
     * The button listener cannot throw checked exceptions, so failures from doDelete are rethrown
     * unchecked.
     */
    private void doRemove()
    {
        try
        {
            doDelete();
        }
        catch (ValidationException e)
        {
            throw new RMRuntimeException(e);
        }
        catch (PersistenceException e)
        {
            throw new RMRuntimeException(e);
        }
    }

    /**
     * Queues the stored condition of each selected row for deletion, then removes all selected
     * intervals. The rows are removed only after the loop so the row indexes stay valid while it
     * reads them.
     */
    public void doDelete() throws ValidationException, PersistenceException
    {
        List<TableRowInterval> intervals = getSelectionIntervals();

        for (TableRowInterval interval : intervals)
        {
            int firstRow = interval.getFirstRow();
            int lastRow = interval.getLastRow();

            // An interval can hold rows that are not selected, so each row is checked one by one.
            for (int i = firstRow; i <= lastRow; i++)
            {
                if (isSelected(i))
                {
                    EventConfigConditionRow row = (EventConfigConditionRow) getRow(i);
                    EventConfigCondition condition = (EventConfigCondition) row.getValue(row.getConditionAttributeIndex());

                    // A new or unconditional row has no stored condition, so nothing is queued for
                    // it.
                    if (condition != null)
                    {
                        addPendingDeleteConditions(condition);
                    }
                }
            }
        }
        removeRows(intervals);
    }

    /**
     * Appends an empty row with no condition. Its three null values fill the role, condition and
     * action columns. The returned form is always null.
     */
    public BaseForm doInsert()
    {
        EventConfigConditionRow row = createRow();
        row.addValue(null);
        row.addValue(null);
        row.addValue(null);
        BaseForm form = null;
        addRow(row);

        return form;
    }

    protected EventConfigConditionRow createRow()
    {
        EventConfigConditionRow row = createRow(null);

        return row;
    }

    private EventConfigConditionRow createRow(EventConfigCondition condition)
    {
        EventConfigConditionRow row = new EventConfigConditionRow(_baseForm, _form, _group, _ctrl, this, condition, _eventType);

        return row;
    }
    
    /**
     * On-validation rows carry one validation action, passed in here instead of an action list.
     */
    private EventConfigConditionRow createRow(EventConfigCondition condition, EventConfigAction validationAction)
    {
        EventConfigConditionRow row = new EventConfigConditionRow(_baseForm, _form, _group, _ctrl, this, condition, validationAction, _eventType);

        return row;
    }

    /**
     * Copies the table rows into the event config and records what changed since setEventConfig
     * took its snapshots.
     */
    public void applyChanges()
    {
        super.applyChanges();

        int numRows = getRowCount();

        // With no rows left, every stored action is dropped and every snapshot entry is recorded
        // as deleted. No config is created for an empty table.
        if (numRows == 0)
        {
            if (_eventConfig != null)
            {
                _eventConfig.removeAllActions();
            }
            createTrackingForDeletedObjects();

            return;
        }

        // New config for a table that had none, bound to this control's ref, the group's AdfGroup
        // and the event type.
        if (_eventConfig == null)
        {
            _eventConfig = EventConfig.DEFINITION.newInstance();
            _eventConfig.setRef(_ctrl.getRef());
            _eventConfig.setGroup(_group.getAdfGroup());
            _eventConfig.setEventType(_eventType);
        }
        else
        {
            // Existing actions are cleared and then re-added from the rows, so the row order sets
            // the action order.
            _eventConfig.removeAllActions();
        }

        for (int i = 0; i < numRows; i++)
        {
            EventConfigConditionRow row = (EventConfigConditionRow) getRow(i);
            List<EventConfigAction> newActions = new ArrayList<EventConfigAction>();
            
            // On-validation rows hold exactly one action. Other rows hold a list in the action
            // column, which may add several actions.
            if (_eventType.equals(EventConfig.EVENT_TYPE_ON_VALIDATION))
            {
                EventConfigAction validationAction = row.getValidationAction();
                _eventConfig.addAction(validationAction);
                newActions.add(validationAction);
            }
            else
            {
                List<EventConfigAction> actions = (List<EventConfigAction>) row.getValue(row.getActionAttributeIndex());

                for (EventConfigAction action : actions)
                {
                    _eventConfig.addAction(action);
                    newActions.add(action);
                }
            }

            // Runs before the condition and group tracking. Both work from the same snapshot maps
            // but each uses its own map.
            createTrackingForEventConfigAction(newActions);

            // Rows with no condition have no condition or group tracking. Their actions are still
            // tracked above.
            if (row.getCondition() != null)
            {
                createTrackingForEventConfigCondition(row.getCondition());
                createTrackingForEventConfigGroups(row.getCondition().getGroups(), row.getCondition().getId());

                // Remove entry from map when tracking is created
                _eventConfigGroupsByCondition.remove(row.getCondition().getId());
            }
        }
        // Track whatever is left over in the maps as removed
        createTrackingForDeletedObjects();
    }

    /**
     * Records one DELETE entry for each id left in the three snapshot maps. It relies on
     * applyChanges having already removed every id still present in a row.
     */
    private void createTrackingForDeletedObjects()
    {
        // Create a separate delete tracking entry for each remaining action, condition and group
        for (Long oldAction : _eventConfigActions.keySet())
        {
            ConfigurationTracking tracking = createConfigurationObject(MessageAdministration.EVENT_CONFIG_ACTION.getUnTranslatedText());
            tracking.setOldValue(_eventConfigActions.get(oldAction).toDisplay(_baseForm));
            tracking.setNewValue(null);
            tracking.setCategory(Message.DELETE.getUnTranslatedText());
            _eventTracking.add(tracking);
        }
        ConfigurationTracking tracking;
        for (Long oldCondition : _eventConfigConditions.keySet())
        {
            // A stored condition whose XML cannot be parsed is logged and skipped, and the other
            // deletions are still recorded.
            try
            {
                tracking = createConfigurationObject(MessageAdministration.EVENT_CONFIG_CONDITION.getUnTranslatedText());
                tracking.setOldValue(ComponentExpression.fromXML(_baseForm, _eventConfigConditions.get(oldCondition).getCondition()).toString());
                tracking.setNewValue(null);
                tracking.setCategory(Message.DELETE.getUnTranslatedText());
                _eventTracking.add(tracking);
            }
            catch (InvalidExpressionException e)
            {
                s_log.error("Error while creating entry for event config condition delete : " + e);
            }
        }
        // The keys are condition ids. The old value is the comma-joined group names of that
        // condition.
        for (Long oldGroupSetId : _eventConfigGroupsByCondition.keySet())
        {
            tracking = createConfigurationObject(MessageAdministration.EVENT_CONFIG_GROUP.getUnTranslatedText());
            tracking.setOldValue(createGroupCSVList(_eventConfigGroupsByCondition.get(oldGroupSetId)));
            tracking.setNewValue(null);
            tracking.setCategory(Message.DELETE.getUnTranslatedText());
            _eventTracking.add(tracking);
        }
    }
    
    public List<ConfigurationTracking> getEventTracking()
    {
        return _eventTracking;
    }
    
    /**
     * Replaces the whole list, so later entries go into the list passed in here.
     */
    public void setEventTracking(List<ConfigurationTracking> actionTracking)
    {
        _eventTracking = actionTracking;
    }

    /**
     * Returns an empty list for every range because the rows are built in memory, not loaded
     * through persistence.
     */
    @Override
    public Collection<Persistent> getObjects(int firstRow, int lastRow)
    {
        return new ArrayList<Persistent>();
    }

    protected List<EventConfigCondition> getPendingDeleteConditions()
    {
        return _pendingDeleteConditions;
    }

    protected void addPendingDeleteConditions(EventConfigCondition pendingDeleteCondition)
    {
        if (_pendingDeleteConditions == null)
        {
            _pendingDeleteConditions = new ArrayList<EventConfigCondition>();
        }
        _pendingDeleteConditions.add(pendingDeleteCondition);
    }

    protected EventConfig getEventConfig()
    {
        return _eventConfig;
    }

    /**
     * Records the snapshots first and then builds the rows. A clone failure is logged and leaves
     * the rest of the snapshot unfilled, so later changes to those items go untracked.
     */
    protected void setEventConfig(EventConfig eventConfig)
    {
        _eventConfig = eventConfig;

        // Keep copies of the original actions, conditions and groups keyed by id for change tracking
        if (eventConfig != null)
        {
            try
            {
                for (EventConfigAction action : eventConfig.getActions())
                {
                    // Clones are stored so that edits made in the rows to the live actions do not
                    // reach the snapshot used for comparison.
                    _eventConfigActions.put(new Long(action.getId()), (EventConfigAction) action.clone());
                }
                for (EventConfigCondition condition : eventConfig.getConditions())
                {
                    _eventConfigConditions.put(new Long(condition.getId()), (EventConfigCondition) condition.clone());
                    if (condition.getGroups() != null && condition.getGroups().size() > 0)
                    {
                        // The group set is copied into a new HashSet, so later edits to the
                        // condition's own set do not change this map entry.
                        _eventConfigGroupsByCondition.put(new Long(condition.getId()), new HashSet<EventConfigConditionGroup>(condition.getGroups()));
                    }
                }
            }
            catch (CloneNotSupportedException e)
            {
                s_log.error("Failed to create configuration tracking " + e.getMessage());
            }
        }

        if (eventConfig != null)
        {
            List<EventConfigCondition> conditions = eventConfig.getConditions();

            // Actions that belong to no condition are shown in one extra row placed first, whose
            // condition is null. Because the list comes from getConditions, the null may also
            // enter the config's own list.
            if (!eventConfig.getActionsByCondition(null).isEmpty())
            {
                conditions.add(0, null);
            }

            for (EventConfigCondition condition : conditions)
            {
                EventConfigConditionRow row = null;

                // On-validation rows are built with the condition's first action as their
                // validation action. The unconditional row gets null.
                if (_eventConfig.getEventType().equals(EventConfig.EVENT_TYPE_ON_VALIDATION))
                {
                    EventConfigAction action = null;
                    
                    if (condition != null)
                    {
                        // Expects every stored condition to have at least one action. An empty
                        // list makes get(0) throw.
                        action = eventConfig.getActionsByCondition(condition).get(0);
                    }
                    
                    row = createRow(condition, action);
                }
                else
                {
                    row = createRow(condition);
                }

                // Values are added in column order: groups first, then the condition.
                if (condition != null)
                {
                    row.addValue(condition.getGroups());
                    row.addValue(condition);
                }
                else
                {
                    row.addValue(null);
                    row.addValue(null);
                }

                // An on-validation row with a condition shows its action's text. Every other row,
                // including the on-validation row without a condition, gets the full action list
                // for that condition.
                if (_eventConfig.getEventType().equals(EventConfig.EVENT_TYPE_ON_VALIDATION)
                        && condition != null)
                {
                    row.addValue(eventConfig.getActionsByCondition(condition).get(0).toString());
                }
                else
                {
                    row.addValue(eventConfig.getActionsByCondition(condition));
                }

                addRow(row);
            }
        }
    }

    public Map<Long, Set<EventConfigConditionGroup>> getEventConfigGroupsByCondition()
    {
        return _eventConfigGroupsByCondition;
    }

    public void setEventConfigGroupsByCondition(Map<Long, Set<EventConfigConditionGroup>> eventConfigGroupsByCondition)
    {
        _eventConfigGroupsByCondition = eventConfigGroupsByCondition;
    }

    /**
     * At most one row may be left without a condition. For example, three rows where two have an
     * empty condition give a count of 2 and fail validation.
     */
    @Override
    public void validateControls() throws ValidationException
    {
        super.validateControls();

        int numRows = getRowCount();
        int numRowsWithNoCondition = 0;

        for (int i = 0; i < numRows; i++)
        {
            EventConfigConditionRow row = (EventConfigConditionRow) getRow(i);
            // Fetch condition from row
            ComponentExpressionControl exprCtrl = (ComponentExpressionControl) row.getControl(getAttribute(row.getConditionAttributeIndex()));
            // Reads the value from the condition column's expression control in the row, not from
            // the row's stored values, so edits not yet applied are counted.
            Object value = exprCtrl.getValue(); 
            
            if (value == null)
            {
                // Increase count of condition null in grid
                numRowsWithNoCondition++;
            } 
        }

        //Throw exception, if more than one grid row has condition as null
        if (numRowsWithNoCondition > 1) 
        {
            throw new ValidationException(MessageAdministration.EVENT_CONFIG_NO_CONDITION_VALIDATION_ERROR);
        }
    }

    private void doSelectionChanged()
    {
        if (getSelectionCount() > 0)
        {
            _remove.setEnabled(true);
        }
        else
        {
            _remove.setEnabled(false);
        }
    }

    /**
     * Fills the fields shared by every tracking entry: the current time, the EVENT_CONFIG table
     * name, the application user and the given object type. The caller sets the old value, the new
     * value and the category.
     */
    private ConfigurationTracking createConfigurationObject(String objectType)
    {
        ConfigurationTracking tracking = ConfigurationTracking.DEFINITION.newInstance();
        tracking.setDate(new Date());
        tracking.setTable("EVENT_CONFIG");
        tracking.setUser(Application.getInstance().getApplicationUser());
        tracking.setType(objectType);

        return tracking;
    }

    public Map<Long, EventConfigAction> getEventConfigActions()
    {
        return _eventConfigActions;
    }

    public void setEventConfigActions(Map<Long, EventConfigAction> eventConfigActions)
    {
        _eventConfigActions = eventConfigActions;
    }

    public Map<Long, EventConfigCondition> getEventConfigConditions()
    {
        return _eventConfigConditions;
    }

    public void setEventConfigConditions(Map<Long, EventConfigCondition> eventConfigConditions)
    {
        _eventConfigConditions = eventConfigConditions;
    }

    /**
     * Returns null for a null or empty set. Otherwise it joins the group names with commas. For
     * example, groups named A and B build "A,B," and the trailing comma is cut to give "A,B". The
     * order follows the set's iteration order.
     */
    private String createGroupCSVList(Set<EventConfigConditionGroup> groups)
    {
        StringBuffer groupsList = new StringBuffer();

        if (groups == null || groups.size() == 0)
        {
            return null;
        }

        // An entry may be an AdfGroup or an EventConfigConditionGroup, and any other type is
        // skipped. If every entry is skipped, the result is an empty string.
        for (Object group : groups)
        {
            if (group instanceof AdfGroup)
            {
                groupsList.append(((AdfGroup) group).getName() + ",");
            }
            else if (group instanceof EventConfigConditionGroup)
            {
                groupsList.append(((EventConfigConditionGroup) group).getGroup().getName() + ",");
            }
        }

        if (groupsList.length() > 0)
        {
            return groupsList.substring(0, groupsList.length() - 1);
        }
        else
        {
            return "";
        }
    }

    /**
     * An action with an id is compared with its snapshot clone and gets an UPDATE entry only if a
     * compared field differs. An action without an id always gets a CREATE entry.
     */
    private void createTrackingForEventConfigAction(List<EventConfigAction> newActions)
    {
        for (EventConfigAction newAction : newActions)
        {
            if (newAction.getId() != null)
            {
                // Action already persisted in database
                EventConfigAction oldAction = _eventConfigActions.get(newAction.getId());
                boolean actionModified = false;

                // A null target ref marks a validation action, where only the value is compared.
                // Otherwise the target ref, the property and the value are all compared. Every
                // comparison ignores case.
                if (newAction.getTargetRef() == null)
                {
                    // Checking action type : Validation
                    if ((newAction.getValue() != null) && (oldAction != null) && (!newAction.getValue().equalsIgnoreCase(oldAction.getValue())))
                    {
                        actionModified = true;
                    }
                }
                else
                {
                    // Checking action type : Manipulation
                    if ((newAction.getTargetRef() != null) && (oldAction != null) && (!newAction.getTargetRef().equalsIgnoreCase(oldAction.getTargetRef())))
                    {
                        actionModified = true;
                    }
                    if ((newAction.getProperty() != null) && (oldAction != null) && (!newAction.getProperty().equalsIgnoreCase(oldAction.getProperty())))
                    {
                        actionModified = true;
                    }
                    if ((newAction.getValue() != null) && (oldAction != null) && (!newAction.getValue().equalsIgnoreCase(oldAction.getValue())))
                    {
                        actionModified = true;
                    }
                }

                // Can only be true when oldAction was found, so reading the old display value here
                // is never done on null.
                if (actionModified)
                {
                    ConfigurationTracking tracking = createConfigurationObject(MessageAdministration.EVENT_CONFIG_ACTION.getUnTranslatedText());
                    tracking.setOldValue(oldAction.toDisplay(_baseForm));
                    tracking.setNewValue(newAction.toDisplay(_baseForm));
                    tracking.setCategory(MessageCommon.UPDATE.getUnTranslatedText());
                    _eventTracking.add(tracking);
                }
                // Remove entry from map when tracking is created
                _eventConfigActions.remove(newAction.getId());
            }
            else
            {
                // New action created
                ConfigurationTracking tracking = createConfigurationObject(MessageAdministration.EVENT_CONFIG_ACTION.getUnTranslatedText());
                tracking.setOldValue(null);
                tracking.setNewValue(newAction.toDisplay(_baseForm));
                tracking.setCategory(Message.CREATE.getUnTranslatedText());
                _eventTracking.add(tracking);
            }
        }
    }

    /**
     * A stored condition gets an UPDATE entry when its expression XML differs from the snapshot,
     * ignoring case, and its id then leaves the map. A new condition with an expression gets a
     * CREATE entry. Both old and new values are stored as parsed expression text.
     */
    private void createTrackingForEventConfigCondition(EventConfigCondition newCondition)
    {
        try
        {
            if (newCondition.getId() != null)
            {
                // Condition already persisted in database
                EventConfigCondition oldCondition = _eventConfigConditions.get(newCondition.getId());
                if ((newCondition.getCondition() != null && oldCondition != null) && 
                        !(newCondition.getCondition().equalsIgnoreCase(oldCondition.getCondition())))
                {
                    ConfigurationTracking tracking = createConfigurationObject(MessageAdministration.EVENT_CONFIG_CONDITION.getUnTranslatedText());
                    tracking.setOldValue(ComponentExpression.fromXML(_baseForm, oldCondition.getCondition()).toString());
                    tracking.setNewValue(ComponentExpression.fromXML(_baseForm, newCondition.getCondition()).toString());
                    tracking.setCategory(MessageCommon.UPDATE.getUnTranslatedText());
                    _eventTracking.add(tracking);
                }
                // Remove entry from map when tracking is created
                _eventConfigConditions.remove(newCondition.getId());
            }
            else
            {
                // New condition created
                if (newCondition.getCondition() != null)
                {
                    ConfigurationTracking tracking = createConfigurationObject(MessageAdministration.EVENT_CONFIG_CONDITION.getUnTranslatedText());
                    tracking.setOldValue(null);
                    tracking.setNewValue(ComponentExpression.fromXML(_baseForm, newCondition.getCondition()).toString());
                    tracking.setCategory(Message.CREATE.getUnTranslatedText());
                    _eventTracking.add(tracking);
                }
            }
        }
        catch (InvalidExpressionException e)
        {
            s_log.error("Invalid expression found during event history logging "+ e);
        }
    }

    /**
     * Compares a condition's current groups with its snapshot. A null conditionId means the
     * condition is new, so only a non-empty set is recorded, as a create.
     */
    private void createTrackingForEventConfigGroups(Set<EventConfigConditionGroup> newGroups, Long conditionId)
    {
        if (conditionId == null)
        {
            // This condition has been created
            if (newGroups != null && !newGroups.isEmpty())
            {
                ConfigurationTracking tracking = createConfigurationObject(MessageAdministration.EVENT_CONFIG_GROUP.getUnTranslatedText());
                tracking.setOldValue(null);
                tracking.setNewValue(createGroupCSVList(newGroups));
                tracking.setCategory(Message.CREATE.getUnTranslatedText());
                _eventTracking.add(tracking);
            }
        }
        else
        {
            // This condition can be modified
            Set<EventConfigConditionGroup> oldGroups = _eventConfigGroupsByCondition.get(conditionId);

            int oldGroupsSize = 0;
            int newGroupsSize = 0;

            if (oldGroups != null)
            {
                oldGroupsSize = oldGroups.size();
            }

            if (newGroups != null)
            {
                newGroupsSize = newGroups.size();
            }

            // Both sets can be empty when the condition had no groups and still has none. Such a
            // condition has no snapshot entry.
            if (oldGroupsSize == 0 && newGroupsSize == 0)
            {
                // Neither old nor new groups exist, nothing to track
                return;
            }

            boolean groupFound = false;
            boolean createTracking = false;

            // Sets of equal size are recorded only if some new group is not the same object as any
            // old group. For example, old {g1, g2} and new {g1, g3} differ at g3 and give an
            // UPDATE with old value "g1,g2" and new value "g1,g3".
            if (oldGroups != null && oldGroupsSize == newGroupsSize)
            {
                // If both sets of same size then check for elements
                for (EventConfigConditionGroup newGroup : newGroups)
                {
                    groupFound = false;
                    for (EventConfigConditionGroup oldGroup : oldGroups)
                    {
                        if (newGroup == oldGroup)
                        {
                            groupFound = true;
                            break;
                        }
                    }

                    if (!groupFound)
                    {
                        createTracking = true;
                        break;
                    }
                }
                if (!createTracking)
                {
                    return;
                }
            }

            ConfigurationTracking tracking = createConfigurationObject(MessageAdministration.EVENT_CONFIG_GROUP.getUnTranslatedText());

            // Sets of different sizes always reach this point. Old groups with no new ones give an
            // UPDATE whose new value is null. No old groups give a CREATE with no old value.
            if (oldGroupsSize > 0)
            {
                tracking.setCategory(MessageCommon.UPDATE.getUnTranslatedText());
                tracking.setOldValue(createGroupCSVList(oldGroups));
            }
            else
            {
                tracking.setCategory(Message.CREATE.getUnTranslatedText());
            }

            tracking.setNewValue(createGroupCSVList(newGroups));
            _eventTracking.add(tracking);
        }
    }
}
