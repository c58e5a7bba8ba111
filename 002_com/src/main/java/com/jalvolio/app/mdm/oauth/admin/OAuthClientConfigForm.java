/*
 * Admin form for registering an OAuth 2.0 client. The fields are provider, client id, secret,
 * display name, redirect URI and enabled flag, each marked required. Validation requires a
 * registered provider name and a redirect URI that parses. On commit a BaseClient is built and
 * written through a CachedDBClientProvider set up from the chosen provider's configuration: put
 * plus update for a new record, update alone for a saved one. A client token tab is rebuilt on
 * every setObject and shown only for saved records. Secret values are masked in update tracking.
 */
package com.jalvolio.app.mdm.oauth.admin;

import com.ibm.ws.security.oauth20.api.OAuth20Provider;
import com.ibm.ws.security.oauth20.api.OAuth20ProviderFactory;
import com.ibm.ws.security.oauth20.exception.OAuthDataException;
import com.ibm.ws.security.oauth20.plugins.BaseClient;
import com.ibm.ws.security.oauth20.plugins.db.CachedDBClientProvider;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.mdm.OAuth20ClientConfig;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.RelatedTab;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

public class OAuthClientConfigForm extends BaseForm {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Rebuilt for every object. setMode dereferences it without a null check, so setObject must
	 * run first.
	 */
	private RelatedTab clientTokenTab;

	public OAuthClientConfigForm() {
		super(OAuth20ClientConfig.DEFINITION);
		addGroup(MessageVSM.CLIENT_APPLICATION_ACCESS_CLIENT_DETAILS);
		
		// Component ID 
		addControl(OAuth20ClientConfig.COMPONENT_ID, new OAuthProviderControl());
		
		addTextBoxControl(OAuth20ClientConfig.CLIENT_ID);
		
		// true makes this a password control instead of a plain text field.
		addTextBoxControl(OAuth20ClientConfig.CLIENT_SECRET, /*password field*/true);
		
		addTextBoxControl(OAuth20ClientConfig.DISPLAY_NAME);
		
		addTextBoxControl(OAuth20ClientConfig.REDIRECT_URI);
		
		addControl(OAuth20ClientConfig.ENABLED, new OAuthProviderCheckBoxControl());		
	}
	
	private void addTextBoxControl(Attribute a) {
		addTextBoxControl(a, false);
	}
	
	private void addTextBoxControl(Attribute a, boolean secure) {
		// Every field added through this helper is required.
		FormControl ctrl = addControl(a, secure ? ControlType.PASSWORD : ControlType.TEXT_FIELD);
		ctrl.setRequired(true);
	}
	
	@Override
	public void setObject(Persistent p) {
		super.setObject(p);
		
		if (clientTokenTab != null) {
			// remove the previous tab before replacing it
			removeRelatedTab(clientTokenTab);
		}
		// The new tab is bound to the new object and stays hidden until that object has been
		// saved.
		clientTokenTab = new OAuthClientTokenManagementTab(p);
		clientTokenTab.setVisible(getObject().isSaved());
		addRelatedTab(clientTokenTab);
	}

	public Message getTitle() {
		return MessageVSM.CLIENT_APPLICATION_ACCESS_CLIENT_AUTHORIZATION;
	}
	
	@Override
	public void validateControls() throws ValidationException {
		super.validateControls();
		// The provider name is checked after base validation, against the factory's provider map
		// as it stands at this moment.
		if (!isValidProvider(getControl(OAuth20ClientConfig.COMPONENT_ID).getValue().toString())) {
			throw new ValidationException(MessageVSM.CLIENT_APPLICATION_ACCESS_UNRECOGNIZED_PROVIDER);
		}
		
		String redirectUriTxt = getControl(OAuth20ClientConfig.REDIRECT_URI).getValue().toString();
		try {
			new URI(redirectUriTxt);
		} catch (URISyntaxException e) {
			throw new ValidationException(MessageVSM.INVALID_URI.args(new Object[]{redirectUriTxt}));		
		}
	}
	
	@Override
	public void setMode(FormMode mode) {
		super.setMode(mode);
		// Client id and provider become read-only only when a saved record is in edit mode; new
		// records keep them editable.
		if (getObject().isSaved() && FormMode.EDIT.equals(getMode())) {
			Attribute[] nonEditable = {OAuth20ClientConfig.CLIENT_ID, OAuth20ClientConfig.COMPONENT_ID};
			for (Attribute a : nonEditable) {
				getControl(a).setEditable(false);
			}
		}
		
		// Tab visibility is recomputed on every mode change, so it appears once the record is
		// saved.
		boolean showClientTokenTab = getObject().isSaved();
		clientTokenTab.setVisible(showClientTokenTab);
	}
	
	/**
	 * Shows a checkbox but stores the flag as Integer 1 or 0; commitChanges treats exactly 1 as
	 * enabled.
	 */
	private static class OAuthProviderCheckBoxControl extends CheckBoxControl {
		
