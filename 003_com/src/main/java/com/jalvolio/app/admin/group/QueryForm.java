/*
 * Builds the editing form for a query that belongs to a group: either a new or an existing query,
 * and either an ordinary query or a row-level security filter. The static factories pick a set of
 * flags and pass them to the private constructor. The constructor builds a query when none is
 * given, then adjusts controls, data actions and the title. It reads _type and _editColumns right
 * after super, so it relies on addControls having run during the superclass constructor. The type
 * selector drives doTypeChanged, which switches between the SQL group and the object-query groups.
 * After a save, a new query is added to the group; an ordinary new query also closes the form and
 * selects its node in the tree.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.config.component.PromptConfigurationControl;
import com.jalvolio.config.component.QueryColumnsControl;
import com.jalvolio.config.component.SQLControl;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 *  Form for viewing and editing an ObjectQuery
 */
public class QueryForm extends ConfigurableForm {
    private static final Logger s_log = Logger.getLogger(QueryForm.class.getName());

    /**
     * Owning group: it receives new queries after a save, performs deletes and is passed to the
     * column customization dialog.
     */
    private Group _group;

    /**
     * True only when no stored query was given. It keeps isChangeFound true and makes
     * doPostSaveChanges add the query to the group.
     */
    private boolean _isNew;

    /**
     * Row-level security mode: adds the ROW_LEVEL_SECURITY value on every save and keeps the form
     * open after a new query is saved.
     */
    private boolean _isRowLevelSecurity;

    /**
     * Created only for existing, non-RLS, non-base queries and null otherwise, which is why
     * saveChanges checks it for null.
     */
    private DeleteAction _delete;

    /**
     * Groups and controls assigned in addControls, whose visibility doTypeChanged switches.
     */
    private ControlGroup _sql;
    private ControlGroup _where;
    private ControlGroup _orderBy;
    private FormControl _type;
    private BaseButton _editColumns;

    private QueryForm(ConfigurableTreeNode root, Group group, BusinessObjectDefinition<? extends Persistent> bod,
            ObjectQuery<? extends Persistent> query, boolean isRowLevelSecurity, boolean isNew,
            boolean addSaveAndTitle, boolean isDistinct)
    {
        // getQuery runs before the form exists, so it must be static; with a null query it builds
        // a fresh one from bod and the flags.
        super(root, group, getQuery(query, bod, isRowLevelSecurity, isDistinct, isNew), true, addSaveAndTitle,
                addSaveAndTitle, addSaveAndTitle, false);

        _group = group;

        _isRowLevelSecurity = isRowLevelSecurity;
        _isNew = isNew;
        if (_isNew) {
            // Marks the configuration tracking entry as a creation rather than an update.
            this.setCreateObjectFlagForTracking(true);
        }

        // With no stored query, Edit Columns stays disabled and query is rebound to the generated
        // configurable, so the getControl calls below use it.
        if (query == null) {
            _editColumns.setEnabled(false);
            query = (ObjectQuery) getConfigurable();
        }
        else {
            _editColumns.setEnabled(true);
        }

        // Allow for more area
        this.setPreferredWidth(900);
        this.setPreferredHeight(500);

        // A new query is always allowed; the user can't turn that off.
        if (isNew) {
            // New queries are forced to allowed and locked. Distinct is shown as false even though
            // every factory passes isDistinct true, so the generated query starts distinct until
            // the control value is saved.
            FormControl ctrl = getControl(query, ObjectQuery.ALLOWED);
            ctrl.setEditable(false);
            ctrl.setValue(Boolean.valueOf(true));

            FormControl distinctCtrl = getControl(query, ObjectQuery.DISTINCT);
            distinctCtrl.setValue(Boolean.valueOf(false));
        }
        else {
            // For existing queries, the SQL editor becomes read-only when SQL access is off and
            // the control is visible.
            FormControl sqlControl = getControl(getConfigurable(), ObjectQuery.SQL);
            if ((!SystemProperties.SQL_ACCESS_ENABLED && sqlControl.isVisible())) {
                sqlControl.setEditable(false);
            }
        }

        // Remove the sql-based query type when sql is disabled, unless the query already is sql-based
        if (!SystemProperties.SQL_ACCESS_ENABLED && _type.getValue() != null
                && !_type.getValue().equals("sql")) {
            ((SelectControl)_type).removeOption(Message.SQL_BASED_QUERY);
        }

        // A new ordinary query: cancelling an insert or update closes the form, and all data
        // actions are removed.
        if (!isRowLevelSecurity && isNew) {
            this.setPostCancelInsertAction(PostCancelInsertAction.CLOSE);
            this.setPostCancelUpdateAction(PostCancelUpdateAction.CLOSE);
            this.removeAllDataActions();
            this.setTitle(Message.CREATE_NEW_QUERY);
        }

        // Only existing, non-RLS, non-base queries get a Delete action.
        if (!isNew && !isRowLevelSecurity && !query.isBase()) {
            _delete = new DeleteAction();
            addStandardDataAction(_delete);
            _delete.setEnabled(true);
            _delete.setAllowed();
            _delete.setVisible(true);
        }

        this.setBusinessObjectName(Message.QUERY);

        // Without a business object definition, the type is fixed to "sql" and cannot be changed.
        if (bod == null) {
            getControl(query, ObjectQuery.TYPE).setValue("sql");
            getControl(query, ObjectQuery.TYPE).setEditable(false);
        }

        // Syncs group visibility with the type set above; addControls does not call doTypeChanged
        // itself.
        doTypeChanged();
    }

