package com.jalvolio.app.admin.group;

import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.BooleanProperty;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableComparator;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.PendingChanges;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ConfigurationCommentPromptDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.ViewIcon;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.HeadingLabel;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.SelectAllHeaderCell;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.TreeNodeLink;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * ConfigurableTable - abstract base class for tables that edit configurable objects
 * in the context of a Group.
 */
public abstract class ConfigurableTable extends BaseTable {

    private static final Logger s_log = Logger.getLogger(ConfigurableTable.class.getName());
    private ConfigurableTreeNode _root;
    private Group _group;
    private List<ConfigurableProperty> _properties;
    private Message _title;
    private HashMap<Configurable, HashMap<ConfigurableProperty, Object>> _origValuesMapForTracking = new HashMap<Configurable, HashMap<ConfigurableProperty, Object>>();
    private String _configurationCommentForTracking = null; // comment tracked in case of edit,
    //revert or recursive revert
    private boolean _shouldDisplayCommentPromptForTracking = true; // To prompt for comment dialog on
    //edit or revert changes

    /**
     * Alternate constructor to create a non-ConfigurationTreeNode table.
     * @param group The Group to revert to
     * @param columnLabel The Message to use for the name column
     * @param title The title of the table
     */
    protected ConfigurableTable(Group group, Message columnLabel, Message title) {
        this(null, group, columnLabel, null, false);
        _title = title;
        setActionBarVisible(false);
    }

    /**
     * Constructor called by subclasses.
     * @param root        The ConfigurableTreeNode root object this table is associated with
     * @param group       The Group to revert to
     * @param columnLabel The Message to use for the name column
     * @param icon        Optional icon type to use for title. May be null if no title desired
     * @param addSave     Flag indicating whether to include built-in SaveAction
     */
    protected ConfigurableTable(ConfigurableTreeNode root, Group group, Message columnLabel, String icon, boolean addSave) {
        this(root, group, columnLabel, icon, addSave, true);
    }

    /**
     * Constructor called by subclasses.
     * @param root        The ConfigurableTreeNode root object this table is associated with
     * @param group       The Group to revert to
     * @param columnLabel The Message to use for the name column
     * @param icon        Optional icon type to use for title. May be null if no title desired
     * @param addSave     Flag indicating whether to include built-in SaveAction
     * @param addRevert   Flag indicating whether to include the built-in revert button
     */
    protected ConfigurableTable(ConfigurableTreeNode root, Group group, Message columnLabel, String icon, boolean addSave, boolean addRevert) {
        // Column order is fixed here: column 0 is the name column and the property columns follow
        // in the order getEditableProperties returns them. MyTableCellProvider relies on this when
        // it looks up a property by column index minus one.
        _root = root;
        _group = group;
        setCellProvider(new MyTableCellProvider(this));
        setPagingBarVisible(false);
        setQueriesVisible(false);
        setQuickSearchVisible(false);
        setAdvanceSearchLinkVisible(false);
        setSearchVisible(false);
        setRolloverEnabled(false);
        setSelectable(false);
        setSortable(false);

        // name column
        CustomAttribute attribute = new CustomAttribute(null, columnLabel.getUnTranslatedText());
        attribute.setColumnLabel(columnLabel);
        addColumn(attribute, true);

        // properties, if any
        _properties = getEditableProperties();
        for (ConfigurableProperty configurable : _properties) {
            addColumn(configurable.getName(), configurable.getLabel());
        }

        setActionBarVisible(true);
        if (icon != null) {
        	setTitle(createTitle(icon));
        }
        // The revert button is added only when addSave is true and addRevert is true, the user is
        // a system administrator and multi-customer mode is on. When addSave is false, neither
        // revert nor save is added.
        if (addSave) {
        	if (addRevert &&
        			Application.getInstance().isSystemAdministrator() &&
        			ApplicationProperties.MULTI_CUSTOMER_ENABLED) {
        		BaseButton revert = new BaseButton(Message.REVERT.append("..."));
        		revert.setIconName("revert");
        		revert.addActionListener(new BaseActionListener() {
        			@Override
        			public void actionPerformed(ActionEvent e) {
        				doRevertPrompt();
        			}
        		});
        		addDataAction(revert);
        	}
        	SaveAction save = new SaveAction();
        	save.setTable(this);
            addDataAction(save);
        }
    }

