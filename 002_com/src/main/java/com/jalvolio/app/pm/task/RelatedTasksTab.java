/*
 * A related-records tab that shows the tasks of a project or milestone either as a table or as a
 * Gantt chart, switched by one toggle button. For a project it also builds a group of milestone
 * checkboxes headed by a select-all entry. Any change to the checkboxes, select-all or the toggle
 * calls refresh, which turns the checked milestones into an id list. It then either narrows the
 * table's row-level security from the baseline in _rls or rebuilds the chart from the object's
 * reloaded tasks. createRelatedContent must run first, because refresh reads the table, toggle and
 * _rls it sets, and on a project form getQuery also reads the checkbox group.
 */
package com.jalvolio.app.pm.task;

import com.jalvolio.app.pm.milestone.MilestoneForm;
import com.jalvolio.app.pm.project.ProjectForm;
import com.jalvolio.app.pm.task.action.CreateTaskAction;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.control.ButtonGroupControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

public class RelatedTasksTab extends RelatedTableTab {

    /**
     * refresh sets this button's text and icon to name the view it would switch to.
     */
    private BaseButton _toggle;
    private BaseTable  _table;
    private TaskGanttChart _gantt;
    /**
     * This is true while the table is the visible view, and it starts true so the tab opens on the
     * table.
     */
    private boolean _showingTable = true;
    /**
     * The group is built only when the related object is a Project, so it stays null on a
     * milestone form.
     */
    private ButtonGroupControl _milestones;
    /**
     * This is the baseline row-level security captured when the table is built; refresh ANDs each
     * milestone filter onto it, not onto the table's current query, so filters never stack.
     */
    private ObjectQuery<Task> _rls;
    /**
     * Holds the sorted milestones with null at index 0 for the select-all entry, typed as Object
     * and handed as is to the group's setValue.
     */
    private Object _allMilestones;
    /**
     * getSelectedMilestonesIds rebuilds this list, and it holds TASK_WITH_NO_MILESTONE alone when
     * no milestone is checked.
     */
    private List<Long> _selectedMilestoneIds;
    /**
     * This sentinel is put into the id list when no milestone is checked, so the list is never
     * empty.
     */
    private static final long TASK_WITH_NO_MILESTONE = -1;


    public RelatedTasksTab(Attribute attribute ) {
        super( attribute, Task.NAME );
        setStateful(false);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Component createRelatedContent(Persistent object) {
        Row row = new Row();

        RowLayoutData rld = new RowLayoutData();
        if (object instanceof Project) {
            // The group's value is a List of the checked choices, which getSelectedMilestonesIds
            // reads back.
            _milestones = new ButtonGroupControl(Milestone.DEFINITION.getPlural(), false, List.class);

            List<Milestone> milestones = new ArrayList<Milestone>();

            for (Milestone milestone : ((Project) object).getUndeletedMilestones())
            {
                milestones.add(milestone);
            }

            // The list is sorted before the null sentinel is inserted, so the comparator never
            // sees null and select-all stays first.
            Collections.sort(milestones, new MilestoneComparator());
            milestones.add(0, null);

            // Keep a list of all milestones so "show all" is easy
            _allMilestones = milestones;

            for (Milestone milestone : milestones)
            {
                if (milestone == null)
                {
                    // The null choice becomes the select-all checkbox, whose own listener replaces
                    // the whole selection with every milestone or with none.
                    BaseCheckBox selectAll = (BaseCheckBox)_milestones.addChoice(null, Message.SELECT_ALL);
                    selectAll.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            BaseCheckBox cb = (BaseCheckBox)e.getSource();
                            if (cb.isSelected())
                            {
                                selectAllMilestones();
                            }
                            else
                            {
                                selectNoMilestones();
                            }
                        }
                    });
                }
                else
                {
                    _milestones.addChoice(milestone);
                }
            }

            // Passing the full list, sentinel included, starts the tab with every box checked.
            _milestones.setValue(milestones);
            _milestones.setVerticalOrientation(3);
            _milestones.setMode(FormMode.EDIT);
            _milestones.addActionListener(new BaseActionListener() {

                public void actionPerformed(ActionEvent e) {
                    refresh();
                }
            });

