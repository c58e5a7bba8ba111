/*
 * Presents one configurable component's properties as an editable form, with values resolved for
 * one security group, and writes the edits back to that group. Controls are created once per
 * property in validate and filled through a lookup chain: the form's group, then the default role,
 * then the unconfigured value. applyChanges later reads them back. With tracking on, control
 * values captured at construction are compared with the live controls on save. Save, delete and
 * revert first show a comment dialog, then re-enter through completeSave with the prompt flag
 * cleared so the real work runs. Subclasses supply the editable properties, how a new component
 * gets its ref, and the two revert prompts.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.app.admin.sqlquery.SQLQuerySubModuleRoot;
import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.component.DefaultProperty;
import com.jalvolio.config.component.ImplementationProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.EventConfig;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.PendingChanges;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.security.SecurityProfile;
import com.jalvolio.ui.ComponentFactory;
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
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.form.group.TableControlGroup;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.ViewIcon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.HeadingLabel;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.TreeNodeLink;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Also listens to its embedded configurable tables, so that an action on a table row selects the
 * matching node in the tree.
 */
public abstract class ConfigurableForm extends PlainForm implements BaseTableListener {

	private static final Logger s_log = Logger.getLogger(ConfigurableForm.class.getName());
	
	/**
	 * Tree node this form belongs to. Its ancestors form the title breadcrumb, its parent is
	 * refreshed after save and delete, and it performs the recursive revert.
	 */
	private ConfigurableTreeNode _root;
	private Group _group;
	/**
	 * One control per property, filled by getControl and addControl. It is the only source of
	 * values for saving, validation and change detection, so a property with no control here is
	 * neither saved nor tracked.
	 */
	private HashMap<ConfigurableProperty,FormControl> _controlsByProperty = new HashMap<ConfigurableProperty,FormControl>();
	private Configurable _configurable;
	/**
	 * Fetched once from getEditableProperties in validate and then reused, so later changes to the
	 * subclass list are not picked up.
	 */
	private List<? extends ConfigurableProperty> _properties;
	private ArrayList<ConfigurableTable> _configurableTables = new ArrayList<ConfigurableTable>();
	/**
	 * Node whose children are searched when a table row is activated. It starts as the root, and
	 * subclasses can point it elsewhere with setDrillParent.
	 */
	private AbstractTreeNode _drillParent;
	private SaveAction _save;
	private BaseButton _revert;
	private boolean _showModifiedTrailer = false;
	private boolean _addControls = false;
	private boolean _addedControls = false;
	private boolean _initializedProperties = false;
	/**
	 * Control values captured before editing, keyed by property. Save compares them with the live
	 * controls to decide whether a comment is needed and which update records to write. The map is
	 * cleared once tracking has been written.
	 */
	private Map<ConfigurableProperty,Object> _origValuesMapForTracking = new HashMap<ConfigurableProperty,Object>(); 
	private String _configurationCommentForTracking = null;
	/**
	 * Passed inverted to the superclass as its updating flag, so true makes tracking record a
	 * creation instead of per-property updates.
	 */
	private boolean _createObjectFlagForTracking = false;
	/**
	 * When true, the next save, delete or revert shows the comment dialog instead of doing the
	 * work. completeSave clears it, and the direct paths set it back.
	 */
	private boolean _shouldDisplayCommentPromptForTracking = true;
	private boolean _configurationCommentHasBeenSet = false;
	
	protected ConfigurableForm(ConfigurableTreeNode root, Group group, Configurable configurable) {
		this(root,group,configurable,true,true,true,true,false);
	}
	
	/**
	 * The revert button appears only when addRevert is true and the component is a base component.
	 * The group must also be a personal group, or the current user must be a system administrator
	 * with multi-customer mode on. A non-base component never gets the button, whatever addRevert
	 * says.
	 */
	protected ConfigurableForm(ConfigurableTreeNode root, Group group, Configurable configurable, boolean addControls, boolean addSave, boolean addRevert, boolean addTitle, boolean showModifiedTrailer) {
		_root = root;
		_drillParent = root;
		_group = group;
		_configurable = configurable;		
		_addControls = addControls;		
		_showModifiedTrailer = showModifiedTrailer;
		setBusinessObjectName(new Message(ClassUtil.getSimpleName(configurable)));
		boolean showRevert = false;
		if( addRevert ) {
			if( configurable.isBase() ) {
				if( (_group instanceof PersonalGroup) ) {
					showRevert = true;
				}
				else if( Application.getInstance().isSystemAdministrator() && ApplicationProperties.MULTI_CUSTOMER_ENABLED ) {
					showRevert = true;
				}
			}
		}
		if( showRevert ) {
			_revert = new BaseButton(Message.REVERT.append("..."));
			_revert.setIconName("revert");
			_revert.addActionListener(new BaseActionListener() {
				public void actionPerformed(ActionEvent e) {
					doRevertPrompt();
				}
			});
			addStandardDataAction(_revert);
		}
		if( addSave ) {
			_save = new SaveAction();
			_save.setForm(this);			
			addStandardDataAction(_save);
		}
		if( addTitle ) {
			setTitle(createTitle(configurable.getComponentType().toLowerCase()));
		}
		addStandardDataAction(ComponentFactory.getInstance().createExportAction(group));
		// validate runs before the tracking snapshot because it builds the controls whose values
		// the snapshot copies. With addControls false it builds none here, and the snapshot starts
		// empty.
		validate();
		if(shouldEnableTracking()) {
			addTrackingAction();
			// Need this part for tracking of configurations
			initOrigValuesMapForTracking();
		}
		setMode(FormMode.EDIT);
	}

