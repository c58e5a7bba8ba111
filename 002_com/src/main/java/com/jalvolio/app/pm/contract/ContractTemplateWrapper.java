/*
 * Wraps a contract template descriptor for display. The getters read straight from the descriptor,
 * and getGuidelineLink builds a dialog URL around the template id. toArray turns a list of column
 * keys into a row of values in the same order. The origin is the only state not taken from the
 * descriptor and is set by callers.
 */
package com.jalvolio.app.pm.contract;

import com.dicarta.webservices.types.domain.ContractTemplateDescriptor;
import com.jalvolio.app.gateway.GatewayProperties;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContractTemplateWrapper {
    /**
     * These are the column keys toArray recognises; any other string yields a null cell.
     */
    public static String s_contract_template_id = "contractTemplateId";
    public static String s_contract_template_link = "contractTemplateLink";
    public static String s_contract_template_name = "contractTemplateName";
    public static String s_contract_template_title = "contractTemplateTitle";
    public static String s_contract_template_class = "contractTemplateClass";
    public static String s_contract_template_category = "contractTemplateCategory";
    public static String s_contract_template_revision = "contractTemplateRevision";
    public static String s_contract_template_lmb_name = "contractTemplateLmbName";
    public static String s_contract_template_lmb_date = "contractTemplateLmbDate";
    public static String s_contract_template_status = "contractTemplateStatus";

    /**
     * The template id is appended between these two fixed halves of the guideline URL.
     */
    private static final String s_contract_template_url_part1 = "/DialogContainer.do?compID=CloseDialog&compURL=infra/dialog/CloseDialog.jsp&width=470&height=200&title=Guidelines&id=";
    private static final String s_contract_template_url_part2 = "&ContentHName=cm_frwd_pg&ContentURL=LoadContractTemplateGuideline.do&isModal=true";
    String                      _origin;
    ContractTemplateDescriptor _desc;

    /**
     * Every getter reads through the descriptor, so a null descriptor makes them fail.
     */
    public ContractTemplateWrapper(ContractTemplateDescriptor desc){
        _desc = desc;
    }

    public String getEcmId(){
        return _desc.getReference().getId();
    }

    public String getName(){
        return _desc.getName();
    }

    public String getTitle(){
        return _desc.getTitle();
    }

    public String getType(){
        return _desc.get_class();
    }

    public String getContractCategory(){
        return _desc.getCategory().toString();
    }

    public String getModifiedBy(){
        return _desc.getModifiedByFirstName() + _desc.getModifiedByLastName();
    }

    public Date getModifiedOn(){
        return _desc.getModifiedOn();
    }

    public String getOrigin(){
        return _origin;
    }

    public void setOrigin(String origin){
        _origin = origin;
    }

    public String getGuidelineLink(){
        // For example, with id T1 the result is ECM_WEB_URL, then the first half ending in &id=,
        // then T1, then the second half starting &ContentHName=. The id therefore always lands as
        // the value of the id parameter.
        StringBuilder sb = new StringBuilder();
        sb.append(GatewayProperties.ECM_WEB_URL);
        sb.append(s_contract_template_url_part1);
        sb.append(_desc.getReference().getId());
        sb.append(s_contract_template_url_part2);
        return sb.toString();
    }

    public ArrayList<Object> toArray(List<String> list){
        // One entry is added per key, in list order, with null for unknown keys. The row's size
        // and positions therefore always match the key list, and a repeated key repeats its value.
        ArrayList<Object> array = new ArrayList<Object>();
        for(String key : list){
            if(key.equals(s_contract_template_id)) {
                array.add(_desc.getReference().getId());
            } else if(key.equals(s_contract_template_link)) {
                // The link column reuses getGuidelineLink rather than the raw id.
                array.add(getGuidelineLink());
            } else if(key.equals(s_contract_template_name)) {
                array.add(_desc.getName());
            } else if(key.equals(s_contract_template_title)) {
                array.add(_desc.getTitle());
            } else if(key.equals(s_contract_template_class)) {
                array.add(_desc.get_class());
            } else if(key.equals(s_contract_template_category)) {
                array.add(_desc.getCategory().toString());
            } else if(key.equals(s_contract_template_revision)) {
                array.add(_desc.getRevision().toString());
            } else if(key.equals(s_contract_template_lmb_name)) {
                array.add(_desc.getModifiedByFirstName() + _desc.getModifiedByLastName());
            } else if(key.equals(s_contract_template_lmb_date)) {
                array.add(_desc.getModifiedOn());
            } else if(key.equals(s_contract_template_status)) {
                // Status contributes its getValue() result, not the status object itself.
                array.add(_desc.getStatus().getValue());
            } else
                array.add(null);
        }

        return array;
    }
}