    /**
     * Return the query to use for configuration tracking table.
     * @return ObjectQuery
     */
    protected ObjectQuery<ConfigurationTracking> getTrackingQuery() {
        // Tracking entries are limited to this table's group and to the AdfConfiguredProperty
        // table mapping. Subclasses can narrow the query further through getTrackingExpression.
        ObjectQuery trackingQuery = ConfigurationTracking.select().and(ConfigurationTracking.GROUP_ID.isEqualTo(getGroup().getId())).and(ConfigurationTracking.TABLE.isEqualTo(AdfConfiguredProperty.DEFINITION.getTableMapping()));
        if (getTrackingExpression() != null) {
            trackingQuery = trackingQuery.and(getTrackingExpression());
        }
        if (getOrderByClause() != null) {
            trackingQuery.setOrderBy(getOrderByClause());
        }
        return trackingQuery;
    }

    /**
     * @return Expression - additional expression for the tracking query, or null if none
     */
    protected Expression getTrackingExpression() {
        return null;
    }

    /**
     * @return List of Strings.
     */
    protected List<String> getTrackingCategories() {
        List trackingCategories = new ArrayList();
        trackingCategories.add(ConfigurationTracking.CATEGORY_CREATE);
        trackingCategories.add(ConfigurationTracking.CATEGORY_DELETE);
        trackingCategories.add(ConfigurationTracking.CATEGORY_CLONE);
        trackingCategories.add(ConfigurationTracking.CATEGORY_CASCADE);
        trackingCategories.add(ConfigurationTracking.CATEGORY_REVERT);
        trackingCategories.add(ConfigurationTracking.CATEGORY_REVERT_RECURSIVELY);
        return trackingCategories;
    }

    /**
     * @return ArrayList - OrderBy
     */
    protected List<OrderBy> getOrderByClause() {
        ArrayList orderByClauseList = new ArrayList();
        // Sorting by ID descending lists the newest tracking entries first, assuming IDs are
        // assigned in increasing order.
        orderByClauseList.add(new OrderBy(ConfigurationTracking.ID, SortDirection.DESCENDING));
        return orderByClauseList;
    }

    /**
     * Return a list of string that needs to be tracked as configuration changes.
     * @return Property List.
     */
    protected List<String> getPropertyNames() {
        List propNames = new ArrayList();
        for (ConfigurableProperty configurableProperty : getEditableProperties()) {
            propNames.add(configurableProperty.getName());
        }
        return propNames;
    }

    /**
     * Adds the tracking action to the table.
     */
    protected void addTrackingAction() {
        ConfigurationTrackingAction configurationTrackingAction = new ConfigurationTrackingAction();
        configurationTrackingAction.setTrackingQuery(getTrackingQuery());
        addDataAction(configurationTrackingAction);
    }

    /**
     * check if commentDialog needs to be displayed. If it needs to be displayed, display Comment dialog Else call method completeSave.
     * @param trackingCategory - The category of tracking.
     */
    private void promptCommentDialogForTracking(final String trackingCategory) {
        // When a prompt is shown, the save or revert is deferred. completeSave runs only if the
        // dialog closes without being cancelled, so cancelling drops the operation entirely.
        if (ConfigurationCommentPromptDialog.shouldDisplayCommentPrompt()) {
            final ConfigurationCommentPromptDialog promptDialog = new ConfigurationCommentPromptDialog();
            promptDialog.addListener(new DialogListener() {

                /**
                 * Called when the comment dialog is closed.
                 * @param baseDialog The dialog closing
                 */
                @Override
                public void dialogClosed(final BaseDialog baseDialog) {
                    if (!baseDialog.isCanceled()) {
                        completeSave(trackingCategory, promptDialog.getEnteredText());
                    }
                }
            });
            promptDialog.setVisible(true);
        } else {
            completeSave(trackingCategory, null);

        }

    }

    /**
     * @param trackingCategory - The category of tracking.
     * @param configurationComment - The Comment to track.
     */
    private void completeSave(String trackingCategory, String configurationComment) {
        try {
            // The prompt flag is cleared before the operation is re-entered. Otherwise
            // saveChanges, doRevert or doRevertRecursively would see the flag still set and open
            // the prompt again, looping forever.
            setShouldDisplayCommentPromptForTracking(false);
            setConfigurationCommentForTracking(configurationComment);
            // A category other than EDIT, REVERT or REVERT_RECURSIVELY falls through these
            // branches and does nothing. The comment is still stored and the prompt flag stays
            // cleared.
            if (trackingCategory.equals(ConfigurationTracking.CATEGORY_EDIT)) {
                saveChanges();
            } else if (trackingCategory.equals(ConfigurationTracking.CATEGORY_REVERT)) {
                doRevert();
            } else if (trackingCategory.equals(ConfigurationTracking.CATEGORY_REVERT_RECURSIVELY)) {
                doRevertRecursively();
            }
        } catch (Exception e) {
            new ErrorDialog(e).setVisible(true);
        }
    }

