/*
 * Holds public static default branding strings for several product variants. Each product-name and
 * browser-title default joins the prefix constant reached through AppServerContextProperties, one
 * space, and the untranslated text of a message constant. The SSM pair uses the local
 * STRATEGIC_SUPPLY_MANAGEMENT string instead. The fields are not final, so other code can reassign
 * them. Static fields initialize in textual order, so STRATEGIC_SUPPLY_MANAGEMENT must stay
 * declared above the SSM lines that read it.
 */
package com.jalvolio.config;

import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;

public class GatewayAppServerContextProperties extends AppServerContextProperties
{
 
    //==========================================================================
    // Properties
    //==========================================================================
    
    public static String STRATEGIC_SUPPLY_MANAGEMENT = "Strategic Supply Management"; 
    
    /**
     * The untranslated text keeps these defaults independent of any user's locale.
     */
    public static String DEFAULT_PRODUCT_NAME_SLM    = IBM_MELNENIX+" "+MessageVSM.SUPPLIER_LIFECYCLE_MANAGEMENT.getUnTranslatedText();
    public static String DEFAULT_PRODUCT_NAME_ESP    = IBM_MELNENIX+" "+MessageVSM.SOURCING.getUnTranslatedText();
    public static String DEFAULT_PRODUCT_NAME_ECM    = IBM_MELNENIX+" "+MessageVSM.CONTRACT_MANAGEMENT.getUnTranslatedText();
    public static String DEFAULT_PRODUCT_NAME_SPEND  = IBM_MELNENIX+" "+MessageVSM.SPEND_ANALYSIS.getUnTranslatedText();
    public static String DEFAULT_PRODUCT_NAME_PGM    = IBM_MELNENIX+" "+MessagePGM.PROGRAM_MANAGEMENT.getUnTranslatedText();
    public static String DEFAULT_PRODUCT_NAME_VSM    = IBM_MELNENIX+" "+MessageVSM.VIRTUAL_SUPPLIER_MASTER.getUnTranslatedText();
    public static String DEFAULT_PRODUCT_NAME_SSM    = IBM_MELNENIX+" "+STRATEGIC_SUPPLY_MANAGEMENT;
    
    /**
     * Each browser title currently equals the product name with the same suffix, but they are
     * separate fields, so either can be changed without affecting the other.
     */
    public static String DEFAULT_BROWSER_TITLE_SLM   = IBM_MELNENIX+" "+MessageVSM.SUPPLIER_LIFECYCLE_MANAGEMENT.getUnTranslatedText();
    public static String DEFAULT_BROWSER_TITLE_ESP   = IBM_MELNENIX+" "+MessageVSM.SOURCING.getUnTranslatedText();
    public static String DEFAULT_BROWSER_TITLE_ECM   = IBM_MELNENIX+" "+MessageVSM.CONTRACT_MANAGEMENT.getUnTranslatedText();
    public static String DEFAULT_BROWSER_TITLE_SPEND = IBM_MELNENIX+" "+MessageVSM.SPEND_ANALYSIS.getUnTranslatedText();
    public static String DEFAULT_BROWSER_TITLE_PGM   = IBM_MELNENIX+" "+MessagePGM.PROGRAM_MANAGEMENT.getUnTranslatedText();
    public static String DEFAULT_BROWSER_TITLE_VSM   = IBM_MELNENIX+" "+MessageVSM.VIRTUAL_SUPPLIER_MASTER.getUnTranslatedText();
    public static String DEFAULT_BROWSER_TITLE_SSM   = IBM_MELNENIX+" "+STRATEGIC_SUPPLY_MANAGEMENT;
    
    /**
     * The report and dialog logo defaults name the same image path.
     */
    public static String DEFAULT_REPORT_LOGO         = "branding_logos/ibm-logo.png";
    
    public static String DEFAULT_DIALOG_LOGO         = "branding_logos/ibm-logo.png";
}
