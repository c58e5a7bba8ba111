package com.jalvolio.app.admin.group;

import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.ui.table.TableRow;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * An implementation of TableRow that returns a Component for the specified attribute.
 * 
 *
 */
class ConfigurableTableRow extends TableRow
{

	private Group _group;
	private Configurable _configurable;
	private ConfigurableForm _form;
	private List<ConfigurableProperty> _properties;
	
	private boolean _modified = false;
	
	/**
	 * Ctor.
	 * @param table The table.
	 * @param group The group.
	 * @param configurable The configurable.
	 * @param properties The properties visible in the table.
	 */
	ConfigurableTableRow(BaseTable table, Group group, Configurable configurable, List<ConfigurableProperty> properties){
		super(table);
		_group = group;
		_configurable = configurable;
		_properties = properties;
		// createForm is called from the constructor, so a subclass override runs before the
		// subclass's own fields are set.
		_form = createForm();
		
	}
	
	protected List<ConfigurableProperty> getProperties(){
		return _properties;
	}
	
	protected Group getGroup(){
		return _group;
	}
	
	protected Configurable getConfigurable() {
		return _configurable;
	}

	@Override
	public String getFormattedValue(int column) {

		Object value = getValue(column);
		if (value == null) {
			return "";
		} else {
			return value.toString();
		}
	}

	@Override
	public Object getValue(int column) {

		// Column 0 is the configurable's name; column n maps to _properties[n-1].
		if (column == 0) {
			return _form.getConfigurable().toString();
		}

		ConfigurableProperty property = _properties.get(column - 1);
		return _form.getValue(property);
	}

	@Override
	public void setValue(int column, Object value) {
		// Messages are stored as untranslated text so that the stored value does not depend on the
		// locale.
		if (value instanceof Message) {
			value = ((Message) value).getUnTranslatedText();
		}
	
		if (column == 0) {
			// The name column cannot be edited.
			throw new UnsupportedOperationException();
		} else {
			ConfigurableProperty property = _properties.get(column - 1);
			_form.getConfigurable().setValue(property, value);
			
			FormControl ctrl = _form.getControl(_form.getConfigurable(), property);
			ctrl.setValue(value);
		}
	}

	public void setModified(boolean modified) {
		_modified = modified;		
	}
	
	public boolean isModified() {
		return _modified;
	}
	
	public void setTableMode(TableMode tableMode) {
	}
	
	@Override
	public Component getControl(Attribute attribute) {
		int column = getTable().getColumnIndex(attribute);
		// The name column has no control.
		if(column == 0) {
			return null;
		}
		else {
			ConfigurableProperty property = _properties.get(column - 1);
			return _form.getControl(_form.getConfigurable(), property);
		}
	}

	@Override
	public void validateControls() throws ValidationException {
		_form.validateControls();
	}

	
	/**
	 * Transfers values from the internal form to this row.
	 */
	@Override
	public void applyChanges(){
		_form.applyChanges();
	}

	@Override
	public void saveOrUpdate() throws PersistenceException {
	}
	
	
	/**
	 * Returns the value configured in the group, falling back to the default role and then
	 * to the group's unconfigured value; Expression.EVERYTHING is returned as null.
	 * @param configurable The configurable.
	 * @param property The property.
	 * @return The value, or null.
	 */
	protected Object getValue(Configurable configurable, ConfigurableProperty property) {
		Object value = getGroup().getValue(configurable, property, false);
		// EVERYTHING is treated as "no restriction" and is shown as null. Lookup order: the group,
		// then DefaultRole (unless the group is DefaultRole), then the unconfigured value.
		if(value == Expression.EVERYTHING) {
			value = null;
		}
		else if(value == null) {
			if (! (getGroup() instanceof DefaultRole)) {
				value = DefaultRole.getInstance().getValue(configurable, property, false);
			}
			if(value == Expression.EVERYTHING) {
				value = null;
			}
			else if(value == null) {
				value = getGroup().getUnconfiguredValue(configurable, property);
			}
		}
		
		return value;
	}
 
	protected ConfigurableForm createForm(){
		return new MyInternalForm(getGroup(), getConfigurable());
	}
	
	public ConfigurableForm getForm() {
		return _form;
	}
	
	
	/**
	 * This form is used only to display controls for a single row in the table, and should not
	 * be added to a window (it is not added to any tab).
	 * 
	 */
	private static final class MyInternalForm extends ConfigurableForm {

		
		private MyInternalForm(Group group, Configurable configurable) {
			// Differs from the business-object form only in the fifth flag, which is false here.
			super(null, group, configurable, false, true, true, false, true);
			
		}
		
		@Override
		protected boolean shouldEnableTracking() {
			return false;
		}
		
		@Override
		protected List<ConfigurableProperty> getEditableProperties() {
			return new ArrayList<ConfigurableProperty>();
		}
		
		@Override
		protected void setRef(Configurable configurable) {
			throw new UnsupportedOperationException();
		}
		@Override
		protected Message getRevertPrompt() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected Message getRevertRecursivelyPrompt() {
			throw new UnsupportedOperationException();
		}
		
	}	
}
