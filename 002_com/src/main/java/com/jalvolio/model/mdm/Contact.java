/*
 * Master-data contact that adds a middle name, a salutation, PO box number, city and zip, and
 * references to this package's Country and State to the base Contact. Each field is stored through
 * getValue and setValue under an Attribute resolved from the inherited DEFINITION. The static
 * countryObject and stateObject accessors return relationship views from one shared
 * ContactAttributes instance so that queries can navigate into the linked country and state.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.attributes.ContactAttributes;
import com.jalvolio.model.mdm.attributes.CountryAttributes;
import com.jalvolio.model.mdm.attributes.StateAttributes;

public class Contact extends com.jalvolio.model.Contact {
	
	protected Contact() {
		super();
	}
	public static final Attribute MIDDLE_NAME =
        Contact.DEFINITION.getAttribute("middleName");
    public String getMiddleName() {
    	return (String)getValue(Contact.MIDDLE_NAME, false);
    }
    public void setMiddleName(String middleName) {
    	setValue(Contact.MIDDLE_NAME, middleName, false);
    }
    
	public static final Attribute SALUTATION =
		Contact.DEFINITION.getAttribute("salutation");
	public String getSalutation() {
		return (String)getValue(Contact.SALUTATION, false);
	}
	public void setSalutation(String salutation) {
		setValue(Contact.SALUTATION, salutation, false);
	}
	
    public static final Attribute PO_BOX_NUMBER =
		Contact.DEFINITION.getAttribute("poBoxNumber");
	public String getPoBoxNumber() {
		return (String)getValue(Contact.PO_BOX_NUMBER, false);
	}
	public void setPoBoxNumber(String poBoxNumber) {
		setValue(Contact.PO_BOX_NUMBER, poBoxNumber, false);
	}
	
	public static final Attribute PO_CITY =
        Contact.DEFINITION.getAttribute("poCity");
    public String getPoCity() {
        return (String)getValue(Contact.PO_CITY, false);
    }
    public void setPoCity(String poCity) {
        setValue(Contact.PO_CITY, poCity, false);
    }
    
    public static final Attribute PO_ZIP =
        Contact.DEFINITION.getAttribute("poZip");
    public String getPoZip() {
        return (String)getValue(Contact.PO_ZIP, false);
    }
    public void setPoZip(String poZip) {
        setValue(Contact.PO_ZIP, poZip, false);
    }   
    
    /**
     * Attribute definitions
     */
    private static final 
    ContactAttributes ATTRIBUTES =
        new ContactAttributes();   
    
	/**
	 * Holds a Country object rather than the base Contact's country value, and is typed to this
	 * package's Country.
	 */
	public static final Attribute COUNTRY_OBJECT =
		Contact.DEFINITION.getAttribute("countryObject");
	public Country getCountryObject() {
		return (Country)getValue(COUNTRY_OBJECT, false);
	}
	public void setCountryObject(Country countryObject) {
		setValue(COUNTRY_OBJECT, countryObject, false);
	}
	
	
	/**
	 * Like countryObject, this holds an object reference, typed to this package's State.
	 */
	public static final Attribute STATE_OBJECT =
		Contact.DEFINITION.getAttribute("stateObject");
	public State getStateObject() {
		return (State)getValue(STATE_OBJECT, false);
	}
	public void setStateObject(State stateObject) {
		setValue(STATE_OBJECT, stateObject, false);
	}
	
	
    /**
     * Accessor for the Country attributes API so the application
     * code can navigate through relationships.
     * @return The Country attributes
     */
    public static CountryAttributes countryObject()
    {
        // The shared ATTRIBUTES field is declared above this method, and its initializer has run
        // before any static method can be called.
        return ATTRIBUTES.countryObject();
    }
	
	/**
     * Accessor for the State attributes API so the application
     * code can navigate through relationships.
     * @return The State attributes
     */
    public static StateAttributes stateObject()
    {
        return ATTRIBUTES.stateObject();
    }
}
