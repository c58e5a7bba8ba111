/*
 * Carries organization detail fields through plain getters and setters: an additional code, email,
 * home page, scope, SSO and UUID identifiers, module names and linked applications. PersistentType
 * links it to the model OrganizationDetail class and names OrganizationDetailConverter.
 * XmlTransient keeps JAXB from mapping it as a standalone XML type.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.type;

import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentField;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.OrganizationDetailConverter;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.DataSourceKey;

import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
@PersistentType(definitionClass = com.jalvolio.model.org.OrganizationDetail.class, converterClass = OrganizationDetailConverter.class)
public class OrganizationDetail {

    private String _additionalCode;
    /**
     * Persisted under the field name orgApps instead of a name taken from _applications; each
     * entry is a DataSourceKey.
     */
    @PersistentField(fieldName = "orgApps")
    private List<DataSourceKey> _applications;
    private String _email;
    private String _homePage;
    private List<String> _organizationModule;
    private String _scope;
    private String _ssoId;
    private String _uuid;
    
    public String getAdditionalCode() {
        return _additionalCode;
    }

    public void setAdditionalCode(String additionalCode) {
        this._additionalCode = additionalCode;
    }

    public String getEmail() {
        return _email;
    }

    public void setEmail(String email) {
        this._email = email;
    }

    public String getHomePage() {
        return _homePage;
    }

    public void setHomePage(String homePage) {
        this._homePage = homePage;
    }

    /**
     * Returns the held list itself, and setOrganizationModule stores the given list, so changes
     * made through either reference are seen by both; getApplications and setApplications behave
     * the same way.
     */
    public List<String> getOrganizationModule() {
        return _organizationModule;
    }

    public void setOrganizationModule(List<String> organizationModule) {
        this._organizationModule = organizationModule;
    }

    public String getScope() {
        return _scope;
    }

    public void setScope(String scope) {
        this._scope = scope;
    }

    public String getSsoId() {
        return _ssoId;
    }

    public void setSsoId(String ssoId) {
        this._ssoId = ssoId;
    }
    
    public String getUuid() {
        return _uuid;
    }

    public void setUuid(String uuid) {
        this._uuid = uuid;
    }
    
    public List<DataSourceKey> getApplications() {
        return _applications;
    }

    public void setApplications(List<DataSourceKey> applications) {
        this._applications = applications;
    }
    
}
