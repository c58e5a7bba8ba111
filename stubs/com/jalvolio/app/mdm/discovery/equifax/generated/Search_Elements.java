/*
 * Stand-in for the Axis 1.4 (wsdl2java) class Search_Elements generated from the Equifax CIS DM web service
 * WSDL (namespace "EFXDMWS"), which this project does not carry; written from this project's calls
 * (app.mdm.discovery.equifax Discovery, Search, Details). A plain bean: the stubs in this package
 * (de)serialize it with Axis' bean serializer, its properties named as the getters.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * Holds each search criterion as a separate string or flag, set one by one or all at once through
 * the thirty-argument constructor, with both flags false after the no-argument one; unlike an Axis
 * wsdl2java bean it declares no equals, hashCode or getTypeDesc, so two equal-valued criteria sets
 * compare unequal.
 */
public class Search_Elements implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String _Company_Name;
    private String _Keywords;
    private String _Relationship_ID;
    private String _Phone;
    private String _Search_Scope;
    private boolean _Parent_Records_Only;
    private boolean _Include_Out_Of_Business;
    private String _Linkage_Type;
    private String _Country_Code;
    private String _Street_Number_Min;
    private String _Street_Number_Max;
    private String _Street_Name;
    private String _City;
    private String _Postal_Code;
    private String _State_Code;
    private String _Postal_Radius;
    private String _Established_Year_Min;
    private String _Established_Year_Max;
    private String _Annual_Sales_Min;
    private String _Annual_Sales_Max;
    private String _Employee_Number_Min;
    private String _Employee_Number_Max;
    private String _Stock_Symbol;
    private String _Ownership_Gender;
    private String _Ownership_Ethnicity;
    private String _Ownership_Category;
    private String _Ownership_Category_Level;
    private boolean _Primary_Industry_Code_Only;
    private boolean _Manufacturing_Industry_Group_Only;
    private String _Industry_Codes;

    public Search_Elements() {
    }

    public Search_Elements(String pCompany_Name, String pKeywords, String pRelationship_ID, String pPhone, String pSearch_Scope, boolean pParent_Records_Only, boolean pInclude_Out_Of_Business, String pLinkage_Type, String pCountry_Code, String pStreet_Number_Min, String pStreet_Number_Max, String pStreet_Name, String pCity, String pPostal_Code, String pState_Code, String pPostal_Radius, String pEstablished_Year_Min, String pEstablished_Year_Max, String pAnnual_Sales_Min, String pAnnual_Sales_Max, String pEmployee_Number_Min, String pEmployee_Number_Max, String pStock_Symbol, String pOwnership_Gender, String pOwnership_Ethnicity, String pOwnership_Category, String pOwnership_Category_Level, boolean pPrimary_Industry_Code_Only, boolean pManufacturing_Industry_Group_Only, String pIndustry_Codes) {
        this._Company_Name = pCompany_Name;
        this._Keywords = pKeywords;
        this._Relationship_ID = pRelationship_ID;
        this._Phone = pPhone;
        this._Search_Scope = pSearch_Scope;
        this._Parent_Records_Only = pParent_Records_Only;
        this._Include_Out_Of_Business = pInclude_Out_Of_Business;
        this._Linkage_Type = pLinkage_Type;
        this._Country_Code = pCountry_Code;
        this._Street_Number_Min = pStreet_Number_Min;
        this._Street_Number_Max = pStreet_Number_Max;
        this._Street_Name = pStreet_Name;
        this._City = pCity;
        this._Postal_Code = pPostal_Code;
        this._State_Code = pState_Code;
        this._Postal_Radius = pPostal_Radius;
        this._Established_Year_Min = pEstablished_Year_Min;
        this._Established_Year_Max = pEstablished_Year_Max;
        this._Annual_Sales_Min = pAnnual_Sales_Min;
        this._Annual_Sales_Max = pAnnual_Sales_Max;
        this._Employee_Number_Min = pEmployee_Number_Min;
        this._Employee_Number_Max = pEmployee_Number_Max;
        this._Stock_Symbol = pStock_Symbol;
        this._Ownership_Gender = pOwnership_Gender;
        this._Ownership_Ethnicity = pOwnership_Ethnicity;
        this._Ownership_Category = pOwnership_Category;
        this._Ownership_Category_Level = pOwnership_Category_Level;
        this._Primary_Industry_Code_Only = pPrimary_Industry_Code_Only;
        this._Manufacturing_Industry_Group_Only = pManufacturing_Industry_Group_Only;
        this._Industry_Codes = pIndustry_Codes;
    }

    public String getCompany_Name() {
        return _Company_Name;
    }

    public void setCompany_Name(String value) {
        this._Company_Name = value;
    }

    public String getKeywords() {
        return _Keywords;
    }

    public void setKeywords(String value) {
        this._Keywords = value;
    }

    public String getRelationship_ID() {
        return _Relationship_ID;
    }

    public void setRelationship_ID(String value) {
        this._Relationship_ID = value;
    }

    public String getPhone() {
        return _Phone;
    }

    public void setPhone(String value) {
        this._Phone = value;
    }

    public String getSearch_Scope() {
        return _Search_Scope;
    }

    public void setSearch_Scope(String value) {
        this._Search_Scope = value;
    }

    public boolean isParent_Records_Only() {
        return _Parent_Records_Only;
    }

    public void setParent_Records_Only(boolean value) {
        this._Parent_Records_Only = value;
    }

    public boolean isInclude_Out_Of_Business() {
        return _Include_Out_Of_Business;
    }

    public void setInclude_Out_Of_Business(boolean value) {
        this._Include_Out_Of_Business = value;
    }

    public String getLinkage_Type() {
        return _Linkage_Type;
    }

    public void setLinkage_Type(String value) {
        this._Linkage_Type = value;
    }

    public String getCountry_Code() {
        return _Country_Code;
    }

    public void setCountry_Code(String value) {
        this._Country_Code = value;
    }

    public String getStreet_Number_Min() {
        return _Street_Number_Min;
    }

    public void setStreet_Number_Min(String value) {
        this._Street_Number_Min = value;
    }

    public String getStreet_Number_Max() {
        return _Street_Number_Max;
    }

    public void setStreet_Number_Max(String value) {
        this._Street_Number_Max = value;
    }

    public String getStreet_Name() {
        return _Street_Name;
    }

    public void setStreet_Name(String value) {
        this._Street_Name = value;
    }

    public String getCity() {
        return _City;
    }

    public void setCity(String value) {
        this._City = value;
    }

    public String getPostal_Code() {
        return _Postal_Code;
    }

    public void setPostal_Code(String value) {
        this._Postal_Code = value;
    }

    public String getState_Code() {
        return _State_Code;
    }

    public void setState_Code(String value) {
        this._State_Code = value;
    }

    public String getPostal_Radius() {
        return _Postal_Radius;
    }

    public void setPostal_Radius(String value) {
        this._Postal_Radius = value;
    }

    public String getEstablished_Year_Min() {
        return _Established_Year_Min;
    }

    public void setEstablished_Year_Min(String value) {
        this._Established_Year_Min = value;
    }

    public String getEstablished_Year_Max() {
        return _Established_Year_Max;
    }

    public void setEstablished_Year_Max(String value) {
        this._Established_Year_Max = value;
    }

    public String getAnnual_Sales_Min() {
        return _Annual_Sales_Min;
    }

    public void setAnnual_Sales_Min(String value) {
        this._Annual_Sales_Min = value;
    }

    public String getAnnual_Sales_Max() {
        return _Annual_Sales_Max;
    }

    public void setAnnual_Sales_Max(String value) {
        this._Annual_Sales_Max = value;
    }

    public String getEmployee_Number_Min() {
        return _Employee_Number_Min;
    }

    public void setEmployee_Number_Min(String value) {
        this._Employee_Number_Min = value;
    }

    public String getEmployee_Number_Max() {
        return _Employee_Number_Max;
    }

    public void setEmployee_Number_Max(String value) {
        this._Employee_Number_Max = value;
    }

    public String getStock_Symbol() {
        return _Stock_Symbol;
    }

    public void setStock_Symbol(String value) {
        this._Stock_Symbol = value;
    }

    public String getOwnership_Gender() {
        return _Ownership_Gender;
    }

    public void setOwnership_Gender(String value) {
        this._Ownership_Gender = value;
    }

    public String getOwnership_Ethnicity() {
        return _Ownership_Ethnicity;
    }

    public void setOwnership_Ethnicity(String value) {
        this._Ownership_Ethnicity = value;
    }

    public String getOwnership_Category() {
        return _Ownership_Category;
    }

    public void setOwnership_Category(String value) {
        this._Ownership_Category = value;
    }

    public String getOwnership_Category_Level() {
        return _Ownership_Category_Level;
    }

    public void setOwnership_Category_Level(String value) {
        this._Ownership_Category_Level = value;
    }

    public boolean isPrimary_Industry_Code_Only() {
        return _Primary_Industry_Code_Only;
    }

    public void setPrimary_Industry_Code_Only(boolean value) {
        this._Primary_Industry_Code_Only = value;
    }

    public boolean isManufacturing_Industry_Group_Only() {
        return _Manufacturing_Industry_Group_Only;
    }

    public void setManufacturing_Industry_Group_Only(boolean value) {
        this._Manufacturing_Industry_Group_Only = value;
    }

    public String getIndustry_Codes() {
        return _Industry_Codes;
    }

    public void setIndustry_Codes(String value) {
        this._Industry_Codes = value;
    }
}
