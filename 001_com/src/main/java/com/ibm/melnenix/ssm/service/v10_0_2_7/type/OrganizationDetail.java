package com.ibm.melnenix.ssm.service.v10_0_2_7.type;

import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_2_7.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.OrganizationDetailConverter;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.DataSourceKey;

import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Not bound by JAXB directly; conversion to and from the organization model is done by
 * OrganizationDetailConverter, named in the annotation.
 */
@XmlTransient
@PersistentType(definitionClass = com.jalvolio.model.org.OrganizationDetail.class, converterClass = OrganizationDetailConverter.class)
public class OrganizationDetail {

    private String _additionalCode;

    /**
     * Persisted through the model's "orgApps" field, not a field named after this property.
     */
    @PersistentField(fieldName = "orgApps")
    private List<DataSourceKey> _applications;

    private String _email;

    private String _homePage;

    private List<String> _organizationModule;

    private String _scope;

    private String _ssoId;

    private String _uuid;

    /**
     * Gets the value of the AdditionalCode property.
     * 
     * @return possible object is {@link String }
     */
    public String getAdditionalCode() {
        return _additionalCode;
    }

    /**
     * Sets the value of the AdditionalCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setAdditionalCode(String value) {
        this._additionalCode = value;
    }

    /**
     * Gets the value of the Email property.
     * 
     * @return possible object is {@link String }
     */
    public String getEmail() {
        return _email;
    }

    /**
     * Sets the value of the Email property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setEmail(String value) {
        this._email = value;
    }

    /**
     * Gets the value of the HomePage property.
     * 
     * @return possible object is {@link String }
     */
    public String getHomePage() {
        return _homePage;
    }

    /**
     * Sets the value of the HomePage property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setHomePage(String value) {
        this._homePage = value;
    }

    /**
     * Gets the value of the modules property.
     * 
     * @return possible object is {@link List }
     * 
     */
    public List<String> getOrganizationModule() {
        // Returns the stored list itself, so changes made by the caller change this object's
        // state.
        return _organizationModule;
    }

    /**
     * Sets the value of the modules property.
     * 
     * @param value
     *            allowed object is {@link List }
     */
    public void setOrganizationModule(List<String> value) {
        this._organizationModule = value;
    }

    /**
     * Gets the value of the Scope property.
     * 
     * @return possible object is {@link String }
     */
    public String getScope() {
        return _scope;
    }

    /**
     * Sets the value of the Scope property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setScope(String value) {
        this._scope = value;
    }

    /**
     * Gets the value of the SsoId property.
     * 
     * @return possible object is {@link String }
     */
    public String getSsoId() {
        return _ssoId;
    }

    /**
     * Sets the value of the SsoId property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setSsoId(String value) {
        this._ssoId = value;
    }

    /**
     * Gets the value of the Uuid property.
     * 
     * @return possible object is {@link String }
     */
    public String getUuid() {
        return _uuid;
    }

    /**
     * Sets the value of the Uuid property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setUuid(String value) {
        this._uuid = value;
    }

    /**
     * Gets the value of the applications property.
     * 
     * @return possible object is {@link List }
     */
    public List<DataSourceKey> getApplications() {
        // Returns the stored list itself; null until set, never replaced by an empty list here.
        return _applications;
    }

    /**
     * Sets the value of the applications property.
     * 
     * @param value
     *            allowed object is {@link List }
     */
    public void setApplications(List<DataSourceKey> value) {
        // Keeps the caller's list reference; later changes to that list show through here.
        this._applications = value;
    }
}
