/*
 * Describes one web service parameter: its type, name, label, flags for required, array, key part,
 * enabled and searchable, a description, and an optional list of valid values. The three
 * constructors fill it from explicit values, from a business object attribute and its form
 * control, or from a related business object exposed as an optional array of value objects.
 * getDescription joins these into one sentence with a required or optional suffix and any valid
 * values, escaping ampersands. Instances sort by name.
 */
package com.jalvolio.app.admin.service;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageBuffer;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.Currency;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.Null;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.SelectOption;
import com.jalvolio.util.StringUtil;

public class ParameterDefinition implements Comparable<ParameterDefinition> {
    private BusinessObjectDefinition _bod;

    private TypeDefinition _type;
    private String _name;
    private String _label;
    private boolean _required;
    private boolean _array;
    private Message _description;
    private String _validValues;
    private boolean _partOfKey;
    private boolean _enabled;
    private boolean _searchable;

    /**
     * Explicit parameters start required, enabled and searchable, with no business object and no
     * valid values.
     */
    public ParameterDefinition(TypeDefinition type, String name, String label, Message description, boolean partOfKey){
        _bod = null;

        _type = type;
        _name = name;
        _label = label;
        _required = true;
        _array = false;
        _description = description;
        _enabled = true;
        _partOfKey = partOfKey;
        _searchable = true;
    }

    /**
     * Attribute-based parameters are always typed as strings. The required and editable flags come
     * from the control, and a hidden control disables the parameter even when it is editable.
     */
    public ParameterDefinition(BusinessObjectDefinition bod, Attribute attribute, FormControl control){
        _bod = bod;
        _type = TypeDefinition.STRING;
        _name = attribute.getFullName();
        _label = control.getLabel().getUnTranslatedText();
        _required = control.isRequired();
        _enabled = control.isEditable();
        _searchable = attribute.isSearchable();
        if(!control.isVisible()){
            _enabled = false;
        }
        _array = false;

        // User attributes get a fixed advisory message instead of a list of user ids.
        if(attribute.getType().getClassName().equals(ApplicationUser.class.getName())){
            _validValues = MessageAdministration.CONTACT_YOUR_APPLICATION_ADMINISTRATOR_TO_GET_AN_UP_TO_DATE_LIST_OF_VALID_USER_IDS.getUnTranslatedText();
        } else if(control instanceof SelectControl){
            // Builds a comma-separated list, skipping Null options. A SelectOption gives
            // code=display, a Currency its primary key alone, any other Persistent key=toString,
            // and anything else its string form. counter rather than i decides the comma, so a
            // skipped first option leaves no leading comma: Null, (a, Alpha), (b, Beta) gives
            // "a=Alpha, b=Beta".
            StringBuffer validValues = new StringBuffer();
            SelectControl select = (SelectControl)control;
            int numOptions = select.getOptionCount();
            int counter = 0;
            for(int i=0; i<numOptions; i++){
                Object option = select.getOption(i);
                if(option instanceof Null) continue;
                if(counter > 0) validValues.append(", ");
                if(option instanceof SelectOption){
                    option = ((SelectOption)option).getCode() + "=" + ((SelectOption)option).getDisplay();
                } else if (option instanceof Currency){
                    option = ((Persistent)option).getPrimaryKey();
                } else if (option instanceof Persistent){
                    option = ((Persistent)option).getPrimaryKey() + "=" + option.toString();
                }
                validValues.append(option);
                counter++;
            }
            _validValues = validValues.toString();
            // An empty list becomes null, so getDescription adds no "Valid values:" text.
            if(_validValues.length() == 0){
                _validValues = null;
            }
        }
    }

    ParameterDefinition(BusinessObjectDefinition<? extends com.jalvolio.or.Persistent> bod, BusinessObjectDefinition<? extends com.jalvolio.or.Persistent> relatedBod, String version){
        _bod = bod;
        String voClassName = ValueObjectDefinition.getValueObjectClassName(bod, relatedBod, version);
        // Reuses a type already registered under the value object class name; otherwise it builds
        // one from the related definition's default form.
        _type = TypeDefinition.getType(voClassName);
        if(_type == null){
            BaseForm form = relatedBod.createDefaultForm();
            _type = ValueObjectDefinition.createValueObjectDefinition(bod, relatedBod, form, version);
        }
        // Derives a camel-case name from the plural with spaces removed and only the first "&"
        // dropped. "Line Items" becomes "lineItems", and "Terms & Conditions" becomes
        // "Terms&Conditions", then "terms&Conditions", then "termsConditions".
        _name = relatedBod.getPlural().getUnTranslatedText();
        _name = StringUtil.replace(_name, " ", "");
        _name = _name.substring(0, 1).toLowerCase() + _name.substring(1);
        if(_name.indexOf("&") >= 0){
            _name = _name.substring(0, _name.indexOf("&")) + _name.substring(_name.indexOf("&")+1, _name.length());
        }
        _label = relatedBod.getPlural().getUnTranslatedText();
        _required = false;
        _array = true;
        _enabled = true;
        _searchable = false;

        MessageBuffer desc = new MessageBuffer();
        desc.append("An array of ");
        desc.append(relatedBod.getPlural().toLowerCase());
        desc.append(" to add to the ");
        desc.append(bod.getName());
        desc.append(" (optional).");
        _description = desc.toMessage();
    }

    TypeDefinition getType() { return _type; }

    public String getName() { return _name; }

    void setName(String name) { _name = name; }

    boolean isSearchable() { return _searchable; }

    boolean isArray(){ return _array; }

    String getLabel() { return _label; }

    void setLabel(String label) { _label = label; }

    boolean isRequired() { return _required; }

    void setRequired(boolean required) { _required = required; }

    void setDescription(Message description) { _description = description; }
    String getDescription(boolean forceOptional){
        // Authentication parameters keep their own required or optional state even when the caller
        // forces optional.
        if(getName().equals("user") || getName().equals("password")){
            forceOptional = false;
        }

        StringBuffer desc = new StringBuffer();
        if(_description != null){
            desc.append(_description);
        } else {
            // Without an explicit description the text is built from the business object name and
            // label; for example "Contact" and "Email" give "The Contact's email (required)."
            desc.append("The "+_bod.getName()+"'s " + _label.toLowerCase());
        }
        if(forceOptional || !_required){
            desc.append(" (optional)");
        } else {
            desc.append(" (required)");
        }
        desc.append(".");

        if(_validValues != null){
            desc.append("  Valid values: ");
            desc.append(_validValues);
        }
        // Escaping is applied to the whole text, including valid values, so an "&" in any part
        // appears as "&amp;".
        return StringUtil.replace(desc.toString(), "&", "&amp;");
    }

    boolean isPartOfKey(){ return _partOfKey; }

    boolean isEnabled(){ return _enabled; }

    boolean isAuthentication(){ return getName().equalsIgnoreCase("user") || getName().equalsIgnoreCase("password"); }

    /**
     * A null argument compares as equal rather than throwing.
     */
    public int compareTo(ParameterDefinition that){
        if(that != null){
            return this.getName().compareTo(that.getName());
        }
        return 0;
    }

    public String toString(){
        return getDescription(false);
    }
}