    @Override
    protected boolean isChangeFound() {
        // A new query counts as changed even with no edits, so it can be saved as is.
        return super.isChangeFound() || _isNew;
    }

    @Override
    protected void setValue(Configurable configurable, ConfigurableProperty property, Object value) {

        // After the base handling, the value is also written straight onto the configurable, but
        // only when it is not a base configuration.
        super.setValue(configurable, property, value);

        if (!configurable.isBase()) {
            configurable.setValue(property, value);
        }

    }

    @Override
    protected List<ConfigurableProperty> getEditableProperties() {
        // Properties the form writes back. COLUMNS and PROMPT_CONFIG are shown on the form but are
        // not in this list.
        List<ConfigurableProperty> properties = new ArrayList<ConfigurableProperty>();
        properties.add(ObjectQuery.ALLOWED);
        properties.add(ObjectQuery.DEFAULT);
        properties.add(ObjectQuery.IS_QUERY_FOLDER);
        properties.add(ObjectQuery.DISTINCT);
        properties.add(ObjectQuery.SHOW_LOGICAL_DELETES);
        properties.add(ObjectQuery.NAME);
        properties.add(ObjectQuery.ORDER_BY);
        properties.add(ObjectQuery.PAGE_SIZE);
        properties.add(ObjectQuery.SHOW_TOTALS);
        properties.add(ObjectQuery.SQL);
        properties.add(ObjectQuery.TYPE);
        properties.add(ObjectQuery.WHERE);
        return properties;
    }

    @Override
    protected Map<ConfigurableProperty, Object> getValuesByProperty() {
        Map<ConfigurableProperty, Object> valuesByProperty = super.getValuesByProperty();
        // In row-level security mode, every save carries ROW_LEVEL_SECURITY = true on top of the
        // inherited values.
        if (_isRowLevelSecurity) {
            valuesByProperty.put(ObjectQuery.ROW_LEVEL_SECURITY, true);
        }
        return valuesByProperty;
    }

    private static Configurable getQuery(ObjectQuery<? extends Persistent> query,
            BusinessObjectDefinition<? extends Persistent> bod, boolean isRowLevelSecurity, boolean isDistinct, boolean isNew)
    {
        // Only a null query triggers creation; an existing query is used as is.
        if (query == null) {
            return createNewQuery(bod, isRowLevelSecurity, isDistinct, isNew);
        }
        return query;
    }

    /**
     * Create a QueryForm for editing Rowlevel security of the specified
     * object definition in the specified group.
     * @param root
     * @param group
     * @param bod
     */
    static QueryForm newRowLevelSecurityForm(ConfigurableTreeNode root, Group group,
            BusinessObjectDefinition<? extends Persistent> bod)
    {
        // Flags: row-level security, new, no save/title controls, distinct.
        return new QueryForm(root, group, bod, null, true, true, false, true);
    }