    /**
     * Checks if any changes have been made.
     * @return boolean Returns true if a change is found else returns false
     */
    public boolean isChangesFound() {
        boolean changesFoundFlag = false;

        HashMap propertiesValuesMap = new HashMap();

        int numRows = getRowCount();
        // On a paged table the method switches to page 0 and uses the total row count, so every
        // row is examined, not just the visible page. As a side effect, the table is left on page
        // 0.
        if (getPageCount() > 0) {
            setPage(0);
            numRows = getTotalRowCount();
        }
        for (int i = 0; i < numRows; i++) {
            TableRow row = getRow(i);
            if (row instanceof ConfigurableTableRow) {
                ConfigurableTableRow ctr = (ConfigurableTableRow) row;
                propertiesValuesMap.clear();
                // The snapshot for each row is copied into a reused map, which is cleared first.
                // This prevents values from one row leaking into the comparison for the next.
                propertiesValuesMap.putAll((_origValuesMapForTracking.get(ctr.getConfigurable())));
                for (ConfigurableProperty configurableProperty : _properties) {
                    // we mark a change only if we have a control for a configurable property
                    if (ctr.getForm().getControlsByProperty().containsKey(configurableProperty)) {
                        // check if values are equal only if the map is not empty. This means there actually are maps that can be compared.
                        if (!propertiesValuesMap.isEmpty()) {
                            if (!ObjectUtil.equals(ctr.getForm().getControl(configurableProperty).getValue(), propertiesValuesMap.get(configurableProperty))) {
                                changesFoundFlag = true;
                                break;
                            }
                        }
                    }
                }
                // The method returns as soon as the first differing value is found. The break
                // above only leaves the property loop.
                if (changesFoundFlag) {
                    return changesFoundFlag;
                }
            }
        }
        return changesFoundFlag;
    }

    /**
     * Records all fields that have been changed while editing the configuration.
     */
    protected void insertTrackingForConfiguration() {
        PersistenceService ps = PersistenceService.getInstance();
        List trackingForUpdateConfigurationList = getTrackingsForUpdateConfiguration();
        try {
            for (Iterator iterator = trackingForUpdateConfigurationList.iterator(); iterator.hasNext();) {
                ConfigurationTracking configurationTracking = (ConfigurationTracking) iterator.next();
                ps.saveOrUpdate(configurationTracking);
            }

            // Commit is called only when at least one tracking record was saved, so an edit that
            // changes nothing causes no commit.
            if (!trackingForUpdateConfigurationList.isEmpty()) {
                ps.commit();
            }
        } catch (Exception e) {
            s_log.error(e);
        }
    }

    /**
     * Returns ConfigurationTracking objects, after creating them, for all fields that have changed. It doesnt save nor does it commit.
     * @return List of ConfigurationTracking
     */
    public List<ConfigurationTracking> getTrackingsForUpdateConfiguration() {
        // This mirrors isChangesFound. It walks all pages from page 0, uses the same snapshot
        // comparison, and creates one tracking record for every changed property of every row.
        List configurationTrackingsList = new ArrayList();
        HashMap propertiesValuesMap = new HashMap();
        int numRows = getRowCount();
        if (getPageCount() > 0) {
            setPage(0);
            numRows = getTotalRowCount();
        }
        for (int i = 0; i < numRows; i++) {
            TableRow row = getRow(i);
            if (row instanceof ConfigurableTableRow) {
                ConfigurableTableRow ctr = (ConfigurableTableRow) row;
                propertiesValuesMap.clear();
                propertiesValuesMap.putAll((_origValuesMapForTracking.get(ctr.getConfigurable())));
                for (ConfigurableProperty configurableProperty : _properties) {
                    if (ctr.getForm().getControlsByProperty().containsKey(configurableProperty)) {
                        // check if values are equal only if the map is not empty. This means there actually are maps that can be compared.
                        if (!propertiesValuesMap.isEmpty()) {
                            if (!ObjectUtil.equals(ctr.getForm().getControl(configurableProperty).getValue(), propertiesValuesMap.get(configurableProperty))) {
                                // The old value comes from the snapshot taken in
                                // initOrigValuesMapForTracking, and the new value comes from the
                                // form control. The comment attached is whatever was last stored
                                // by completeSave, which may be null when no prompt was shown.
                                AdfGroup adfGroup = getGroup().getAdfGroup();
                                ConfigurationTracking configurationTracking = createTrackingForUpdateConfiguration(ctr, adfGroup, propertiesValuesMap.get(configurableProperty), ctr.getForm().getControl(configurableProperty).getValue(), configurableProperty);
                                configurationTrackingsList.add(configurationTracking);
                            }
                        }
                    }
                }
            }
        }
        return configurationTrackingsList;
    }

