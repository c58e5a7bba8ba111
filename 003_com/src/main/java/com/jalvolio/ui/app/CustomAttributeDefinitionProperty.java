package com.jalvolio.ui.app;

import com.jalvolio.app.admin.group.AttributeForm;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import java.util.Map;

/**
 * Callbacks for custom attribute definition properties in the attribute editor: type and format
 * changes, save or import, and validation.
 */
public interface CustomAttributeDefinitionProperty {
		
	/**
	 * When changing the attribute "type", this notifies the custom attribute definition property
	 * editor to refresh UI elements accordingly.
	 * 
	 * @param editor Attribute editor component.
	 * @param editedField Field selected by user.
	 */
	public void notifyTypeChanged(AttributeForm editor, ConfigurableProperty editedField);
	/**
	 * When changing the attribute "type", this notifies the custom attribute definition property
	 * editor to set related fields as editable or non becoming true or false respectively.
	 * 
	 * @param editor     Attribute editor component.
	 * @param editedField Field selected by user.
	 */
	public void setEditableOnRelatedControls(AttributeForm editor, ConfigurableProperty editedField);


	/**
	 * When changing the attribute "format", this notifies the custom attribute definition property
	 * editor to refresh UI elements accordingly.
	 * 
	 * @param editor Attribute editor component.
	 * @param editedField Field selected by user.
	 */
	
	public void notifyFormatChanged(AttributeForm editor, ConfigurableProperty editedField);
	
	
	/**
	 * Calls any custom attribute property id callbacks, which ensure that attribute related objects 
	 *  are updated.
	 * 
	 * @param attrid ID of the attribute.
	 */
	public void notifyAttributeSavedOrImported(String attrid);

	/**
	 * Validates values of custom attribute properties for given business object definition,
	 * attribute (null if creation, will be new object with temp index), and attribute data.
	 * 
	 * @throws ValidationException if attribute values are invalid
	 */
	public void validate(BusinessObjectDefinition<? extends Persistent> bod,
			AttributeDefinition attribute,
			Map<ConfigurableProperty, Object> attributeValues) throws ValidationException;

}
