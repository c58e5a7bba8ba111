package com.ibm.melnenix.ssm.service.v10.type;

import com.ibm.melnenix.ssm.service.PersistentType;
import com.ibm.melnenix.ssm.service.type.converter.RequestConverter;
import com.ibm.melnenix.ssm.service.type.key.CurrencyKey;
import com.ibm.melnenix.ssm.service.v10.type.key.ApplicationUserKey;
import com.ibm.melnenix.ssm.service.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10.type.key.RequestKey;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Storage and conversion go through the listed definition and converter classes; the pseudo custom
 * attribute names name the extension slots of the persisted request.
 */
@PersistentType(definitionClass=com.jalvolio.model.mdm.Request.class,
		converterClass=RequestConverter.class,
		pseudoCustomAttributes={"extDate1", "extDate2", "extDate3", "extDate4", "extDate5", 
			"extNumber1", "extNumber2", "extNumber3", "extNumber4", "extNumber5", 
			"extString1", "extString2", "extString3", "extString4", "extString5",
			"extId1", "extId2", "extId3", "extName1", "extName2", "extName3",
			"relatedUser1", "relatedUser2", "relatedUser3", "relatedUser4", "relatedUser5"})
public class Request extends RequestKey {
	private Date _actualCompletionDate;
	private ApplicationUserKey _assignedUser;
	private CategoryKey _category;
	private ApplicationUserKey _createdBy;
	private Date _creationDate;
	private String _description;
	private Date _initialAssignmentDate;
	private Date _modificationDate;
	private String _name;
	private List<RequestSupplierIdentifier> _suppliers;
	private Date _requestedDueDate;
	private String _sourcingEventCode;
	private Date _startDate;
	private String _status;
	private String _type;
	private CurrencyKey _currency;
	
	private List<CustomAttribute> _customAttributes;
	
  /**
   * @return the actualCompletionDate
   */
	@XmlElement
	public Date getActualCompletionDate() {
		return _actualCompletionDate;
	}

	/**
	 * @param actualCompletionDate the actualCompletionDate to set
	 */
	public void setActualCompletionDate(Date actualCompletionDate) {
		this._actualCompletionDate = actualCompletionDate;
	}

	/**
	 * @return the assignedUser
	 */
	@XmlElement
	public ApplicationUserKey getAssignedUser() {
		return _assignedUser;
	}

	/**
	 * @param assignedUser the assignedUser to set
	 */
	public void setAssignedUser(ApplicationUserKey assignedUser) {
		this._assignedUser = assignedUser;
	}

	/**
	 * @return the category
	 */
	@XmlElement
	public CategoryKey getCategory() {
		return _category;
	}

	/**
	 * @param category the category to set
	 */
	public void setCategory(CategoryKey category) {
		this._category = category;
	}

	/**
	 * @return the createdBy
	 */
	@XmlElement
	public ApplicationUserKey getCreatedBy() {
		return _createdBy;
	}

	/**
	 * @param createdBy the createdBy to set
	 */
	public void setCreatedBy(ApplicationUserKey createdBy) {
		this._createdBy = createdBy;
	}

	/**
	 * @return the creationDate
	 */
	@XmlElement
	public Date getCreationDate() {
		return _creationDate;
	}

	/**
	 * @param creationDate the creationDate to set
	 */
	public void setCreationDate(Date creationDate) {
		this._creationDate = creationDate;
	}

	/**
	 * @return the description
	 */
	@XmlElement
	public String getDescription() {
		return _description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this._description = description;
	}

	/**
	 * @return the initialAssignmentDate
	 */
	@XmlElement
	public Date getInitialAssignmentDate() {
		return _initialAssignmentDate;
	}

	/**
	 * @param initialAssignmentDate the initialAssignmentDate to set
	 */
	public void setInitialAssignmentDate(Date initialAssignmentDate) {
		this._initialAssignmentDate = initialAssignmentDate;
	}

	/**
	 * @return the modificationDate
	 */
	@XmlElement
	public Date getModificationDate() {
		return _modificationDate;
	}

	/**
	 * @param modificationDate the modificationDate to set
	 */
	public void setModificationDate(Date modificationDate) {
		this._modificationDate = modificationDate;
	}

	/**
	 * @return the name
	 */
	@XmlElement
	public String getName() {
		return _name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this._name = name;
	}

	/**
	 * @return the suppliers
	 */
	@XmlElement(name = "supplier")
	@XmlElementWrapper(name = "suppliers")
	public List<RequestSupplierIdentifier> getSuppliers() {
		return _suppliers;
	}

	/**
	 * @param suppliers the suppliers to set
	 */
	public void setSuppliers(List<RequestSupplierIdentifier> suppliers) {
		this._suppliers = suppliers;
	}

	/**
	 * @return the requestedDueDate
	 */
	@XmlElement
	public Date getRequestedDueDate() {
		return _requestedDueDate;
	}

	/**
	 * @param requestedDueDate the requestedDueDate to set
	 */
	public void setRequestedDueDate(Date requestedDueDate) {
		this._requestedDueDate = requestedDueDate;
	}

	/**
	 * @return the sourcingEventCode
	 */
	@XmlElement
	public String getSourcingEventCode() {
		return _sourcingEventCode;
	}

	/**
	 * @param sourcingEventCode the sourcingEventCode to set
	 */
	public void setSourcingEventCode(String sourcingEventCode) {
		this._sourcingEventCode = sourcingEventCode;
	}

	/**
	 * @return the startDate
	 */
	@XmlElement
	public Date getStartDate() {
		return _startDate;
	}

	/**
	 * @param startDate the startDate to set
	 */
	public void setStartDate(Date startDate) {
		this._startDate = startDate;
	}

	/**
	 * @return the status
	 */
	@XmlElement
	public String getStatus() {
		return _status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this._status = status;
	}

	/**
	 * @return the type
	 */
	@XmlElement
	public String getType() {
		return _type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this._type = type;
	}

	// A null list omits the wrapper element entirely; an empty list writes an empty
	// customAttributes element.
	@XmlElementWrapper(name = "customAttributes")
	@XmlElement(name = "customAttribute")
	public List<CustomAttribute> getCustomAttributes() {
		return _customAttributes;
	}

	/**
	 * @param customAttributes
	 *            the customAttributes to set
	 */
	public void setCustomAttributes(List<CustomAttribute> customAttributes) {
		_customAttributes = customAttributes;
	}

	/**
	 * @return the currencyCode
	 */
	@XmlElement
	public String getCurrencyCode() {
		// Returns null when no currency was ever set, so the element is then omitted.
		return _currency == null ? null : _currency.getCurrencyCode();
	}

	/**
	 * @param currencyCode the currencyCode to set
	 */
	public void setCurrencyCode(String currencyCode) {
		// Creates the key lazily so that unmarshalling a code alone still yields a currency; an
		// existing key is updated in place, which also changes any holder sharing it.
		if (_currency == null) _currency = new CurrencyKey();
		_currency.setCurrencyCode(currencyCode);
	}

	/**
	 * @return the currency
	 */
	public CurrencyKey getCurrency() {
		return _currency;
	}

	/**
	 * @param currency the currency to set
	 */
	public void setCurrency(CurrencyKey currency) {
		this._currency = currency;
	}
	
	
	
}
