/*
 * Stand-in for the Axis 1.4 (wsdl2java) class Detail generated from the Equifax CIS DM web service
 * WSDL (namespace "EFXDMWS"), which this project does not carry; written from this project's calls
 * (app.mdm.discovery.equifax Discovery, Search, Details). A plain bean: the stubs in this package
 * (de)serialize it with Axis' bean serializer, its properties named as the getters.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * Has no equals or hashCode, so two instances are equal only when they are the same object, unlike
 * wsdl2java beans, which override both to compare every property. It also has no static TypeDesc
 * or getSerializer and getDeserializer methods, which wsdl2java beans carry to give each field its
 * XML element name.
 */
public class Detail implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private int _EFX_ID;
    private String _Company_Name;
    private String _Legal_Name;
    private String _Owner_Gender;
    private String _Owner_Ethnicity;
    private String _Primary_Business_Description;
    private String _Primary_Narrative_Description;
    private String _Bus_Type;
    private String _Date_Established;
    private String _Dead_Status;
    private String _Dead_Date;
    private String _Disabled;
    private String _Fiscal_Yr_End;
    private String _Stock_Exch;
    private String _Stock_Sym;
    private int _Num_Employees;
    private String _Veteran;
    private String _Web_Addr;
    private String _Tax_Exempt;
    private String _Tax_ID;
    private String _W9_Name;
    private String _W9_Bus_Name;
    private String _CMSA;
    private String _CMSA_Desc;
    private String _PMSA;
    private String _PMSA_Desc;
    private String _CBSA;
    private String _CBSA_Desc;
    private String _CBSA_Type;
    private String _Congressional_District;
    private String _EFX_Rating;
    private String _Company_Phone;
    private String _Company_Fax;
    private String _US_Citizen;
    private long _Leg_Imm_Parent_AT_Key;
    private long _Imm_Parent_AT_Key;
    private Address[] _Addresses;
    private Contact_Info[] _Primary_Contact;
    private Contact_Info[] _Exectives;
    private Contact_Info[] _Principal_Owners;
    private Annual_Sale[] _Annual_Sales;
    private NAICS _Primary_NAICS;
    private SIC _Primary_SIC;
    private Non_FI[] _Non_FIs;

    public Detail() {
    }

    public Detail(int pEFX_ID, String pCompany_Name, String pLegal_Name, String pOwner_Gender, String pOwner_Ethnicity, String pPrimary_Business_Description, String pPrimary_Narrative_Description, String pBus_Type, String pDate_Established, String pDead_Status, String pDead_Date, String pDisabled, String pFiscal_Yr_End, String pStock_Exch, String pStock_Sym, int pNum_Employees, String pVeteran, String pWeb_Addr, String pTax_Exempt, String pTax_ID, String pW9_Name, String pW9_Bus_Name, String pCMSA, String pCMSA_Desc, String pPMSA, String pPMSA_Desc, String pCBSA, String pCBSA_Desc, String pCBSA_Type, String pCongressional_District, String pEFX_Rating, String pCompany_Phone, String pCompany_Fax, String pUS_Citizen, long pLeg_Imm_Parent_AT_Key, long pImm_Parent_AT_Key, Address[] pAddresses, Contact_Info[] pPrimary_Contact, Contact_Info[] pExectives, Contact_Info[] pPrincipal_Owners, Annual_Sale[] pAnnual_Sales, NAICS pPrimary_NAICS, SIC pPrimary_SIC, Non_FI[] pNon_FIs) {
        this._EFX_ID = pEFX_ID;
        this._Company_Name = pCompany_Name;
        this._Legal_Name = pLegal_Name;
        this._Owner_Gender = pOwner_Gender;
        this._Owner_Ethnicity = pOwner_Ethnicity;
        this._Primary_Business_Description = pPrimary_Business_Description;
        this._Primary_Narrative_Description = pPrimary_Narrative_Description;
        this._Bus_Type = pBus_Type;
        this._Date_Established = pDate_Established;
        this._Dead_Status = pDead_Status;
        this._Dead_Date = pDead_Date;
        this._Disabled = pDisabled;
        this._Fiscal_Yr_End = pFiscal_Yr_End;
        this._Stock_Exch = pStock_Exch;
        this._Stock_Sym = pStock_Sym;
        this._Num_Employees = pNum_Employees;
        this._Veteran = pVeteran;
        this._Web_Addr = pWeb_Addr;
        this._Tax_Exempt = pTax_Exempt;
        this._Tax_ID = pTax_ID;
        this._W9_Name = pW9_Name;
        this._W9_Bus_Name = pW9_Bus_Name;
        this._CMSA = pCMSA;
        this._CMSA_Desc = pCMSA_Desc;
        this._PMSA = pPMSA;
        this._PMSA_Desc = pPMSA_Desc;
        this._CBSA = pCBSA;
        this._CBSA_Desc = pCBSA_Desc;
        this._CBSA_Type = pCBSA_Type;
        this._Congressional_District = pCongressional_District;
        this._EFX_Rating = pEFX_Rating;
        this._Company_Phone = pCompany_Phone;
        this._Company_Fax = pCompany_Fax;
        this._US_Citizen = pUS_Citizen;
        this._Leg_Imm_Parent_AT_Key = pLeg_Imm_Parent_AT_Key;
        this._Imm_Parent_AT_Key = pImm_Parent_AT_Key;
        this._Addresses = pAddresses;
        this._Primary_Contact = pPrimary_Contact;
        this._Exectives = pExectives;
        this._Principal_Owners = pPrincipal_Owners;
        this._Annual_Sales = pAnnual_Sales;
        this._Primary_NAICS = pPrimary_NAICS;
        this._Primary_SIC = pPrimary_SIC;
        this._Non_FIs = pNon_FIs;
    }

    public int getEFX_ID() {
        return _EFX_ID;
    }

    public void setEFX_ID(int value) {
        this._EFX_ID = value;
    }

    public String getCompany_Name() {
        return _Company_Name;
    }

    public void setCompany_Name(String value) {
        this._Company_Name = value;
    }

    public String getLegal_Name() {
        return _Legal_Name;
    }

    public void setLegal_Name(String value) {
        this._Legal_Name = value;
    }

    public String getOwner_Gender() {
        return _Owner_Gender;
    }

    public void setOwner_Gender(String value) {
        this._Owner_Gender = value;
    }

    public String getOwner_Ethnicity() {
        return _Owner_Ethnicity;
    }

    public void setOwner_Ethnicity(String value) {
        this._Owner_Ethnicity = value;
    }

    public String getPrimary_Business_Description() {
        return _Primary_Business_Description;
    }

    public void setPrimary_Business_Description(String value) {
        this._Primary_Business_Description = value;
    }

    public String getPrimary_Narrative_Description() {
        return _Primary_Narrative_Description;
    }

    public void setPrimary_Narrative_Description(String value) {
        this._Primary_Narrative_Description = value;
    }

    public String getBus_Type() {
        return _Bus_Type;
    }

    public void setBus_Type(String value) {
        this._Bus_Type = value;
    }

    public String getDate_Established() {
        return _Date_Established;
    }

    public void setDate_Established(String value) {
        this._Date_Established = value;
    }

    public String getDead_Status() {
        return _Dead_Status;
    }

    public void setDead_Status(String value) {
        this._Dead_Status = value;
    }

    public String getDead_Date() {
        return _Dead_Date;
    }

    public void setDead_Date(String value) {
        this._Dead_Date = value;
    }

    public String getDisabled() {
        return _Disabled;
    }

    public void setDisabled(String value) {
        this._Disabled = value;
    }

    public String getFiscal_Yr_End() {
        return _Fiscal_Yr_End;
    }

    public void setFiscal_Yr_End(String value) {
        this._Fiscal_Yr_End = value;
    }

    public String getStock_Exch() {
        return _Stock_Exch;
    }

    public void setStock_Exch(String value) {
        this._Stock_Exch = value;
    }

    public String getStock_Sym() {
        return _Stock_Sym;
    }

    public void setStock_Sym(String value) {
        this._Stock_Sym = value;
    }

    public int getNum_Employees() {
        return _Num_Employees;
    }

    public void setNum_Employees(int value) {
        this._Num_Employees = value;
    }

    public String getVeteran() {
        return _Veteran;
    }

    public void setVeteran(String value) {
        this._Veteran = value;
    }

    public String getWeb_Addr() {
        return _Web_Addr;
    }

    public void setWeb_Addr(String value) {
        this._Web_Addr = value;
    }

    public String getTax_Exempt() {
        return _Tax_Exempt;
    }

    public void setTax_Exempt(String value) {
        this._Tax_Exempt = value;
    }

    public String getTax_ID() {
        return _Tax_ID;
    }

    public void setTax_ID(String value) {
        this._Tax_ID = value;
    }

    public String getW9_Name() {
        return _W9_Name;
    }

    public void setW9_Name(String value) {
        this._W9_Name = value;
    }

    public String getW9_Bus_Name() {
        return _W9_Bus_Name;
    }

    public void setW9_Bus_Name(String value) {
        this._W9_Bus_Name = value;
    }

    public String getCMSA() {
        return _CMSA;
    }

    public void setCMSA(String value) {
        this._CMSA = value;
    }

    public String getCMSA_Desc() {
        return _CMSA_Desc;
    }

    public void setCMSA_Desc(String value) {
        this._CMSA_Desc = value;
    }

    public String getPMSA() {
        return _PMSA;
    }

    public void setPMSA(String value) {
        this._PMSA = value;
    }

    public String getPMSA_Desc() {
        return _PMSA_Desc;
    }

    public void setPMSA_Desc(String value) {
        this._PMSA_Desc = value;
    }

    public String getCBSA() {
        return _CBSA;
    }

    public void setCBSA(String value) {
        this._CBSA = value;
    }

    public String getCBSA_Desc() {
        return _CBSA_Desc;
    }

    public void setCBSA_Desc(String value) {
        this._CBSA_Desc = value;
    }

    public String getCBSA_Type() {
        return _CBSA_Type;
    }

    public void setCBSA_Type(String value) {
        this._CBSA_Type = value;
    }

    public String getCongressional_District() {
        return _Congressional_District;
    }

    public void setCongressional_District(String value) {
        this._Congressional_District = value;
    }

    public String getEFX_Rating() {
        return _EFX_Rating;
    }

    public void setEFX_Rating(String value) {
        this._EFX_Rating = value;
    }

    public String getCompany_Phone() {
        return _Company_Phone;
    }

    public void setCompany_Phone(String value) {
        this._Company_Phone = value;
    }

    public String getCompany_Fax() {
        return _Company_Fax;
    }

    public void setCompany_Fax(String value) {
        this._Company_Fax = value;
    }

    public String getUS_Citizen() {
        return _US_Citizen;
    }

    public void setUS_Citizen(String value) {
        this._US_Citizen = value;
    }

    public long getLeg_Imm_Parent_AT_Key() {
        return _Leg_Imm_Parent_AT_Key;
    }

    public void setLeg_Imm_Parent_AT_Key(long value) {
        this._Leg_Imm_Parent_AT_Key = value;
    }

    public long getImm_Parent_AT_Key() {
        return _Imm_Parent_AT_Key;
    }

    public void setImm_Parent_AT_Key(long value) {
        this._Imm_Parent_AT_Key = value;
    }

    public Address[] getAddresses() {
        return _Addresses;
    }

    public void setAddresses(Address[] value) {
        this._Addresses = value;
    }

    public Contact_Info[] getPrimary_Contact() {
        return _Primary_Contact;
    }

    public void setPrimary_Contact(Contact_Info[] value) {
        this._Primary_Contact = value;
    }

    public Contact_Info[] getExectives() {
        return _Exectives;
    }

    public void setExectives(Contact_Info[] value) {
        this._Exectives = value;
    }

    public Contact_Info[] getPrincipal_Owners() {
        return _Principal_Owners;
    }

    public void setPrincipal_Owners(Contact_Info[] value) {
        this._Principal_Owners = value;
    }

    public Annual_Sale[] getAnnual_Sales() {
        return _Annual_Sales;
    }

    public void setAnnual_Sales(Annual_Sale[] value) {
        this._Annual_Sales = value;
    }

    public NAICS getPrimary_NAICS() {
        return _Primary_NAICS;
    }

    public void setPrimary_NAICS(NAICS value) {
        this._Primary_NAICS = value;
    }

    public SIC getPrimary_SIC() {
        return _Primary_SIC;
    }

    public void setPrimary_SIC(SIC value) {
        this._Primary_SIC = value;
    }

    public Non_FI[] getNon_FIs() {
        return _Non_FIs;
    }

    public void setNon_FIs(Non_FI[] value) {
        this._Non_FIs = value;
    }
}
