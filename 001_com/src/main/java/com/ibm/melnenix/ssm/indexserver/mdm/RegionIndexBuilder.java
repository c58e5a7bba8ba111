/*
 * Turns a Region into a HierarchySearchIndexObject for the search index, using helpers inherited
 * from HierarchyIndexBuilder. prepareIndexContent fills two parallel buffers, one of attribute
 * labels and one of values. Each branch adds a label together with its value, so both buffers stay
 * in the same order; the method then stores them on the object. getTranslatedLabels later maps
 * such a stored label string to translated text. Language variants are indexed only when the
 * inherited languageSuffixes collection holds the matching suffix.
 */
package com.ibm.melnenix.ssm.indexserver.mdm;

import com.ibm.melnenix.ssm.indexserver.SearchIndexObject;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.util.StringUtil;

public class RegionIndexBuilder extends HierarchyIndexBuilder<Region> {
	/**
	 * Returned by getType and also given as the type of every index object built here.
	 */
	public static final String TYPE = "region";

	/** Constructor */
	public RegionIndexBuilder() {
		super(Region.DEFINITION);
	}

	/**
	 * This method returns the type of the index
	 * 
	 * @return String
	 */
	@Override
	public String getType() {
		return TYPE;
	}

	/**
	 * 
	 * This method prepare the search content with any object and return an
	 * index object for that object
	 * 
	 * @param region
	 * 
	 */
	@Override
	public SearchIndexObject prepareIndexContent(Region region) throws Exception {
		// The index id is the region id turned into a string, e.g. id 42 gives "42".
		HierarchySearchIndexObject obj = new HierarchySearchIndexObject(TYPE, region.getId() + "");
		obj.setTitle(region.getName());

		StringBuffer content = new StringBuffer();
		StringBuffer labels = new StringBuffer();

		// The name is added first with no empty check, so it always opens both buffers and every
		// optional field below follows it.
		obj.setName(region.getName());
		labels.append(Region.NAME.getName());
		content.append(region.getName());

		// A translated name is added only when its suffix is configured and the value is not
		// empty; it is then stored in its own field and added to the searchable content. With
		// "Lang1" absent from languageSuffixes, getNameLang1 is ignored even when set.
		if (languageSuffixes.contains("Lang1") && !StringUtil.isEmptyString(region.getNameLang1())) {
			obj.setNameLang1(region.getNameLang1());
			appendLabel(labels, Region.NAME_LANG1.getName());
			appendContent(content, region.getNameLang1());
		}

		if (languageSuffixes.contains("Lang2") && !StringUtil.isEmptyString(region.getNameLang2())) {
			obj.setNameLang2(region.getNameLang2());
			appendLabel(labels, Region.NAME_LANG2.getName());
			appendContent(content, region.getNameLang2());
		}

		if (languageSuffixes.contains("Lang3") && !StringUtil.isEmptyString(region.getNameLang3())) {
			obj.setNameLang3(region.getNameLang3());
			appendLabel(labels, Region.NAME_LANG3.getName());
			appendContent(content, region.getNameLang3());
		}

		if (languageSuffixes.contains("Lang4") && !StringUtil.isEmptyString(region.getNameLang4())) {
			obj.setNameLang4(region.getNameLang4());
			appendLabel(labels, Region.NAME_LANG4.getName());
			appendContent(content, region.getNameLang4());
		}

		if (!StringUtil.isEmptyString(region.getCode())) {
			appendLabel(labels, Region.CODE.getName());
			appendContent(content, region.getCode());
		}

		if (!StringUtil.isEmptyString(region.getDescription())) {
			appendLabel(labels, Region.DESCRIPTION.getName());
			appendContent(content, region.getDescription());
		}

		// Translated descriptions use the same suffix check but, unlike names, go only into labels
		// and content, with no dedicated field on the object.
		if (languageSuffixes.contains("Lang1")
				&& !StringUtil.isEmptyString(region.getDescriptionLang1())) {
			appendLabel(labels, Region.DESCRIPTION_LANG1.getName());
			appendContent(content, region.getDescriptionLang1());
		}

		if (languageSuffixes.contains("Lang2")
				&& !StringUtil.isEmptyString(region.getDescriptionLang2())) {
			appendLabel(labels, Region.DESCRIPTION_LANG2.getName());
			appendContent(content, region.getDescriptionLang2());
		}

		if (languageSuffixes.contains("Lang3")
				&& !StringUtil.isEmptyString(region.getDescriptionLang3())) {
			appendLabel(labels, Region.DESCRIPTION_LANG3.getName());
			appendContent(content, region.getDescriptionLang3());
		}

		if (languageSuffixes.contains("Lang4")
				&& !StringUtil.isEmptyString(region.getDescriptionLang4())) {
			appendLabel(labels, Region.DESCRIPTION_LANG4.getName());
			appendContent(content, region.getDescriptionLang4());
		}

		// Parent name and data source name are indexed only when the object exists and its name is
		// not empty, so a null parent adds nothing.
		if (region.getParent() != null && !StringUtil.isEmptyString(region.getParent().getName())) {
			appendLabel(labels, Region.PARENT.getName());
			appendContent(content, region.getParent().getName());
		}
		
		if (region.getDataSource() != null && !StringUtil.isEmptyString(region.getDataSource().getName())) {
			appendLabel(labels, Region.DATA_SOURCE.getName());
			appendContent(content, region.getDataSource().getName());
		}

		obj.setLabels(labels.toString());
		obj.setContents(content.toString());
		// With no data source object the field falls back to "Manually Entered"; a data source
		// with an empty name stores that empty name, though the name was left out of the content
		// above.
		obj.setDataSource(region.getDataSource() != null ? region.getDataSource().getName() : "Manually Entered");

		return obj;
	}

	/**
	 * This method concatinated all label in a proper manner and return a string
	 * containing all labels separated properly
	 * 
	 * @param unTranslatedLabels
	 * 
	 */
	@Override
	public String getTranslatedLabels(String unTranslatedLabels) {
		// Language labels are prepared first, and the result is then translated against the Region
		// definition, so the second step works on the output of the first.
		String translatedLabels = prepareLanguageLabels(unTranslatedLabels);
		translatedLabels = getAttributeTranslatedLabels(Region.DEFINITION, translatedLabels);
		return translatedLabels;
	}

}