            // This fresh layout data is given to the group and reused for the toggle below, so on
            // project forms the toggle shares its inset and alignment.
            rld = new RowLayoutData();
            rld.setInsets(new Insets(10,0,0,0));
            rld.setAlignment(BaseAlignment.NORTHWEST);
            _milestones.setLayoutData(rld);
            row.add(_milestones);
        }

        _table = (BaseTable) super.createRelatedContent(object);
        // On a project form the table's queries are replaced by a baseline of the task row-level
        // security ANDed with "project equals this object", which is saved in _rls before the
        // first query runs.
        if (getForm() instanceof ProjectForm) {
            _table.removeColumn(Task.PROJECT);
            _table.removeAllQueries();
            ObjectQuery<Task> tasksToDisplay = null;

            tasksToDisplay = Task.DEFINITION.getRowLevelSecurity().and(Task.PROJECT.isEqualTo(object));

            _table.setRowLevelSecurity(tasksToDisplay);
            _rls = (ObjectQuery<Task>) _table.getRowLevelSecurity();
            _table.executeDefaultQuery();
            _table.setAddNewRowsToTable(false);
        }
        else if(getForm() instanceof MilestoneForm)
        {
            // On a milestone form the table's existing row-level security becomes the baseline
            // unchanged.
            _rls = (ObjectQuery<Task>) _table.getRowLevelSecurity();
            _table.removeColumn(Task.PROJECT);
            _table.removeColumn(Task.MILESTONE);
        }


        _toggle = new BaseButton(MessagePGM.VIEW_GANTT_CHART,  BaseImage.getImage(ResourcePath.IMAGE_ICON, "gantt"));
        _toggle.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                _showingTable = !_showingTable;
                refresh();
            }
        });

        // Here rld is the milestone group's layout data for a project, or else the plain one
        // created at the top.
        rld.setAlignment(BaseAlignment.NORTHWEST);
        _toggle.setLayoutData(rld);
        row.add(_toggle);

        if (object instanceof Project) {
            Project project = (Project) object;
            // Closed or complete projects keep the table but disable task creation through both
            // setEnabled and setIsEnabled.
            if (project.isClosed() || project.isComplete()) {
                CreateTaskAction createTasktAction = (CreateTaskAction)
                        _table.getDataAction(CreateTaskAction.class);
                createTasktAction.setEnabled(false);
                createTasktAction.setIsEnabled(false);
            }
        } else if (object instanceof Milestone) {
            Milestone milestone = (Milestone) object;          
            // A milestone is judged by comparing its status text with "Closed" and "Complete",
            // while a project uses isClosed and isComplete.
            if (ObjectUtil.equals(milestone.getStatus(), "Closed") ||
                    ObjectUtil.equals(milestone.getStatus(), "Complete")) {
                InsertAction insertAction = (InsertAction)_table.getDataAction(CreateTaskAction.class);
                insertAction.setEnabled(false);
                insertAction.setIsEnabled(false);
            }
        }
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setAlignment(BaseAlignment.WEST);
        cld.setInsets(new Insets(0,0,0,5));
        row.setLayoutData(cld);

        // The returned column holds the controls row and then the table; refresh later casts the
        // tab content to Column and appends the chart below them.
        Column col = new Column();
        col.add(row);
        col.add(_table);
        return col;
    }

    /**
     * This restores the full list, with the null select-all entry included.
     */
    private void selectAllMilestones()
    {
        _milestones.setValue(_allMilestones);
        refresh();
    }

    private void selectNoMilestones()
    {
        _milestones.setValue(null);
        refresh();
    }

    // Filters the table by the selected milestone ids, or rebuilds the gantt chart.
    @SuppressWarnings("unchecked")
    private void refresh()
    {
        // The return value is ignored; the call refreshes _selectedMilestoneIds, which both
        // branches below read.
        getSelectedMilestonesIds();
        if (_gantt != null)
        {
            // if the gantt chart exists, remove it from its parent
            _gantt.getParent().remove(_gantt);
            _gantt = null;
        }

        if (_showingTable)
        {
            //showing table
            _table.setVisible(true);
            _toggle.setText(MessagePGM.VIEW_GANTT_CHART);
            _toggle.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "gantt"));

            // With three milestones all checked, size 3 equals the count and tasks without a
            // milestone show too. With two of three checked, the last branch shows only those two
            // milestones' tasks. A project with no milestones yields [-1], size 1 against a count
            // of 0, so the single-entry branch shows only tasks without a milestone.
            if (_selectedMilestoneIds.size() == this.getAllMilestoneCount()) //showing all
            {
                // case if we're showing all the milestones
                _table.setRowLevelSecurity(_rls.and(Task.MILESTONE.isNull().or(Task.milestone().id().isContainedIn(_selectedMilestoneIds))));
            }
            else if (_selectedMilestoneIds.size() == 1) //single entry selected
            {
                // case if we're showing tasks with no milestone
                if (_selectedMilestoneIds.get(0) == TASK_WITH_NO_MILESTONE)
                {
                    _table.setRowLevelSecurity(_rls.and(Task.MILESTONE.isNull()));
                }
                else // showing a specific milestone
                {
                    _table.setRowLevelSecurity(_rls.and(Task.milestone().id().isContainedIn(_selectedMilestoneIds)));
                }
            }
            else
            {
                // only show tasks associated to the milestones in the list
                _table.setRowLevelSecurity(_rls.and(Task.milestone().id().isContainedIn(_selectedMilestoneIds)));
            }

            // The visible rows change only when this query runs under the new row-level security.
            _table.executeDefaultQuery();

        }
        else //showing gantt
        {
            _toggle.setText(MessagePGM.VIEW_TASK_LIST);
            _toggle.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "table"));
            _table.setVisible(false);
            // The cast relies on the content being the column returned by createRelatedContent.
            Column col = (Column) this.getContent();

            List<Task> tasks = new ArrayList<Task>();
            try
            {
                // The object is reloaded so the chart shows current tasks; on a
                // PersistenceException the already loaded state is used.
                getObject().refresh();
            }
            catch (PersistenceException e) {}

            if (getObject() instanceof Project)
            {
                tasks.addAll(((Project) getObject()).getUndeletedTasks());
            }
            else if (getObject() instanceof Milestone)
            {
                tasks.addAll(((Milestone) getObject()).getUndeletedTasks());
            }

            List<Task> tasksToDisplay = new ArrayList<Task>();

            for (Task task : tasks)
            {
                // Here tasks with no milestone always pass whatever is checked, and each task is
                // checked again for logical deletion.
                if (!task.isLogicallyDeleted()
                        && (task.getMilestone() == null
                        || _selectedMilestoneIds.contains(task.getMilestone().getId())))
                {
                    tasksToDisplay.add(task);
                }
            }

            _gantt = new TaskGanttChart(tasksToDisplay);
            // The chart is appended after the hidden table and removed at the start of the next
            // refresh, so at most one chart is attached.
            col.add(_gantt);
        }
    }

    @Override
    public BaseTable getTable() {
        return _table;
    }

    /**
     * Get the number of milestones in the list, not counting the "Select All" entry
     */
    @SuppressWarnings("unchecked")
    private int getAllMilestoneCount()
    {
        // Only non-null entries are counted, so [null, m1, m2] gives 2; the count is 0 when
        // _allMilestones was never set, as on a milestone form.
        int index = 0;

        if (_allMilestones instanceof List)
        {
            List list = (ArrayList)_allMilestones;

            for (Object o : list)
            {
                if (o == null) // this is the "Select All" object so we can skip it
                    continue;
                index++;
            }
        }
        return index;
    }

    @SuppressWarnings("unchecked")
    private List<Long> getSelectedMilestonesIds()
    {
        // A new list is made on each call, so earlier selections never linger; the field and the
        // return value are the same list.
        _selectedMilestoneIds = new ArrayList<Long>();

        if (getForm() instanceof MilestoneForm) // showing related tasks for one milestone
        {
            _selectedMilestoneIds.add(((Milestone)getForm().getObject()).getId());
        }
        else // showing related tasks for a project
        {
            // The select-all null entry in the group's value fails the instanceof test and is
            // skipped.
            for (Object o : (List)_milestones.getValue())
            {
                if (o instanceof Milestone)
                    _selectedMilestoneIds.add(((Milestone) o).getId());
            }

            // add in special code that shows tasks with no milestone if none are present in the list
            if (_selectedMilestoneIds.isEmpty())
                _selectedMilestoneIds.add((Long) TASK_WITH_NO_MILESTONE);
        }

        return _selectedMilestoneIds;
    }

    /**
     * Derive a query to get the current tasks.
     * It assumes we're in the task table tab context.
     * @return The query that should be run to get the correct task table
     */
    @Override
    public ObjectQuery<? extends Persistent> getQuery(Persistent object) {
        // On a project form the getSelectedMilestonesIds call reads the checkbox group, so
        // createRelatedContent must have built it. With nothing checked the id list is [-1], so
        // the project query returns only tasks without a milestone. Forms of any other type get
        // null.
        ObjectQuery<Task> query = null;

        BaseForm form = getForm();
        getSelectedMilestonesIds();
        if (form instanceof ProjectForm) {
            query = Task.select()
                      .where(Task.PROJECT.isEqualTo(form.getObject())
                      .and(Task.MILESTONE.isNull().or(Task.milestone().id().isContainedIn(_selectedMilestoneIds))))
                      .orderBy(Task.NAME);
        }
        else if (form instanceof MilestoneForm) {
            query = Task.select().where(Task.MILESTONE.isEqualTo(form.getObject())).orderBy(Task.NAME);
        }
        if (query != null) {
            query.setName(getLabel());
        }

        return query;
    }
}
