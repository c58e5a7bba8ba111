/*
 * Stand-in for the Axis 1.4 (wsdl2java) class Match_String generated from the Equifax CIS DM web service
 * WSDL (namespace "EFXDMWS"), which this project does not carry; written from this project's calls
 * (app.mdm.discovery.equifax Discovery, Search, Details). A plain bean: the stubs in this package
 * (de)serialize it with Axis' bean serializer, its properties named as the getters.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * Has no equals or hashCode, so two instances with the same values are still unequal, unlike
 * wsdl2java beans, which compare every property.
 */
public class Match_String implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String _CompanyName;
    private String _Address;
    private String _City;
    private String _State;
    private String _Postal_Code;
    private String _Phone;
    private String _Large_Business;
    private int _Minimum_Confidence;
    private String _Postal_Validation;
    private String _Return_Input_Address;

    public Match_String() {
    }

    public Match_String(String pCompanyName, String pAddress, String pCity, String pState, String pPostal_Code, String pPhone, String pLarge_Business, int pMinimum_Confidence, String pPostal_Validation, String pReturn_Input_Address) {
        this._CompanyName = pCompanyName;
        this._Address = pAddress;
        this._City = pCity;
        this._State = pState;
        this._Postal_Code = pPostal_Code;
        this._Phone = pPhone;
        this._Large_Business = pLarge_Business;
        this._Minimum_Confidence = pMinimum_Confidence;
        this._Postal_Validation = pPostal_Validation;
        this._Return_Input_Address = pReturn_Input_Address;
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

    public String getState() {
        return _State;
    }

    public void setState(String value) {
        this._State = value;
    }

    public String getPostal_Code() {
        return _Postal_Code;
    }

    public void setPostal_Code(String value) {
        this._Postal_Code = value;
    }

    public String getPhone() {
        return _Phone;
    }

    public void setPhone(String value) {
        this._Phone = value;
    }

    public String getLarge_Business() {
        return _Large_Business;
    }

    public void setLarge_Business(String value) {
        this._Large_Business = value;
    }

    public int getMinimum_Confidence() {
        return _Minimum_Confidence;
    }

    public void setMinimum_Confidence(int value) {
        this._Minimum_Confidence = value;
    }

    public String getPostal_Validation() {
        return _Postal_Validation;
    }

    public void setPostal_Validation(String value) {
        this._Postal_Validation = value;
    }

    public String getReturn_Input_Address() {
        return _Return_Input_Address;
    }

    public void setReturn_Input_Address(String value) {
        this._Return_Input_Address = value;
    }
}
