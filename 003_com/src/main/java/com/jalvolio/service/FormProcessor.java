/*
 * Fills a form's controls from a map of attribute names to submitted strings, converting each
 * string to the attribute's type before setting it on the control and firing the control's action.
 * process repeats passes over the control map; each pass applies controls with action listeners
 * first, then the rest. If an action replaces the form, formReplaced swaps in the new form and
 * sets _formChanged, which ends the pass early and starts another. _attributesProcessed is shared
 * across all passes so no attribute is applied twice. Extra attributes without controls are then
 * set directly on the form's object.
 */
package com.jalvolio.service;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeUtil;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.model.Currency;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormListener;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.Null;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.SelectOption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

class FormProcessor implements FormListener{

	private final static Logger s_log = Logger.getLogger(FormProcessor.class.getName());

	FormProcessor(BaseForm form, Map<String, String> values, List<String> additionalDataAttributes) {
		super();
		this._form = form;
		this._values = values;
		this._additionalDataAttributes = additionalDataAttributes;
		// Registering here is what lets formReplaced redirect _form and force another pass in
		// process.
		_form.addListener(this);
	}

	BaseForm process() throws Exception {
		// Starts true so the loop runs at least once; each pass clears it, and only formReplaced
		// sets it again.
		_formChanged = true;
		while(_formChanged){
			_formChanged = false;

			applyDataToControls(true, false); //apply action listeners first just in case
			// If the first call stopped on a replacement, this call runs on the new form with the
			// flag still set, so it returns after the first control it sets, and the loop then
			// repeats.
			applyDataToControls(false, true);
		}
		
		// now deal with any data fields that the form might need below and beyond what is in the controls
	    for(String additionalDataAttribute : _additionalDataAttributes){
	    	// Attributes already applied through a control are skipped; these strings are not
	    	// trimmed, and a missing key yields null, which is still set on the object.
	    	if(!_attributesProcessed.contains(additionalDataAttribute)){
		        Attribute attr = _form.getObject().getDefinition().getAttribute(additionalDataAttribute);
				String stringValue = _values.get(additionalDataAttribute);
		        Object value = getValue(attr, stringValue);
		        _form.getObject().setValue(additionalDataAttribute, value);
	    	}
	    }
		return _form;
	}
	
	private void applyDataToControls(boolean processOnlyControlsWithActionListeners, boolean processOnlyControlsWithoutActionListeners) throws Exception{
        Map<Attribute,FormControl> controlMap = _form.getControlMap();
        for(Attribute attr : controlMap.keySet()){
            FormControl ctrl = controlMap.get(attr);
            
            // The two flags pick one group per call; with both false every control would be
            // handled.
            if(processOnlyControlsWithActionListeners && !ctrl.hasActionListeners())
            	continue;
            if(processOnlyControlsWithoutActionListeners && ctrl.hasActionListeners())
            	continue;
            
            String attributeName = attr.getFullName();
            if(_attributesProcessed.contains(attributeName))
            	continue;
            
            // Recorded before conversion, so later passes, including ones on a replacement form,
            // never reapply this attribute.
            _attributesProcessed.add(attributeName);
            
            String stringValue = _values.get(attributeName);
            // Whitespace-only input counts as absent: "  " becomes null and the control is left as
            // it is.
            if(stringValue != null){
            	stringValue = stringValue.trim();
            	if(stringValue.length() == 0)
            		stringValue = null;
            }

            Object value = getValue(attr, stringValue);
            // A null value skips the control entirely, so absent input never clears an existing
            // control value.
            if(value != null){
	            try{
	            	// A plain number for a currency control is wrapped in a CurrencyAmount using
	            	// the currency chosen by getCurrencyAmount.
	            	if(ctrl instanceof CurrencyControl && value != null && ! (value instanceof CurrencyAmount))
	            		value = getCurrencyAmount(attr, value);
	                ctrl.setValue(value);
	                ctrl.doActionPerformed();
	                // formReplaced may have fired inside the action; the map being iterated
	                // belongs to the old form, so stop and let process restart.
	                if(_formChanged)
	                	return;
	            }catch(Throwable t){
	                s_log.error(t);
	                // Any failure while setting or acting is logged and rethrown with a message
	                // that lists the valid values where they are known.
	                throw new RMRuntimeException(getInvalidValueDescription(stringValue, attr, ctrl));
	            }
            }
        }
	}

