/*
 * Adds hierarchy-specific fields to Solr documents on top of the base index builder: the data
 * source, name, description and up to four per-language name and description columns. Language
 * columns reach the searchable labels and content only when their LangN suffix is among the
 * suffixes the translation manager configures, read once into languageSuffixes. Titles prefer the
 * name field for the user's language, and prepareLanguageLabels turns LangN tokens in labels into
 * display language names.
 */
package com.ibm.melnenix.ssm.indexserver.mdm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.jalvolio.app.mdm.hierarchy.HierarchyTranslationManager;
import com.jalvolio.app.mdm.hierarchy.HierarchyTranslationManager.HierarchyTraslationLanguage;
import com.jalvolio.i18n.Language;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.search.SearchField;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrInputDocument;

/**
 * The HierarchyIndexBuilder class forms the abstract class for the Classification and 
 * Measurement hierarchy index builder classes.
 *
 */
public abstract class HierarchyIndexBuilder <T extends Persistent> extends AbstractSearchIndexBuilder<T>
{
	private static final String NAME = "name";
	private static final String DESCRIPTION = "description";

	/**
	 * The three arrays line up by position; a column's language is found by checking which
	 * LANGUAGES entry its name contains.
	 */
	private static final String[] LANGUAGES = {"Lang1", "Lang2", "Lang3", "Lang4"};
	private static final String[] NAME_LANGUAGES = {"nameLang1", "nameLang2", "nameLang3", "nameLang4" };
	private static final String[] DESC_LANGUAGES = {"descriptionLang1", "descriptionLang2", "descriptionLang3", "descriptionLang4"};
	
	/**
	 * Filled once when the class loads, so later changes to the translation languages are not seen
	 * by appendDocumentContent.
	 */
	protected static List<String> languageSuffixes = getLanguageSuffixes();

	public HierarchyIndexBuilder(BusinessObjectDefinition<? extends Persistent> bod)
	{
		super(bod);
	}

	/**
	 * User language first, then translation languages; null or empty suffixes are skipped.
	 */
	protected static List<String> getLanguageSuffixes()
	{
		List<HierarchyTraslationLanguage> langs = new ArrayList<HierarchyTraslationLanguage>();

		HierarchyTraslationLanguage userLang = HierarchyTranslationManager.getInstance()
				.getUserLanguage();

		List<HierarchyTraslationLanguage> transLangs = HierarchyTranslationManager
				.getInstance().getTranslationLanguages();

		langs.add(userLang);
		langs.addAll(transLangs);

		List<String> languageSuffixes = new ArrayList<String>();

		for (int i = 0; i < langs.size(); i++)
		{
			String langSuffix = langs.get(i).getLanguageSuffix();
			if (langSuffix != null && !langSuffix.isEmpty())
			{
				languageSuffixes.add(langSuffix);
			}
		}
		return languageSuffixes;
	}

