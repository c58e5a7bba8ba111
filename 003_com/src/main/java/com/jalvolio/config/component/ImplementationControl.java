package com.jalvolio.config.component;

import com.jalvolio.app.admin.group.ConfigurableForm;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.FormRegistryEntry;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.IconControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImplementationControl extends IconControl {

	/** Application logger. */
	private static final Logger s_log = Logger.getLogger(ImplementationControl.class.getName());
	
	/** The form which manages this control. */
	private ConfigurableForm _form;
	
	/** The {@link Configurable} being edited. */
	private Configurable _configurable;

	/** The properties used to store the implementation. */
	private ImplementationProperty[] _properties;
	
	/** The instance last compiled. */
	private Object _instance;

	/** Collection of implementation listeners for this component. */
	private List<ImplementationListener> _listeners = new ArrayList<ImplementationListener>();
	
	/**
	 * Create a new control.
	 * 
	 * @param form - the form which manages this control
	 * @param configurable - the {@link Configurable} being edited
	 * @param properties - the properties used to store the implementation
	 */
	public ImplementationControl(ConfigurableForm form, Configurable configurable, ImplementationProperty...properties) {
		super(BaseImage.getImage(ResourcePath.IMAGE_ICON, "file"), Message.EDIT_IMPLEMENTATION.append("..."));
		_form = form;
		_configurable = configurable;
		_properties = properties; 
		setLabel(MessageAdministration.BEANSHELL);
	}
	
	/**
	 * Add a listener to this component.
	 * 
	 * @param l - the listener to be added
	 */
	public void addListener(ImplementationListener l) {
		// A listener already registered is not added twice, so it is notified once per change.
		if (!_listeners.contains(l)) {
			_listeners.add(l);
		}
	}
	
	/**
	 * Remove a listener from this component.
	 * 
	 * @param l - the listener to be removed
	 */
	public void removeListener(ImplementationListener l) {
		_listeners.remove(l);
	}
	
	/**
	 * Internal method to notify all listeners that implementation has changed 
	 */
	private void fireImplementationChanged() {
		// Iterates over a copy so listeners may add or remove listeners while being notified.
		for (ImplementationListener l : new ArrayList<ImplementationListener>(_listeners)) {
			l.implementationChanged();
		}
	}

	/**
	 * @see com.jalvolio.ui.form.control.IconControl#doPopup()
	 */
	protected void doPopup() {
		final ImplementationDialog dialog = new ImplementationDialog(_form, _configurable, _properties);
		
		// The values before editing are captured now, before the dialog changes anything, so
		// tracking can compare old and new.
		Map<ConfigurableProperty, Object> origValuesMapForTracking = new HashMap<ConfigurableProperty, Object>();
		for (ImplementationProperty property : _properties) {
			origValuesMapForTracking.put(property, _configurable.getValue(property));
		}
		
		dialog.addListener(new DialogListener() {
			
			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled()) {
					List<ConfigurationTracking> configurationTrackingList = new ArrayList<ConfigurationTracking>();
					AdfGroup adfGroup =  _form.getGroup().getAdfGroup();
					// Set all values at this stage 
					for (ImplementationProperty property : _properties) {
						String editedImpl = ((ImplementationDialog)d).getImplementation(property);
						setValue(editedImpl);
						// Only these three properties yield a compiled instance; for others the
						// last instance is kept.
						if (property == DataAction.IMPLEMENTATION
								|| property == FormControl.IMPLEMENTATION
								|| property == FormRegistryEntry.IMPLEMENTATION) {
							_instance = ((ImplementationDialog)d).getLastInstanceCompiled(property);
						}
						// A missing ref means the configurable is new and not saved yet
						if (_configurable.getRef() == null) {
							continue;
						} else {
							_form.setValue(property, editedImpl);
							// A tracking record is added only when the value actually changed.
							if (!ObjectUtil.equals(origValuesMapForTracking.get(property), editedImpl)) {
								Object oldValue = truncateImplValueForTracking(origValuesMapForTracking.get(property));
								Object newValue = truncateImplValueForTracking(editedImpl);
								ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingForUpdateConfiguration(_configurable, adfGroup, dialog.getConfigurationCommentForTracking(), oldValue, newValue, property);
								configurationTrackingList.add(configurationTracking);
							}
						}
					}
					try {
						// The group is committed and refetched before the tracking records are
						// saved, so the group id set on each record is current.
						_form.getGroup().commit();
						_form.getGroup().refetch();
						PersistenceService ps = PersistenceService.getInstance();
						for (ConfigurationTracking configurationTracking : configurationTrackingList) {
							configurationTracking.setGroupId(_form.getGroup().getId());
							ps.saveOrUpdate(configurationTracking);
						}
						// Commits only when tracking records were saved.
						if (!configurationTrackingList.isEmpty()) {
							ps.commit();
						}
					} catch (Exception e) {
						s_log.error(e);
					}
					
					// Listeners are notified and the form refreshed only after some compile
					// produced an instance.
					if (_instance != null) {
						fireImplementationChanged();
						_form.refresh();						
					}
				}
			}
		});
		dialog.setVisible(true);
	}

	/**
	 * Internal method to truncate value string to not more than 3999 characters
	 * 
	 * @param value - value string to be truncated
	 */
	private Object truncateImplValueForTracking(Object value) {
		Object truncatedValue = value;
		if (truncatedValue != null) {
			String valueString = (String)truncatedValue;
			if (valueString.length() > 3999) {
				truncatedValue = valueString.substring(0, 3999);
			}
		}
		return truncatedValue;
	}

	/**
	 * @return the instance last compiled, or <code>null</code> if no
	 * compilation as occurred.
	 */
	public Object getLastInstanceCompiled()
	{
	    return _instance;
	}
}
