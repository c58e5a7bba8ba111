/*
 * Holds a request record as a bean that JAXB binds to XML through its annotated getters. It
 * carries dates, user, category and contract keys, text fields, a supplier list, custom attributes
 * and a currency. The PersistentType annotation ties the class to a definition class and a
 * converter. Every getter returns its field as stored, with no copying or defaulting, so a
 * property that was never set stays null. The currency is held as a CurrencyKey, but XML reads and
 * writes it as a plain code through getCurrencyCode and setCurrencyCode, which create the key when
 * first needed.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.RequestConverter;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.key.CurrencyKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ContractKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.RequestKey;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * The pseudoCustomAttributes list names 26 entries: five each of extDate, extNumber, extString and
 * relatedUser, and three each of extId and extName. Adding, renaming or removing one changes the
 * persistence metadata declared for this type.
 */
@PersistentType(definitionClass = com.jalvolio.model.mdm.Request.class, converterClass = RequestConverter.class,
        pseudoCustomAttributes = {"extDate1", "extDate2", "extDate3", "extDate4", "extDate5",
                                             "extNumber1", "extNumber2", "extNumber3", "extNumber4", "extNumber5",
                                             "extString1", "extString2", "extString3", "extString4", "extString5",
                                             "extId1", "extId2", "extId3",
                                             "extName1", "extName2", "extName3",
                                             "relatedUser1", "relatedUser2", "relatedUser3", "relatedUser4", "relatedUser5"})
public class Request extends RequestKey {
	private Date _actualCompletionDate;
	private ApplicationUserKey _assignedUser;
	private CategoryKey _category;
	private ContractKey _contract;
	private ApplicationUserKey _createdBy;
	private Date _creationDate;
	private String _description;
	private Date _initialAssignmentDate;
	private Date _modificationDate;
	private String _name;
    @PersistentField(skipAutoAssign = true)
	private List<RequestSupplierIdentifier> _suppliers;
	private Date _requestedDueDate;
	private String _sourcingEventCode;
	private Date _startDate;
	private String _status;
	private String _type;
	// This is the only field with no getter of its own marked XmlElement; the currency-code
	// accessors further down are the annotated route to it.
	private CurrencyKey _currency;

	@XmlElement
	public Date getActualCompletionDate() {
		return _actualCompletionDate;
	}

	public void setActualCompletionDate(Date actualCompletionDate) {
		_actualCompletionDate = actualCompletionDate;
	}

	@XmlElement
	public ApplicationUserKey getAssignedUser() {
		return _assignedUser;
	}

	public void setAssignedUser(ApplicationUserKey assignedUser) {
		_assignedUser = assignedUser;
	}

	@XmlElement
	public CategoryKey getCategory() {
		return _category;
	}

	public void setCategory(CategoryKey category) {
		this._category = category;
	}

	@XmlElement
	public ContractKey getContract() {
		return _contract;
	}

	public void setContract(ContractKey contract) {
		_contract = contract;
	}

	@XmlElement
	public ApplicationUserKey getCreatedBy() {
		return _createdBy;
	}

	public void setCreatedBy(ApplicationUserKey createdBy) {
		_createdBy = createdBy;
	}

	@XmlElement
	public Date getCreationDate() {
		return _creationDate;
	}

	public void setCreationDate(Date creationDate) {
		_creationDate = creationDate;
	}

	@XmlElement
	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	@XmlElement
	public Date getInitialAssignmentDate() {
		return _initialAssignmentDate;
	}

	public void setInitialAssignmentDate(Date initialAssignmentDate) {
		_initialAssignmentDate = initialAssignmentDate;
	}

	@XmlElement
	public Date getModificationDate() {
		return _modificationDate;
	}

	public void setModificationDate(Date modificationDate) {
		_modificationDate = modificationDate;
	}

	@XmlElement
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}
	
	// Marshals as a suppliers wrapper with one supplier element per entry. A null list writes no
	// wrapper, while an empty list writes an empty one. The live list is returned, so a caller
	// that edits it changes this request directly.
	@XmlElement(name = "supplier")
    @XmlElementWrapper(name = "suppliers")
	public List<RequestSupplierIdentifier> getSuppliers() {
		return _suppliers;
	}

	public void setSuppliers(List<RequestSupplierIdentifier> suppliers) {
		_suppliers = suppliers;
	}

	@XmlElement
	public Date getRequestedDueDate() {
		return _requestedDueDate;
	}

	public void setRequestedDueDate(Date requestedDueDate) {
		_requestedDueDate = requestedDueDate;
	}

	@XmlElement
	public String getSourcingEventCode() {
		return _sourcingEventCode;
	}

	public void setSourcingEventCode(String sourcingEventCode) {
		_sourcingEventCode = sourcingEventCode;
	}

	@XmlElement
	public Date getStartDate() {
		return _startDate;
	}

	public void setStartDate(Date startDate) {
		_startDate = startDate;
	}

	@XmlElement
	public String getStatus() {
		return _status;
	}

	public void setStatus(String status) {
		_status = status;
	}

	@XmlElement
	public String getType() {
		return _type;
	}

	public void setType(String type) {
		_type = type;
	}

    // The override exists only to put the customAttributes wrapper and customAttribute element
    // names on the inherited property; the value comes straight from the superclass.
    @Override
    @XmlElementWrapper(name = "customAttributes")
    @XmlElement(name = "customAttribute")
    public List<CustomAttribute> getCustomAttributes() {
        return super.getCustomAttributes();
    }
    
    // Plain delegation, so that the annotated getter has a matching setter in this class.
    @Override
    public void setCustomAttributes(List<CustomAttribute> customAttributes) {
    	super.setCustomAttributes(customAttributes);
    }

	// Returns null when no currency key is set, so a request with no currency writes no
	// currencyCode element instead of failing on a null key.
	@XmlElement
	public String getCurrencyCode() {
		return _currency == null ? null : _currency.getCurrencyCode();
	}

	// Builds the CurrencyKey on first use and then sets its code. Even a null code leaves a
	// non-null key behind, so getCurrency stops returning null after any call here.
	public void setCurrencyCode(String currencyCode) {
		if (_currency == null) {
			_currency = new CurrencyKey();
		}
		
		_currency.setCurrencyCode(currencyCode);
	}
	
	// Has no XmlElement annotation, unlike getCurrencyCode, and returns the same key object that
	// the currency-code accessors read and create.
	public CurrencyKey getCurrency() {
		return _currency;
	}

	// Replacing the key also changes what getCurrencyCode returns. Passing null makes
	// getCurrencyCode return null again, and the next setCurrencyCode then builds a fresh key.
	public void setCurrency(CurrencyKey currency) {
		_currency = currency;
	}
}