	@Override
	public boolean appendDocumentContent(SolrInputDocument doc, String columnName, Object value, StringBuffer labels, StringBuffer content)
	{
		
		// The base result is returned unchanged except for the per-language columns, which force
		// false.
		boolean append = super.appendDocumentContent(doc, columnName, value, labels, content);
		
		if ("Data_Source".equalsIgnoreCase(columnName))
		{
			// A null data source is indexed as "Manually Entered", so such records still carry a
			// value.
			if (value != null)
				doc.addField (SearchField.DATA_SOURCE.getName(), value);
			else
				doc.addField (SearchField.DATA_SOURCE.getName(), 
						"Manually Entered");
		}
		else if (NAME.equalsIgnoreCase(columnName))
		{
			if (value != null) {
				// The name gets its own field, while the description below only feeds labels and
				// content.
				doc.addField(NAME, value);
				appendLabel(labels, NAME);
				appendContent(content, value.toString());								
			}
		}
		else if(DESCRIPTION.equalsIgnoreCase(columnName))
		{
			if (value != null) {
				appendLabel(labels, DESCRIPTION);
				appendContent(content, value.toString());				
			}
			
		}
		
		// Iterating over all max 4 languages configured in Translation Manager.
        
		for(String nameLang : NAME_LANGUAGES)
		{
			// Per-language name columns always get a Solr field of the same name, even for
			// unconfigured languages; labels and content grow only when the column's LangN is
			// configured. With suffixes Lang1 and Lang2, nameLang2 adds field, label and content,
			// while nameLang3 adds only the field.
			if(nameLang.equalsIgnoreCase(columnName))
			{
				append = false;
				if (value != null) 
				{					
					doc.addField(nameLang, value); // added different solr field name for each language
					// Appended values to labels and content objects only for the available/configured language(s)
					for(String lang : LANGUAGES)
					{
						if (languageSuffixes.contains(lang))
						{
							if(nameLang.contains(lang)) 
							{
								appendLabel(labels, nameLang);
								appendContent(content, value.toString());
								break;
							}
						}
					}
				}
				break;
			}
		}
		
		for(String descLang : DESC_LANGUAGES)
		{
			if(descLang.equalsIgnoreCase(columnName))
			{
				// Per-language descriptions add no field of their own; they only feed labels and
				// content for configured languages.
				append = false;
				if (value != null) 
				{
					// Appended values to labels and content objects only for the available/configured language(s)
					for(String lang : LANGUAGES)
					{
						if (languageSuffixes.contains(lang))
						{
							if(descLang.contains(lang))
							{
								appendLabel(labels, descLang);
								appendContent(content, value.toString());
								break;
							}
						}
					}
				}
				break;
			}
		}
		return append;
	}

	
	@Override
	public String getDocumentTitle(SolrDocument doc)
	{
		
		// Reads the name field for the user language, e.g. nameLang2 for suffix Lang2; a null or
		// unknown suffix or a missing value falls back to the base title.
		HierarchyTraslationLanguage userLang = HierarchyTranslationManager
				.getInstance().getUserLanguage();
		String userLangSuffix = userLang.getLanguageSuffix();

		// Search for a name.
		String title = null;
		for(String lang : LANGUAGES)
		{
			if (lang.equals(userLangSuffix))
			{
				for(String nameLang : NAME_LANGUAGES)
				{
					if(nameLang.contains(lang))
					{
						String name = (String)doc.getFieldValue(nameLang);
						if (name != null)
						{
							title = new String(name);
						}
						break;
					}
				}
				break;
			}
		}
		
		if(title == null)
		{
			title = super.getDocumentTitle(doc);
		}
		return title;
	}
	
	/**
	 * Replaces each LangN in labels with a space and that language's display name, so "nameLang2"
	 * becomes "name " plus the name. If no enabled language has the code, the display name is
	 * empty and LangN becomes a single space.
	 */
	protected String prepareLanguageLabels(String labels)
	{				
				
		// This method replaces Lang1, Lang2 etc labels in label list with language names
		List<HierarchyTraslationLanguage> langs = new ArrayList<HierarchyTraslationLanguage>();

		HierarchyTraslationLanguage userTransLang = HierarchyTranslationManager
				.getInstance().getUserLanguage();
		List<HierarchyTraslationLanguage> transLangs = HierarchyTranslationManager
				.getInstance().getTranslationLanguages();
		
		langs.add(userTransLang);
		langs.addAll(transLangs);
		
		HierarchyTraslationLanguage[] allTransLangArray = langs.toArray(new HierarchyTraslationLanguage[langs.size()]);
       
		for(String lang: LANGUAGES)
		{
			if (labels.contains(lang))
			{
				String langName = getLanguageName(allTransLangArray, lang);
				if(langName != null)
					labels = labels.replace(lang, " " + langName);
			}		
		}
		
		return labels;
		
	}
	
	/**
	 * Returns the display name for the first language whose suffix equals lang, or null, which
	 * leaves the label untouched.
	 */
	private String getLanguageName(HierarchyTraslationLanguage[] langArray, String lang)
	{
		String langName = null;
		
		for (HierarchyTraslationLanguage hl : langArray)
		{
			if (lang.equals(hl.getLanguageSuffix()))
			{
				langName = getDisplayLanguageName(hl);
				
				break;
			}
		}

		return langName;
	}
	
	/**
	 * Runs a query for enabled languages on each call and returns the display text of the first
	 * whose code matches, or an empty string.
	 */
	private String getDisplayLanguageName(HierarchyTraslationLanguage lang)
	{
		String displayLang = new String();
				
		ObjectQuery<Language> enabledLanguages = Language.select().where(Language.ENABLED.isTrue());
		
		for(Language enabled: enabledLanguages.execute())        
        {
			if(lang.getLanguageCode().equals(enabled.getLanguageCode()))
			{
				displayLang = enabled.toDisplay();
				break;
			}
        }
		return displayLang;
	}
}
