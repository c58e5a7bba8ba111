/*
 * Stand-in for the Axis 1.4 (wsdl2java) class EFXID generated from the Equifax CIS DM web service
 * WSDL (namespace "EFXDMWS"), which this project does not carry; written from this project's calls
 * (app.mdm.discovery.equifax Discovery, Search, Details). A plain bean: the stubs in this package
 * (de)serialize it with Axis' bean serializer, its properties named as the getters.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * Has no equals or hashCode, so equality is identity, unlike wsdl2java.
 */
public class EFXID implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private int _EFX_ID;

    public EFXID() {
    }

    public EFXID(int pEFX_ID) {
        this._EFX_ID = pEFX_ID;
    }

    public int getEFX_ID() {
        return _EFX_ID;
    }

    public void setEFX_ID(int value) {
        this._EFX_ID = value;
    }
}
