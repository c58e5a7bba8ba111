/*
 * Stand-in for the Axis 1.4 (wsdl2java) class Annual_Sale generated from the Equifax CIS DM web service
 * WSDL (namespace "EFXDMWS"), which this project does not carry; written from this project's calls
 * (app.mdm.discovery.equifax Discovery, Search, Details). A plain bean: the stubs in this package
 * (de)serialize it with Axis' bean serializer, its properties named as the getters.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * Unlike the class that Axis wsdl2java generates, this bean has no type description, equals or
 * hashCode.
 */
public class Annual_Sale implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String _Sales_Year;
    private String _Sales_Amount;

    public Annual_Sale() {
    }

    public Annual_Sale(String pSales_Year, String pSales_Amount) {
        this._Sales_Year = pSales_Year;
        this._Sales_Amount = pSales_Amount;
    }

    public String getSales_Year() {
        return _Sales_Year;
    }

    public void setSales_Year(String value) {
        this._Sales_Year = value;
    }

    public String getSales_Amount() {
        return _Sales_Amount;
    }

    public void setSales_Amount(String value) {
        this._Sales_Amount = value;
    }
}
