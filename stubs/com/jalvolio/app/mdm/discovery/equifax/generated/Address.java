/*
 * Stand-in for the Axis 1.4 (wsdl2java) class Address generated from the Equifax CIS DM web service
 * WSDL (namespace "EFXDMWS"), which this project does not carry; written from this project's calls
 * (app.mdm.discovery.equifax Discovery, Search, Details). A plain bean: the stubs in this package
 * (de)serialize it with Axis' bean serializer, its properties named as the getters.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * Unlike the class that Axis wsdl2java generates, this bean has no static type description, equals
 * or hashCode. It has only its fields, constructors and accessors.
 */
public class Address implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String _Address_Type;
    private String _Street;
    private String _City;
    private String _State;
    private String _Zip;
    private String _Country_ISO2;

    public Address() {
    }

    public Address(String pAddress_Type, String pStreet, String pCity, String pState, String pZip, String pCountry_ISO2) {
        this._Address_Type = pAddress_Type;
        this._Street = pStreet;
        this._City = pCity;
        this._State = pState;
        this._Zip = pZip;
        this._Country_ISO2 = pCountry_ISO2;
    }

    public String getAddress_Type() {
        return _Address_Type;
    }

    public void setAddress_Type(String value) {
        this._Address_Type = value;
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

    public String getState() {
        return _State;
    }

    public void setState(String value) {
        this._State = value;
    }

    public String getZip() {
        return _Zip;
    }

    public void setZip(String value) {
        this._Zip = value;
    }

    public String getCountry_ISO2() {
        return _Country_ISO2;
    }

    public void setCountry_ISO2(String value) {
        this._Country_ISO2 = value;
    }
}
