/*
 * Lists the sourcing modules that can be made visible and converts between their constant names
 * and translated labels. A static map, filled once when the enum loads, ties each constant to a
 * message. getMessage reads that map, and the translate and reverseTranslate pairs use it to turn
 * a comma-separated list of names into a ", "-joined list of labels and back. Entries that match
 * no constant are dropped silently. getCSVString produces the full comma-separated list of names.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.util.StringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlType(namespace = "http://enum.type.v10_0_2_7.service.ssm.melnenix.ibm.com")
@XmlEnum
public enum SourcingVisibilityModuleEnum {
	BuyerSurvey,
	CreativeNegotiation,
	DecisionSupport,
	DemandAgg,
	ExecutiveDashboard,
	ForwardAuction,
	DutchForwardAuction,
	JapaneseForwardAuction,
	Notices,
	RADutch,
	RAEnglish,
	JapaneseReverseAuction,
	RFI,
	RFP,
	RFQ, 
	;

	
    /**
     * Holds one entry for each of the fifteen constants, so getMessage returns a message for every
     * one of them; XmlTransient keeps the map out of the XML binding.
     */
    @XmlTransient
    private static Map<SourcingVisibilityModuleEnum,Message> messageMap;
    
    static {
            messageMap = new HashMap<SourcingVisibilityModuleEnum,Message>();
            messageMap.put(BuyerSurvey, MessageVSM.SOURCING_VISIBILITY_BUYSER);
            messageMap.put(CreativeNegotiation, MessageVSM.SOURCING_VISIBILITY_CRENEG);
            messageMap.put(DecisionSupport, MessageVSM.SOURCING_VISIBILITY_DECSUP);
            messageMap.put(DemandAgg, MessageVSM.SOURCING_VISIBILITY_DEMAGG);
            messageMap.put(ExecutiveDashboard, MessageVSM.SOURCING_VISIBILITY_EXEDAS);
            messageMap.put(ForwardAuction, MessageVSM.SOURCING_VISIBILITY_FORAUC);
            messageMap.put(DutchForwardAuction, MessageVSM.SOURCING_VISIBILITY_FORAUD);
            messageMap.put(JapaneseForwardAuction, MessageVSM.SOURCING_VISIBILITY_FORAUJ);
            messageMap.put(Notices, MessageVSM.SOURCING_VISIBILITY_NOT);
            messageMap.put(RADutch, MessageVSM.SOURCING_VISIBILITY_REVAUD);
            messageMap.put(RAEnglish, MessageVSM.SOURCING_VISIBILITY_REVAUE);
            messageMap.put(JapaneseReverseAuction, MessageVSM.SOURCING_VISIBILITY_REVAUJ);
            messageMap.put(RFI, MessageVSM.SOURCING_VISIBILITY_RFI);
            messageMap.put(RFP, MessageVSM.SOURCING_VISIBILITY_RFP);
            messageMap.put(RFQ, MessageVSM.SOURCING_VISIBILITY_RFQ);
    }
    
    
    @XmlTransient
    public Message getMessage() {
            
            return messageMap.get(this);
    }
    
    
    /**
     * Returns an empty string for empty input; otherwise splits the trimmed text on commas and
     * passes the pieces on. For example "RFI, RFQ" becomes "RFI" and " RFQ", which the list
     * overload trims before matching.
     */
    @XmlTransient
    public static String translate(String values) {
            if(StringUtil.isEmptyString(values)) {
                    return "";
            }
            
            List<String> modules = Arrays.asList(values.trim().split(","));
            return translate(modules);
            
    }
    
    @XmlTransient
    public static String translate(List<String> modules) {         
            StringBuffer translations = new StringBuffer();
            // The flag puts the ", " separator only between labels actually appended, so skipped
            // entries leave no stray commas.
            boolean first = true;
            
            for (String module: modules) {
                
                    for(SourcingVisibilityModuleEnum svm : SourcingVisibilityModuleEnum.values()) {
                    // Matching is exact and case-sensitive on the trimmed name; a duplicate name
                    // yields its label twice.
                    if(module.trim().equals(svm.name())){
                            
                            if(first){
                                    first=false;
                            }
                            else 
                                    translations.append(", ");
                            
                            translations.append(svm.getMessage().getTranslatedText());    
                            
                            break;    
                    }
                    }
            }
            
            return translations.toString();
    }
    
    /**
     * Inverse of translate: takes translated labels separated by commas and returns the matching
     * constant names joined by "," with no spaces, so translate's ", " output maps back once each
     * piece is trimmed.
     */
    @XmlTransient
    public static String reverseTranslate(String translations) {
            if(StringUtil.isEmptyString(translations)) {
                    return "";
            }
            
            List<String> modules = Arrays.asList(translations.trim().split(","));
            return reverseTranslate(modules);
    }
    
    @XmlTransient
    public static String reverseTranslate(List<String> modules) {         
            StringBuffer enums = new StringBuffer();
            boolean first = true;
            
            for (String module: modules) {
                    
                    for(SourcingVisibilityModuleEnum svm : SourcingVisibilityModuleEnum.values()) {
                    // Compares against the label getTranslatedText returns at call time, so the
                    // input must carry that same translation to match.
                    if(module.trim().equals(svm.getMessage().getTranslatedText())){
                            
                            if(first){
                                    first=false;
                            }
                            else 
                                    enums.append(",");
                            
                            enums.append(svm.name());    
                            
                            break;    
                    }
                    }
            }
            
            return enums.toString();
    }
    
    /**
     * Joins every constant name in declaration order with bare commas, a form that
     * translate(String) accepts.
     */
    @XmlTransient
    public static String getCSVString() {
            StringBuilder sb = new StringBuilder();
            
            for(SourcingVisibilityModuleEnum value : SourcingVisibilityModuleEnum.values()) {
                    
                    if(sb.length() > 0) {
                            sb.append(",");
                    }
                    
                    sb.append(value.toString());
                    
            }
            
            return sb.toString();
    }	
}