		private static final long serialVersionUID = 1L;

		public OAuthProviderCheckBoxControl() {
			super(MessageVSM.CLIENT_APPLICATION_ACCESS_CLIENT_ENABLED);
			setRequired(true);
		}	
		
		/**
		 * Overrides the method to ensure an integer value is returned instead of boolean
		 */
		@Override
		protected Object getControlValue() {
			// is the checked value 0 or 1?
			return ((Boolean)super.getControlValue()).booleanValue() ? Integer.valueOf(1) : Integer.valueOf(0);
		}
		
		@Override
		public void setValue(Object value) {
			super.setValue(value);
		}
		
		@Override
		protected void setControlValue(Object value) {
			// Booleans are used as they are. A Number is checked only when it equals 1, so 2 is
			// unchecked. A String goes through Boolean.valueOf, so "TRUE" is checked and "yes" is
			// not. null and any other type stay unchecked.
			Boolean checked = Boolean.FALSE;
			if (value != null) {
				if (value instanceof Boolean) {
					checked = ((Boolean)value).booleanValue();
				} else if (value instanceof Number) {
					checked = ((Number)value).intValue() == 1;
				} else if (value instanceof String) {
					checked = Boolean.valueOf((String)value);
				}
			}
			
			super.setControlValue(checked);
		}
		
		@Override
		public Message getDisplayValue(Object value) {
			// Only a Number equal to 1 shows Yes; null, a Boolean or any other number shows No.
			if (value != null && value instanceof Number ) {
				if (((Number)value).intValue() == 1) {
					return Message.YES_BIG_Y;
				} else {
					return Message.NO_BIG_N;
				}
			} else {
				return Message.NO_BIG_N;
			}
		}
	}
	
	private static class OAuthProviderControl extends SelectControl {
		
		private static final long serialVersionUID = 1L;

		public OAuthProviderControl() {
			super(MessageVSM.CLIENT_APPLICATION_ACCESS_PROVIDER, true);
		
			// Options are one per registered provider key, read once when the control is built.
			for (Map.Entry<String, OAuth20Provider> e : OAuth20ProviderFactory.getAllOAuth20Providers().entrySet()) {
				addOption(e.getKey());
			}
			
			setDisplayNullOption(false);
			
			// With exactly one provider that option is preselected; because the null option is
			// hidden, there is no blank choice.
			if (getOptionCount() == 1) {
				setValue(getOption(0));
			}
		}
	}
	
	private static boolean isValidProvider(String name) {
		// A null name fails before the map lookup.
		return name != null && OAuth20ProviderFactory.getAllOAuth20Providers().containsKey(name);
	}
	
	protected void commitChanges(Persistent object) throws PersistenceException {
		OAuth20ClientConfig clientConfig = (OAuth20ClientConfig) object;
		OAuth20Provider provider = OAuth20ProviderFactory.getOAuth20Provider(clientConfig.getComponentId());
		CachedDBClientProvider clientProvider = new CachedDBClientProvider();
		// The client store is set up from the selected provider's configuration, and that
		// configuration's unique id is the first BaseClient argument.
		clientProvider.init(provider.getConfiguration());
		
		BaseClient newClient = new BaseClient(
				provider.getConfiguration().getUniqueId(),
				clientConfig.getClientId(),
				clientConfig.getClientSecret(),
				clientConfig.getDisplayName(),
				clientConfig.getRedirectURI(),
				clientConfig.getEnabled().intValue() == 1
				);
		
		// A new record is put and then updated, with OAuthDataException wrapped as
		// PersistenceException; a saved record is only updated.
		if (!object.isSaved()) {
			try {
				clientProvider.put(newClient);
				clientProvider.update(newClient);
			} catch (OAuthDataException e) {
				throw new PersistenceException(e);
			}
			
		} else {
			clientProvider.update(newClient);
		}

		// The object is marked as saving before its afterCommit hook runs.
		object.setSaving(true);
		object.afterCommit();
	}

	protected void delete(Persistent object) throws ValidationException,
		PersistenceException {
		object.delete();
	}

	protected void setDefaults(Persistent object) {
	}

	@Override
	protected Object getNewValueForTrackingUpdate(Attribute attribute, FormControl control) {
		// Password controls record N/A as the new value and "*****" as the old one, so tracked
		// updates hold no secret text.
		if (ControlType.PASSWORD.equals(control.getControlType())) {
			return Message.N_A;
		} else {
			return super.getNewValueForTrackingUpdate(attribute, control);
		}
	}

	@Override
	protected Object getOldValueForTrackingUpdate(Attribute attribute, FormControl control, Object newValue) {
		if (ControlType.PASSWORD.equals(control.getControlType())) {
			return new Message("*****");
		} else {
			return super.getOldValueForTrackingUpdate(attribute, control, newValue);
		}
	}
}
