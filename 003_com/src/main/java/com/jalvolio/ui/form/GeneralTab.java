/*
 * Builds one form tab whose content column holds an optional title, an action bar and a list of
 * control groups, and moves data between a persistent object and the controls in those groups. The
 * constructor registers data actions for the requested action set; each one goes through
 * addDataAction, which records it by type and then places an icon, link or button on the lazily
 * created action bar. Control groups are kept in _controlGroups and are only added to the column
 * by validate(), which runs on the first setObject, invokeValidate or validation of the column
 * itself; groups added after that point are put on screen at once. setObject pushes values into
 * controls, validateControls and applyChanges read them back, setMode switches edit state, and
 * convertToCurrency redisplays currency amounts in another currency while the form is in view
 * mode.
 */
package com.jalvolio.ui.form;

import bsh.Interpreter;

import com.jalvolio.config.component.eventconfig.EventConfigData;
import com.jalvolio.config.component.eventconfig.EventConfigUtil;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.currency.MultiCurrencyUtil;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.Currency;
import com.jalvolio.model.ExchangeRate;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.ApplicationSecurityManager;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.Action;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.CancelAction;
import com.jalvolio.ui.action.CloneAction;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.DownloadFormToExcelAction;
import com.jalvolio.ui.action.DownloadFormToPDFAction;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.action.FormActions;
import com.jalvolio.ui.action.HelpAction;
import com.jalvolio.ui.action.PrivacyLinkAction;
import com.jalvolio.ui.action.RefreshAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.action.SendObjectAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.DrillTarget;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.ImageControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.form.group.ControlGroupGroup;
import com.jalvolio.ui.form.group.SeparatorControlGroup;
import com.jalvolio.ui.image.ActionIcon;
import com.jalvolio.ui.image.BackgroundImage;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;
import com.jalvolio.util.ViewModeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;

/**
 * Form tab that can contain one or more control groups.  GeneralTabs are responsible for holding
 * groups and coordinating attribute controller access to persistent types.
 */
