/*
 * Stand-in for the Axis 1.4 (wsdl2java) class DetailsResult generated from the Equifax CIS DM web service
 * WSDL (namespace "EFXDMWS"), which this project does not carry; written from this project's calls
 * (app.mdm.discovery.equifax Discovery, Search, Details). A plain bean: the stubs in this package
 * (de)serialize it with Axis' bean serializer, its properties named as the getters.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * Has no equals or hashCode, so equality is identity, unlike wsdl2java beans.
 */
public class DetailsResult implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Detail _DetailsResult;

    public DetailsResult() {
    }

    public DetailsResult(Detail pDetailsResult) {
        this._DetailsResult = pDetailsResult;
    }

    public Detail getDetailsResult() {
        return _DetailsResult;
    }

    public void setDetailsResult(Detail value) {
        this._DetailsResult = value;
    }
}