	protected void addTrackingAction() {
		ConfigurationTrackingAction configurationTrackingAction = new ConfigurationTrackingAction();			
		// The query is built once, when the action is added, from the group and configurable known
		// at that point.
		configurationTrackingAction.setTrackingQuery(getTrackingQuery());
		addStandardDataAction(configurationTrackingAction);		
	}

	private ObjectQuery<ConfigurationTracking> getTrackingQuery() {
		// Limits tracking rows to this group's id and the configured-property table. It then
		// narrows them by the subclass expression and sorts them newest first.
		ObjectQuery<ConfigurationTracking> trackingQuery = ConfigurationTracking.select().and(ConfigurationTracking.GROUP_ID.isEqualTo(getGroup().getId()))
																						 .and(ConfigurationTracking.TABLE.isEqualTo(AdfConfiguredProperty.DEFINITION.getTableMapping()));
		if(getTrackingExpression() != null) {
			trackingQuery = trackingQuery.and(getTrackingExpression());
		}		
		if(getOrderByClause() != null) {
			trackingQuery.setOrderBy(getOrderByClause());
		}
		return trackingQuery;
	}
	
	protected Expression getTrackingExpression() {
		Expression trackingExpression = null;
		if(_configurable != null) {
			// Matches the component and everything beneath it. For ref "A.B" it accepts "A.B" and
			// "A.B.C" but not "A.BC", and the component type test is chained onto the result of
			// the or. With no configurable it returns null and the query is not narrowed.
			trackingExpression = ConfigurationTracking.REF.isEqualTo(_configurable.getRef()).or(ConfigurationTracking.REF.startsWith(_configurable.getRef()+'.')).and(ConfigurationTracking.COMPONENT_TYPE.isEqualTo(_configurable.getComponentType()));
		}
		return trackingExpression;
	}

	/**
	 * Six fixed categories: create, delete, clone, cascade, revert and recursive revert. The edit
	 * category is not among them. Subclasses can override to offer a different set.
	 */
	protected List<String> getTrackingCategories() {
		List<String> trackingCategories = new ArrayList<String>();			
		trackingCategories.add(ConfigurationTracking.CATEGORY_CREATE);
		trackingCategories.add(ConfigurationTracking.CATEGORY_DELETE);
		trackingCategories.add(ConfigurationTracking.CATEGORY_CLONE);
		trackingCategories.add(ConfigurationTracking.CATEGORY_CASCADE);
		trackingCategories.add(ConfigurationTracking.CATEGORY_REVERT);
		trackingCategories.add(ConfigurationTracking.CATEGORY_REVERT_RECURSIVELY);			
		return trackingCategories;
	}

	private List<OrderBy> getOrderByClause() {
		// newest tracking entries first
		List<OrderBy> orderByClauseList = new ArrayList<OrderBy>();
		orderByClauseList.add(new OrderBy(ConfigurationTracking.ID, SortDirection.DESCENDING));
		return orderByClauseList;
	}

	/**
	 * This method initializes the values map for tracking.
	 * Values map contains the original value for properties of the configurable object before any change.
	 * Values are taken from the current controls of this form.
	 */
	protected void initOrigValuesMapForTracking() {
		// Values are read after addControl has filled each control, so the snapshot holds what the
		// form displays, including the getDefault conversion of string values.
		for(ConfigurableProperty configurableProperty : _controlsByProperty.keySet()) {
			getOrigValuesMapForTracking().put(configurableProperty, _controlsByProperty.get(configurableProperty).getValue());
		}
	}

	@Override
	public void validate() {
		// Properties are fetched once and controls added once, so repeated validate calls do not
		// rebuild them. Because the constructor calls validate, getEditableProperties and
		// addControls run before a subclass's own fields are initialised, and overrides must not
		// depend on those fields.
		if( !_initializedProperties ) {
			_properties = getEditableProperties();
			_initializedProperties = true;
		}
		if( _addControls && !_addedControls ) {
			addControls();
			_addedControls = true;
		}
		super.validate();
	}

	protected void setShowModifiedTrailer(boolean showModifiedTrailer) {
		_showModifiedTrailer = showModifiedTrailer;
	}

	protected abstract List<? extends ConfigurableProperty> getEditableProperties();
	
	public Group getGroup() {
		return _group;
	}
	
