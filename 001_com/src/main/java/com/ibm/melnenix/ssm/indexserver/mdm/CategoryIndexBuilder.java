/*
 * Turns a Category into a hierarchy search entry of type "category", recording its name, localized
 * names and descriptions, code, parent name and data source name as parallel label and value
 * buffers. Which localized fields count depends on the inherited languageSuffixes collection, so
 * the same category indexes differently with different language settings. getTranslatedLabels maps
 * stored labels back through language handling and then Category's attribute definitions.
 */
package com.ibm.melnenix.ssm.indexserver.mdm;

import com.ibm.melnenix.ssm.indexserver.SearchIndexObject;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.util.StringUtil;

/**
 * Category index builder.
 * 
 * 
 */
public class CategoryIndexBuilder extends HierarchyIndexBuilder<Category> {

	public static final String TYPE = "category";

	public CategoryIndexBuilder() {
		super(Category.DEFINITION);
	}

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public SearchIndexObject prepareIndexContent(Category category) throws Exception {
		HierarchySearchIndexObject object = new HierarchySearchIndexObject(TYPE, "" + category.getId());
		object.setTitle(category.getName());

		StringBuffer contents = new StringBuffer();
		StringBuffer labels = new StringBuffer();

		// The plain name is stored on the entry and always opens both buffers without an emptiness
		// check.
		object.setName(category.getName());
		labels.append(Category.NAME.getName());
		contents.append(category.getName());
		// A localized name is used only if its suffix is in languageSuffixes and the value is not
		// empty; it then goes onto the entry's own NameLangN field and into the text. E.g. with
		// only "Lang1" listed, a category with Lang1 and Lang2 names indexes just the Lang1 name.
		if (languageSuffixes.contains("Lang1") && !StringUtil.isEmptyString(category.getNameLang1())) {
			object.setNameLang1(category.getNameLang1());
			appendLabel(labels, Category.NAME_LANG1.getName());
			appendContent(contents, category.getNameLang1());
		}
		if (languageSuffixes.contains("Lang2") && !StringUtil.isEmptyString(category.getNameLang2())) {
			object.setNameLang2(category.getNameLang2());
			appendLabel(labels, Category.NAME_LANG2.getName());
			appendContent(contents, category.getNameLang2());
		}
		if (languageSuffixes.contains("Lang3") && !StringUtil.isEmptyString(category.getNameLang3())) {
			object.setNameLang3(category.getNameLang3());
			appendLabel(labels, Category.NAME_LANG3.getName());
			appendContent(contents, category.getNameLang3());
		}
		if (languageSuffixes.contains("Lang4") && !StringUtil.isEmptyString(category.getNameLang4())) {
			object.setNameLang4(category.getNameLang4());
			appendLabel(labels, Category.NAME_LANG4.getName());
			appendContent(contents, category.getNameLang4());
		}

		if (!StringUtil.isEmptyString(category.getCode())) {
			appendLabel(labels, Category.CODE.getName());
			appendContent(contents, category.getCode());
		}

		if (!StringUtil.isEmptyString(category.getDescription())) {
			appendLabel(labels, Category.DESCRIPTION.getName());
			appendContent(contents, category.getDescription());
		}
		// Localized descriptions follow the same suffix rule but only feed the label and value
		// text; no description fields are set on the entry.
		if (languageSuffixes.contains("Lang1") && !StringUtil.isEmptyString(category.getDescriptionLang1())) {
			appendLabel(labels, Category.DESCRIPTION_LANG1.getName());
			appendContent(contents, category.getDescriptionLang1());
		}
		if (languageSuffixes.contains("Lang2") && !StringUtil.isEmptyString(category.getDescriptionLang2())) {
			appendLabel(labels, Category.DESCRIPTION_LANG2.getName());
			appendContent(contents, category.getDescriptionLang2());
		}
		if (languageSuffixes.contains("Lang3") && !StringUtil.isEmptyString(category.getDescriptionLang3())) {
			appendLabel(labels, Category.DESCRIPTION_LANG3.getName());
			appendContent(contents, category.getDescriptionLang3());
		}
		if (languageSuffixes.contains("Lang4") && !StringUtil.isEmptyString(category.getDescriptionLang4())) {
			appendLabel(labels, Category.DESCRIPTION_LANG4.getName());
			appendContent(contents, category.getDescriptionLang4());
		}

		if (category.getParent() != null) {
			if (!StringUtil.isEmptyString(category.getParent().getName())) {
				appendLabel(labels, Category.PARENT.getName());
				appendContent(contents, category.getParent().getName());
			}
		}

		if (category.getDataSource() != null) {
			if (!StringUtil.isEmptyString(category.getDataSource().getName())) {
				appendLabel(labels, Category.DATA_SOURCE.getName());
				appendContent(contents, category.getDataSource().getName());
			}
		}

		object.setLabels(labels.toString());
		object.setContents(contents.toString());
		// A category without a data source is reported as "Manually Entered"; the data source
		// label and value above are skipped in that case.
		object.setDataSource(category.getDataSource() != null ? category.getDataSource().getName()
				: "Manually Entered");
		return object;
	}

	@Override
	public String getTranslatedLabels(String unTranslatedLabels) {
		// Language-specific labels are prepared first, and that result then goes through
		// Category's attribute translation.
		String labels = prepareLanguageLabels(unTranslatedLabels);
		labels = getAttributeTranslatedLabels(Category.DEFINITION, labels);
		return labels;
	}
}