    /**
     * Creates the ConfigurationTracking object for a single changed field of a row.
     * @param ctr - The row whose field has changed
     * @param adfGroup - The group the change applies to
     * @param oldValue - The old value of the field
     * @param newValue - The new value of the field
     * @param configurableProperty - The actual configurable property object
     * @return ConfigurationTracking
     */
    protected ConfigurationTracking createTrackingForUpdateConfiguration(ConfigurableTableRow ctr, AdfGroup adfGroup, Object oldValue, Object newValue, ConfigurableProperty configurableProperty) {
        return ConfigurationTracking.createTrackingForUpdateConfiguration(ctr.getConfigurable(), adfGroup, getConfigurationCommentForTracking(), oldValue, newValue, configurableProperty);
    }

    /**
     * Get the root node
     */
    protected ConfigurableTreeNode getRoot() {
        return _root;
    }

    /**
     * getTitle - retrieve the title for the table, falling back to the default title
     * if none was given.
     */
    @Override
    public Message getTitle() {
        if (_title == null) {
            return super.getTitle();
        } else {
            return _title;
        }
    }

    /**
     * Prompt the user for the type of revert.
     */
    protected void doRevertPrompt() {
        ArrayList prompts = new ArrayList();
        prompts.add(getRevertPrompt());
        prompts.add(getRevertRecursivelyPrompt());
        PromptDialog dialog = new PromptDialog(Message.REVERT_CHANGES, prompts, Message.WHAT_CHANGES_DO_YOU_WANT_TO_REVERT, Buttons.OK_CANCEL);
        dialog.addListener(new DialogListener() {

            @Override
            public void dialogClosed(BaseDialog d) {
                if (!d.isCanceled()) {
                    Message selectedPrompt = (Message) ((PromptDialog) d).getSelectedPrompt();
                    if (selectedPrompt.equals(getRevertPrompt())) {
                        doRevert();
                    } else {
                        try {
                            doRevertRecursively();
                        } catch (PersistenceException e) {
                            new ErrorDialog(e).setVisible(true);
                        }
                    }
                }
            }
        });
        dialog.setVisible(true);
    }

    /**
     * Attempt revert of ConfigurableObjects.
     */
    protected void doRevert() {

        // Show the prompt dialog only if tracking is enabled.
        if (shouldEnableTracking() && shouldDisplayCommentPromptForTracking()) {
            promptCommentDialogForTracking(ConfigurationTracking.CATEGORY_REVERT);
            return;

        }
        Group group = getGroup();

        // Only the current page's rows are reverted, because this uses getRowCount and does not
        // switch pages.
        int numRows = getRowCount();
        for (int i = 0; i < numRows; i++) {
            TableRow row = getRow(i);
            if (row instanceof ConfigurableTableRow) {
                ConfigurableTableRow ctr = (ConfigurableTableRow) row;
                // Only rows whose configurable is "base" are reverted. The inner isBase check
                // repeats the same condition.
                if (ctr.getConfigurable().isBase()) {
                    Configurable configurable = ctr.getConfigurable();
                    // Process the row only if the row is "base"
                    if (configurable.isBase()) {
                        doRevert(group, (ConfigurableTableRow) getRow(i));
                    }
                }
            }
        }
        // Each row's revert already commits the group, so this final commit covers any changes
        // left pending by subclass overrides of doRevert(Group, ConfigurableTableRow).
        group.commit();
        if (shouldEnableTracking()) {
            try {
                insertTrackingForRevert(ConfigurationTracking.CATEGORY_REVERT);
            } catch (Exception e) {
                s_log.error(e);
            }
            // The prompt flag is re-armed so that the next edit or revert asks for a comment
            // again.
            setShouldDisplayCommentPromptForTracking(true);
        }

        _root.refresh();
    }

    /**
     * Records the changes made for revert.
     */
    protected void insertTrackingForRevert(String trackingCategory) {
        try {
            ConfigurationTracking trackingForRevert = createTrackingForRevert(trackingCategory);
            // The tracking record is committed on its own, after the revert has been committed. If
            // it fails, the error is logged and the revert stays in place.
            trackingForRevert.commit();
        } catch (Exception e) {
            s_log.error(e);
        }
    }

    /**
     * Creates the ConfigurationTracking object for a revert. It doesnt save nor does it commit.
     * @param trackingCategory The category of the tracking entry
     */
    protected ConfigurationTracking createTrackingForRevert(String trackingCategory) {

        AdfGroup adfGroup = getGroup().getAdfGroup();
        // By default the component type and field name are null. Subclasses override
        // getComponentTypeNameForTracking and getFieldNameForTracking to fill them in.
        ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingByCategory(adfGroup, trackingCategory, getComponentTypeNameForTracking(), getFieldNameForTracking(), getConfigurationCommentForTracking());

        return configurationTracking;

    }

    protected String getComponentTypeNameForTracking() {
        return null;
    }