	protected void addControls() {
		ArrayList<Message> groups = new ArrayList<Message>();
		// Collects each distinct property group once, then sorts them, so the form shows one
		// heading per group in sorted order.
		for( ConfigurableProperty property : _properties ) {
			if( !groups.contains(property.getGroup()) ) {
				groups.add(property.getGroup());
			}
		}
		Collections.sort(groups);
		for( Message group : groups ) {
			addGroup(group,1);
			// Within a group, controls follow the order of getEditableProperties. The full
			// property list is scanned once per group.
			for( ConfigurableProperty property : _properties ) {
				if( property.getGroup().equals(group) ) {
					addControl(getControl(_configurable,property));
				}
			}
		}
	}

	protected void setSaveVisible(boolean visible) {
		// Only valid when the form was built with addSave true; otherwise _save is null.
		_save.setVisible(visible);
	}
	
	/**
	 * Builds a breadcrumb by walking from the root node up through its parents. Every piece is
	 * inserted at index 0, so the outermost ancestor ends up on the left and the root heading on
	 * the right.
	 */
	protected Row createTitle(String componentTypeIconName) {
		Row row = new Row();
		AbstractTreeNode node = _root;
		BaseLabel lastElement = null;		
		while( node != null ) {
			// The root itself is shown as a larger heading. Ancestors become clickable links, and
			// any ancestor whose text is blank is left out.
			if( node == _root ) {
				lastElement = new HeadingLabel(getText(node),2);
				lastElement.setFont(BaseFont.LABEL_BIGGER);	
				RowLayoutData rld = new RowLayoutData();
				rld.setInsets(new Insets(5,0,0,0));
				lastElement.setLayoutData(rld);
				row.add(lastElement,0);
			}
			else {
				Message text = getText(node);
				if( !text.equals(Message.BLANK) ) {
					TreeNodeLink link = new TreeNodeLink(node,text);
					RowLayoutData rld = new RowLayoutData();
					rld.setInsets(new Insets(5,0,0,0));
					link.setLayoutData(rld);
					row.add(link,0);
				}
			}
			// The walk stops after adding a group node or an SQL query module root, so the
			// breadcrumb starts there with no separator in front of it.
			if( node instanceof GroupNode || node instanceof SQLQuerySubModuleRoot ) {
				break;
			}
			// The separator goes to the left of the node just added, and the parent is inserted to
			// the left of the separator on the next pass.
			BaseLabel l = new BaseLabel(Message.SIGN_MORE);
			l.setFont(BaseFont.DEFAULT_BOLD);
			RowLayoutData rld = new RowLayoutData();
			rld.setInsets(new Insets(5,0,0,0));
			l.setLayoutData(rld);
			row.add(l,0);
			node = node.getParent();
		}
		// The icon is inserted last at index 0, so it is leftmost. Its name is the lower-cased
		// component type with "24", matching the 24 by 24 size.
		BaseImage img = BaseImage.getImage(ResourcePath.IMAGE_ICON,componentTypeIconName + "24");
		ViewIcon viewIcon = new ViewIcon(img,24,24);
		row.add(viewIcon,0);
		// Keeps only the ten leftmost components, dropping from the right. With no blank names:
		// icon, group, four nodes below it and the root, with separators between, gives twelve
		// components. Removing index 10 twice drops the last separator and the root heading.
		while( row.getComponentCount() > 10 ) {
			row.remove(10);
		}		
		// In Internet Explorer, let the last component take the full width of the row
		if( RequestContext.getInstance() != null && RequestContext.getInstance().isInternetExplorer() && row.getComponentCount() > 0 ) {
			Component lastComponent = row.getComponent(row.getComponentCount() - 1);
			RowLayoutData rld = new RowLayoutData();
			rld.setAlignment(BaseAlignment.WEST);
			rld.setWidth(new Extent(100,Extent.PERCENT));
			lastComponent.setLayoutData(rld);
		}
		return row;
	}
	
	/**
	 * Display text is capped at 25 characters: a 30-character name becomes its first 25 characters
	 * followed by "...". A null toString is treated as empty text.
	 */
	private static Message getText(Object o) {
		String text = o.toString();
		if( text == null ) {
			text = "";
		}
		if( text.length() > 25 ) {
			return new Message(text.substring(0, 25)).append("...");
		}
		else {
			return new Message(text);
		}
	}
	
	/**
	 * A new component without a ref first gets one from the subclass, so values are written under
	 * a ref. Each embedded table then applies its own changes after the form's values.
	 */
	public void applyChanges() {
		if( _configurable.getRef() == null ) {
			setRef(_configurable);
		}
		applyChanges(_configurable);
		for( ConfigurableTable table : _configurableTables ) {
			table.applyChanges();
		}
	}

	protected void applyChanges(Configurable configurable) {
		// Every collected value, null included, goes through the group's setValue on the given
		// configurable.
		Map<ConfigurableProperty,Object> valuesByProperty = getValuesByProperty();
		for( ConfigurableProperty property : valuesByProperty.keySet() ) {
			Object value = valuesByProperty.get(property);
			setValue(configurable,property,value);			
		}
	}

