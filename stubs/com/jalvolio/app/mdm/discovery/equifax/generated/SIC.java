/*
 * Stand-in for the Axis 1.4 (wsdl2java) class SIC generated from the Equifax CIS DM web service
 * WSDL (namespace "EFXDMWS"), which this project does not carry; written from this project's calls
 * (app.mdm.discovery.equifax Discovery, Search, Details). A plain bean: the stubs in this package
 * (de)serialize it with Axis' bean serializer, its properties named as the getters.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * Holds an int code and its text, compared by identity: no equals or hashCode, unlike Axis
 * wsdl2java beans.
 */
public class SIC implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private int _SIC_Code;
    private String _SIC_Desc;

    public SIC() {
    }

    public SIC(int pSIC_Code, String pSIC_Desc) {
        this._SIC_Code = pSIC_Code;
        this._SIC_Desc = pSIC_Desc;
    }

    public int getSIC_Code() {
        return _SIC_Code;
    }

    public void setSIC_Code(int value) {
        this._SIC_Code = value;
    }

    public String getSIC_Desc() {
        return _SIC_Desc;
    }

    public void setSIC_Desc(String value) {
        this._SIC_Desc = value;
    }
}