    protected String getFieldNameForTracking() {
        return null;
    }

    protected String getRefForCascadeTracking() {
        return null;
    }

    /**
     * Perform the actual revert.<p>
     * By default this simply reverts the configurable. Override to add additional revert actions.
     * @param group         The Group to revert
     * @param configurableTableRow The ConfigurableTableRow to revert
     */
    protected void doRevert(Group group, ConfigurableTableRow configurableTableRow) {
        Configurable configurable = configurableTableRow.getConfigurable();
        // Only the properties edited by this table are reverted for the configurable, not every
        // property it has.
        group.revert(configurable, getEditableProperties());
        group.commit();
    }

    /**
     * Revert recursively for this table's child nodes.
     * @throws PersistenceException If an error occurs during the revert
     */
    protected void doRevertRecursively() throws PersistenceException {
        // A recursive revert needs the tree root, so tables built with the alternate constructor,
        // which passes a null root, cannot use it.
        if (_root == null) {
            throw new RMRuntimeException("Not expecting root to be null!");
        }
        if (shouldEnableTracking()) {
            //if prompt dialog is to be shown, do not let the changes be made till prompt is shown
            if (shouldDisplayCommentPromptForTracking()) {
                promptCommentDialogForTracking(ConfigurationTracking.CATEGORY_REVERT_RECURSIVELY);
                //method is called again after displaying the comment dialog, so return
                return;
            }
            //else do tracking for revert recursively
        }
        // The recursive revert is delegated entirely to the root node. No group commit is issued
        // here.
        _root.doRevertRecursively();
        if (shouldEnableTracking()) {
            try {
                insertTrackingForRevert(ConfigurationTracking.CATEGORY_REVERT_RECURSIVELY);
            } catch (Exception e) {
                s_log.error(e);
            }
            setShouldDisplayCommentPromptForTracking(true);
        }
    }

    /**
     * Returns the Group to use for this table.
     */
    protected Group getGroup() {
        return _group;
    }