	protected Map<ConfigurableProperty,Object> getValuesByProperty() {
		HashMap<ConfigurableProperty,Object> valuesByProperty = new HashMap<ConfigurableProperty,Object>();
		for( ConfigurableProperty property : _controlsByProperty.keySet() ) {
			FormControl ctrl = _controlsByProperty.get(property);
			// Hidden controls are skipped, so their properties keep whatever value is already
			// stored.
			if( ctrl.isVisible() ) {
				Object value = ctrl.getValue();
				// DefaultProperty values are stored in the string form given by the property. A
				// null value stays null and is still written.
				if( property instanceof DefaultProperty ) {
					if( value != null ) {
						value = property.toString(value);
					}
				}
				valuesByProperty.put(property,value);
			}
		}
		return valuesByProperty;
	}
	
	/**
	 * Unlike the protected overload, this never creates a control. It throws for a property that
	 * has none.
	 */
	public FormControl getControl(ConfigurableProperty property) {
		FormControl ctrl = _controlsByProperty.get(property);
		if( ctrl == null ) {
			throw new RMRuntimeException("Couldn't find a control for " + property);
		}
		return ctrl;
	}
	
	protected abstract void setRef(Configurable configurable);

	@Override
	protected void insertTracking(boolean updating){
		if(shouldEnableTracking()) {
			try{
				super.insertTracking(!_createObjectFlagForTracking);
				getOrigValuesMapForTracking().clear();
			} catch(Exception e) {
				s_log.error(e);
			}
		}
	}

	@Override
	protected void insertTrackingForInsert() throws PersistenceException {
		// Writes a single creation record with the current comment, committed on its own.
		ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingForConfiguration(getConfigurable(), getGroup().getAdfGroup(), getConfigurationCommentForTracking());
		configurationTracking.setCategory(ConfigurationTracking.CATEGORY_CREATE);
		configurationTracking.commit();
	}

	@Override
	protected void insertTrackingForUpdate() throws PersistenceException {
		PersistenceService ps = PersistenceService.getInstance();		
		List<ConfigurationTracking> trackingForUpdateConfigurationList = getTrackingsForUpdateConfiguration();
		// One saveOrUpdate per changed property, all committed together. When nothing changed,
		// nothing is committed.
		for(ConfigurationTracking configurationTracking :  trackingForUpdateConfigurationList) {
			ps.saveOrUpdate(configurationTracking);
		}
		if(!trackingForUpdateConfigurationList.isEmpty()) {
			ps.commit();
		}
	}

	protected List<ConfigurationTracking> getTrackingsForUpdateConfiguration() {
		List<ConfigurationTracking> configurationTrackingList = new ArrayList<ConfigurationTracking>();
		AdfGroup adfGroup = getGroup().getAdfGroup();
		Map<ConfigurableProperty,Object> origValuesMap = getOrigValuesMapForTracking();
		// Implementation properties and properties without a control are skipped. If the snapshot
		// holds "10" and the control now holds "12", one record carrying both values is produced;
		// equal values produce no record.
		for(ConfigurableProperty configurableProperty : origValuesMap.keySet()) {
			if(!(configurableProperty instanceof ImplementationProperty)) {
				if(_controlsByProperty.containsKey(configurableProperty)) {
					Object origValue = origValuesMap.get(configurableProperty);
					Object controlValue = _controlsByProperty.get(configurableProperty).getValue();
					if( !ObjectUtil.equals(origValue,controlValue) ) {
						ConfigurationTracking tracking = ConfigurationTracking.createTrackingForUpdateConfiguration(_configurable, adfGroup, getConfigurationCommentForTracking(), origValue, controlValue, configurableProperty);
						configurationTrackingList.add(tracking);
					}
				}
			}
		}
		return configurationTrackingList;
	}
		
	@Override
	protected void doPostSaveChanges(boolean updating) throws RMException {
	}

	/**
	 * Creates a control only the first time a property is asked for and registers it with its
	 * current value. Later calls return that same control, so calling addControls again cannot
	 * duplicate controls.
	 */
	protected FormControl getControl(Configurable configurable, ConfigurableProperty property) {
		FormControl ctrl = _controlsByProperty.get(property);
		if( ctrl == null ) {			
			ctrl = property.createControl(_group,configurable);
			addControl(property,ctrl);
		}
		return ctrl;
	}

	private void addControl(ConfigurableProperty property, FormControl ctrl) {
		ctrl.setMode(FormMode.EDIT);
		// Without a configurable the control is registered in edit mode but not filled.
		if( _configurable != null ) {
			setControlValue(ctrl,property);
		}
		_controlsByProperty.put(property,ctrl);
	}
	
