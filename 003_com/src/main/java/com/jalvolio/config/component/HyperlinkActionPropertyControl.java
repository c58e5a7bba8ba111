package com.jalvolio.config.component;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.RuntimeAttribute;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryPrompt;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.security.Group;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.HyperlinkAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButtonGroup;
import com.jalvolio.ui.button.BaseRadioButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupFormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldAttributeControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.CollapsableControlGroupTitle;
import com.jalvolio.ui.misc.expression.AttributeControl;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.DefaultAttributeTreeNodeChildFactory;
import com.jalvolio.util.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Control used to specify the actions of a hyperlink.
 */
class HyperlinkActionPropertyControl extends PopupFormControl {
	
	/** The logger. */
	private static final Logger s_log = Logger.getLogger(HyperlinkActionPropertyControl.class.getName());
	
	/** The group whose policies restrict queries. */
	private Group _group;
	
	/** The source business object. */
	private BusinessObjectDefinition<? extends Persistent> _bod;
	
	/** The current action value. */
	private HyperlinkAction _action;
	
	/** If link text enabled for internal drill. */
	private boolean _isLinkTextEnabledForInternalDrill;
	
	/**
	 * Create a new control.
	 * 
	 * @param group - the group whose policies restrict queries.
	 * @param bod - the source business object
	 */
	HyperlinkActionPropertyControl(Group group, BusinessObjectDefinition<? extends Persistent> bod) {
		this(group, bod, false);
	}
	/**
	 * Create a new control.
	 * 
	 * @param group - the group whose policies restrict queries.
	 * @param bod - the source business object
	 * @param isLinkTextEnabledForInternalDrill - if link text enabled for internal drill
	 */
	HyperlinkActionPropertyControl(Group group, BusinessObjectDefinition<? extends Persistent> bod, boolean isLinkTextEnabledForInternalDrill) {
		super(Message.HYPERLINK, false);
		_group = group;
		_bod = bod;
		_isLinkTextEnabledForInternalDrill = isLinkTextEnabledForInternalDrill;
	}
	
	/**
	 * @see com.jalvolio.ui.form.control.FormControl#setControlValue(java.lang.Object)
	 */
	protected void setControlValue(Object value) {
		super.setControlValue(value);
		_action = (HyperlinkAction)value;
	}

	/**
	 * @return the current action value.
	 */
	protected HyperlinkAction getAction() {
		return _action;
	}
	