    /**
     * Create a QueryForm for editing the specified rls in the group
     * @param root
     * @param group
     * @param rls
     */
    static QueryForm newRowLevelSecurityForm(ConfigurableTreeNode root, Group group, ObjectQuery<? extends Persistent> rls)
    {
        // Flags: row-level security, existing, no save/title controls; the definition comes from
        // rls.getFrom().
        return new QueryForm(root, group, rls.getFrom(), rls, true, false, false, true);
    }

    /**
     * Create a new QueryForm for creating a new query for the specified
     * object definition in the specified group.
     * @param root
     * @param group
     * @param bod
     */
    public static QueryForm newQueryForm(ConfigurableTreeNode root, Group group,
            BusinessObjectDefinition<? extends Persistent> bod)
    {
        // Flags: ordinary, new, with save/title controls, distinct.
        return new QueryForm(root, group, bod, null, false, true, true, true);
    }

    /**
     * Create a QueryForm for editing the specified query in the (presumably) the same
     * group.
     * @param root
     * @param group
     * @param query
     */
    public static QueryForm newQueryForm(ConfigurableTreeNode root, Group group, ObjectQuery<? extends Persistent> query) {
        // Flags: ordinary, existing, with save/title controls; the definition comes from
        // query.getFrom().
        return new QueryForm(root, group, query.getFrom(), query, false, false, true, true);
    }

