/*
 * Stand-in for the Axis 1.4 (wsdl2java) class NAICS generated from the Equifax CIS DM web service
 * WSDL (namespace "EFXDMWS"), which this project does not carry; written from this project's calls
 * (app.mdm.discovery.equifax Discovery, Search, Details). A plain bean: the stubs in this package
 * (de)serialize it with Axis' bean serializer, its properties named as the getters.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * Holds an int code and its text, compared by identity: no equals or hashCode, unlike Axis
 * wsdl2java beans.
 */
public class NAICS implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private int _NAICS_Code;
    private String _NAICS_Desc;

    public NAICS() {
    }

    public NAICS(int pNAICS_Code, String pNAICS_Desc) {
        this._NAICS_Code = pNAICS_Code;
        this._NAICS_Desc = pNAICS_Desc;
    }

    public int getNAICS_Code() {
        return _NAICS_Code;
    }

    public void setNAICS_Code(int value) {
        this._NAICS_Code = value;
    }

    public String getNAICS_Desc() {
        return _NAICS_Desc;
    }

    public void setNAICS_Desc(String value) {
        this._NAICS_Desc = value;
    }
}
