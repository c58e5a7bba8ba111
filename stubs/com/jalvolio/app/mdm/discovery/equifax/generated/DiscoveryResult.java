/*
 * Stand-in for the Axis 1.4 (wsdl2java) class DiscoveryResult generated from the Equifax CIS DM web service
 * WSDL (namespace "EFXDMWS"), which this project does not carry; written from this project's calls
 * (app.mdm.discovery.equifax Discovery, Search, Details). A plain bean: the stubs in this package
 * (de)serialize it with Axis' bean serializer, its properties named as the getters.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * Has no equals or hashCode, so equality is object identity, unlike wsdl2java beans, which compare
 * every property.
 */
public class DiscoveryResult implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private int _EFX_ID;
    private String _CompanyName;
    private String _Address;
    private String _City;
    private String _State_Region;
    private String _Postal_Code;
    private String _Country_ISO3;
    private String _Phone;
    private int _Match_Rate;

    public DiscoveryResult() {
    }

    public DiscoveryResult(int pEFX_ID, String pCompanyName, String pAddress, String pCity, String pState_Region, String pPostal_Code, String pCountry_ISO3, String pPhone, int pMatch_Rate) {
        this._EFX_ID = pEFX_ID;
        this._CompanyName = pCompanyName;
        this._Address = pAddress;
        this._City = pCity;
        this._State_Region = pState_Region;
        this._Postal_Code = pPostal_Code;
        this._Country_ISO3 = pCountry_ISO3;
        this._Phone = pPhone;
        this._Match_Rate = pMatch_Rate;
    }

    public int getEFX_ID() {
        return _EFX_ID;
    }

    public void setEFX_ID(int value) {
        this._EFX_ID = value;
    }

    public String getCompanyName() {
        return _CompanyName;
    }

    public void setCompanyName(String value) {
        this._CompanyName = value;
    }

    public String getAddress() {
        return _Address;
    }

    public void setAddress(String value) {
        this._Address = value;
    }

    public String getCity() {
        return _City;
    }

    public void setCity(String value) {
        this._City = value;
    }

    public String getState_Region() {
        return _State_Region;
    }

    public void setState_Region(String value) {
        this._State_Region = value;
    }

    public String getPostal_Code() {
        return _Postal_Code;
    }

    public void setPostal_Code(String value) {
        this._Postal_Code = value;
    }

    public String getCountry_ISO3() {
        return _Country_ISO3;
    }

    public void setCountry_ISO3(String value) {
        this._Country_ISO3 = value;
    }

    public String getPhone() {
        return _Phone;
    }

    public void setPhone(String value) {
        this._Phone = value;
    }

    public int getMatch_Rate() {
        return _Match_Rate;
    }

    public void setMatch_Rate(int value) {
        this._Match_Rate = value;
    }
}
