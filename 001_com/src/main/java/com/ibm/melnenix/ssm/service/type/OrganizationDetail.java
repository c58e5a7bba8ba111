package com.ibm.melnenix.ssm.service.type;

import com.ibm.melnenix.ssm.service.PersistentField;
import com.ibm.melnenix.ssm.service.PersistentType;
import com.ibm.melnenix.ssm.service.type.converter.OrganizationDetailConverter;
import com.ibm.melnenix.ssm.service.v10.type.key.DataSourceKey;

import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Represents a server poco object.
 * <p>
 */
@XmlTransient
@PersistentType(definitionClass=com.jalvolio.model.org.OrganizationDetail.class, converterClass=OrganizationDetailConverter.class)

public class OrganizationDetail
{

	private String _additionalCode;
	private String _email;
	private String _homePage;
	private List<String> _organizationModule;
	private String _scope;
	private String _ssoId;
	private String _uuid;
	
	/**
	 * Mapped onto the model field orgApps; each entry identifies a data source by key.
	 */
	@PersistentField(fieldName="orgApps")
	private List<DataSourceKey> _applications;

    /**
	 * @return the _additionalCode
	 */
	public String getAdditionalCode() {
		return _additionalCode;
	}
	/**
	 * @param additionalCode the _additionalCode to set
	 */
	public void setAdditionalCode(String additionalCode) {
		this._additionalCode = additionalCode;
	}
	/**
	 * @return the _email
	 */
	public String getEmail() {
		return _email;
	}
	/**
	 * @param email the _email to set
	 */
	public void setEmail(String email) {
		this._email = email;
	}
	/**
	 * @return the _homePage
	 */
	public String getHomePage() {
		return _homePage;
	}
	/**
	 * @param homePage the _homePage to set
	 */
	public void setHomePage(String homePage) {
		this._homePage = homePage;
	}
	  
	/**
	 * The list is stored and returned as passed, with no copy, so changes made by the caller show
	 * through.
	 */
	public List<String> getOrganizationModule()
	{
		return _organizationModule;
	}
	public void setOrganizationModule(List<String> organizationModule)
	{
		this._organizationModule = organizationModule;
	}
	/**
	 * @return the _scope
	 */
	public String getScope() {
		return _scope;
	}
	/**
	 * @param scope the _scope to set
	 */
	public void setScope(String scope) {
		this._scope = scope;
	}
	/**
	 * @return the _ssoId
	 */
	public String getSsoId() {
		return _ssoId;
	}
	/**
	 * @param ssoId the _ssoId to set
	 */
	public void setSsoId(String ssoId) {
		this._ssoId = ssoId;
	}
	/**
	 * @return the _uuid
	 */
	public String getUuid() {
		return _uuid;
	}
	/**
	 * @param uuid the _uuid to set
	 */
	public void setUuid(String uuid) {
		this._uuid = uuid;
	}
	/**
	 * @return the _applications
	 */
	public List<DataSourceKey> getApplications() {
		return _applications;
	}
	/**
	 * @param applications the _applications to set
	 */
	public void setApplications(List<DataSourceKey> applications) {
		this._applications = applications;
	}
    

}
