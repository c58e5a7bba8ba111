/*
 * Stand-in for the Axis 1.4 (wsdl2java) class SearchResult generated from the Equifax CIS DM web service
 * WSDL (namespace "EFXDMWS"), which this project does not carry; written from this project's calls
 * (app.mdm.discovery.equifax Discovery, Search, Details). A plain bean: the stubs in this package
 * (de)serialize it with Axis' bean serializer, its properties named as the getters.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * Carries an EFX_ID with a company name and address as plain properties; unlike an Axis wsdl2java
 * bean it declares no equals, hashCode or getTypeDesc, so two equal-valued instances compare
 * unequal.
 */
public class SearchResult implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private int _EFX_ID;
    private String _Company_Name;
    private String _Street;
    private String _City;
    private String _State_Region;
    private String _Postal_Code;
    private String _Country;

    public SearchResult() {
    }

    public SearchResult(int pEFX_ID, String pCompany_Name, String pStreet, String pCity, String pState_Region, String pPostal_Code, String pCountry) {
        this._EFX_ID = pEFX_ID;
        this._Company_Name = pCompany_Name;
        this._Street = pStreet;
        this._City = pCity;
        this._State_Region = pState_Region;
        this._Postal_Code = pPostal_Code;
        this._Country = pCountry;
    }

    public int getEFX_ID() {
        return _EFX_ID;
    }

    public void setEFX_ID(int value) {
        this._EFX_ID = value;
    }

    public String getCompany_Name() {
        return _Company_Name;
    }

    public void setCompany_Name(String value) {
        this._Company_Name = value;
    }

    public String getStreet() {
        return _Street;
    }

    public void setStreet(String value) {
        this._Street = value;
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

    public String getCountry() {
        return _Country;
    }

    public void setCountry(String value) {
        this._Country = value;
    }
}
