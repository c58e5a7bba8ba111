/*
 * Stand-in for the Axis 1.4 (wsdl2java) class Non_FI generated from the Equifax CIS DM web service
 * WSDL (namespace "EFXDMWS"), which this project does not carry; written from this project's calls
 * (app.mdm.discovery.equifax Discovery, Search, Details). A plain bean: the stubs in this package
 * (de)serialize it with Axis' bean serializer, its properties named as the getters.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * Carries a product code, date, score, risk and reason fields as plain properties; unlike an Axis
 * wsdl2java bean it declares no equals, hashCode or getTypeDesc, so two instances with the same
 * values still compare unequal.
 */
public class Non_FI implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String _Product_Code;
    private String _As_Of_Date;
    private int _Score;
    private String _Risk_Level;
    private int _Risk_Perc;
    private String _Reason_Code1;
    private String _Reject_Code;

    public Non_FI() {
    }

    public Non_FI(String pProduct_Code, String pAs_Of_Date, int pScore, String pRisk_Level, int pRisk_Perc, String pReason_Code1, String pReject_Code) {
        this._Product_Code = pProduct_Code;
        this._As_Of_Date = pAs_Of_Date;
        this._Score = pScore;
        this._Risk_Level = pRisk_Level;
        this._Risk_Perc = pRisk_Perc;
        this._Reason_Code1 = pReason_Code1;
        this._Reject_Code = pReject_Code;
    }

    public String getProduct_Code() {
        return _Product_Code;
    }

    public void setProduct_Code(String value) {
        this._Product_Code = value;
    }

    public String getAs_Of_Date() {
        return _As_Of_Date;
    }

    public void setAs_Of_Date(String value) {
        this._As_Of_Date = value;
    }

    public int getScore() {
        return _Score;
    }

    public void setScore(int value) {
        this._Score = value;
    }

    public String getRisk_Level() {
        return _Risk_Level;
    }

    public void setRisk_Level(String value) {
        this._Risk_Level = value;
    }

    public int getRisk_Perc() {
        return _Risk_Perc;
    }

    public void setRisk_Perc(int value) {
        this._Risk_Perc = value;
    }

    public String getReason_Code1() {
        return _Reason_Code1;
    }

    public void setReason_Code1(String value) {
        this._Reason_Code1 = value;
    }

    public String getReject_Code() {
        return _Reject_Code;
    }

    public void setReject_Code(String value) {
        this._Reject_Code = value;
    }
}