	/**
	 * @see com.jalvolio.ui.form.control.PopupFormControl#doPopup()
	 */
	public void doPopup() {
		HyperlinkActionPropertyForm form = new HyperlinkActionPropertyForm(_group, _action, _bod, _isLinkTextEnabledForInternalDrill);
		FormDialog dialog = new FormDialog(form, Buttons.OK_CANCEL_CLEAR, true);
		dialog.setModal(true);
		dialog.setWidth(500);
		dialog.setHeight(375);
		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled()) {
					// Clear discards the action entirely and reports null to listeners, distinct
					// from cancel which reports nothing.
					if (d.isCleared()) {
						_action = null;
						notifyPopupClosed(null);
					} else {
						// The form keeps the action it built in saveChanges, so this picks up the
						// new value only after OK; a cancel leaves the previous action untouched.
						_action =  form._action;
						notifyPopupClosed(_action);
					}
				}
			}
		});
		dialog.setVisible(true);
	}
	
	/**
	 * Inner class used to configure a hyperlink.
	 */
	private static final class HyperlinkActionPropertyForm extends PlainForm implements BaseActionListener {
		
		/** The action to be configured. */
		private HyperlinkAction _action;

		/** The business object (used for attributes). */
		private BusinessObjectDefinition<? extends Persistent> _bod;
		
		/** The text of the hyperlink. */
		private TextFieldAttributeControl _linkText;

		/** Should drill be to another object. */
		private MyControlGroup _drillGroup;
		
		/** The type of object to drill to. */
		private SelectControl _drillToClassName;
		
		/** The id of object to drill to. */
		private AttributeControl _drillToId;
		
		/** Should drill be to an external object. */
		private MyControlGroup _externalGroup;
		
		/** The external URL. */
		private TextFieldAttributeControl _externalURL;

		/** Should drill be performed using query. */
		private MyControlGroup _queryGroup;
		
		/** The query used to perform the drill. */
		private SelectControl _query;
		
		/** Collection of prompt names and controls. */
		private Map<QueryPrompt, AttributeControl> _prompts = new HashMap<QueryPrompt, AttributeControl>();
		
		/** If link text enabled for internal drill. */
		private boolean _isLinkTextEnabledForInternalDrill;
		
		private BaseButtonGroup _rbGroupConfigHyperlink = new BaseButtonGroup();
		
		/**
		 * Create a new form.
		 * 
		 * @param group - the group whose policies restrict query use.
		 * @param action - the action to be configured.
		 * @param bod - the business object (used for attributes).
		 * @param isLinkTextEnabledForInternalDrill - if link text enabled for internal drill
		 */
		private HyperlinkActionPropertyForm(Group group, HyperlinkAction action, BusinessObjectDefinition<? extends Persistent> bod, boolean isLinkTextEnabledForInternalDrill) {
			_action = action;
			_bod = bod;
			_isLinkTextEnabledForInternalDrill = isLinkTextEnabledForInternalDrill;
			setTitle(Message.CONFIGURE_HYPERLINK);

			// The general controls...
			addGroup(Message.GENERAL);
			DefaultAttributeTreeNodeChildFactory attributeChildFactory = (DefaultAttributeTreeNodeChildFactory)ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(AttributeSelectionMode.NON_COLLECTIONS);
			attributeChildFactory.setExposeRuntimeParametersAsAttributes(true);
			_linkText = new TextFieldAttributeControl(Message.LINK_TEXT, false, bod, attributeChildFactory);
			_linkText.setMode(FormMode.EDIT);
			if (action != null) {
				_linkText.setValue(action.getLinkText());
			}
			addControl(_linkText);

			// Internal drill configuration
			_drillGroup = new MyControlGroup(Message.INTERNAL_DRILL);
			_drillGroup.getRadioButton().setGroup(_rbGroupConfigHyperlink);
			// Internal drill is the default for a new action, so a null action always opens with
			// this group selected.
			if (action == null || action.getType() == 0) {
				_drillGroup.setSelected(true);
			}
			addGroup(_drillGroup);
			
			// Drill to class name
			_drillToClassName = new SelectControl(Message.DRILL_TO, false);
			// Add all top-level business object types...
			for (Type type : MetadataManager.getInstance().getTypes()) {
				if (type instanceof BusinessObjectDefinition && ((BusinessObjectDefinition<?>)type).isTopLevel()) {
					_drillToClassName.addOption(type.getClassName(), type.getName());
				}
			}
			if (action != null) {
				_drillToClassName.setValue(action.getDrillToClassName());
			}
			_drillToClassName.setMode(FormMode.EDIT);
			addControl(_drillToClassName);
			
			// The id for the drill
			_drillToId = new AttributeControl(bod, attributeChildFactory);
			_drillToId.setLabel(Message.DRILL_TO_ID);
			_drillToId.setMode(FormMode.EDIT);
			if (action != null && action.getDrillToId() != null && action.getDrillToId().trim().length() > 0) {
				Attribute drillToId = null;
				// A value starting with "@" names a runtime parameter, optionally followed by
				// ".attribute"; for example "@p.id" becomes parameter "@p" with sub-attribute "id"
				// on the parameter's type.
				if (action.getDrillToId().trim().startsWith("@")) {
					String paramName = action.getDrillToId();
					int index = action.getDrillToId().indexOf(".");
					if (index != -1) {
						paramName = paramName.substring(0, index);
					}
					RuntimeParameter param = RuntimeParameter.getInstance(paramName);
					Attribute attr = new RuntimeAttribute(bod, param);
					if (index != -1) {
						// Assumes the runtime parameter's type is a business object; the path is
						// built as root, then parameter, then sub-attribute.
						Attribute subAttr = ((BusinessObjectDefinition)attr.getType()).getAttribute(action.getDrillToId().substring(index + 1));
						attr = new AttributePath(new AttributePath(new AttributePath(), attr), subAttr);
					}
					drillToId = attr;
				} else {
					// A stored id that no longer resolves is logged and left unset, so the form
					// still opens and the user must pick a new id.
					try {
						drillToId = bod.getAttribute(action.getDrillToId());
					} catch (Throwable t) {
						s_log.error(t);
					}
				}
				_drillToId.setValue(drillToId);
			}
			addControl(_drillToId);
			
			// External URL configuration
			_externalGroup = new MyControlGroup(Message.EXTERNAL_HYPERLINK);
			_externalGroup.getRadioButton().setGroup(_rbGroupConfigHyperlink);
			if (action != null && action.getType() == 2) {
				_externalGroup.setSelected(true);
			}
			addGroup(_externalGroup);
			
			// External URL
			_externalURL = new TextFieldAttributeControl(Message.URL, false, bod, attributeChildFactory);
			_externalURL.setMode(FormMode.EDIT);
			if (action != null) {
				_externalURL.setValue(action.getExternalURL());
			}
			addControl(_externalURL);
			
			// Drill query configuration
			_queryGroup = new MyControlGroup(Message.EXECUTE_QUERY);
			_queryGroup.getRadioButton().setGroup(_rbGroupConfigHyperlink);
			if (action != null && action.getType() == 1) {
				_queryGroup.setSelected(true);
			}
			addGroup(_queryGroup);
			
			// Query
			_query = new SelectControl(Message.QUERY, false);

			// Add all object queries and report definitions the current group has access to...
			
			// Temporarily set the current group and add all object queries...
	        Application.getInstance().getSecurityManager().setGroup(group);
	        List<ObjectQuery<?extends Persistent>> queries = Application.getInstance().getQueries();
	        Application.getInstance().getSecurityManager().revertToAssignedGroups();	
			
	        // Load all queries from System...
			SystemGroup systemGroup = SystemGroup.getInstance();

			// Next load all object queries
			for (Object o : systemGroup.createInstances(null, null, "query")) {
				ObjectQuery<? extends Persistent> query = (ObjectQuery<?>)o;
				// Skip a query whose name was already added; the first one found is kept
				if (!isAlreadyAdded(queries, query)) {
					queries.add(query);
				}
			}
			
	        //...and all report definitions (wrap them into object queries)
			for (Object reportDefinitionObject : systemGroup.createInstances(null, null, "report")) {
				ReportDefinition reportDefinition = (ReportDefinition)reportDefinitionObject;
				// Only reports with SQL can be wrapped as a query; others are skipped.
				if (reportDefinition.getSQL() != null) {
					ObjectQuery<? extends Persistent> query = new ObjectQuery(reportDefinition.getSQL());
					query.setName(reportDefinition.getName());
					query.setRef(reportDefinition.getRef());
					// Skip a query whose name was already added; the first one found is kept
					if (!isAlreadyAdded(queries, query)) {
						queries.add(query);
					}
				}
			}			

			String queryRef = null;
			ObjectQuery<? extends Persistent> queryToSelect = null;
			if (action != null) {
				queryRef = action.getQueryRef();
			}
			// Sorted before the options are added so the list appears in the queries' natural
			// order.
			Collections.sort(queries);
			for (ObjectQuery<?> query : queries) {
				// Queries without a ref are skipped because the action stores the ref and could
				// not find them again.
				if (query.getRef() != null &&
						(query.getGrantedBy() == null 
								|| !query.getGrantedBy().isRole()
								|| !query.getGrantedBy().isDefault())) { // exclude default role queries

					_query.addOption(query);
					// The first query with a matching ref is selected; later duplicates are only
					// listed.
					if (queryRef != null && queryToSelect == null && query.getRef().equals(queryRef)) {
						queryToSelect = query;
					}
				}
			}
			if (queryToSelect != null) {
				_query.setValue(queryToSelect);
			}
			_query.setMode(FormMode.EDIT);
			addControl(_query);
			_query.addActionListener(new BaseActionListener() {
				public void actionPerformed(ActionEvent e) {
					doQuerySelected();
				}
			});
			// Called once here so prompt controls for a preselected query exist before the form is
			// shown.
			doQuerySelected();
			
			// Global adjustments
			_drillGroup.addActionListener(this);
			_externalGroup.addActionListener(this);
			_queryGroup.addActionListener(this);

			// Re-applies the selection to all three groups so only the chosen group's controls are
			// editable, matching what a radio click does.
			if (_drillGroup.isSelected()) {
				_drillGroup.setSelected(true);
				_externalGroup.setSelected(false);
				_queryGroup.setSelected(false);
				if(_isLinkTextEnabledForInternalDrill)
					_linkText.setRequired(false);
				else
					_linkText.setRequired(true);
			} else if (_externalGroup.isSelected()) {
				_drillGroup.setSelected(false);
				_externalGroup.setSelected(true);
				_queryGroup.setSelected(false);
				_linkText.setRequired(true);
			} else {
				_drillGroup.setSelected(false);
				_externalGroup.setSelected(false);
				_queryGroup.setSelected(true);
				_linkText.setRequired(true);
			}
		}
		
		/**
		 * Internal method to add controls for the selected query.
		 */
		private void doQuerySelected() {
			
			// Remove all existing prompt controls...
			for (FormControl promptCtrl : _prompts.values()) {
				_queryGroup.removeControl(promptCtrl);
			}
			_prompts.clear();
			
			// Create controls for this specific query settings...
			ObjectQuery<? extends Persistent> selectedQuery = (ObjectQuery<?>)_query.getValue();
			if (selectedQuery != null) {
				// Defaults the link text to the query name only when none was entered, so user
				// text is not overwritten.
				if (_linkText.getValue() == null) {
					_linkText.setValue(selectedQuery.getName());
				}
				Map<String, Attribute> promptValues = parsePromptValues();
				DefaultAttributeTreeNodeChildFactory attributeChildFactory = (DefaultAttributeTreeNodeChildFactory)ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(AttributeSelectionMode.NON_COLLECTIONS);
				attributeChildFactory.setExposeRuntimeParametersAsAttributes(true);
				for (QueryPrompt prompt : selectedQuery.getPrompts()) {
					// Don't add runtime parameters
					if (!prompt.getName().startsWith("@")) {
						AttributeControl promptCtrl = new AttributeControl(
								prompt.getLabel(), true, _bod, 
								attributeChildFactory);
						Attribute promptValue = promptValues.get(prompt.getName());
						promptCtrl.setValue(promptValue);
						promptCtrl.setMode(FormMode.EDIT);
						_queryGroup.addControl(promptCtrl);
						_prompts.put(prompt, promptCtrl);
					} 
				}
			}
		}
		
		/**
		 * Internal method to convert from the raw query mapping to a {@link Map} of
		 * prompt and values.
		 * 
		 * @return - the referenced prompt name / value pairs
		 */
		private Map<String, Attribute> parsePromptValues() {
			HashMap<String, Attribute> promptValues = new HashMap<String, Attribute>();
			if (_action != null) {
				// The mapping is a list of "prompt=attribute" entries; "p=" maps p to no
				// attribute, and an entry without "=" raises a runtime exception.
				for (String promptValue : StringUtil.toList(_action.getQueryMapping())) {
					int index = promptValue.indexOf("=");
					if (index == -1) {
						throw new RMRuntimeException();
					}
					String promptName = promptValue.substring(0, index);
					if (index == promptValue.length() - 1) {
						promptValues.put(promptName, null);
					} else {
						String attributeName = promptValue.substring(index + 1);
						Attribute attribute = _bod.getAttribute(attributeName);
						promptValues.put(promptName, attribute);
					}
				}
			}
			return promptValues;
		}
		
		/**
		 * Handle change of radio buttons.
		 * @param e
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == _drillGroup.getRadioButton()) {
				_drillGroup.setSelected(true);
				_externalGroup.setSelected(false);
				_queryGroup.setSelected(false);
				if(_isLinkTextEnabledForInternalDrill)
					_linkText.setRequired(false);
				else
					_linkText.setRequired(true);
			} else if (e.getSource() == _externalGroup.getRadioButton()) {
				_drillGroup.setSelected(false);
				_externalGroup.setSelected(true);
				_queryGroup.setSelected(false);
				_linkText.setRequired(true);
			} else {
				_drillGroup.setSelected(false);
				_externalGroup.setSelected(false);
				_queryGroup.setSelected(true);
				_linkText.setRequired(true);
			}
		}
		
		/**
		 * Save changes back to the model and close the form.
		 * @throws RMException 
		 * @throws PersistenceException 
		 * @throws ValidationException 
		 */
		public void saveChanges() throws ValidationException, PersistenceException, RMException {
			// A fresh action is built each save, so fields of other hyperlink types from the old
			// action are dropped.
			_action = new HyperlinkAction();
			
			// Link text
			Message linkText = new Message((String)_linkText.getValue());
			// The link text is checked only when required; for internal drill it may be optional.
			if (_linkText.isRequired()&&linkText.equals(Message.BLANK)) {
				throw new ValidationException(Message.LINK_TEXT_MUST_BE_SPECIFIED);
			}
			
			if (_drillGroup.isSelected()) {
				_action.setType(0);
				
				String drillToClassName = (String)_drillToClassName.getValue();
				if (drillToClassName == null) {
					throw new ValidationException(Message.DRILL_TO_OBJECT_MUST_BE_SPECIFIED);
				}
				Attribute drillToId = (Attribute)_drillToId.getValue();
				if (drillToId == null) {
					throw new ValidationException(Message.DRILL_TO_ID_MUST_BE_SPECIFIED);
				}
				_action.setLinkText(linkText);
				_action.setDrillToClassName(drillToClassName);
				_action.setDrillToId(drillToId.getFullName());
			} else if (_externalGroup.isSelected()) {
				_action.setType(2);
				
				String externalURL = (String)_externalURL.getValue();
				if (externalURL == null) {
					throw new ValidationException(Message.EXTERNAL_URL_MUST_BE_SPECIFIED);
				}
				_action.setLinkText(linkText);
				_action.setExternalURL(externalURL);
			} else {
				_action.setType(1);
				
				ObjectQuery<? extends Persistent> query = (ObjectQuery<?>)_query.getValue();
				if (query == null) {
					throw new ValidationException(Message.QUERY_MUST_BE_SPECIFIED);
				}
				// Builds the same "name=attribute" list separated by ";" that parsePromptValues
				// reads back, e.g. "a=x;b=y"; entry order follows the map's iteration order.
				StringBuffer queryMapping = new StringBuffer();
				for (QueryPrompt prompt : _prompts.keySet()) {
					AttributeControl ctrl = _prompts.get(prompt);
					if (ctrl.getValue() == null) {
						throw new ValidationException(Message.QUERY_PROMPT_MUST_BE_SPECIFIED_OBJECTS.args(prompt.getLabel()));
					}
					if (queryMapping.length() > 0) {
						queryMapping.append(";");
					}
					queryMapping.append(prompt.getName());
					queryMapping.append("=");
					queryMapping.append(((Attribute)ctrl.getValue()).getFullName());
				}
				_action.setLinkText(linkText);
				_action.setQueryRef(query.getRef());
				_action.setQueryMapping(queryMapping.toString());
			}
			super.saveChanges();
		}
		
		/**
		 * @param addedQueries Already added queries.
		 * @param query Checking query.
		 * @return true if query with the name of checking query already added
		 */
		private boolean isAlreadyAdded(
				List<ObjectQuery<? extends Persistent>> addedQueries, ObjectQuery query) {
			boolean isAlreadyAdded = false;
			for (ObjectQuery addedQuery:addedQueries) {
        		// Check if query has the same name
				if (addedQuery.getName().equals(query.getName())) {
					isAlreadyAdded = true;
				}
			}
			return isAlreadyAdded;
		}

	}

	/**
	 * Inner class implementation for a control group that is expanded based on a
	 * radio button selection.
	 */
	private static final class MyControlGroup extends CollapsableControlGroup {
		
		/** The border radio button. */
		private BaseRadioButton _rb;
		
		/**
		 * Create a new control group.
		 */
		private MyControlGroup(Message title) {
			super(title, 1);
		}
		
		/**
		 * @see com.jalvolio.ui.form.group.CollapsableControlGroup#createTitleComponent(com.jalvolio.i18n.Message)
		 */
		protected CollapsableControlGroupTitle createTitleComponent(Message title) {
			// The radio button is put at position 0 of the title so it appears before the title
			// text; the group relies on it being created here before any other method uses _rb.
			CollapsableControlGroupTitle c = super.createTitleComponent(title);
			_rb = new BaseRadioButton(title);
			c.add(_rb, 0);
			return c;
		}
		
		/**
		 * Set the value of this control.
		 * 
		 * @param selected - new selection value
		 */
		private void setSelected(boolean selected) {
			_rb.setSelected(selected);
			for (FormControl ctrl : getControls()) {
				ctrl.setEditable(selected);
			}
		}
		
		/**
		 * @return the value of this control.
		 */
		private boolean isSelected() {
			return _rb.isSelected();
		}
		
		/**
		 * Add an action listener to this control.
		 * 
		 * @param l - the listener to be added
		 */
		private void addActionListener(BaseActionListener l) {
			_rb.addActionListener(l);
		}
		
		/**
		 * @return the radio button component managed by this group.
		 */
		private BaseRadioButton getRadioButton() {
			return _rb;
		}
	}
}