	protected void setControlValue(FormControl ctrl, ConfigurableProperty property) {
		Object value = getControlValue(property);
		// A string value is passed through the control's getDefault before it is shown, so values
		// stored as strings, as getValuesByProperty stores DefaultProperty values, go back through
		// the control.
		if( value != null && value instanceof String ) {
			value = ctrl.getDefault((String)value);
		}
		ctrl.setValue(value);
		// The modified test uses the converted value. A modified property gets a bold label and,
		// if enabled, a trailer. An unmodified one has both reset, so refilling a control clears
		// stale markers.
		boolean modified = isModified(property,value);
		if( modified ) {
			ctrl.setLabelFont(BaseFont.DEFAULT_BOLD);
			if( _showModifiedTrailer ) {
				ctrl.setTrailer(MessageAdministration._MODIFIED_);
			}
		}
		else {
			ctrl.setLabelFont(BaseFont.DEFAULT);			
			if( _showModifiedTrailer ) {
				ctrl.setTrailer((Message)null);
			}
		}
	}
	
	protected Configurable getConfigurable() {
		return _configurable;
	}
	
	/**
	 * Gathers the reasons from every visible, editable control before throwing one exception, so
	 * the user sees all errors at once. Hidden or read-only controls are not validated.
	 */
	public void validateControls() throws ValidationException {
		ArrayList<Message> errors = new ArrayList<Message>();
		for( FormControl ctrl : _controlsByProperty.values() ) {
			if( ctrl.isVisible() && ctrl.isEditable() ) {
				try {
					ctrl.validateValue();
				}
				catch(ValidationException e) {
					errors.addAll(e.getReasons());
				}
			}
		}
		if( !errors.isEmpty() ) {
			throw new ValidationException(errors);
		}
	}

	List<? extends ConfigurableProperty> getProperties() {
		return _properties;
	}
	
	/**
	 * The table is set to explorer mode with this form as its listener, and recorded so that
	 * applyChanges forwards to it.
	 */
	protected ControlGroup addConfigurableTable(ConfigurableTable table) {
		table.setMode(TableMode.EXPLORER);
		table.addListener(this);
		_configurableTables.add(table);
		TableControlGroup controlGroup = new TableControlGroup(this,table.getTitle(),table);
		addGroup(controlGroup);
		return controlGroup;
	}

	protected void setDrillParent(AbstractTreeNode drillParent) {
		_drillParent = drillParent;
	}
	
	/**
	 * Table change, style and selection events need no handling here; only row actions do.
	 */
	public void tableChanged(BaseTableEvent e) {
	}
	
	public void tableStyleChanged(BaseTableEvent e) {
	}
	
	public void selectionChanged(BaseTableEvent e) {		
	}
	
	/**
	 * Selects the tree node under the drill parent that matches the activated row, first by ref
	 * and then by display text. It stops at the first match, and a negative row index does
	 * nothing.
	 */
	public void actionPerformed(BaseTableEvent e) {
		int row = e.getFirstRow();
		if( row >= 0 ) {
			BaseTable table = e.getTable();
			TableRow itr = table.getRow(row);				
			String ref = null;
			// Only configurable rows yield a ref; any other row leaves ref null and nothing is
			// selected.
			if( itr instanceof ConfigurableTableRow ) {
				ref = ((ConfigurableTableRow)itr).getConfigurable().getRef();
			}
			if( ref != null ) {
				int numChildren = _drillParent.getChildCount();
				for( int i=0; i<numChildren; i++ ) {
					AbstractTreeNode child = (AbstractTreeNode)_drillParent.getChildAt(i);
					if( child instanceof ConfigurableTreeNode ) {
						ConfigurableTreeNode ctn = (ConfigurableTreeNode)child;
						if( ctn.getValue() instanceof Configurable ) {
							if( ObjectUtil.equals(((Configurable)ctn.getValue()).getRef(),ref) ) {
								child.setSelected();
								return;
							}
						}
					}
				}
				// Fallback for nodes whose value does not carry the row's ref: compares each
				// node's text with the component's toString.
				String displayValue = ((ConfigurableTableRow)itr).getConfigurable().toString();
				for( int i=0; i<numChildren; i++ ) {
					AbstractTreeNode child = (AbstractTreeNode)_drillParent.getChildAt(i);
					if( ObjectUtil.equals(child.toString(),displayValue) ) {
						child.setSelected();
						return;
					}
				}				
			}
		}
	}

	/**
	 * New objects created in embedded tables need no handling by the form.
	 */
	public void newObjectCreated(Persistent object) {		
	}

	protected AbstractTreeNode getRoot() {
		return _root;
	}

	/**
	 * The dialog is asynchronous: completeSave runs from the listener after the dialog closes.
	 * Cancel drops the operation and leaves the prompt flag set. When comment prompts are turned
	 * off, the work runs at once with a null comment.
	 */
	protected void promptCommentDialogForTracking(final String trackingCategory) {
		if(ConfigurationCommentPromptDialog.shouldDisplayCommentPrompt()) {
			final ConfigurationCommentPromptDialog promptDialog = new ConfigurationCommentPromptDialog();		
			promptDialog.addListener(new DialogListener() {				
				public void dialogClosed(BaseDialog baseDialog) {
					if(!baseDialog.isCanceled()){
						completeSave(trackingCategory, promptDialog.getEnteredText());
					}
				}
			});
			promptDialog.setVisible(true);
		} else {
			completeSave(trackingCategory, null);
		}
	}