    /**
     * createTitle - create a row specifying the title
     */
    private Row createTitle(String icon) {
        Row row = new Row();
        AbstractTreeNode node = _root;
        // At most 4 ancestor steps are walked. The walk also stops at the first GroupNode, which
        // is shown without a separator in front of it.
        int maxElements = 4;
        int elementCount = 0;
        BaseLabel lastElement = null;
        while (node != null) {
            if (node == _root) {
                // Every element is inserted at index 0, so the breadcrumb reads from the outermost
                // ancestor on the left to the root on the right. The root is shown as a heading;
                // ancestors are shown as links.
                lastElement = new HeadingLabel(getText(node), 2);
                lastElement.setFont(BaseFont.LABEL_BIGGER);
                lastElement.setForeground(BaseColor.DEFAULT_BLACK);
                RowLayoutData rld = new RowLayoutData();
                rld.setInsets(new Insets(5, 0, 0, 0));
                lastElement.setLayoutData(rld);
                row.add(lastElement, 0);
            } else {
                TreeNodeLink link = new TreeNodeLink(node, getText(node));
                RowLayoutData rld = new RowLayoutData();
                rld.setInsets(new Insets(5, 0, 0, 0));
                link.setLayoutData(rld);
                row.add(link, 0);
            }
            if (node instanceof GroupNode) {
                break;
            }

            BaseLabel l = new BaseLabel(Message.SIGN_MORE);
            l.setFont(BaseFont.DEFAULT_BIGGER);
            l.setForeground(BaseColor.DEFAULT_BLACK);
            RowLayoutData rld = new RowLayoutData();
            rld.setInsets(new Insets(5, 0, 0, 0));
            l.setLayoutData(rld);
            row.add(l, 0);

            node = node.getParent();
            elementCount++;
            // After 4 steps, "..." is added only if there are still more ancestors. For example,
            // the root plus 4 ancestors gives 8 elements, then "...", then the icon: 10 components
            // in total.
            if (elementCount == maxElements) {
                if (node != null) {
                    l = new BaseLabel("...");
                    l.setFont(BaseFont.LABEL_BIGGER);
                    l.setForeground(BaseColor.DEFAULT_BLACK);
                    rld = new RowLayoutData();
                    rld.setInsets(new Insets(5, 0, 0, 0));
                    l.setLayoutData(rld);
                    row.add(l, 0);
                }
                break;
            }
        }

        // The icon is looked up by appending "24" to the given name, for example "group" becomes
        // "group24". It is placed leftmost.
        ViewIcon icon1 = new ViewIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, icon + "24"), 24, 24);
        row.add(icon1, 0);

        // Only the first 10 components, counted from the left (the icon and outer ancestors), are
        // kept. Anything past index 9 is removed.
        while (row.getComponentCount() > 10) {
            row.remove(10);
        }
        return row;
    }

    /**
     * Returns the ResourcePath for an icon.
     * @return default ResourcePath
     */
    protected ResourcePath getIconPath() {
        return ResourcePath.IMAGE_ICON;
    }

    /**
     * getText - get displayable text for given object
     * @param o The object to create text for
     * @return this object's text
     */
    private static Message getText(Object o) {
        String text = o.toString();

        // Text longer than 25 characters is cut. A 30-character name shows its first 25 characters
        // followed by "...", so it is 28 characters long.
        if (text.length() > 25) {
            return new Message(text.substring(0, 25) + "...");
        }

        return new Message(text);
    }

    /**
     * Validates the table using this table's group.
     */
    @Override
    public void validate() {
        long t0 = System.currentTimeMillis();
        // The table's group temporarily replaces the user's assigned groups during validation, so
        // values and permissions are resolved for that group. Afterwards the assigned groups are
        // restored. Both steps are skipped when there is no security manager.
        if (Application.getInstance().getSecurityManager() != null) {
            Application.getInstance().getSecurityManager().setGroup(getGroup());
        }
        long t1 = System.currentTimeMillis();
        // An exception thrown here skips the restore below, leaving the override in effect.
        super.validate();
        getInternalTable().validate();
        long t2 = System.currentTimeMillis();
        if (Application.getInstance().getSecurityManager() != null) {
            Application.getInstance().getSecurityManager().revertToAssignedGroups();
        }
        long t3 = System.currentTimeMillis();
        s_log.debug("It took " + (t1 - t0) + "ms to temporarily override the assigned group and took " + (t3 - t2) + "ms to revert to assigned");

        //once table is validated , initialize the map for tracking
        if (shouldEnableTracking()) {
            // The snapshot is taken after validation so that it holds the values resolved for this
            // table's group. It is only filled while it is empty.
            initOrigValuesMapForTracking();
        }

    }

    /** 
     * Sets the Configurable objects for this table.
     * Sort configurables by label if available.
     * @param configurableObjects The List of ConfigurableObjects
     */
    public void setConfigurableObjects(List<? extends Configurable> configurableObjects) {
        // sort in the context of this table's group
        Application.getInstance().getSecurityManager().setGroup(getGroup());
        Collections.sort(configurableObjects, new ConfigurableComparator());
        Application.getInstance().getSecurityManager().revertToAssignedGroups();
        ArrayList rows = new ArrayList();
        int row = 0;
        for (Configurable configurable : configurableObjects) {
            // Row indexes follow the sorted order, starting at 0.
            rows.add(createRow(row, configurable, _properties));
            row++;
        }
        setRows(rows);

        // A tracking action is added on every call. Calling this method again adds it again.
        if (shouldAddTrackingAction() && shouldEnableTracking()) {
            addTrackingAction();
        }
    }

    /**
     * The component shown in a row, as {@link #getObject(int)} gives the object of a row of objects.
     */
    public Configurable getConfigurable(int row) {
        return ((ConfigurableTableRow) getRow(row)).getConfigurable();
    }

    /**
     * Initialize the HashMap<Configurable, HashMap<ConfigurableProperty, Object>> _origValuesMapForTracking
     * with key as configurable object of the table row and
     * with value as a map containing Property Names of the Table with their corresponding values.
     */
    protected void initOrigValuesMapForTracking() {

        //do map initialization only while the map is empty, i.e. once until it is cleared after a save
        if (_origValuesMapForTracking.isEmpty()) {
            int numRows = getRowCount();
            // Like the change checks, this walks all rows across pages starting from page 0.
            if (getPageCount() > 0) {
                setPage(0);
                numRows = getTotalRowCount();
            }
            int numCols = getColumnCount();
            for (int i = 0; i < numRows; i++) {
                TableRow row = getRow(i);
                if (row instanceof ConfigurableTableRow) {
                    ConfigurableTableRow ctr = (ConfigurableTableRow) row;
                    HashMap propertiesValuesMap = new HashMap();
                    for (ConfigurableProperty configurableProperty : _properties) {
                        //find the column holding this property's value
                        for (int col = 0; col < numCols; col++) {
                            Attribute attribute = getAttribute(col);
                            if (attribute.getName().equals(configurableProperty.getName())) {
                                propertiesValuesMap.put(configurableProperty, ctr.getValue(col));
                            }
                        }
                    }
                    // When two rows share the same configurable, the first row's values are kept.
                    if (!_origValuesMapForTracking.containsKey(ctr.getConfigurable())) {
                        _origValuesMapForTracking.put(ctr.getConfigurable(), propertiesValuesMap);
                    }
                }
            }
        }
    }

    /**
     * Create the appropriate ConfigurableTableRow for the given object.<p>
     * By default this creates a ConfigurableTableRow. Override as necessary.
     * @param row        The row
     * @param configurable      The Configurable
     * @param properties A List of ConfigurableProperties for this table
     *                   If null properties should be ignored, this may be null.
     */
    protected TableRow createRow(int row, Configurable configurable, List<ConfigurableProperty> properties) {
        // The properties argument is ignored here; the table's own _properties list is passed
        // instead.
        return new ConfigurableTableRow(this, _group, configurable, properties);
    }

    /**
     * Saves the changes made in the table, prompting for a tracking comment first if needed.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    public void saveChanges() throws ValidationException, PersistenceException {
        // The comment prompt appears only when tracking is on, the prompt flag is set, and at
        // least one value actually differs. Otherwise the save runs right away without asking.
        if (shouldEnableTracking() && shouldDisplayCommentPromptForTracking() && isChangesFound()) {
            //changes were made, so the comment prompt needs to be shown before saving
            promptCommentDialogForTracking(ConfigurationTracking.CATEGORY_EDIT);
        } else {
            super.saveChanges();
            // Tracking records are written after the save succeeds. The snapshot is then cleared
            // so that the next validation rebuilds it from the saved values.
            if (shouldEnableTracking()) {
                //create the tracking entries for the changed fields
                insertTrackingForConfiguration();
                //once data is tracked, re-init the map
                _origValuesMapForTracking.clear();
                setShouldDisplayCommentPromptForTracking(true);
            }
            // refresh the table in any case, for the map used for tracking to reflect
            // the very latest values after the edit
            refresh();
        }
    }

    /**
     * refresh - refresh this table
     */
    @Override
    public void refresh() {
        // Refresh is delegated to the root node. Tables created with a null root cannot be
        // refreshed.
        _root.refresh();
    }

    /**
     * Override that shows the cascade dialog if necessary.
     * @see com.jalvolio.ui.table.BaseTable#commitChanges()
     */
    @Override
    protected void commitChanges() throws PersistenceException {
        // The group is committed first, and the changes it could cascade are captured before the
        // base commit runs.
        PendingChanges pendingChanges = getGroup().commit(true);
        super.commitChanges();
        // determine if a cascade dialog is necessary
        if (getGroup() instanceof DefaultRole && pendingChanges != null) {
            // Forces a reload of the group data for business object tables
            if (this instanceof BusinessObjectTable) {
                // Business object tables force a group reload so that their data reflects the
                // committed role.
                GroupManager.getInstance().reload(true, true, false, false, false, false);
            }

            // The cascade prompt is shown only when at least one change can be cascaded. It
            // carries the current tracking comment and subclass tracking fields.
            if (pendingChanges.getChangesToCascade().size() > 0) {
                new CascadePrompt(pendingChanges, getComponentTypeNameForTracking(), getFieldNameForTracking(), getConfigurationCommentForTracking(), getRefForCascadeTracking()).setVisible(true);
            }
        }
    }

    /**
     * Use this method to save changes **and** refresh this table.
     * @throws ValidationException If data is invalid
     * @throws PersistenceException If an error occurs while saving
     */
    protected void commitAndRefresh() throws ValidationException, PersistenceException {
        // The refresh happens inside saveChanges, so this only delegates to it. When a comment
        // prompt is shown, the save and refresh are deferred until the dialog closes.
        saveChanges();
    }

    /**
     * Get the specific value this table's cell represents.
     * @param configurable      The Configurable represented by this table row
     * @param property   The property represented by the column
     * @return The value
     */
    protected Object getValue(Configurable configurable, ConfigurableProperty property) {
        // Values are read and written through the table's group, not through the configurable
        // directly.
        return getGroup().getValue(configurable, property);
    }

    /**
     * Set the specific value this table's cell represents.
     * @param configurable      The Configurable represented by this table row
     * @param property   The property represented by the column
     * @param value      The value to set
     */
    protected void setValue(Configurable configurable, ConfigurableProperty property, Object value) {
        getGroup().setValue(configurable, property, value);
    }

    /**
     * Get the editable properties for this type of object.
     * @return A List of editable properties (each entry is a ConfigurableProperty)
     */
    protected abstract List<ConfigurableProperty> getEditableProperties();

    /**
     * Get the prompt displayed for the built-in Revert action.
     */
    protected abstract Message getRevertPrompt();

    /**
     * Get the prompt displayed for the built-in Revert Recursively action.
     */
    protected abstract Message getRevertRecursivelyPrompt();

    /**
     * Message dialog subclass for cascade prompt.
     */
    private static final class CascadePrompt extends MessageDialog {

        private PendingChanges _pendingChanges;
        private String _configurationComment;
        private String _componentType;
        private String _fieldName;
        private String _refForTracking;

        /**
         * constructor - create a new CascadePrompt
         * @param pendingChanges The PendingChanges object
         */
        private CascadePrompt(PendingChanges pendingChanges, String componentType, String fieldName, String configurationComment, String refForTracking) {

            super(MessageAdministration.CONFIRM_CASCADE, MessageAdministration.CASCADE_EXPLAINED, Buttons.YES_NO);
            _pendingChanges = pendingChanges;
            _configurationComment = configurationComment;
            _componentType = componentType;
            _fieldName = fieldName;
            _refForTracking = refForTracking;
        }

        /**
         * doOK - cascade the pending changes
         */
        @Override
        public void doOK() {
            super.doOK();
            // Changes are cascaded only when the user answers yes. Answering no leaves them
            // uncascaded.
            _pendingChanges.cascadeChanges(_componentType, _fieldName, _configurationComment, _refForTracking);
        }
    }

    /**
     * MyTableCellProvider - provide the cell to use for mini form properties,
     * with custom select all capabilities
     */
    private static final class MyTableCellProvider extends DefaultTableCellProvider {

        /**
         * Constructor.
         * @param table The BaseTable to provide cells for
         */
        private MyTableCellProvider(BaseTable table) {
            super(table);
        }

        /**
         * createHeaderCell - create a cell for the header
         */
        @Override
        public Component createHeaderCell(BaseTable table, Attribute attribute) {
            // Column 0 is the name column and always gets the default header.
            int col = table.getColumnIndex(attribute);
            if (col == 0) {
                return super.createHeaderCell(table, attribute);
            }

            // Property columns start at index 1, so the property list is offset by one.
            ConfigurableProperty configurable = ((ConfigurableTable) table)._properties.get(col - 1);
            // Only boolean properties get a select-all header, shown with "?" appended to the
            // label.
            if (configurable instanceof BooleanProperty) {
                Message columnLabel = attribute.getColumnLabel().append("?");
                return new MySelectAllHeaderCell(table, columnLabel, col);
            }
            return super.createHeaderCell(table, attribute);
        }
    }

    /**
     * MySelectAllHeaderCell - custom select all header cell
     */
    private static final class MySelectAllHeaderCell extends SelectAllHeaderCell {

        private int _column;

        /**
         * Constructor.
         * @param table       The table for which to provide cells
         * @param columnLabel The column label
         * @param column      The column index represented by this cell
         */
        private MySelectAllHeaderCell(BaseTable table, Message columnLabel, int column) {
            super(table, columnLabel, true);
            _column = column;
        }

        /**
         * actionPerformed - set all or none for a given column depending on select all or none
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            // A select-all sets every value to true; a select-none sets every value to false.
            Object value = new Boolean(isSelectAllEvent(e));
            BaseTable table = getTable();
            Attribute attribute = table.getAttribute(_column);
            // Only rows on the current page are changed. Every row is assumed to be a
            // ConfigurableTableRow.
            int numRows = table.getRowCount();
            for (int i = 0; i < numRows; i++) {
                ConfigurableTableRow row = (ConfigurableTableRow) table.getRow(i);
                FormControl ctrl = (FormControl) row.getControl(attribute);
                // Read-only controls keep their value.
                if (ctrl.isEditable()) {
                    ctrl.setValue(value);
                }
            }
        }
    }

    /**
     * Sets whether the comment prompt should be displayed for tracking.
     * @param shouldDisplayCommentPromptForTracking
     */
    protected void setShouldDisplayCommentPromptForTracking(boolean shouldDisplayCommentPromptForTracking) {
        _shouldDisplayCommentPromptForTracking = shouldDisplayCommentPromptForTracking;
    }

    /**
     * Returns whether the comment prompt should be displayed for tracking.
     * @return boolean
     */
    protected boolean shouldDisplayCommentPromptForTracking() {
        return _shouldDisplayCommentPromptForTracking;
    }

    /**
     * Returns the comment used for tracking.
     * @return String
     */
    protected String getConfigurationCommentForTracking() {
        return _configurationCommentForTracking;
    }

    /**
     * Sets the comment used for tracking.
     * @param configurationCommentForTracking
     */
    public void setConfigurationCommentForTracking(String configurationCommentForTracking) {
        this._configurationCommentForTracking = configurationCommentForTracking;
    }

    /**
     * This allows subclasses to set if the add tracking action is to be added
     * @return - boolean
     */
    protected boolean shouldAddTrackingAction() {
        // Subclasses return false to skip the tracking action that setConfigurableObjects adds.
        return true;
    }

    /**
     * Sub classes can override this to enable/disable the tracking
     * @return boolean
     */
    protected boolean shouldEnableTracking() {
        // When this returns false, no snapshot, comment prompt or tracking records are produced.
        return true;
    }
}