public class GeneralTab extends AbstractFormTab
	implements Serializable
{
	/**
	 * Records errors from on-set event handlers, on-set scripts and the creation of secured
	 * control groups, none of which is allowed to stop the form.
	 */
	private static final Logger s_log = Logger.getLogger(GeneralTab.class.getName());
	
	/**
	 * Fallback base address for the privacy notice, used when the system property read in
	 * addPrivacyLink is empty; it is public and not final, so other code can replace it at
	 * runtime.
	 */
	public static String IBM_PRIVACY_LINK = "https://www.privacy-notice.example/";
	
	/**
	 * Created on first use by getDataActionBar; resetDataActionBar only clears this field and does
	 * not take the old bar out of the content column.
	 */
	private DataActionBar _dataActionBar;
	
	/**
	 * Content returned by createContent; its validate override runs the tab's validate first, so
	 * the groups are in the column before it renders.
	 */
	private MyColumn _content;
	/**
	 * Target currency for view-only conversion; null means every amount is shown in its own
	 * currency.
	 */
	private Currency _convertToCurrency;
	/**
	 * Conversion target selector; created hidden, placed as the first east item when the action
	 * bar is created, and shown only after setMultiCurrencyAware.
	 */
	private SelectControl _currencyControl;

	/**
	 * Set once setMultiCurrencyAware has filled the selector, so options and the listener are
	 * added a single time.
	 */
	private boolean _multiCurrencyInitialized=false;
	/**
	 * Keyed by exact runtime class, so a later action of the same class replaces the earlier
	 * entry; getDataAction falls back to a related-class search.
	 */
	private HashMap<Class<? extends DataAction>, DataAction> _dataActionsByClass=new HashMap<Class<? extends DataAction>, DataAction>();

	/**
	 * Each of these holds the first action of its type passed to addDataAction, even when that
	 * action is not allowed or not shown; later actions of the same type do not replace it.
	 */
	private DataAction _edit;
	private DataAction _send;
	private DataAction _clone;
	private DataAction _cancel;
	private DataAction _save;
	private DataAction _delete;
	/**
	 * Read by setObject to decide whether controls must be made read-only.
	 */
	private FormMode _mode=FormMode.VIEW;
	private Component _title;
	/**
	 * Top-level groups in display order; an entry may be a ControlGroupGroup wrapping two
	 * side-by-side groups, which getControlGroups expands into both.
	 */
	private List<ControlGroup> _controlGroups=new ArrayList<ControlGroup>();
	/**
	 * Becomes true when validate has put the groups into _content; addGroup checks it to decide
	 * whether a new group must be shown immediately.
	 */
	private boolean _validated=false;
	/**
	 * First refresh action; it is shown in view mode and hidden in edit and popup-list modes.
	 */
	private RefreshAction _refresh;
	
	public GeneralTab(BaseForm form, BusinessObjectDefinition<? extends Persistent> bod, FormActions actions)
	{
		super(bod, Message.GENERAL);
		
		// The column and the form must be set before any action is added, because the first
		// addDataAction creates the action bar inside _content using getForm().
		_content=new MyColumn(this);
		setForm(form);

		// Must exist before the first action is added, since creating the action bar places this
		// selector on it.
		_currencyControl=new SelectControl(Message.CURRENCY, false);
		_currencyControl.setVisible(false);
		
		// Add privacy link
		addPrivacyLink(form);

		// CANCEL adds only cancel; DEFAULT asks the definition for its edit and delete actions and
		// then adds its extra actions, standard ones on the east and others on the west; any other
		// value adds nothing here.
		switch ( actions )
		{
			case CANCEL: addStandardDataAction(new CancelAction( bod )); break;
			case SAVE_CANCEL:
				addStandardDataAction(new EditAction( bod ));
				addStandardDataAction(new SaveAction( bod ));
				addStandardDataAction(new CancelAction( bod ));
				break;
			case DELETE_CANCEL:
				addStandardDataAction(new DeleteAction(bod));
				addStandardDataAction(new CancelAction(bod));
				break;
			case SAVE_DELETE_CANCEL:
				addStandardDataAction(new EditAction( bod ));
				addStandardDataAction(new SaveAction(bod));
				addStandardDataAction(new DeleteAction( bod ));
				addStandardDataAction(new CancelAction(bod));
				break;
            case DEFAULT:
                // With no definition, DEFAULT adds no actions at all.
                if ( bod != null )
                {
                	addStandardDataAction(bod.createEditAction());
                    addStandardDataAction(new SaveAction( bod ));
                    addStandardDataAction(new CancelAction( bod ));
                    addStandardDataAction(bod.createDeleteAction());

                    for ( DataAction dataAction : bod.getDataActions() )
                    {
                    	if (dataAction.isStandard())
                    		addStandardDataAction(dataAction);
                    	else
                    		addDataAction(dataAction);
                    }
                }
				break;
			default: break;
		}
		
		// Send and refresh need a definition; send is left out for inbox items.
		if ( bod != null )
		{
			if ( showSendObjectAction( bod) )
			{
				addStandardDataAction(new SendObjectAction(bod));
			}
			addStandardDataAction(new RefreshAction(form));
		}
		
        if ( form.getHelpText() != null )
            addDataAction(new HelpAction( form ), BaseAlignment.EAST );	
        
		if ( bod != null )
		{	
				// Goes through the west overload, but if the factory returns a CloneAction,
				// displayActionAsIcon places it as an east icon.
				addDataAction( ComponentFactory.getInstance().createCloneAction( bod ) ); 
		}
			
	}

	/**
	 * Adds an east-side privacy link only when the form has a privacy link set; the address used
	 * is not that value but the system property if non-empty, otherwise IBM_PRIVACY_LINK, with the
	 * user's language code appended, so a base ending in a slash plus code "fr" gives that base
	 * followed by "fr".
	 */
	public void addPrivacyLink(BaseForm form)
	{
		ApplicationUser user = (ApplicationUser) ApplicationUser.getInstance();
		if ( form.getPrivacyLink() != null )
		{
			PrivacyLinkAction action = new PrivacyLinkAction(Message.PRIVACY_NOTICE, null, null);
			// An empty code leaves the base address unchanged when the user has no language.
			String languageCode = (user.getLanguage() != null)? user.getLanguage().getLanguageCode() : "";
			//append the language code to the external ibm.privacy.link
			String privacyLink = System.getProperty("ibm.privacy.link");
			if (!StringUtil.isEmptyString(privacyLink))
				action.setExternalURL(privacyLink + languageCode);
			else
				action.setExternalURL(IBM_PRIVACY_LINK + languageCode);
			
			Hyperlink helpLink = new Hyperlink(Message.PRIVACY_NOTICE);
			helpLink.setAction(action);
			helpLink.setFont(BaseFont.LABEL_BIGGER);
			
			addDataAction(helpLink, BaseAlignment.EAST);
		}
	}
	
	/**
	 * Reference comparison against the single inbox definition; subclasses may override to hide
	 * the send action for other types.
	 */
	protected boolean showSendObjectAction( BusinessObjectDefinition<? extends Persistent> bod )
	{
		return bod != InboxItem.DEFINITION;
	}

	/**
	 * Runs only when more than one currency is in use and only once; the null option labelled
	 * CONVERT_TO lets the user go back to unconverted display.
	 */
	void setMultiCurrencyAware()
	{
	
	 	if ( ! Currency.isSingleCurrency() && !_multiCurrencyInitialized )
	    {
	       	_currencyControl.setVisible(true);
	       
	       	_currencyControl.setDisplayNullOption(true);
	       	_currencyControl.setNullText(Message.CONVERT_TO);
	       	_currencyControl.setMode( FormMode.EDIT );
	       	_currencyControl.setWidth(100);
	        
	        // Options are the active currencies at the time of this call; currencies activated
	        // later are not added.
	        for ( Currency objCurrency : Currency.selectAllActiveCurrencies().execute() )
	            _currencyControl.addOption(objCurrency);
			
	        
	       	_currencyControl.addActionListener(new BaseActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// The selected currency, or null for the null option, drives
					// convertToCurrency.
					convertToCurrency((Currency)_currencyControl.getValue());
				}
			});
	       	_multiCurrencyInitialized=true;
		}
	     
	}

  FormControl addControl( Attribute attribute ) { return addControl( attribute, ControlType.DEFAULT ); }
	
  /**
   * An explicit control type is created directly and marked not configurable; the default type
   * passes the default control through the form's configuration and is marked configurable. These
   * flags are set after the three-argument addControl, which sets false, so they override it.
   */
  FormControl addControl(Attribute attribute, ControlType controlType)
  {
    FormControl control = null;
    if ( controlType != null && controlType != ControlType.DEFAULT )
    {
      control = attribute.createControl(controlType); 
    }
    else
    {
      control = attribute.createDefaultControl();
      control = getForm().createConfiguredControl(attribute, control);
    }
    addControl( attribute, control );
    if ( controlType != null && controlType != ControlType.DEFAULT )
    {
      control.setControlTypeConfigurable(false);
    }
    else
    {
      control.setControlTypeConfigurable(true);
    }
    return control;
  }
	
	/**
	 * Collections are rejected; controls for drillable business object types get a drill target as
	 * their view-mode component. getLastGroup throws if no group has been added yet.
	 */
	void addControl( Attribute attribute, FormControl control )
	{
		if ( attribute.isCollection() )
			throw new IllegalArgumentException("Can't add collection attributes to a form!");
		
		if ( ( attribute.getType() instanceof BusinessObjectDefinition )
		&& ( Application.getInstance().isDrillable( (BusinessObjectDefinition<?>) attribute.getType() ) ) )
		{
		
			control.setViewModeComponent(new DrillTarget());
		}
		
		// Adding first means a collapsable group assigns the control's ref before the attribute is
		// bound.
		addControl( control );
		bindControl( attribute, control );
		control.setControlTypeConfigurable(false);
	}
	
	/**
	 * Removes from the last group only; a control in an earlier group is not found here.
	 */
	void removeControl(Component control)
	{
		ControlGroup lastGroup=getLastGroup();
		lastGroup.removeControl(control);
	}

	/**
	 * A ref is assigned only when a group is given; the two-argument overload passes null and so
	 * never assigns one.
	 */
	void bindControl( Attribute attribute, FormControl control, ControlGroup group )
	{
		control.setAttribute( attribute );
		
		if ( group != null )
		{
			setRef( group, control );
		}
	}
	
	void bindControl( Attribute attribute, FormControl control )
	{
		bindControl( attribute, control, null );
	}
	
	/**
	 * Refs are assigned only to form controls going into collapsable groups, and before the add,
	 * so a count-based ref counts the controls already present.
	 */
	void addControl(Component control)
	{
		ControlGroup lastGroup=getLastGroup();
		
		if ( lastGroup instanceof CollapsableControlGroup && control instanceof FormControl )
		{
			setRef( lastGroup, control);
		}
		
		lastGroup.addControl(control);
	}
	
	
	/**
	 * Ref is the group's ref, a dot, then the untranslated label when its trimmed text is
	 * non-empty, otherwise "fc" plus the current control count; for example group ref "F.Address"
	 * with label "City" gives "F.Address.City", and an unlabelled control joining two others gives
	 * "F.Address.fc2".
	 */
	void setRef( ControlGroup lastGroup, Component control)
	{
		StringBuffer ref = new StringBuffer();
		ref.append(((CollapsableControlGroup)lastGroup).getRef());
		ref.append(".");
		Message label = (Message) ((FormControl )control).getUnconfiguredValue(FormControl.LABEL);
		if( label != null && label.trim().length() > 0 )
		{
			ref.append(label.getUnTranslatedText());
		}
		else if( lastGroup instanceof CollapsableControlGroup )
		{
			ref.append("fc");
			ref.append(((CollapsableControlGroup)lastGroup).getAllControls().size());
		}
		else
		{
			ref.append("fc");
			ref.append(lastGroup.getControls().size());
		}
		((FormControl )control).setRef(ref.toString());
		
	}
	
	void addGroup(ControlGroup group)
	{
		addGroup(group, false);
	}
	
	/**
	 * Non-collapsable groups get a generated ref numbered by counting existing groups of the same
	 * kind, starting at 1; with form ref "Order" and two separators already present a new
	 * separator gets "Order.Line-3". Collapsable groups keep their own ref.
	 */
	void addGroup(ControlGroup group, boolean addBesideLastGroup)
	{
		if ( ! ( group instanceof CollapsableControlGroup) )
		{
			if(group instanceof SeparatorControlGroup)
			{
				int lineNum = 1;
				for( ControlGroup aGroup: getControlGroups() )
				{
					if(aGroup instanceof SeparatorControlGroup)
					{
						lineNum++;
					}
				}
				group.setRef(getForm().getRef() + ".Line-" + lineNum );
			}
			else
			{
				int groupNum = 1;
				for( ControlGroup aGroup: getControlGroups() )
				{
					if(!(aGroup instanceof SeparatorControlGroup))
					{
						groupNum++;
					}
				}
				group.setRef(getForm().getRef() + ".Unnamed Group-" + groupNum );
			}
		}
		// Side-by-side placement replaces the last entry with a wrapper holding the previous last
		// group on the left and the new group on the right; with no groups yet the group is simply
		// appended.
		if ( addBesideLastGroup && !_controlGroups.isEmpty() )
		{
			// Read before wrapping, because the on-screen decision depends on the new group's
			// permission, not the wrapper's.
			boolean allowed=group.isAllowed();
			group = new ControlGroupGroup( getForm(), _controlGroups.get( _controlGroups.size()-1 ), group ) ;

			_controlGroups.set( _controlGroups.size()-1, group );
			
			// Before validation nothing is touched on screen, since validate adds all allowed
			// groups later; afterwards the left group is removed and the wrapper is appended to
			// the end of the column.
			if ( _validated && allowed )
			{
				_content.remove( ((ControlGroupGroup)group ).getLeft());
				_content.add(group);
				group.validate();
			}
		}
		else
		{
			_controlGroups.add(group);
			if ( _validated && group.isAllowed() )
			{
				_content.add(group);
				group.validate();
			}
		}
	}
	
	void addSeparator(int thickness)
	{
		addGroup( new SeparatorControlGroup( getForm(), thickness ) );
	}
	
	/**
	 * Returns the last control group added to this tab.
	 */
	public ControlGroup getLastGroup()
	{
		// Uses the flattened list, so when the last entry is a side-by-side pair this returns its
		// right group.
		List<ControlGroup> controlGroups=getControlGroups();
		
		if ( controlGroups.isEmpty() )
			throw new RMRuntimeException("No groups found!");
		
		return controlGroups.get( controlGroups.size() - 1 );
	}
	
	/**
	 * Add a standard data action to this tab, aligned to the east.
	 */
	public void addStandardDataAction(Action action)
	{
		addDataAction(action, BaseAlignment.EAST);
	}
	
	public void addStandardDataAction(Component c)
	{
		addDataAction(c, BaseAlignment.EAST);
	}
	
	/**
	 * Add a data action to this tab, aligned to the west.
	 */
	public void addDataAction(Action action)
	{
		addDataAction(action, BaseAlignment.WEST);
	}

	public void addDataAction(Component c)
	{
		addDataAction(c, BaseAlignment.WEST);
	}

	
	/**
	 * Add a data action to this tab, at the given BaseAlignment.
	 */
	public void addDataAction(Action action, BaseAlignment alignment)
	{
		// Every DataAction is recorded in the class map and the first-of-type fields before the
		// permission check, so the getters can return actions that never reached the bar.
		if (action instanceof DataAction)
		{
			DataAction dataAction=(DataAction)action;
			_dataActionsByClass.put(dataAction.getClass(), dataAction);
			if ( action instanceof SaveAction && _save == null )
				_save=(SaveAction)action;
			else if ( action instanceof EditAction && _edit == null )
				_edit=(EditAction)action;
			else if ( action instanceof SendObjectAction && _send == null )
				_send=(SendObjectAction)action;
			else if ( action instanceof CloneAction && _clone == null )
				_clone=(CloneAction)action;
			else if ( action instanceof DeleteAction && _delete == null )
				_delete=(DeleteAction)action;
			else if ( action instanceof CancelAction && _cancel == null )
				_cancel=(CancelAction)action;
			// Disallowed or hidden actions stop here with no component created and no form
			// assigned.
			if (!dataAction.isAllowed() || !dataAction.isShownOnForm())
			{
				return;
			}
			((DataAction) action).setForm(getForm());
		}
		// Only the first refresh action becomes an icon; later refresh actions fall through to the
		// remaining branches. The icon is placed before the field is set.
		if( action instanceof RefreshAction && _refresh == null )
		{
			addDataAction( new ActionIcon(action), BaseAlignment.EAST);
			_refresh = (RefreshAction)action;
		}
		else if ( action instanceof HelpAction) 
		 {
			 addDataAction( new ActionIcon(action), BaseAlignment.EAST);
			 
			 Hyperlink helpLink = new Hyperlink(Message.HELP);
			 helpLink.setAction(action);
			 addDataAction( helpLink, BaseAlignment.EAST);
		 } 
		else if ( displayActionAsIcon(action) )
		{
			addDataAction( new ActionIcon(action), BaseAlignment.EAST);
		} 
		else
		{
			addDataAction(new ActionButton(action), alignment);
		}
	}
	
	/**
	 * Determine whether the given action should be shown as an icon.
	 * 
	 * @param action the action
	 * @return true if the action should be shown as an icon
	 */
	protected boolean displayActionAsIcon(Action action)
    {
		// Send, clone and the two download actions are shown as icons; subclasses can widen or
		// narrow this set.
		return action instanceof SendObjectAction  
			|| action instanceof CloneAction  
			|| action instanceof DownloadFormToPDFAction
			|| action instanceof DownloadFormToExcelAction;
    }

	/**
	 * Each west addition also resets the whole bar's layout data to a 10-pixel right inset; an
	 * alignment other than west or east throws.
	 */
	private void addDataAction(Component c, BaseAlignment alignment)
	{
		if (alignment == BaseAlignment.WEST)
		{
			ColumnLayoutData cld=new ColumnLayoutData();
			cld.setInsets(new Insets(0,0,0,10));
			getDataActionBar().setLayoutData(cld);
			getDataActionBar().addLeftDataAction(c);
		}
		else if (alignment == BaseAlignment.EAST)
			getDataActionBar().addRightDataAction(c);
		else
			throw new IllegalArgumentException("Invalid alignment: " + alignment);
	}
	
	/**
	 * Returns all data actions added to this tab.
	 */
	public ArrayList<Component> getDataActions()
	{
		// Returns a fresh empty list without creating the bar when none exists yet.
		if ( _dataActionBar != null )
			return _dataActionBar.getDataActions();
		
		return new ArrayList<Component>();
	}
	
	DataActionBar getDataActionBar()
	{
		// The bar goes directly under the title when one exists, otherwise first; non-plain forms
		// get a 30-pixel background bar. Adding the currency selector calls back into this method,
		// which returns at once because the field is already set.
		if (_dataActionBar == null)
		{
			_dataActionBar=new DataActionBar(getForm());
			int addIndex=0;
			if (_title != null)
				addIndex=1;
			if ( !(getForm() instanceof PlainForm ) )
			{
				ColumnLayoutData cld=new ColumnLayoutData();
			
				cld.setBackgroundImage(
				BackgroundImage.createHorizontalBackgroundImage(
				BaseImage.getImage(ResourcePath.STYLE_IBM_BAR, "bar-bg")));
				cld.setHeight(new Extent(30));
				_dataActionBar.setLayoutData(cld);
			}
			_content.add(_dataActionBar, addIndex);
			addStandardDataAction(_currencyControl);
		}
		return _dataActionBar;
	}
	
	@Override
	protected Component createContent(Persistent object)
	{
		// The same column is returned for every object; object data is applied in setObject.
		return _content;
	}

	@Override
	public void setObject(Persistent object)
	{
		// Ensures the groups are created and in the column before any values are set.
		validate();
		
		boolean isNew=! object.isSaved();
		boolean updatable= isUpdatable(object);
		
		// For saved objects in multi-currency mode the object's own currency is removed from the
		// conversion targets; objects without a currency attribute throw here and the removal is
		// skipped.
		if (!Currency.isSingleCurrency() && _multiCurrencyInitialized && !isNew)
		{
			try
			{
				Attribute attribute=object.getDefinition().getAttribute("currency");
				Currency currency=(Currency)object.getValue(attribute);
				// The object's own currency is not offered as a conversion target
				_currencyControl.removeOption(currency);
			}
			catch (RuntimeException e)
			{
				// No currency attribute...
			}
		}
		
		List<ControlGroup> controlGroups=getControlGroups();
		
		// First pass: groups flagged to hide on new objects are hidden, every other group is shown
		// and given the object.
		for (ControlGroup group : controlGroups)
		{
			if (isNew && group.shouldHideOnNew())
			{
				group.setVisible(false);
			}
			else
			{
				group.setVisible(true);
				group.setObject(object);
			}
		}
		
		// Must do setObject on controls before getting value because some controls
		// get their values based on setObject.  And we have to loop through the 
		// group twice in case a later drop-down uses a value set by an earlier one. 
			
		for (ControlGroup group : controlGroups)
		{
			// Second pass hides empty groups but still sets values on their controls, as it does
			// for groups hidden in the first pass.
			if ( group.isEmpty() )
			{
				group.setVisible(false);
			}
			
			for (FormControl control : group.getControls())
			{
				control.setObject(object);
				
				Attribute attribute=control.getAttribute();
				if ( attribute == null )
					continue;

				Object value=null;
								
				// Currency controls get a CurrencyAmount converted to the chosen target currency
				// when one is set; a null amount instead gives the control the attribute's
				// currency so the unit is still known.
				if ( attribute.isCurrency() )
				{
					if ( ! (control instanceof CurrencyControl) )
					{
						// Not a CurrencyControl; fall back to the plain attribute value
						s_log.warn("Currency attribute specified but corresponding control is not a CurrencyControl (it's a " + control.getClass().getName() + ")");
						value=object.getValue(attribute);						
					}
					else
					{
						CurrencyAmount curAmt=object.getCurrencyAmount(attribute);
						if ( curAmt == null )
							((CurrencyControl)control).setCurrency(object.getCurrency(attribute));				
						
						if ( _convertToCurrency != null && curAmt != null )
							curAmt=curAmt.toCurrency(_convertToCurrency);
						
						value=curAmt; 
					}
				}
				else
				{
					// Compares the exact class, so subclasses of CurrencyControl are accepted on
					// non-currency attributes.
					if (control.getClass() == CurrencyControl.class)
						throw new RMRuntimeException("CurrencyControl specified for a non-currency attribute " + attribute + "!");
					
					value=object.getValue(attribute);
				}		
				
				control.clearErrorMessage();
							
				
				// Outside view mode this only turns editing off, for non-updatable objects or
				// read-only attributes; it never turns it back on.
				if ( _mode != FormMode.VIEW )
				{
					if (!updatable || !attribute.isEditable())
					{
						control.setEditable(false);
					}
					
				}
				
				// New objects take the control's default value, unless this is a service request
				// or the object does not allow form overrides.
				if ( isNew && control.getDefault() != null && !ServiceRequestContext.isServiceRequest() && object.isOverridableOnForm())
				{
					value=control.getDefault();
				}
				
				control.setValue(value);

				// Configured on-set events run after the value is set; any failure is logged and
				// the loop continues with the next control.
				EventConfigData onSetEventConfig = control.getOnSetEventConfig( getForm() );
				
				try 
				{
					if ( onSetEventConfig != null )
					{
						EventConfigUtil.executeOnChangeOnSet( getForm(), onSetEventConfig );
					}
				}
				catch (Throwable t) 
				{
					s_log.error(t);
				}
				
				// Execute any custom control OnSet implementation.
				String onSetImpl = control.getOnSetImplementation();
				// The control's script runs only when no event configuration exists, through
				// BeanShell with the variables form, ctrl, value and object.
				if (onSetEventConfig == null && onSetImpl != null)
				{
					try
					{
						BaseForm form = getForm();
						Interpreter i = new Interpreter();
						i.set("form", form);
						i.set("ctrl", control);
						i.set("value", value);
						i.set("object", object);
						i.eval(onSetImpl);
					}
					catch (Throwable t)
					{
						s_log.error(t);
					}
				}				
			}
		}
	}

	
	
	
	/**
	 * Determines if the Object is updatable taking into account if it is
	 * a part of a dependent Form or it is standalone.
	 * 
	 * In a dependent Form with a parent Form, updatability is taken from
	 * the parent Form's object.
	 * 
	 * @return A boolean indicating if the Object is updatable.
	 */
	boolean isUpdatable(Persistent object)
	{
		if (getForm().isDependent() && getForm().getParentForm() != null)
		{
			BaseForm parentForm = getForm().getParentForm();
			return parentForm.getObject().isUpdatable();
		}
		return object.isUpdatable();
	}

	/**
	 * Checks only groups that are direct children of the column, so only allowed groups after
	 * validation, and only visible ones; errors from all groups are gathered into one
	 * ValidationException instead of stopping at the first.
	 */
	void validateControls(boolean skipRequiredFieldsValidation) throws ValidationException
	{
		ArrayList<Message> errors=new ArrayList<Message>();
		for (Component c : _content.getComponents())
		{
			if (!(c instanceof ControlGroup))
				continue;
			
			ControlGroup group=(ControlGroup)c;
			
			try
			{
				if (group.isVisible())
					group.validateControls(skipRequiredFieldsValidation);
			}
			catch (ValidationException e)
			{
				errors.addAll( e.getReasons() );
			}
		}
		
		if (!errors.isEmpty())
			throw new ValidationException( errors );
	}

	/**
	 * Same collection of errors as above, but each group skips the controls in the given list.
	 */
	void validateControls(List<FormControl> skipFieldValidationlist) throws ValidationException
	{
		ArrayList<Message> errors=new ArrayList<Message>();
		for (Component c : _content.getComponents())
		{
			if (!(c instanceof ControlGroup))
				continue;
			
			ControlGroup group=(ControlGroup)c;
			
			try
			{
				if (group.isVisible())
					group.validateControls(skipFieldValidationlist);
			}
			catch (ValidationException e)
			{
				errors.addAll( e.getReasons() );
			}
		}
		
		if (!errors.isEmpty())
			throw new ValidationException( errors );
	}
	
	/**
	 * Uses the flattened list, so each group of a side-by-side pair is applied on its own; hidden
	 * or disallowed groups leave the object unchanged.
	 */
	void applyChanges(Persistent object) throws ValidationException
	{
		for (ControlGroup group : getControlGroups())
		{
			if ( group.isVisible() && group.isAllowed() ) 
				group.applyChanges(object);			
		}
	}
	
	/**
	 * Every group is asked to save, whether or not it is visible or allowed.
	 */
	void saveOrUpdate( Persistent object ) throws PersistenceException
	{
		for ( ControlGroup controlGroup : getControlGroups() )
		{
			controlGroup.saveOrUpdate( object );
		}
	}
	
	void startNewRow(boolean stretchPrevious)
	{
		getLastGroup().startNewRow(stretchPrevious);
	}
	
	public void setMode(FormMode mode)
	{
		// Stored before the switch so setObject and the action bar see the new mode.
		_mode=mode;
		
		if (_dataActionBar != null)
			_dataActionBar.setMode(mode);
		
		// View shows the currency selector only if it was initialised; edit and popup-list
		// creation hide it and the refresh icon; configuration validates the column, which also
		// runs the tab's validate; any other mode throws.
		switch (mode)
		{
			case VIEW:
				if ( _currencyControl != null )
				{
					if (_multiCurrencyInitialized)
						_currencyControl.setVisible(true);
				}
				if ( _refresh != null)
				{	
					_refresh.setVisible(true);
				}
				break;
			case EDIT:
			    if ( _currencyControl != null )
				{
                    _currencyControl.setVisible(false);
				}
				if ( _refresh != null)
				{
					_refresh.setVisible(false);
				}
				
				// In dependent forms, make sure that the Save and Cancel
				// data actions are allowed and added (i.e. visible if allowed)
			    if (getForm().isDependent())
				{
					if ((_save != null) && (!_save.isAllowed()))
					{						
						_save.setAllowed();
						addStandardDataAction(_save);
					}					
					if ((_cancel != null) && (!_cancel.isAllowed()))
					{
						_cancel.setAllowed();
						addStandardDataAction(_cancel);
					}
				}
			    break;
			case POPUP_LIST_CREATION:
				if ( _currencyControl != null )
				{
                    _currencyControl.setVisible(false);
				}
				if ( _refresh != null)
				{
					_refresh.setVisible(false);
				}
                break;
			case CONFIGURATION:
				//Render UI if the form is in configuration mode.
				_content.validate();
				break;
			default:
				throw new RMRuntimeException();
		}

		// Without a form object the tab is treated as not new.
		boolean isNew=false;
		if (getForm().getObject() != null)
			isNew=!getForm().getObject().isSaved();
		
		// Configuration mode reaches every group; otherwise groups hidden for new objects keep
		// their mode.
		for( ControlGroup group : getControlGroups() )
		{
			if(mode == FormMode.CONFIGURATION)
			{
				group.setMode(mode);
				continue;
			}
			if ( isNew && group.shouldHideOnNew())
			{
				continue;
			}
			group.setMode(mode);
		}
	}
	
	/**
	 * In each group only the first control bound to the attribute changes; later groups are still
	 * searched.
	 */
	public void setEditable(Attribute attribute, boolean enabled)
	{
		for(ControlGroup group: getControlGroups())
		{
			for( FormControl control : group.getControls() )
			{
				Attribute ctrlAttribute = control.getAttribute();
				if( ctrlAttribute != null )
				{
					if( ctrlAttribute.equals( attribute ) )
					{
						control.setEditable( enabled );
						break;
					}
				}
			}
			
		}
	}
	
	/**
	 * Set the visual currency for the form.  Allows the user to view all currencies in any
	 * currency that corresponds to any given exchange rate.
	 */
	void convertToCurrency(Currency toCurrency)
	{
		if (ObjectUtil.equals(_convertToCurrency, toCurrency))
			return;
		
		if (getForm().getMode() != FormMode.VIEW)
			throw new RMRuntimeException("Not expecting setCurrency to get called except in view mode!");
		
		if ( ! ObjectUtil.equals(_currencyControl.getValue(),toCurrency ))
		{
			_currencyControl.setValue(toCurrency);
		}	
		
		ExchangeRate[] rates=null;
		if (toCurrency != null)
		{
			try
			{
				rates=getExchangeRates(toCurrency);
				if (rates != null)
				{
					for (ExchangeRate exRate : rates)
					{
						if (exRate.getCurrencyRate() < 0.0 )
						{   
							_currencyControl.setValue(_convertToCurrency);
				            _currencyControl.setNullText(Message.CONVERT_TO);
							new MessageDialog(Message.CONVERT_TO_CURRENCY.args(toCurrency), Message.INSUFFICIENT_EXCHANGE_RATE_DATA_TO_PERFORM_THIS_CONVERSION, Buttons.OK).setVisible(true);
							return;
						}
					}
				}
			}
			catch (RMException e)
			{
				new ErrorDialog(e).setVisible(true);
				return;
			}
		}
		
		_convertToCurrency=toCurrency;
		MultiCurrencyUtil.convertToCurrency(getContent(), toCurrency);

		// Reverting lets the form recompute its data actions and shows the west actions again;
		// converting hides the west actions and the edit and delete actions, since converted
		// values are for viewing only.
		if (toCurrency == null)
		{
			getForm().processDataActions();
			if ( _dataActionBar != null )
			{
				_dataActionBar.setLeftDataActionsVisible(true);
			}
			_currencyControl.setValue(null);
	        _currencyControl.setNullText(Message.CONVERT_TO);
		}
		else
		{
			if ( _dataActionBar != null )
			{
				_dataActionBar.setLeftDataActionsVisible(false);
			}
			getForm().getEditAction().setVisible(false);
			getForm().getDeleteAction().setVisible(false);

			_currencyControl.setNullText(Message.REVERT);			
			
			// Dates are compared by year, month and day only; a rate dated one day before the
			// currency date produces an approximate-rate warning, and a rate with no date produces
			// an average-rate warning.
			Date dateWeWereLookingFor=getCurrencyDate();
			if (rates != null && dateWeWereLookingFor != null)
			{
				Calendar cal=Calendar.getInstance();
				cal.setTime(dateWeWereLookingFor);
				int year=cal.get(Calendar.YEAR);
				int month=cal.get(Calendar.MONTH);
				int day=cal.get(Calendar.DAY_OF_MONTH);
				List<Message> warnings=new ArrayList<Message>();
				for (ExchangeRate exRate : rates)
				{
					Date exRateDate=exRate.getCurrencyDate();
					if (exRateDate == null)
					{
						warnings.add(MessageCommon.NO_EXCHANGE_RATE_FOUND_FOR_DATE_USING_AVERAGE.args(exRate.getCurrencyCode(), exRate.getBaseCurrencyCode(), Format.DATE.getFormattedValue(dateWeWereLookingFor), exRate.getCurrencyRate()));
					}
					else
					{
						cal.setTime(exRateDate);
						int exRateYear=cal.get(Calendar.YEAR);
						int exRateMonth=cal.get(Calendar.MONTH);
						int exRateDay=cal.get(Calendar.DAY_OF_MONTH);
						
						if (exRateYear != year || exRateMonth != month || exRateDay != day)
						{
							warnings.add(MessageCommon.NO_EXCHANGE_RATE_FOUND_FOR_DATE_USING_APPROXIMATE.args(exRate.getCurrencyCode(), exRate.getBaseCurrencyCode(), Format.DATE.getFormattedValue(dateWeWereLookingFor), exRate.getCurrencyRate(), Format.DATE.getFormattedValue(exRate.getCurrencyDate())));
						}
					}
				}
				
				// All warnings are joined with newlines into one dialog.
				if (!warnings.isEmpty())
				{
					Message msg=null;
					for (Message warning : warnings)
					{
						if (msg == null)
							msg=warning;
						else
						{
							msg=msg.append("\n");
							msg=msg.append(warning);
						}
					}
					new MessageDialog(Message.WARNING, msg, Buttons.OK).setVisible(true);
				}
			}
		}		
	}
	
	void setCurrency(Currency currency)
	{
		MultiCurrencyUtil.setCurrency(getContent(), currency);
	}
	
	Currency getConvertToCurrency()
	{
        return _convertToCurrency;
	}
	
	/**
	 * Only the first control bound to a currency attribute decides the rates; it uses that
	 * attribute's currency and optional date. Returns null when no currency control exists, which
	 * lets convertToCurrency proceed with no check and no warnings.
	 */
	private ExchangeRate[] getExchangeRates(Currency toCurrency)
	throws RMException
	{
		for (ControlGroup group : getControlGroups())
		{
			for (FormControl control : group.getControls())
			{
				Attribute attribute=control.getAttribute();
				if ( attribute == null || ! attribute.isCurrency() )
					continue;
				
				Attribute currencyAttribute=attribute.getCurrencyAttribute();
				if (currencyAttribute == null)
				    throw new RMException( MessageCommon.ATTRIBUTE_DOES_NOT_SPECIFY_CURRENCY_ATTRIBUTE.args(attribute) );
				
				Currency fromCurrency=(Currency)getForm().getObject().getValue(currencyAttribute);

				Attribute currencyDateAttribute=attribute.getCurrencyDateAttribute();
				Date date=null;
				if (currencyDateAttribute != null)
				{
					date=(Date)getForm().getObject().getValue(currencyDateAttribute);
				}
				return ExchangeRate.getRates(fromCurrency,toCurrency, date);
			}
     	}
     	return null;   
	}
	
	/**
	 * Returns the first non-null currency date across all currency controls, which may come from a
	 * different control than the one used in getExchangeRates.
	 */
	private Date getCurrencyDate()
	{
		for (ControlGroup group : getControlGroups())
		{
			for (FormControl control : group.getControls())
			{
				Attribute attribute=control.getAttribute();
				if ( attribute == null || ! attribute.isCurrency() )
					continue;
				
				Attribute currencyDateAttribute=attribute.getCurrencyDateAttribute();
				if (currencyDateAttribute != null)
				{
					Date date=(Date)getForm().getObject().getValue(currencyDateAttribute);
					if (date != null)
						return date;
				}
			}
     	}

     	return null;   
	}
	
	/**
	 * Builds a new list on each call, expanding each side-by-side wrapper into its left and right
	 * groups, so changes to the result do not affect the tab.
	 */
	List<ControlGroup> getControlGroups()
	{
		List<ControlGroup> controlGroups = new ArrayList<ControlGroup>();
		for( ControlGroup group : _controlGroups )
		{
			if(group instanceof ControlGroupGroup )
			{
				controlGroups.add(((ControlGroupGroup)group).getLeft());
				controlGroups.add(((ControlGroupGroup)group).getRight());
			}
			else
			{
				controlGroups.add(group);
			}
		}
		
		return controlGroups;
	}

	/**
	 * Removes the bar from the column but keeps the field, so getDataActionBar will not recreate
	 * it.
	 */
	public void removeAllDataActions()
	{
		if ( _dataActionBar != null )
		{	
			_content.remove( _dataActionBar );
		}
	}
	
	/**
	 * The title always goes at index 0, replacing any earlier title.
	 */
	void setTitle(Component title)
	{
		if (_title != null)
			_content.remove(_title);

		_title=title;
		_content.add(title, 0);
	}
	
	/**
	 * Forcing view mode on sub-forms also hides the east data actions.
	 */
	public void setShouldOpenSubFormsInViewMode(boolean shouldOpenSubFormsInViewMode)
	{
		ViewModeUtil.setViewMode(getContent(), shouldOpenSubFormsInViewMode);
		_dataActionBar.setRightDataActionsVisible(!shouldOpenSubFormsInViewMode);
	}
	
	void setLeftDataActionsVisible(boolean visible)
	{
		_dataActionBar.setLeftDataActionsVisible(visible);
	}
	
	void setLeftActionsVisible(boolean visible)
	{
		_dataActionBar.setLeftComponentsVisible(visible);
	}
	
	/**
	 * Unlike getLastGroup, returns null rather than throwing when there are no groups.
	 */
	ControlGroup getFirstGroup()
	{
		List<ControlGroup> controlGroups=getControlGroups();
		if (controlGroups.isEmpty())
			return null;
		
		return controlGroups.get(0);
	}
	
	/**
	 * A blank error message is used as the selection marker; clearSelections removes it.
	 */
	void selectControl(FormControl ctrl)
	{
		clearSelections();
		ctrl.setErrorMessage(Message.BLANK);
	}
	
	void selectGroup(ControlGroup group)
	{
		clearSelections();
		group.setHighlighted(true);
	}
	
	/**
	 * Method to clear the highlighted states of the content elements.
	 */
	void clearSelections() 
	{
		clearSelections(_content);
	}	

	/**
	 * Recursion stops at form controls and clears their error message; groups are unhighlighted
	 * and their children are searched.
	 */
	private static void clearSelections( Component parent ) 
	{
		if(parent instanceof FormControl) 
		{
			((FormControl)parent).clearErrorMessage();
		} 
		else 
		{	
			if ( parent instanceof ControlGroup )
				((ControlGroup)parent).setHighlighted(false);

			for ( Component child : parent.getComponents() ) 
				clearSelections( child );
		}
	}

	/**
	 * Looks up the exact class first, then any recorded class that is a subclass or superclass of
	 * the requested one; throws if neither matches.
	 */
	DataAction getDataAction( Class<? extends DataAction> actionClass )
	{
		DataAction dataAction = _dataActionsByClass.get(actionClass);
		if ( dataAction == null )
		{
			for (Class<? extends DataAction> c : _dataActionsByClass.keySet())
			{
				if (actionClass.isAssignableFrom(c) || c.isAssignableFrom(actionClass))
				{
					dataAction=_dataActionsByClass.get(c);
					break;
				}
			}
		}
		
		if ( dataAction == null )
			throw new RMRuntimeException("Unrecognized DataAction class: " + actionClass);
	
		return dataAction;
	}
	
	/**
	 * These getters return the first action of each type registered in addDataAction, which may be
	 * hidden or disallowed.
	 */
	DataAction getEditAction()
	{
		return _edit;
	}
	
	DataAction getSendObjectAction()
	{	
		return _send;
	}
	
	DataAction getCloneAction()
	{	
		return _clone;
	}
	
	DataAction getDeleteAction()
	{	
		return _delete;
	}
	
	DataAction getSaveAction()
	{	
		return _save;
	}
	
	RefreshAction getRefreshAction()
	{	
		return _refresh;
	}
	
	DataAction getCancelAction()
	{	
		return _cancel;
	}
	
	/**
	 * Validates the control groups on the form.
	 */
	private void validate()
	{
        if (!_validated)
        {
            try
            {
            	ApplicationSecurityManager securityMgr=Application.getInstance().getSecurityManager();
        		String refPrefix = getForm().getRef() + ".";
                for (Object group : 
                	securityMgr.createInstances(getForm(), refPrefix, "controlGroup"))
                {
                	_controlGroups.add((ControlGroup)group);
                }
            }
            catch (Throwable t)
            {
            	s_log.error(t);
            }

            //call the reOrder on the entire group list and then add them to the ui
            String groupOrder=getGroupOrder();
            
            // The reorder receives the flattened list, and its result replaces _controlGroups.
            _controlGroups=getForm().getReorderedGroups(getControlGroups(),groupOrder);
            
            for (ControlGroup group : _controlGroups)
            {
            	if (group.isAllowed())
           	 	{
	        		_content.add(group);
	        		group.validate();
           	 	}
            }
            _validated=true;
        }
	}

	/**
	 * An empty order string is treated the same as none.
	 */
	private String getGroupOrder() 
	{
		String groupOrder = getForm().getGroupOrder();
		if(groupOrder!=null && groupOrder.length()>0)
			{
				return groupOrder;
			}
		return null;
	}

	/**
	 * Keeps the last ref segment of each collapsable group and replaces its prefix, so with ref
	 * "New" a group ref "Old.Address" becomes "New.Address".
	 */
	void setRef(String ref)
	{
		for(ControlGroup controlGroup : getControlGroups() )
		{
			if( controlGroup instanceof CollapsableControlGroup )
			{
				CollapsableControlGroup ccg = (CollapsableControlGroup)controlGroup;
				String ccgRef = ccg.getRef();
				int index = ccgRef.lastIndexOf(".");
				String newRef = ref + "." + ccgRef.substring(index + 1);
				ccg.setRef(newRef);
			}
		}
	}
	
	/**
	 * Creates the bar if it does not exist yet.
	 */
	void setActionBarVisible(boolean actionBarVisible)
	{
		getDataActionBar().setVisible(actionBarVisible);
	}
	
	void resetDataActionBar()
	{
		_dataActionBar = null;
	}
	
	/**
	 * Column whose validate runs the tab's one-time validate first, so groups are present before
	 * Echo2 validates the children.
	 */
	private static final class MyColumn
	extends Column
	{
		private GeneralTab _tab;
		
		MyColumn(GeneralTab tab)
		{
			_tab=tab;
		}
		
		@Override
		public void validate() 
		{
			_tab.validate();
			super.validate();
		}
	}

	@Override
	public void setSelected( boolean selected )
	{

		// Once initialised and holding an object, image controls are given the form's object again
		// when the tab's selection changes.
		if ( isInitialized() )
		{
			if ( getForm().getObject() != null )
			{
				for ( ControlGroup group : getControlGroups() )
				{
					for (FormControl ctrl : group.getControls())
					{
						// Image controls are given the current object again.
						if (ctrl instanceof ImageControl)
						{
							ctrl.setObject(getForm().getObject());
						}
					}
				}
			}
		}
		
		super.setSelected(selected);
	}
	
	// Gives other components access to validate(), so the tab's groups are rendered.
	public void invokeValidate()
	{
		validate();
	}
}