	protected void completeSave(String trackingCategory, String configurationComment) {
		try {
			// The flag is cleared first so the re-called method does the work instead of prompting
			// again, and the comment is stored for the tracking records. A category other than
			// edit, delete, revert or recursive revert does nothing. Errors are shown in a dialog
			// and logged.
			setShouldDisplayCommentPromptForTracking(false);
			setConfigurationCommentForTracking(configurationComment);
			if(trackingCategory.equals(ConfigurationTracking.CATEGORY_EDIT)){
				saveChanges();
			} else if(trackingCategory.equals(ConfigurationTracking.CATEGORY_DELETE)){
				doDelete();
			} else if(trackingCategory.equals(ConfigurationTracking.CATEGORY_REVERT)) {
				doRevert();
			} else if(trackingCategory.equals(ConfigurationTracking.CATEGORY_REVERT_RECURSIVELY)) {
				doRevertRecursively();
			}
		} catch(Exception e) {
			new ErrorDialog(e).setVisible(true);
			s_log.error(e);
		}
	}

	/**
	 * Uses the same filters as getTrackingsForUpdateConfiguration but stops at the first
	 * difference. An empty snapshot means no change.
	 */
	protected boolean isChangeFound() {
		boolean changeFound = false;
		Map<ConfigurableProperty,Object> origValuesMap = getOrigValuesMapForTracking();
		for(ConfigurableProperty configurableProperty : origValuesMap.keySet()) {
			if(!(configurableProperty instanceof ImplementationProperty)) {
				if(_controlsByProperty.containsKey(configurableProperty)) {
					if( !ObjectUtil.equals(_controlsByProperty.get(configurableProperty).getValue(),origValuesMap.get(configurableProperty)) ) {
						changeFound = true;
						break;
					}
				}
			}			
		}
		return changeFound;
	}	
	
	@Override
	public void saveChanges() throws ValidationException, PersistenceException, RMException {
		// Validation runs before any prompt, so invalid input fails without asking for a comment.
		// The prompt appears only when a change exists; a save with no changes goes straight
		// through with no comment.
		validateControls();
		if(shouldEnableTracking() && shouldDisplayCommentPromptForTracking() && isChangeFound()) {
			// save to be done via prompt dialog
			promptCommentDialogForTracking(ConfigurationTracking.CATEGORY_EDIT);
		} else {
			// After the save, the prompt flag is restored for the next save and the tree is
			// refreshed.
			super.saveChanges();
			setShouldDisplayCommentPromptForTracking(true);
			refresh();
		}
	}
	
	@Override
	public void commitChanges() throws PersistenceException {		
		// The group is committed before the superclass commit, and the pending changes it returns
		// decide the follow-up.
		PendingChanges pendingChanges = getGroup().commit(true);
		super.commitChanges();
		// Follow-up happens only for the default role. Security forms reload the group manager,
		// and a cascade prompt is offered when there are changes to cascade, with the
		// configurable's text passed as the field name.
		if( getGroup() instanceof DefaultRole && pendingChanges != null ) {
			if( this instanceof SecurityForm ) {
				GroupManager.getInstance().reload(true,true,false,false,false,false);
			}
			if(pendingChanges.getChangesToCascade().size()>0) {
				new CascadePrompt(pendingChanges, getCascadeComponentTypeForTracking(), getConfigurable().toString(), getConfigurationCommentForTracking(), getConfigurable().getRef()).setVisible(true);
			}
		}
	}
	
	/**
	 * Yes/no confirmation that calls cascadeChanges on the pending changes when confirmed. Its
	 * values are captured when it is built, so later edits to the form's comment do not affect it.
	 */
	private static final class CascadePrompt extends MessageDialog {

		private PendingChanges _pendingChanges;
		private String _configurationComment = null;
		private String _componentType;
		private String _fieldName;
		private String _refForTracking;

		private CascadePrompt(PendingChanges pendingChanges, String componentType, String fieldName, String configurationComment, String refForTracking) {
			super(MessageAdministration.CONFIRM_CASCADE,MessageAdministration.CASCADE_EXPLAINED,Buttons.YES_NO);
			_pendingChanges = pendingChanges;
			_configurationComment = configurationComment;
			_componentType = componentType;
			_fieldName = fieldName;
			_refForTracking = refForTracking;
		}

		@Override
		public void doOK() {
			super.doOK();
			_pendingChanges.cascadeChanges(_componentType, _fieldName, _configurationComment, _refForTracking);
		}

	}

	/**
	 * Refreshes the root's parent so the sibling nodes reflect the change. Nothing happens when
	 * there is no root.
	 */
	public void refresh() {
		if( getRoot() != null ) {
			getRoot().getParent().refresh();
		}
	}

