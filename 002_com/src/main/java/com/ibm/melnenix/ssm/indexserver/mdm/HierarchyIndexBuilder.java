/*
 * Abstract Solr index builder for hierarchy objects that adds data source, name and per-language
 * name and description fields to the base builder's documents. Language columns named nameLang1 to
 * nameLang4 and descriptionLang1 to descriptionLang4 are tied to translation suffixes Lang1 to
 * Lang4. They get label and content text only when HierarchyTranslationManager reports that suffix
 * for the user or translation languages. Titles are shown in the user's translation language when
 * the document has that name field, and label text can have suffixes swapped for display language
 * names.
 */
package com.ibm.melnenix.ssm.indexserver.mdm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.jalvolio.app.mdm.hierarchy.HierarchyTranslationManager;
import com.jalvolio.app.mdm.hierarchy.HierarchyTranslationManager.HierarchyTraslationLanguage;
import com.jalvolio.i18n.Language;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrInputDocument;

public abstract class HierarchyIndexBuilder<T extends Persistent> extends AbstractSearchIndexBuilder<T> {
	
	private static final String NAME = "name";
	private static final String DESCRIPTION = "description";
	private static final String[] LANGUAGES = {"Lang1","Lang2","Lang3","Lang4"};
	private static final String[] NAME_LANGUAGES = {"nameLang1","nameLang2","nameLang3","nameLang4"};
    private static final String[] DESC_LANGUAGES = {"descriptionLang1","descriptionLang2","descriptionLang3","descriptionLang4"};
    /**
     * Computed once when the class initializes, so later changes to the user or translation
     * languages are not seen by appendDocumentContent.
     */
    protected static List<String> languageSuffixes = getLanguageSuffixes();
    
    protected static final String NAME_FIELD = "name";
    protected static final String NAME_LANG_1_FIELD = "nameLang1";
    protected static final String NAME_LANG_2_FIELD = "nameLang2";
    protected static final String NAME_LANG_3_FIELD = "nameLang3";
    protected static final String NAME_LANG_4_FIELD = "nameLang4";

    public HierarchyIndexBuilder(BusinessObjectDefinition<? extends Persistent> bod)
    {
        super(bod);
    }
    
    /**
     * Collects the non-empty suffixes of the user language followed by the translation languages;
     * duplicates are not removed.
     */
    protected static List<String> getLanguageSuffixes() {
    	List<HierarchyTraslationLanguage> langs = new ArrayList<HierarchyTraslationLanguage>();
    	HierarchyTraslationLanguage userLang = HierarchyTranslationManager.getInstance().getUserLanguage();
		List<HierarchyTraslationLanguage> transLangs = HierarchyTranslationManager.getInstance().getTranslationLanguages();
		langs.add(userLang);
		langs.addAll(transLangs);
    	
    	List<String> languageSuffixes = new ArrayList<String>();
    	for (int i = 0; i < langs.size(); i++) {
    	    String langSuffix = langs.get(i).getLanguageSuffix();
    	    if (langSuffix != null && !langSuffix.isEmpty()) {
    	    	languageSuffixes.add(langSuffix);
    	    }
    	  }
	    return languageSuffixes;
    }
    
    @Override
    public boolean appendDocumentContent(SolrInputDocument doc, String columnName, Object value, StringBuffer labels, StringBuffer content)
    {
        // The base class result is returned unchanged except for the language columns, which force
        // false.
        boolean append = super.appendDocumentContent(doc, columnName, value, labels, content);

        if ("Data_Source".equalsIgnoreCase(columnName))
        {
            if (value != null)
            {
                doc.addField("dataSource", value);
            }
            else
            {
                // Documents with no data source are indexed as "Manually Entered", the value the
                // supplier search also uses for suppliers without one.
                doc.addField("dataSource","Manually Entered");//making it explicit
            }
        }
        else if(NAME.equalsIgnoreCase(columnName))
        {
            if (value != null)
            {
            	// Only the plain name gets its own document field here; description contributes
            	// label and content text only.
            	doc.addField(NAME_FIELD,value);
                appendLabel(labels, NAME_FIELD);
                appendContent(content, value.toString());
            }
        }
        else if(DESCRIPTION.equalsIgnoreCase(columnName))
        {
            if (value != null){
                appendLabel(labels, DESCRIPTION);
                appendContent(content, value.toString());
            }
        }
        else
        {
        	// Columns are matched case-insensitively, but the field is stored under the array's
        	// spelling, e.g. column NAMELANG2 becomes field nameLang2.
        	for(String nameLang : NAME_LANGUAGES) {
        		if(nameLang.equalsIgnoreCase(columnName))
        		{
        			append = false;//do not append any extra fields on the solr doc for language fields
        			if (value != null)
        			{
        				// The field is stored whether or not the language is configured; only the
        				// label and content below depend on languageSuffixes.
        				doc.addField(nameLang,value);//append other lang fields as is.
        				// label and content only for languages that have a suffix configured
        				for (String lang : LANGUAGES) {
        					if (languageSuffixes.contains(lang) && nameLang.contains(lang)) {
        						appendLabel(labels, nameLang);
        						appendContent(content, value.toString());
        						break;
        					}
        				}
        			}
        			break;
        		}
        	}
        	
        	// Description language columns add no document field, only label and content for
        	// configured languages.
        	for(String descLang : DESC_LANGUAGES) {
        		if(descLang.equalsIgnoreCase(columnName))
        		{
        			append = false;//do not append any extra fields on the solr doc for language fields
        			if (value != null){
        				// label and content only for languages that have a suffix configured
        				for(String lang : LANGUAGES) {
        					if (languageSuffixes.contains(lang) && descLang.contains(lang)) {
        						appendLabel(labels, descLang);
        						appendContent(content, value.toString());
        						break;
        					}
        				}
        			}
        			break;
        		}
        	}
        }
        return append;
    }
    