    @Override
    protected void addControls() {

        // General group laid out in two columns.
        addGroup(Message.GENERAL, 2);
        FormControl nameControl = getControl(getConfigurable(), ObjectQuery.NAME);
        nameControl.setRequired(true);
        addControl(nameControl);
        _type = getControl(getConfigurable(), ObjectQuery.TYPE);
        // Each change of the type selector re-runs doTypeChanged so the visible groups follow the
        // chosen type.
        _type.addActionListener(new BaseActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doTypeChanged();
            }
        });

        addControl(_type);
        addControl(getControl(getConfigurable(), ObjectQuery.IS_QUERY_FOLDER));
        addControl(getControl(getConfigurable(), ObjectQuery.PAGE_SIZE));
        addControl(getControl(getConfigurable(), ObjectQuery.SHOW_TOTALS));
        addControl(getControl(getConfigurable(), ObjectQuery.DISTINCT));
        addControl(getControl(getConfigurable(), ObjectQuery.SHOW_LOGICAL_DELETES));

        Row row = new Row();
        _editColumns = new BaseButton(Message.EDIT_COLUMNS.append("..."));
        _editColumns.addActionListener(new BaseActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doEditColumns();
            }
        });
        row.add(_editColumns);
        addControl(row);

        _sql = addGroup(Message.SQL, 1);
        FormControl sqlCtrl = getControl(getConfigurable(), ObjectQuery.SQL);
        addControl(sqlCtrl);
        // The columns and SQL controls are linked in both directions, and the prompt configuration
        // control is linked the same way below. Both casts assume these concrete control classes
        // for these properties.
        FormControl columnsCtrl = getControl(getConfigurable(), ObjectQuery.COLUMNS);
        ((QueryColumnsControl)columnsCtrl).setColumnSourceControl(sqlCtrl);
        ((SQLControl)sqlCtrl).setColumnsControl(((QueryColumnsControl)columnsCtrl));
        addControl(columnsCtrl);

        FormControl promptConfigCtrl = getControl(getConfigurable(), ObjectQuery.PROMPT_CONFIG);
        ((PromptConfigurationControl)promptConfigCtrl).setSQLControl(sqlCtrl);
        ((SQLControl)sqlCtrl).setPromptConfigControl(((PromptConfigurationControl)promptConfigCtrl));
        addControl(promptConfigCtrl);

        _where = addGroup(Message.WHERE, 1);
        FormControl ctrl = getControl(getConfigurable(), ObjectQuery.WHERE);
        ctrl.setLabelVisible(false);
        addControl(ctrl);

        _orderBy = addGroup(Message.ORDER_BY);
        addControl(getControl(getConfigurable(), ObjectQuery.ORDER_BY));
    }

    protected void doTypeChanged() {
        // A null type leaves visibility untouched. "object" shows the distinct, logical-delete,
        // Edit Columns, where and order-by parts and hides SQL; any other value, such as "sql",
        // does the reverse.
        if (_type.getValue() != null) {
            if (_type.getValue().equals("object")) {
                _sql.setVisible(false);
                getControl(getConfigurable(), ObjectQuery.DISTINCT).setVisible(true);
                getControl(getConfigurable(), ObjectQuery.SHOW_LOGICAL_DELETES).setVisible(true);
                _editColumns.setVisible(true);
                _where.setVisible(true);
                _orderBy.setVisible(true);
            }
            else {
                _sql.setVisible(true);
                getControl(getConfigurable(), ObjectQuery.DISTINCT).setVisible(false);
                getControl(getConfigurable(), ObjectQuery.SHOW_LOGICAL_DELETES).setVisible(false);
                _editColumns.setVisible(false);
                _where.setVisible(false);
                _orderBy.setVisible(false);
            }
        }
    }

    private void doEditColumns() {
        // Builds the default table for the query's source definition, applies the query as its
        // row-level filter and opens the customization dialog for the group. This needs getFrom()
        // to be non-null.
        ObjectQuery query = (ObjectQuery) getConfigurable();
        BaseTable table = query.getFrom().createDefaultTable();
        table.setRowLevelSecurity(query);
        CustomizeTableDialog dialog = new CustomizeTableDialog(table, _group);
        dialog.setVisible(true);
    }

    private static ObjectQuery<? extends Persistent> createNewQuery(BusinessObjectDefinition<? extends Persistent> bod,
            boolean required, boolean distinct, boolean isNew)
    {
        ObjectQuery query = new ObjectQuery(bod);
        // The "all objects" name is set only for row-level security queries that have a
        // definition. Row-level security and distinct are set regardless of bod.
        if (required && bod != null) {
            query.setName(Message.ALL_OBJECTS.args(bod.getPlural()));
            // new query should never be base
            if (!isNew) {
                query.setBase(true);
            }
        }
        query.setRowLevelSecurity(required);
        query.setDistinct(distinct);
        return query;
    }

    @Override
    protected void setRef(Configurable configurable) {
        ObjectQuery query = (ObjectQuery) configurable;
        // The reference is the current time in milliseconds, prefixed by the source definition's
        // ref when there is one. For example, from ref "Order" at 12345 ms the result is
        // "Order.12345".
        String name = "" + (System.currentTimeMillis());
        if (query.getFrom() == null) {
            configurable.setRef(name);
        }
        else {
            configurable.setRef(query.getFrom().getRef() + "." + name);
        }
    }

    @Override
    protected void doPostSaveChanges(boolean updating) throws RMException
    {
        // we don't want to muck with the form or tree since we may be
        // running for the formGroup level security query
        if (s_log.isDebugEnabled()) {
            s_log.debug("in doPostSaveChanges(" + updating + ")");
        }
        // Only new queries are added to the group. The name is read before close so the matching
        // tree node can be selected after the refresh. Row-level security forms stay open.
        if (_isNew) {
            FormControl ctrl = getControl(getConfigurable(), ObjectQuery.NAME);
            String queryName = ctrl.getValue().toString();
            _group.addQuery((ObjectQuery) getConfigurable());
            if (!_isRowLevelSecurity) {
                close();
                if (getRoot() != null) {
                    getRoot().refresh();
                    AbstractTreeNode child = getRoot().getChild(new Message(queryName));
                    child.setSelected();
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.jalvolio.app.admin.group.ConfigurableForm#doDelete()
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    public void doDelete() throws ValidationException, PersistenceException {
        Configurable configurable = this.getConfigurable();
        // When tracking needs a comment, only the prompt is shown and nothing is deleted here.
        // Otherwise the delete is committed, tracked, and the root's parent is refreshed and
        // selected.
        if (shouldEnableTracking() && shouldDisplayCommentPromptForTracking()) {
            promptCommentDialogForTracking(ConfigurationTracking.CATEGORY_DELETE);
        }
        else {
            _group.delete(configurable, false);
            _group.commit();

            insertTrackingForDelete();

            this.getRoot().getParent().refresh();
            this.getRoot().getParent().setSelected();
        }

    }

    /* (non-Javadoc)
     * @see com.jalvolio.app.admin.group.ConfigurableForm#saveChanges()
     */
    @Override
    public void saveChanges() throws ValidationException, PersistenceException, RMException {
        super.saveChanges();

        // Without a configuration comment the method returns early, leaving the Delete action's
        // enabled state as it was.
        if (!isConfigurationCommentSet()) { return; }

        if (_delete != null) {
            _delete.setEnabled(true);
        }
    }

    /**
     * We want to refresh starting at the topleveltreenode for objects
     * not the current one which is just the query or child objects tree
     */
    @Override
    public void refresh() {
        if (getRoot() != null) {
            AbstractTreeNode nodeToRefresh = getRoot();
            // Walks up parents to the nearest QueriesNode; if none is found, nothing is refreshed.
            while (nodeToRefresh != null && !(nodeToRefresh instanceof QueriesNode)) {
                nodeToRefresh = nodeToRefresh.getParent();
            }

            if (nodeToRefresh != null) {
                nodeToRefresh.refresh();
            }
        }
    }

    /**
     * Prompt the user asking them if they really want to revert this query
     */
    @Override
    protected void doRevertPrompt() {
        // OK/Cancel confirmation; doRevert runs only when the dialog was not cancelled.
        MessageDialog dialog = new MessageDialog(Message.REVERT_QUERY,
                Message.THIS_WILL_REVERT_THIS_QUERY_BACK_TO_ITS_BASE_CONFIGURATION_OK_TO_PROCEED,
                Buttons.OK_CANCEL);
        dialog.addListener(new DialogListener() {

            @Override
            public void dialogClosed(BaseDialog d) {
                if (!d.isCanceled()) {
                    doRevert();
                }
            }

        });
        dialog.setVisible(true);
    }

    @Override
    public void validateControls() throws ValidationException {
        super.validateControls();
        // A null name is skipped here. A non-empty message from isValidName becomes a
        // ValidationException naming the offending text and the field label.
        if (getControl(ObjectQuery.NAME).getValue() != null) {
            String name = getControl(ObjectQuery.NAME).getValue().toString();
            String errMsg = StringUtil.isValidName(name);
            if (!(errMsg == null || errMsg.length() == 0)) {
                throw new ValidationException(Message.INVALID_CHARACTER_FOUND_IN.args(errMsg, getControl(ObjectQuery.NAME).getLabel()));
            }
        }
    }

    @Override
    protected Message getRevertPrompt() {
        // doRevertPrompt builds its own dialog, so these prompt getters are not supported.
        throw new UnsupportedOperationException();
    }

    @Override
    protected Message getRevertRecursivelyPrompt() {
        throw new UnsupportedOperationException();
    }

    /**
     * Use the speicifed expression to fill the where clause
     * @param expr
     */
    void setWhere(Expression expr) {
        // Replaces the where clause with the given expression through the control, so it goes
        // through the same write-back as user edits.
        getControl(getConfigurable(), ObjectQuery.WHERE).setValue(expr);
    }

    /**
     * Enable/disable the where editor control.
     */
    void setWhereEnabled(boolean enabled) {
        getControl(getConfigurable(), ObjectQuery.WHERE).setEnabled(enabled);
    }

    @Override
    public Configurable getConfigurable() {
        return super.getConfigurable();
    }

    /*
     * (non-Javadoc)
     * @see com.jalvolio.ui.form.BaseForm#cancelChanges()
     */
    @Override
    public void cancelChanges() {
        // The cancelled marker is set before the base cancel, so it is already in place while that
        // cancel runs.
        _lastAction = BaseForm.LastAction.CANCELLED;
        super.cancelChanges();

    }
}
