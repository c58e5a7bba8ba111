/*
 * Lists the sourcing modules whose visibility can be configured and converts between stored
 * constant names joined by commas and each constant's display text. A static map supplies each
 * constant's message. translate turns names into display text and reverseTranslate turns display
 * text back into names. The batch methods sort typed tokens into known modules and errors, then
 * add or remove them in an existing set and write that set back as comma-separated names.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Stored lists hold these constant names and translate matches them exactly, so renaming a
 * constant stops older stored values from matching. Declaration order sets the order of
 * getCSVString and the search order of every lookup.
 */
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
    RFQ;
    
    /**
     * Must hold an entry for every constant. Otherwise getMessage returns null, and
     * reverseTranslate and the batch lookup call getTranslatedText on every constant they scan.
     */
    @XmlTransient
    private static Map<SourcingVisibilityModuleEnum, Message> messageMap;
    
    static {
        messageMap = new HashMap<SourcingVisibilityModuleEnum, Message>();
        messageMap.put(BuyerSurvey         , MessageVSM.SOURCING_VISIBILITY_BUYSER);
        messageMap.put(CreativeNegotiation , MessageVSM.SOURCING_VISIBILITY_CRENEG);
        messageMap.put(DecisionSupport     , MessageVSM.SOURCING_VISIBILITY_DECSUP);
        messageMap.put(DemandAgg           , MessageVSM.SOURCING_VISIBILITY_DEMAGG);
        messageMap.put(ExecutiveDashboard  , MessageVSM.SOURCING_VISIBILITY_EXEDAS);
        messageMap.put(ForwardAuction      , MessageVSM.SOURCING_VISIBILITY_FORAUC);
        messageMap.put(DutchForwardAuction , MessageVSM.SOURCING_VISIBILITY_FORAUD);
        messageMap.put(JapaneseForwardAuction , MessageVSM.SOURCING_VISIBILITY_FORAUJ);
        messageMap.put(Notices             , MessageVSM.SOURCING_VISIBILITY_NOT);
        messageMap.put(RADutch             , MessageVSM.SOURCING_VISIBILITY_REVAUD);
        messageMap.put(RAEnglish           , MessageVSM.SOURCING_VISIBILITY_REVAUE);
        messageMap.put(JapaneseReverseAuction, MessageVSM.SOURCING_VISIBILITY_REVAUJ);
        messageMap.put(RFI                 , MessageVSM.SOURCING_VISIBILITY_RFI);
        messageMap.put(RFP                 , MessageVSM.SOURCING_VISIBILITY_RFP);
        messageMap.put(RFQ                 , MessageVSM.SOURCING_VISIBILITY_RFQ);
    }
        
    @XmlTransient
    public Message getMessage() {
        return messageMap.get(this);
    }
    
    @XmlTransient
    public static String translate(String values) {
        if (StringUtil.isEmptyString(values))
            return "";
        List<String> modules = Arrays.asList(values.trim().split(","));
        return translate(modules);
    }

    @XmlTransient
    public static String translate(List<String> modules) {
    	StringBuffer translations = new StringBuffer();
    	boolean first = true;
    	for (String module : modules) {
    		for (SourcingVisibilityModuleEnum svm : values()) {
    			if (module.trim().equals(svm.name())) {
    				if (first) { first = false; } else { translations.append(", "); }
    				translations.append(svm.getMessage().getTranslatedText());
    				break;
    			}
    		}
    	}
    	return translations.toString();
    }
    
    @XmlTransient
    public static String reverseTranslate(String translations) {
        if (StringUtil.isEmptyString(translations))
            return "";
        // Splits the input on commas before matching, so a display text that itself contains a
        // comma cannot be matched back.
        List<String> modules = Arrays.asList(translations.trim().split(","));
        return reverseTranslate(modules);
    }
    
    @XmlTransient
    public static String reverseTranslate(List<String> modules) {
    	StringBuffer enums = new StringBuffer();
    	boolean first = true;
    	for (String module : modules) {
    		for (SourcingVisibilityModuleEnum svm : values()) {
    			if (module.trim().equals(svm.getMessage().getTranslatedText())) {
    				if (first) { first = false; } else { enums.append(","); }
    				enums.append(svm.name());
    				break;
    			}
    		}
    	}
    	return enums.toString();
    }
    
    /**
     * Generates a csv string of all SourcingVisibilityModuleEnum values.
     * 
     * @return The comma-delimited string
     */
    @XmlTransient
    public static String getCSVString() {
        StringBuilder sb = new StringBuilder();
        // Follows declaration order and uses toString, which here is the constant name, giving all
        // 15 names with no spaces.
        for (SourcingVisibilityModuleEnum value : values()) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(value.toString());
        }
        return sb.toString();
    }
    /**
     * Get valid modulas only
     * @param modules given modules
     * @param errors place to add error message for bad modules
     * @return good modules
     */
    public static Set<SourcingVisibilityModuleEnum> getGoodModulesForBatchUpload(List<String> modules, List<Message> errors) {
    	List<String> badModules = new ArrayList<String>();
    	// Tokens match case-insensitively on the constant name or its translated text. The linked
    	// set drops repeats and keeps first-seen order, so ["rfi", "Foo", " RFI"] returns {RFI}
    	// and records Foo as bad.
    	Set<SourcingVisibilityModuleEnum> goodModules = new LinkedHashSet<SourcingVisibilityModuleEnum>();
    	for (String module : modules) {
    		module = module.trim();
    		boolean found = false;
    		for (SourcingVisibilityModuleEnum visEnum : SourcingVisibilityModuleEnum.values()) {
    			if (module.equalsIgnoreCase(visEnum.name()) || module.equalsIgnoreCase(visEnum.getMessage().getTranslatedText())) {
    				goodModules.add(visEnum);
    				found = true;
    				break;
    			}
    		}
    		if (!found) {
    			badModules.add(module);
    		}
    	}
    	// Puts all bad tokens in one error message, in List.toString form such as "[Foo, Bar]".
    	// errors may be null only when every token matches.
    	if (badModules.size() > 0) {
    		errors.add(Message.INVALID_OBJECT_VALUE.args(MessageVSM.SOURCING_MODULE_VISIBILITY, badModules.toString()));
    	}
    	return goodModules;
    }
    
    /**
     * build new Modula value for batch events
     * @param columnUsage "remove" to remove the given modules, anything else to add them
     * @param goodModules modules to add or remove
     * @param moduleSet Existing module list
     * @return DELIMITED Module Enums
     */
    public static String buildModulaStringForBatch(String columnUsage, Set<SourcingVisibilityModuleEnum> goodModules, Set<SourcingVisibilityModuleEnum> moduleSet)	{
    	// Changes moduleSet in place, so the caller's set must allow changes and is updated too.
    	// Only the exact string "remove" removes, and any other value, null included, adds.
    	for (SourcingVisibilityModuleEnum module : goodModules) {
    		if ("remove".equals(columnUsage)) {
    			moduleSet.remove(module);
    		} else {
    			moduleSet.add(module);
    		}
    	}
    	
    	List<String> moduleCodes = new ArrayList<String>();
    	for (SourcingVisibilityModuleEnum module : moduleSet) {
    		moduleCodes.add(module.name());
    	}
    	return StringUtil.getCsvEscapedStringFromList(moduleCodes);
    }
}
