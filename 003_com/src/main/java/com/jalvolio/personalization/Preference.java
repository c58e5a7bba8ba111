/*
 * Defines a user preference as a configurable property that is kept out of the normal
 * registration. Its name is its class's simple name. Its category is taken from the module named
 * by the prefix of that name, and it builds a text field or check box control for editing. The
 * value getters defer to UserPreferences. They use a per-user instance when running on a
 * MailSystemJob thread and the shared instance otherwise. getBoolean(ApplicationUser) instead
 * reads the stored value directly with SQL.
 */
package com.jalvolio.personalization;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.job.JobThread;
import com.jalvolio.job.system.MailSystemJob;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.module.Module;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.JDBCUtil;

public abstract class Preference extends ConfigurableProperty {
	private Message _category;
	private Message _description;
	private ControlType _controlType = ControlType.TEXT_FIELD;
	
	protected Preference(Message category, Message group, Message label, Object defaultValue) {
		super(UserPreferences.COMPONENT_TYPE, "", label);
		_category = category;
		setDefaultValue(defaultValue);
		setGroup(group);
	}

	@Override
	protected boolean shouldRegister() {
		return false;
	}
	
	@Override
	public String getName() {
		// The name is the simple class name as given by ClassUtil.getSimpleName, so two subclasses
		// with the same simple name collide when added to UserPreferences, which rejects duplicate
		// names.
		return ClassUtil.getSimpleName(this).toString();
	}
	
	protected void setCategory(Message category) {
		_category = category;
	}
	
	protected void setDescription(Message description) {
		_description = description;
	}
	
	protected void setControlType(ControlType controlType) {
		_controlType = controlType;
	}

	public Message getDescription() {
		return _description;
	}
	
	public ControlType getControlType() {
		return _controlType;
	}
	
	public Message getCategory() {
		// GENERAL is returned as is; any other stored category is not returned, and the result
		// comes only from the module lookup below.
		if (_category == Message.GENERAL) {
			return _category;
		}
		if (Application.getInstance() instanceof ApplicationWithModules) {
			String name = getName();
			if (name != null) {
				// For a name such as "sales.SomePreference", the text before the first dot,
				// "sales", is matched against each module's ref, and that module's label is
				// returned; a name without a dot, an unmatched prefix or an application without
				// modules gives null.
				if (name.indexOf(".") != -1) {
					ApplicationWithModules awm = (ApplicationWithModules) Application.getInstance();
					String moduleRef = name.substring(0, name.indexOf("."));
					for (Module module : awm.getModules()) {
						if (module.getRef().equals(moduleRef)) {
							return module.getLabel();
               }
            }
         }
      }
   }
		return null;
	}
	
	@Override
	public FormControl createControl(Group group, Configurable configurable) {
		// The current value comes from the configurable passed in, so the control shows that
		// object's setting rather than this preference's default.
		Object value = configurable.getValue(this);
		FormControl ctrl = null;
		if (_controlType == ControlType.TEXT_FIELD) {
			ctrl = new TextFieldControl(getLabel(), false);
			ctrl.setValue(value);
		} else if (_controlType == ControlType.CHECKBOX) {
			ctrl = new CheckBoxControl(getLabel());
			// A check box is ticked only for a value whose text is "true" in any letter case;
			// null, "yes" or "1" all give an unticked box.
			if (value != null && value.toString().equalsIgnoreCase("true")) {
				ctrl.setValue(Boolean.TRUE);
			} else {
				ctrl.setValue(Boolean.FALSE);
			}
		} else {
			// Only TEXT_FIELD and CHECKBOX are supported; setControlType with any other type makes
			// control creation fail here.
			throw new RMRuntimeException("Unexpected control type: " + _controlType);
		}
		if (getDescription() != null) {
			ctrl.setHelpText(getDescription());
		}
		return ctrl;
	}
	
	
	/**
	 * Check for cases when we should reverse engineer and return the application user in the case we are running
	 * inside a batch thread and the current user context was established in the MailSystemJob which processes
	 * error  reports and other notification emails.
	 * @return the ApplicationUser associated with the MailSystemJob.  if one can be found else null
	 */
	private ApplicationUser getApplicationUserIfHeadless(){
		 if(Thread.currentThread() instanceof JobThread && Application.getInstance() != null){
			 // The thread's exact class is compared, so a subclass of MailSystemJob does not count
			 // as headless here.
			 if(((JobThread)Thread.currentThread()).getClass().equals(MailSystemJob.class)){
				return Application.getInstance().getApplicationUser();
			 }
			 return null;
		 }else{
			 return null;
		 }
	}
	/**
	 * Gets user preference
	 * @return int
	 */
	
	public int getInt() {
		ApplicationUser applicationUser;
		// A new per-user UserPreferences is built on each headless call; otherwise the shared
		// instance answers.
		if((applicationUser = getApplicationUserIfHeadless()) != null){
			return UserPreferences.getInstance(applicationUser).getInt(this);
		}else{
			return UserPreferences.getInstance().getInt(this);
		}
	}
	
	/**
	 * Gets user preference
	 * @return boolean
	 */
	public boolean getBoolean() {
		ApplicationUser applicationUser;
		if((applicationUser = getApplicationUserIfHeadless()) != null){
			return UserPreferences.getInstance(applicationUser).getBoolean(this);
		}else{
			return UserPreferences.getInstance().getBoolean(this);
		}
	}
	
	/**
	 * Returns the preference message 
	 * @return message
	 */
	public Message getMessage() {
		ApplicationUser applicationUser;
		if((applicationUser = getApplicationUserIfHeadless()) != null){
			return UserPreferences.getInstance(applicationUser).getMessage(this);
		}else{
			return UserPreferences.getInstance().getMessage(this);
		}
	}
	
	/***
	 * Returns the preference object value
	 * @return object value
	 */
	public Object getValue() {
		ApplicationUser applicationUser;
		if((applicationUser = getApplicationUserIfHeadless()) != null){
			return UserPreferences.getInstance(applicationUser).getValue(this);
		}else{
			return UserPreferences.getInstance().getValue(this);
		}
	}
	public boolean getBoolean(ApplicationUser user){
       // The default must be a non-null Boolean, since it is cast and unboxed before the query
       // runs.
       boolean localValue=(Boolean)getDefault();
       
	   StringBuffer sql = new StringBuffer();
	   // Selects the stored value of this preference from the user-action row ('U') of the
	   // "preferences" component, in the group whose ref equals the username.
	   sql.append("select current_value from adf_configured_property cp ");
	   sql.append("left join adf_group g on cp.group_id = g.group_id ");
	   sql.append("where g.ref = ?");
	   sql.append(" and cp.component_type = 'preferences' and cp.action = 'U' and cp.prop_name = ?");
 
       ResultSet rs = JDBCUtil.executeQuery(sql.toString(),user.getUsername(),this.getName());
       
       // With no row the default stands; when several rows match, only the first is read.
       if(rs.getRowCount()>0){
    	 Row row = rs.getRow(0);
    	 localValue=row.getBoolean("current_value");  
    	 }
       return localValue;
   }
	
	
}