	private static Object getValue(Attribute attribute, String stringValue)
			throws Exception {
		if(stringValue == null)
			return null;
		Object value;
		// An Invoice.ACCOUNT value not starting with "CMPA-" is read as a sub-account number:
		// exactly one BillingAccount must match, and its financeAccount is returned instead; zero
		// or several matches throw.
		if (AttributeUtil.equals(attribute, "Invoice.ACCOUNT")  &&  stringValue != null && !stringValue.startsWith("CMPA-")){ 
			BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition)MetadataManager.getInstance().getType("com.jalvolio.model.BillingAccount");
			ObjectList<? extends Persistent> billingAccounts = bod.select().where(bod.getAttribute("subaccountNumber").isEqualTo(stringValue)).execute();
			if(billingAccounts.isEmpty()){
				throw new RMException(Message.COULDN_T_FIND_A_BILLING_ACCOUNT_WITH_SUB_ACCOUNT_NUMBER.args(stringValue));
			}else if(billingAccounts.size() > 1){
				throw new RMException(Message.FOUND_MORE_THAN_ONE_BILLING_ACCOUNT_WITH_SUB_ACCOUNT_NUMBER.args(stringValue));
			}else{
				return billingAccounts.get(0).getValue("financeAccount");
			}
        }
        // if the attribute is a business object, find that business object instance with the specified key
		if(attribute.getType() instanceof BusinessObjectDefinition) {
		    BusinessObjectDefinition<? extends Persistent> attrType = (BusinessObjectDefinition<? extends Persistent>)attribute.getType();
			if(attrType.getKeyAttributes().size() > 1)
				throw new Exception("Can not convert '" + stringValue + "' into a " + attrType + " because it uses a composite key comprised of " + attrType.getKeyAttributes() + "!");
			Attribute keyAttribute = attrType.getKeyAttribute();  
			Serializable key = null;
			try {
				key = (Serializable)keyAttribute.getType().toValue(stringValue);
			} catch (Throwable t) {
				throw new Exception("Could not convert '" + stringValue + "' into a " + keyAttribute.getType().getClassName() + " for attribute " + keyAttribute + "!");
			}
			try {
				return attrType.findByKey(key);
			} catch (Throwable t) {
				throw new Exception("Can not find an instance of " + attrType + " with key '" + stringValue + "' for attribute " + attribute + "!", t);
			}				
		}
		
        // if the attribute is a date, and looks like YYYYMMDD, accept this
		if( attribute.getType().getClassName().equals(Date.class.getName()) && stringValue.length() == 8){
		    try{
		    	// A string with a non-digit anywhere throws here and falls through to the generic
		    	// conversion below.
		    	Integer.parseInt(stringValue);  //just a test
		        int year = Integer.parseInt(stringValue.substring(0, 4));
		    	int month = Integer.parseInt(stringValue.substring(4, 6));
		    	int day = Integer.parseInt(stringValue.substring(6));
		    	Calendar cal = Calendar.getInstance();
		    	cal.clear();
		    	cal.set(year, month-1, day);
		    	return cal.getTime();
		    }catch(NumberFormatException nfe){
		        //ignore and try it the normal way
		    }
		}
		
        // if the attribute is a simple type, convert the string data into the appropriate type
		try{
		    // All other attributes use their type's own string conversion; any failure becomes a
		    // message naming the value and attribute.
		    value = attribute.getType().toValue(stringValue);
		}catch(Throwable t){
			throw new Exception("Could not convert '" + stringValue + "' into a " + attribute.getType().getClassName() + " for attribute " + attribute + "!");
		}
		