	/**
	 * Only Boolean.TRUE counts as true; null or any other value returns false.
	 */
	protected boolean getBoolean(ConfigurableProperty property) {
		Object value = getValue(property);
		if( value == Boolean.TRUE ) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Hook that subclasses can override to change what a control displays; setControlValue reads
	 * through it.
	 */
	public Object getControlValue(ConfigurableProperty property) {
		return getValue(property);
	}

	public Object getValue(ConfigurableProperty property) {
		return getValue(getConfigurable(),property);
	}
	
	public Object getUnconfiguredValue(ConfigurableProperty property) {
		return getUnconfiguredValue(getConfigurable(),property);
	}
	
	/**
	 * Lookup chain. If the group has nothing and the default role holds EVERYTHING, the result is
	 * null and the unconfigured value is never consulted. If both are null, the unconfigured value
	 * is used. For a default-role form the second lookup is skipped.
	 */
	protected Object getValue(Configurable configurable, ConfigurableProperty property) {
		Object value = getGroup().getValue(configurable,property,false);
		if( value == Expression.EVERYTHING ) {
			value = null;
		}
		else if( value == null ) {
			if( !(getGroup() instanceof DefaultRole) ) {
				value = DefaultRole.getInstance().getValue(configurable, property, false);
			}
			if( value == Expression.EVERYTHING ) {
				value = null;
			}
			else if( value == null ) {
				value = getGroup().getUnconfiguredValue(configurable, property);
			}
		}
		return value;
	}

	protected Object getUnconfiguredValue(Configurable configurable, ConfigurableProperty property) {
		return getGroup().getUnconfiguredValue(configurable, property);
	}
	
	/**
	 * Delegates to the group, comparing the value against what the group holds for this form's
	 * configurable.
	 */
	protected boolean isModified(ConfigurableProperty property, Object currentValue) {
		return getGroup().isModified(getConfigurable(), property, currentValue);
	}
	
	protected void setValue(Configurable configurable, ConfigurableProperty property, Object currentValue) {
		getGroup().setValue(configurable, property, currentValue);
	}
		
	/**
	 * Offers two choices: plain revert or recursive revert. Any selection other than the plain
	 * revert prompt runs the recursive revert, whose persistence errors are shown in a dialog.
	 */
	protected void doRevertPrompt() {
		ArrayList<Message> prompts = new ArrayList<Message>();
		prompts.add(getRevertPrompt());
		prompts.add(getRevertRecursivelyPrompt());
		final PromptDialog d = new PromptDialog(Message.REVERT_CHANGES,prompts,Message.WHAT_CHANGES_DO_YOU_WANT_TO_REVERT,Buttons.OK_CANCEL);
		d.addListener(new DialogListener() {			
			public void dialogClosed(BaseDialog d) {
				if( !d.isCanceled() ) {
					Message selectedPrompt = (Message)((PromptDialog)d).getSelectedPrompt();					
					if(selectedPrompt.equals(getRevertPrompt())){
						doRevert();
					}else {
						try{
							doRevertRecursively();
						} catch(PersistenceException e){
							new ErrorDialog(e).setVisible(true);
						}
					}
				}
			}
		});
		d.setVisible(true);
	}
	
	protected abstract Message getRevertPrompt();

	protected abstract Message getRevertRecursivelyPrompt();
	
	protected void doRevert() {
		// Deferred through the comment dialog, which calls back into this method with the prompt
		// flag cleared.
		if(shouldEnableTracking() && shouldDisplayCommentPromptForTracking()) {
			// Need to hold the revert transaction till user gives a comment.
			promptCommentDialogForTracking(ConfigurationTracking.CATEGORY_REVERT);
		} else {
			doRevert(getGroup(),getConfigurable(),getEditableProperties(),true);
			// The tracking record is written after the revert commits. The prompt flag is restored
			// only when tracking is enabled.
			if(shouldEnableTracking()){
				insertTrackingForRevert(ConfigurationTracking.CATEGORY_REVERT);
				setShouldDisplayCommentPromptForTracking(true);
			}
			refresh();
		}
	}

	/**
	 * Failures are logged only. The snapshot is cleared either way, so the next save compares
	 * against an empty map.
	 */
	protected void insertTrackingForRevert(final String trackingCategory) {
		try{
			final ConfigurationTracking configurationTracking = createTrackingForRevert(trackingCategory);
			configurationTracking.commit();
		} catch(Exception e) {
			s_log.error(e);
		}
		getOrigValuesMapForTracking().clear();
	}

	protected ConfigurationTracking createTrackingForRevert(final String trackingCategory) {
		AdfGroup adfGroup = getGroup().getAdfGroup();
		// The record is keyed by group, category, component type and display name, then given the
		// component's ref.
		final ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingByCategory(adfGroup, trackingCategory,getConfigurable().getComponentType() , getConfigurable().toString(),getConfigurationCommentForTracking());
		configurationTracking.setRef(getConfigurable().getRef());
		return configurationTracking;
	}
	
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class )
	protected void doRevert(Group group, Configurable configurable, List<? extends ConfigurableProperty> editableProperties, boolean commit) {
		// Reverting a non-base component is refused, which matches the constructor offering revert
		// only for base components. With commit false, the revert stays pending in the group.
		if( !configurable.isBase() ) {
			throw new RMRuntimeException("Not supposed to have revert available for non-base components!");
		}
		group.revert(configurable,editableProperties);
		if( commit ) {
			group.commit();
		}
	}
	
	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class )
	public void doDelete() throws ValidationException, PersistenceException {
		// Deferred through the comment dialog, which calls back into this method with the prompt
		// flag cleared.
		if(shouldEnableTracking() && shouldDisplayCommentPromptForTracking()) {
			// save to be done via prompt dialog
			promptCommentDialogForTracking(ConfigurationTracking.CATEGORY_DELETE);
		} else {
			// Removes the component's configuration from every group and role, committing each
			// group right after its delete.
			for( Group group : GroupManager.getInstance().getGroupsAndRoles() ) {
				doDelete(group);
				group.commit(false);
			}
			// Delete the event configurations under this component's ref.
			if(getGroup() != null && getGroup().getRef().equalsIgnoreCase("Roles.Root.Default")) {
				EventConfig.deleteEventConfigurations(getConfigurable().getRef()+".");
			}
			// Security profiles are refreshed once, after all groups have changed and before
			// tracking and the tree update.
			SecurityProfile.refreshAll();
			if(shouldEnableTracking()) {
				insertTrackingForDelete();
			}
			refreshAfterDelete();
		}
	}

	/**
	 * Writes a deletion record with the current comment. Failures are logged so the delete itself
	 * still completes.
	 */
	protected void insertTrackingForDelete() {
		try{
		final ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingForConfiguration(getConfigurable(), getGroup().getAdfGroup(), getConfigurationCommentForTracking());
		configurationTracking.setCategory(ConfigurationTracking.CATEGORY_DELETE);
		configurationTracking.commit();
		} catch(Exception e) {
			s_log.error(e);
		}
	}
	
	/**
	 * Refreshes the root's parent and moves the selection to it.
	 */
	protected void refreshAfterDelete() {
		AbstractTreeNode parent = getRoot().getParent();
		parent.refresh();
		parent.setSelected();		
	}

	protected void doDelete(Group group) {
		// Removes this form's component, by ref, from the given group.
		group.delete(getConfigurable().getRef(),true);
	}
	
	protected void doRevertRecursively() throws PersistenceException {
		// The root check comes before the prompt, so a missing root fails before any dialog is
		// shown.
		if( _root == null ) {
			throw new RMRuntimeException("Not expecting root to be null!");
		}
		if(shouldEnableTracking() && shouldDisplayCommentPromptForTracking()) {
			// Need to hold the revert transaction till user gives a comment.
			promptCommentDialogForTracking(ConfigurationTracking.CATEGORY_REVERT_RECURSIVELY);
		} else {
			// The recursion itself is done by the tree node. The prompt flag is restored even when
			// tracking is off.
			_root.doRevertRecursively();
			if(shouldEnableTracking()) {
				try{
					insertTrackingForRevert(ConfigurationTracking.CATEGORY_REVERT_RECURSIVELY);
				} catch(Exception e) {
					s_log.error(e);
				}
			}
			setShouldDisplayCommentPromptForTracking(true);
		}
	}

	protected Map<ConfigurableProperty,Object> getOrigValuesMapForTracking() {
		return _origValuesMapForTracking;
	}

	protected void setShouldDisplayCommentPromptForTracking(boolean shouldDisplayCommentPromptForTracking) {
		_shouldDisplayCommentPromptForTracking = shouldDisplayCommentPromptForTracking;
	}

	protected boolean shouldDisplayCommentPromptForTracking() {
		return _shouldDisplayCommentPromptForTracking;
	}

	protected String getConfigurationCommentForTracking() {
		return _configurationCommentForTracking;
	}

	/**
	 * Marks the comment as set even when it is null, so isConfigurationCommentSet tells "no
	 * comment entered" apart from "never asked".
	 */
	public void setConfigurationCommentForTracking(
			String configurationCommentForTracking) {
		_configurationCommentForTracking = configurationCommentForTracking;
		_configurationCommentHasBeenSet = true;
	}	

	protected boolean isConfigurationCommentSet() {
		return _configurationCommentHasBeenSet;
	}

	protected void setCreateObjectFlagForTracking(boolean createObjectFlagForTracking) {
		_createObjectFlagForTracking = createObjectFlagForTracking;
	}
	
	/**
	 * Whether configuration changes made through this form are tracked.
	 */
	protected boolean shouldEnableTracking() {
		return true;
	}

	protected HashMap<ConfigurableProperty,FormControl> getControlsByProperty() {
		return _controlsByProperty;
	}

	/**
	 * Defaults to the configurable's component type; this is the type passed to the cascade
	 * prompt.
	 */
	protected String getCascadeComponentTypeForTracking() {
		return getConfigurable().getComponentType();
	}
		
}
