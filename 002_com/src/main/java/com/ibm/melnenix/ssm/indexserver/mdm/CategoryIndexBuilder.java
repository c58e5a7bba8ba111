/*
 * Turns one Category into a Solr document of type "category", extending HierarchyIndexBuilder.
 * Besides type, id and title, it stores the name in a name field. For each language suffix Lang1
 * to Lang4 found in the inherited languageSuffixes, it also writes a nameLangN field. The labelled
 * searchable values cover name, code, description, their language variants, parent and data
 * source. getTranslatedLabels applies prepareLanguageLabels before the category definition;
 * getFilteredAttributes uses only the category definition.
 */
package com.ibm.melnenix.ssm.indexserver.mdm;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.common.SolrInputDocument;

/**
 * Defines how category indexes are built.
 * 
 */
public class CategoryIndexBuilder extends HierarchyIndexBuilder<Category> {
	/**
	 * Written to the type field and returned by getType; getPluralEntityName maps it to
	 * "Categories".
	 */
	public static final String TYPE = "category";

	/**
	 * constructor
	 */
	public CategoryIndexBuilder() {
		super(Category.DEFINITION);
	}

	/**
	 * @see com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder#getType()
	 */
	@Override
	public String getType() {
		return TYPE;
	}

	/**
	 * @see com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder#prepareDocument(Persistent)
	 */
	@Override
	public SolrInputDocument prepareDocument(Category category) {
		// Replaces the inherited _doc on each call, so an instance holds only its latest document.
		_doc = new SolrInputDocument();
		append("type", TYPE);		// solr requires this
		append("id", "category_" + category.getId());	// solr requires this
		append("title", category.getName());		// solr recommends this
		append("name", category.getName());		// this copies title
		
		StringBuffer contents = new StringBuffer();
		StringBuffer labels = new StringBuffer();
		
		// Searchable fields
		appendLabelAndContent(labels, contents, Category.NAME.getName(), category.getName());
		
		// Each language is handled only when its suffix is present. With Lang1 and Lang3 present,
		// nameLang1 and nameLang3 fields and two label entries are added, and Lang2 and Lang4 are
		// skipped.
		if (languageSuffixes.contains("Lang1")) {
			append("nameLang1", category.getNameLang1());
			appendLabelAndContent(labels, contents, Category.NAME_LANG1.getName(), category.getNameLang1());
		}
		
		if (languageSuffixes.contains("Lang2")) {
			append("nameLang2", category.getNameLang2());
			appendLabelAndContent(labels, contents, Category.NAME_LANG2.getName(), category.getNameLang2());
		}
		
		if (languageSuffixes.contains("Lang3")) {
			append("nameLang3", category.getNameLang3());
			appendLabelAndContent(labels, contents, Category.NAME_LANG3.getName(), category.getNameLang3());
		}
		
		if (languageSuffixes.contains("Lang4")) {
			append("nameLang4", category.getNameLang4());
			appendLabelAndContent(labels, contents, Category.NAME_LANG4.getName(), category.getNameLang4());
		}
		
		// Code and description follow the names, so labels and contents keep this field order.
		appendLabelAndContent(labels, contents, Category.CODE.getName(), category.getCode());
		appendLabelAndContent(labels, contents, Category.DESCRIPTION.getName(), category.getDescription());
		
		// Description variants use the same suffix checks but get no field of their own, only
		// label and content entries.
		if (languageSuffixes.contains("Lang1")) {
			appendLabelAndContent(labels, contents, Category.DESCRIPTION_LANG1.getName(), category.getDescriptionLang1());
		}
		
		if (languageSuffixes.contains("Lang2")) {
			appendLabelAndContent(labels, contents, Category.DESCRIPTION_LANG2.getName(), category.getDescriptionLang2());
		}
		
		if (languageSuffixes.contains("Lang3")) {
			appendLabelAndContent(labels, contents, Category.DESCRIPTION_LANG3.getName(), category.getDescriptionLang3());
		}
		
		if (languageSuffixes.contains("Lang4")) {
			appendLabelAndContent(labels, contents, Category.DESCRIPTION_LANG4.getName(), category.getDescriptionLang4());
		}
		
		// parent
		if (category.getParent() != null) {
			// Only the direct parent's name is indexed.
			appendLabelAndContent(labels, contents, Category.PARENT.getName(), category.getParent().getName());
		}
		if (category.getDataSource() != null) {
			appendLabelAndContent(labels, contents, Category.DATA_SOURCE.getName(), category.getDataSource().getName());
		}
		
		append("labels", labels.toString());
		append("contents", contents.toString());
		// A category without a data source gets the literal "Manually Entered" in this field but
		// no DATA_SOURCE label entry above.
		append("dataSource", category.getDataSource() != null ? category.getDataSource().getName() : "Manually Entered");
		
		return _doc;
	}

	/**
	 * @see com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder#getTranslatedLabels(String)
	 */
	@Override
	public String getTranslatedLabels(String unTranslatedLabels) {
		// Language labels are prepared before the category definition's translation is applied to
		// the result.
		String labels = prepareLanguageLabels(unTranslatedLabels);
		labels = getAttributeTranslatedLabels(Category.DEFINITION, labels);
		
		return labels;
	}
	
	/**
	 * Collects the filtered attributes of the category definition.
	 */
	@Override
	public List<String> getFilteredAttributes(BusinessObjectDefinition<? extends Persistent> bod) {
		// bod is not used; the list comes from the category definition alone.
		ArrayList<String> filteredAttributes = new ArrayList<String>();
		
		filteredAttributes = getFilteredAttributes(Category.DEFINITION, filteredAttributes);	
		
		return filteredAttributes;
	}
}
