/*
 * Stand-in for the Axis 1.4 (wsdl2java) class Contact_Info generated from the Equifax CIS DM web service
 * WSDL (namespace "EFXDMWS"), which this project does not carry; written from this project's calls
 * (app.mdm.discovery.equifax Discovery, Search, Details). A plain bean: the stubs in this package
 * (de)serialize it with Axis' bean serializer, its properties named as the getters.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * Unlike the class that Axis wsdl2java generates, this bean has no static type description, equals
 * or hashCode. It has only its fields, constructors and accessors.
 */
public class Contact_Info implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String _First_Name;
    private String _Last_Name;
    private String _Title_Desc;
    private String _Contact_Phone;
    private String _EMail;

    public Contact_Info() {
    }

    public Contact_Info(String pFirst_Name, String pLast_Name, String pTitle_Desc, String pContact_Phone, String pEMail) {
        this._First_Name = pFirst_Name;
        this._Last_Name = pLast_Name;
        this._Title_Desc = pTitle_Desc;
        this._Contact_Phone = pContact_Phone;
        this._EMail = pEMail;
    }

    public String getFirst_Name() {
        return _First_Name;
    }

    public void setFirst_Name(String value) {
        this._First_Name = value;
    }

    public String getLast_Name() {
        return _Last_Name;
    }

    public void setLast_Name(String value) {
        this._Last_Name = value;
    }

    public String getTitle_Desc() {
        return _Title_Desc;
    }

    public void setTitle_Desc(String value) {
        this._Title_Desc = value;
    }

    public String getContact_Phone() {
        return _Contact_Phone;
    }

    public void setContact_Phone(String value) {
        this._Contact_Phone = value;
    }

    public String getEMail() {
        return _EMail;
    }

    public void setEMail(String value) {
        this._EMail = value;
    }
}