    @Override
    public String getDocumentTitle(SolrDocument doc) {

    	HierarchyTraslationLanguage userLang = HierarchyTranslationManager.getInstance().getUserLanguage();
		String userLangSuffix = userLang.getLanguageSuffix();
		// Check if the user language is a translation language
		String title = null;
		
		// Only a user suffix equal to one of Lang1 to Lang4 selects a translated name field, e.g.
		// Lang3 reads nameLang3.
		for(String lang: LANGUAGES) {
			// userLangSuffix may be null here. If the translated name field is absent, the
			// superclass title is used.
			if (lang.equals(userLangSuffix)) {
				for(String nameLang: NAME_LANGUAGES ) {
					if (nameLang.contains(lang)) {
						String name = (String)doc.getFieldValue(nameLang);
						if(name != null) {
							title = new String(name);
						}
						break; 
					}
				}
				break; 
			}
		}
		
		// If the user language is not translation language, retrieve a normal title in user language
		if (title == null) {
			title = super.getDocumentTitle(doc);
		}
		
		return title;
        
    }
    
    /**
     * Replaces each configured suffix in the labels with a space and the display name, e.g.
     * "nameLang2" becomes "name French" when Lang2 belongs to an enabled French language. Suffixes
     * with no matching language stay as they are.
     */
    protected String prepareLanguageLabels(String labels) {
    	
    	List<HierarchyTraslationLanguage> langs = new ArrayList<HierarchyTraslationLanguage>();
    	
		HierarchyTraslationLanguage userTransLang = HierarchyTranslationManager.getInstance().getUserLanguage();
		List<HierarchyTraslationLanguage> transLangs = HierarchyTranslationManager.getInstance().getTranslationLanguages();
		langs.add(userTransLang);
		langs.addAll(transLangs);
		
		HierarchyTraslationLanguage[] allTransLangArray = langs.toArray(new HierarchyTraslationLanguage[langs.size()]);
		
    	for(String lang : LANGUAGES) {
    		
	    	if (labels.contains(lang)) {
	    		
	    		String langName = getLanguageName(allTransLangArray, lang);
	    		if (langName != null) {
	    			labels = labels.replace(lang, " " + langName);
	    		}
	    	}
    	}
    	return labels;
    }
    
    /**
     * Returns the display name of the first language whose suffix equals lang, or null when none
     * does.
     */
    private String getLanguageName(HierarchyTraslationLanguage[] langArray, String lang) {
    	
    	String langName = null;
		for (HierarchyTraslationLanguage hl : langArray) {
			if (lang.equals(hl.getLanguageSuffix())) {
				langName = getDisplayLanguageName(hl);
				break;
			}
		}
		return langName;
    }
    
    /**
     * Runs a query for enabled languages on every call and returns an empty string when no code
     * matches. prepareLanguageLabels then still replaces the suffix, leaving only a space.
     */
    private String getDisplayLanguageName(HierarchyTraslationLanguage lang) {
    	
    	String displayLang = new String();
		ObjectQuery<Language> enabledLanguages = Language.select().where(Language.ENABLED.isTrue());
		for(Language enabled : enabledLanguages.execute()) {
			if (lang.getLanguageCode().equals(enabled.getLanguageCode())) {
				displayLang = enabled.toDisplay();
				break;
			}
		}
		return displayLang;
    }
    
	
}