        return value;
	}

	/**
	 * value must be a Number. The currency comes from the submitted value of the attribute's
	 * linked currency attribute when that is present and non-blank; an unknown code throws.
	 */
	private Object getCurrencyAmount(Attribute attr, Object value) {
		s_log.debug("Getting currency amount for " + attr + ", value = " + value);
    	Currency currency = null;
    	if(attr.getCurrencyAttribute() != null){
    		s_log.debug("Currency attribute = " + attr.getCurrencyAttribute());
			String currencyCode = _values.get(attr.getCurrencyAttribute().getFullName());
    		s_log.debug("Currency code = " + currencyCode);
			if(currencyCode != null && currencyCode.trim().length() > 0){
	    		try{
	    			currency = Currency.findByKey(currencyCode);
	    		}catch(NoSuchObjectException e){
	    			throw new RMRuntimeException(e);
	    		}
			}
    	}
		// With no linked attribute or a blank code, the default from Currency.getInstance() is
		// looked up instead.
		if(currency == null){
    		try{
    			currency = Currency.findByKey(Currency.getInstance().getCurrencyCode());
    		}catch(NoSuchObjectException e){
    			throw new RMRuntimeException(e);
    		}
    		if(s_log.isDebugEnabled())
    			s_log.debug("Defaulting currency to " + currency);
		}
    	return new CurrencyAmount(currency, (Number)value);
	}
	
	
	/**
	 * Gives a friendly message describing the failed data
	 */
	private static String getInvalidValueDescription(String stringValue, Attribute attr, FormControl ctrl) {
		StringBuffer description = new StringBuffer();
		description.append("Invalid value '");
		description.append(stringValue);
		description.append("' specified for ");
		description.append(attr.getName());
		description.append(".");
		// Options come from the control itself if it is a select; otherwise from the first
		// non-blank source among reference category, validation SQL and fixed validation values.
		SelectControl select = null;
		if(ctrl instanceof SelectControl){
			select = (SelectControl)ctrl;
		}else {
			if(attr.getValidationReferenceCategory() != null && attr.getValidationReferenceCategory().trim().length() > 0){
				select = new SelectControl(attr.getFormLabel(), true, false);
				select.setReferenceCategory(attr.getValidationReferenceCategory().trim());
			}else if(attr.getValidationSQL() != null && attr.getValidationSQL().trim().length() > 0){
				select = new SelectControl(attr.getFormLabel(), true, false);
				select.setQuery(attr.getValidationSQL().trim());
			}else if(attr.getValidationValues() != null && attr.getValidationValues().size() > 0){				
				select = new SelectControl(attr.getFormLabel(), true, false);
				ArrayList validationValues = attr.getValidationValues();
				int numValues = validationValues.size();
				for(int i=0; i<numValues; i++){
					ValidationValue vv = (ValidationValue)validationValues.get(i);
					select.addOption(vv.getValue(), vv.getDisplayValue());
				}
			}
		}
		
		if(select != null){
			if(select.getOptionCount() > 0){
				int numOptions = select.getOptionCount();
				description.append("  Valid values include ");
				int counter = 0;
				for(int i=0; i<numOptions; i++){
					Object option = select.getOption(i);
					// Null options are left out; "and " goes before the option only when it is the
					// last index, so options A, B, C read "A, B, and C".
					if(!(option instanceof Null)){
						if(counter > 0){
							description.append(", ");
							if(i==numOptions-1){
								description.append("and ");
							}
						}
						if(option instanceof SelectOption){
							// Options print as code=display, persistents as primaryKey=toString.
							option = ((SelectOption)option).getCode() + "=" + ((SelectOption)option).getDisplay();
						}else if(option instanceof Persistent){
							option = ((Persistent)option).getPrimaryKey() + "=" + option.toString();
						}
						description.append(option);
						++counter;
					}
				}
				description.append(".");
			}
		}
		return description.toString();
	}

	
	/******************************************************
	 * FormListener methods
	 ******************************************************/
	public void formSaved(BaseForm form) {
		//ignore
	}
	public void formCancelled(BaseForm form) {
		//ignore
	}

	public void formDeleted(BaseForm form) {
		//ignore
	}
	public void formObjectSet(BaseForm form) {
		//ignore
	}
	/**
	 * Moving the listener keeps notifications coming from the current form; setting the flag makes
	 * process run another pass on it.
	 */
	public void formReplaced(BaseForm oldForm, BaseForm newForm) {
		oldForm.removeListener(this);
		newForm.addListener(this);
		_form = newForm;
		_formChanged = true;
	}
	public void formModeChanged(BaseForm form) {
		//ignore
	}

	public void formRelatedDataChanged(BaseForm form) {
		//ignore
	}

	private BaseForm _form;
	private Map<String, String> _values;
	private List<String> _additionalDataAttributes;
	/**
	 * Full names of attributes already applied, kept across passes and form replacements.
	 */
	private List<String> _attributesProcessed = new ArrayList<String>();
	/**
	 * Set by formReplaced, cleared at the start of each pass in process.
	 */
	private boolean _formChanged = false;
}
