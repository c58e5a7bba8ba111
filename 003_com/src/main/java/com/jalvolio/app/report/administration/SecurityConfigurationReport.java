/*
 * Builds a utility screen where the user picks groups and roles and then sees, side by side, what
 * each of them may access. createUtility lays out a heading, the GroupControl picker, a run button
 * and an empty report container. The button calls doRunReport, which reads the picker's current
 * selection and rebuilds the container. It adds one ModuleTable per module that has sub-modules,
 * then a BusinessObjectTable and a DataActionTable. Every table has a label column followed by one
 * column per selected group in selection order, so createUtility must run before any report can be
 * built.
 */
package com.jalvolio.app.report.administration;

import com.jalvolio.app.util.Utility;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageBuffer;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.Role;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.app.DataActionManager;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.AddRemoveListControl;
import com.jalvolio.ui.form.control.SelectOption;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.HeadingLabel;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;

public class SecurityConfigurationReport implements Utility {

    /**
     * Created by createUtility and read by doRunReport on each run; it stays null until
     * createUtility has been called.
     */
    private GroupControl _groups;
    /**
     * Holds only the tables of the latest run, because doRunReport empties it before adding
     * anything.
     */
    private Column _reportContainer;

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "Security Configuration Report";
    }

    /**
     * @see com.jalvolio.app.util.Utility#createUtility()
     */
    public Component createUtility() {
        Column col = new Column();

        BaseLabel l = new HeadingLabel(MessageReport.SELECT_GROUPS_ROLES, 1);
        l.setFont(BaseFont.LABEL_BIGGER);
        l.setForeground(BaseColor.JALVOLIO_BLUE);
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setAlignment(BaseAlignment.WEST);
        l.setLayoutData(cld);
        col.add(l);

        // Each call to createUtility replaces this field, so a run button from any earlier layout
        // also reads the newest picker.
        _groups = new GroupControl();
        col.add(_groups);

        BaseButton run = new BaseButton(Message.RUN_REPORT);
        run.setIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, "run"));
        run.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                doRunReport();
            }
        });
        Row row = new Row();
        row.add(run);
        col.add(row);

        // Echo2 Insets take left, top, right, bottom, so this gives the report a 10 pixel gap
        // below the run button.
        _reportContainer = new Column();
        cld = new ColumnLayoutData();
        cld.setInsets(new Insets(0, 10, 0, 0));
        _reportContainer.setLayoutData(cld);
        col.add(_reportContainer);

        return col;
    }

    /**
     * Lists modules with sub-modules by translated label, then business objects, then data
     * actions. It passes the same selected list to every table so all tables share the same column
     * order.
     */
    private void doRunReport() {
        // Clearing comes before the empty check, so running with no selection removes the previous
        // report instead of leaving it on screen.
        _reportContainer.removeAll();
        List groups = (List) _groups.getValue();
        if (groups.isEmpty()) {
            return;
        }

        // Labels are sorted separately and looked up in the map because modules are keyed by their
        // translated text. If two modules share a label, the map keeps the last one and the sorted
        // list holds the label twice, so that module's table appears twice and the other is lost.
        List<String> moduleNames = new ArrayList<String>();
        Map<String, Module> modulesByName = new HashMap<String, Module>();
        // Assumes the running application is an ApplicationWithModules; any other kind throws
        // ClassCastException here.
        for (Module module : ((ApplicationWithModules) Application.getInstance()).getAllModules()) {
            moduleNames.add(module.getLabel().getTranslatedText());
            modulesByName.put(module.getLabel().getTranslatedText(), module);
        }
        Collections.sort(moduleNames);
        for (String moduleName : moduleNames) {
            Module module = modulesByName.get(moduleName);

            // Modules without sub-modules have nothing to list, so they get no table.
            if (module instanceof ModuleWithSubModules) {
                ModuleTable modTable = new ModuleTable(groups, (ModuleWithSubModules) module);
                ColumnLayoutData cld = new ColumnLayoutData();
                // A 20 pixel bottom inset separates each table from the next one.
                cld.setInsets(new Insets(0, 0, 0, 20));
                modTable.setLayoutData(cld);
                _reportContainer.add(modTable);
            }
        }

        // The business object and data action tables are always added once, after all module
        // tables, whenever at least one group is selected.
        BusinessObjectTable boTable = new BusinessObjectTable(groups);
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setInsets(new Insets(0, 0, 0, 20));
        boTable.setLayoutData(cld);
        _reportContainer.add(boTable);

        DataActionTable actionTable = new DataActionTable(groups);
        cld = new ColumnLayoutData();
        cld.setInsets(new Insets(0, 0, 0, 20));
        actionTable.setLayoutData(cld);
        _reportContainer.add(actionTable);
    }

    /**
     * Shows one row per top-level business object, sorted by translated name. Each cell summarizes
     * a group's view, create, edit and delete rights on that object.
     */
    private static final class BusinessObjectTable extends BaseTable {

        private BusinessObjectTable(List<Group> groups) {
            // table setup
            setPageSize(0);
            setAdvanceSearchLinkVisible(false);
            setQueriesVisible(false);
            setSearchable(false);
            setSortable(false);
            setActionBarVisible(true);
            setTitle(Message.BUSINESS_OBJECTS);
            // These getters are called only for their effect on the table; the returned actions
            // are not used.
            getDownloadTableToExcelAction();
            getDownloadTableToPDFAction();
            getDownloadTableToConfluenceAction();

            // get a list of all business objects which are top level, so we can sort them
            List<String> boNames = new ArrayList<String>();
            // Keyed by translated name, like the module map, so duplicate names collapse to the
            // last definition and repeat it in the rows.
            Map<String, BusinessObjectDefinition<? extends Persistent>> businessObjectsByName = new HashMap<String, BusinessObjectDefinition<? extends Persistent>>();
            for (BusinessObjectDefinition<? extends Persistent> bod : Application
                    .getInstance().getTopLevelBusinessObjects()) {
                boNames.add(bod.getName().getTranslatedText());
                businessObjectsByName.put(bod.getName().getTranslatedText(), bod);
            }
            Collections.sort(boNames);

            List<TableRow> rows = new ArrayList<TableRow>();

            // add a column for each group passed in
            addColumn(Message.BUSINESS_OBJECT);
            // A group and a role may both be named "Default", so each gets its own message to tell
            // the columns apart. Other names are shown as they are. The header loop and the row
            // loop walk the same list, which keeps the cells under the right headers.
            for (Group group : groups) {
                String name = group.getName();
                if (name.equals("Default")) {
                    if (group instanceof Role) {
                        addColumn(MessageAdministration.DEFAULT_ROLE);
                    } else {
                        addColumn(MessageAdministration.DEFAULT_GROUP);
                    }
                } else {
                    addColumn(new Message(name));
                }
            }

            // add security details for each business object
            for (String boName : boNames) {
                BusinessObjectDefinition<? extends Persistent> bod = businessObjectsByName.get(boName);
                BaseTableRow row = new BaseTableRow(this);
                row.addValue(bod.getName());

                for (Group group : groups) {
                    // Each right is unboxed from Object, so a null value would throw
                    // NullPointerException. Create, edit and delete are looked up on the object's
                    // insert, edit and delete actions.
                    boolean view = (Boolean) group.getValue(bod, BusinessObjectDefinition.ALLOWED);
                    boolean create = (Boolean) group.getValue(bod.createInsertAction(), DataAction.ALLOWED);
                    boolean edit = (Boolean) group.getValue(bod.createEditAction(), DataAction.ALLOWED);
                    boolean delete = (Boolean) group.getValue(bod.createDeleteAction(), DataAction.ALLOWED);

                    // Checks run in order, so "-" wins whenever view is false, whatever the other
                    // rights are. Example: view true with create false, edit true and delete false
                    // gives UPDATE_ONLY. View true with edit false and create and delete true
                    // falls through to the buffer.
                    if (view == false) {
                        row.addValue("-");
                    } else if (create == false && edit == false && delete == false) {
                        row.addValue(MessageAdministration.READ_ONLY);
                    } else if (create == false && delete == false) {
                        row.addValue(MessageReport.UPDATE_ONLY);
                    } else if (create && edit && delete) {
                        row.addValue("X");
                    } else {
                        // Builds a list of the granted rights with comma separators added only
                        // after the first entry. For example, create and delete without edit gives
                        // "Create, Delete".
                        MessageBuffer mb = new MessageBuffer();
                        if (create) {
                            mb.append(Message.CREATE);
                        }
                        if (edit) {
                            if (mb.length() > 0) {
                                mb.append(", ");
                            }
                            mb.append(Message.EDIT);
                        }
                        if (delete) {
                            if (mb.length() > 0) {
                                mb.append(", ");
                            }
                            mb.append(Message.DELETE);
                        }
                        row.addValue(mb.toMessage());
                    }
                }
                rows.add(row);
            }

            // set all the rows
            setRows(rows);
        }
    }

    /**
     * Shows one row per data action of each top-level business object, with objects in sorted name
     * order and actions in the order their manager returns them. Each cell is "X" when the group
     * may run the action and "-" otherwise.
     */
    private static final class DataActionTable extends BaseTable {

        private DataActionTable(List<Group> groups) {
            // table setup
            setPageSize(0);
            setAdvanceSearchLinkVisible(false);
            setQueriesVisible(false);
            setSearchable(false);
            setSortable(false);
            setActionBarVisible(true);
            setTitle(MessageAdministration.DATA_ACTIONS);
            getDownloadTableToExcelAction();
            getDownloadTableToPDFAction();
            getDownloadTableToConfluenceAction();

            // get a list of all business objects which are top level, so we can sort them
            List<String> boNames = new ArrayList<String>();
            Map<String, BusinessObjectDefinition<? extends Persistent>> bodsByName = new HashMap<String, BusinessObjectDefinition<? extends Persistent>>();
            for (BusinessObjectDefinition<? extends Persistent> bod : Application
                    .getInstance().getTopLevelBusinessObjects()) {
                boNames.add(bod.getName().getTranslatedText());
                bodsByName.put(bod.getName().getTranslatedText(), bod);
            }
            Collections.sort(boNames);

            // add a column for each group passed in
            addColumn(Message.DATA_ACTION);
            for (Group group : groups) {
                String name = group.getName();
                if (name.equals("Default")) {
                    if (group instanceof Role) {
                        addColumn(MessageAdministration.DEFAULT_ROLE);
                    } else {
                        addColumn(MessageAdministration.DEFAULT_GROUP);
                    }
                } else {
                    addColumn(new Message(name));
                }
            }

            List<TableRow> rows = new ArrayList<TableRow>();
            for (String boName : boNames) {
                BusinessObjectDefinition<? extends Persistent> bod = bodsByName.get(boName);
                // An object whose manager returns no data actions adds no rows.
                DataActionManager daMgr = DataActionManager.getDataActionManager(bod);
                for (DataAction da : daMgr.getDataActions()) {
                    BaseTableRow row = new BaseTableRow(this);
                    // Strips every "..." from the action text. For example, "Export..." on an
                    // object named Customer becomes the label "Customer->Export".
                    String dataActionName = StringUtil.replace(da.getText().getTranslatedText(), "...", "");
                    row.addValue(boName + "->" + dataActionName);

                    for (Group group : groups) {
                        boolean allowed = (Boolean) group.getValue(da, DataAction.ALLOWED);
                        if (allowed) {
                            row.addValue("X");
                        } else {
                            row.addValue("-");
                        }
                    }

                    rows.add(row);
                }
            }

            // set all the rows
            setRows(rows);
        }
    }

    /**
     * Shows one row per sub-module of the given module, titled with the module's label. Each cell
     * is "X" when the group is allowed that sub-module and "-" otherwise.
     */
    private static final class ModuleTable extends BaseTable {

        private ModuleTable(Collection<? extends Group> groups, ModuleWithSubModules module) {
            setPageSize(0);
            setAdvanceSearchLinkVisible(false);
            setQueriesVisible(false);
            setSearchable(false);
            setSortable(false);
            setActionBarVisible(true);
            setTitle(module.getLabel());
            getDownloadTableToExcelAction();
            getDownloadTableToPDFAction();
            getDownloadTableToConfluenceAction();

            List<TableRow> rows = new ArrayList<TableRow>();

            // add a column for each group passed in
            addColumn(MessageReport.SUB_MODULE);
            for (Group group : groups) {
                String name = group.getName();
                if (name.equals("Default")) {
                    if (group instanceof Role) {
                        addColumn(MessageAdministration.DEFAULT_ROLE);
                    } else {
                        addColumn(MessageAdministration.DEFAULT_GROUP);
                    }
                } else {
                    addColumn(new Message(name));
                }
            }

            // add security details for each sub module
            for (SubModule subModule : module.createSubModules(false, false)) {
                BaseTableRow row = new BaseTableRow(this);
                row.addValue(subModule.getLabel());

                for (Group group : groups) {
                    // Unboxed like the other permission lookups, so a null value would throw
                    // NullPointerException.
                    boolean allowed = (Boolean) group.getValue(subModule, SubModule.ALLOWED);
                    if (allowed) {
                        row.addValue("X");
                    } else {
                        row.addValue("-");
                    }
                }
                rows.add(row);
            }

            // set all the rows
            setRows(rows);
        }
    }

    /**
     * Picker for the groups and roles that a run reports on. Its options wrap the Group objects
     * themselves, so the selection can be passed straight to the tables.
     */
    private static final class GroupControl extends AddRemoveListControl {

        private GroupControl() {
            super(MessageAdministration.GROUPS_ROLES, false, 150);
            // Edit mode lets the user add and remove entries as soon as the picker is shown.
            setMode(FormMode.EDIT);
        }

        /**
         * @see com.jalvolio.ui.form.control.AddRemoveListControl#getChooseFromItems()
         */
        protected List getChooseFromItems() {
            List items = new ArrayList();

            // Options are built each time the picker asks for them, in the order GroupManager
            // returns them. The "Default" entries get the same group or role wording that the
            // table headers use.
            for (Group group : GroupManager.getInstance().getAllowedGroups(true, true, true, true, false)) {
                String name = group.getName();
                Message displayName = null;
                if (name.equals("Default")) {
                    if (group instanceof Role) {
                        displayName = MessageAdministration.DEFAULT_ROLE;
                    } else {
                        displayName = MessageAdministration.DEFAULT_GROUP;
                    }
                } else {
                    displayName = new Message(name);
                }
                items.add(new SelectOption(group, displayName));
            }

            return items;
        }
    }
}
