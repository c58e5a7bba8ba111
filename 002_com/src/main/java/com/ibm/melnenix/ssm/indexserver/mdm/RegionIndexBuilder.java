/*
 * Turns one Region into a Solr input document for the search index. prepareDocument starts a fresh
 * document and writes the type, a prefixed id and the name. It then gathers readable text through
 * appendLabelAndContent into two parallel buffers, labels and contents, which are stored as single
 * fields at the end. Localized names and descriptions are included only for the suffixes found in
 * the inherited languageSuffixes. The two remaining methods pass the Region definition to the
 * inherited translation and attribute-filtering helpers.
 */
package com.ibm.melnenix.ssm.indexserver.mdm;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.common.SolrInputDocument;

/**
 * Builds indices for <code>Region</code> objects.
 *
 */
public class RegionIndexBuilder extends HierarchyIndexBuilder<Region> {
    /**
     * The document type that indentifies documents in the index as
     * being managed by this builder. This also correponds to the prefix
     * (up to the first "_" delimiter) of the document IDs that are
     * managed by this builder.
     */
    public static final String TYPE = "region";

    /**
     * Constructs a new <code>RegionIndexBuilder</code>
     */
    public RegionIndexBuilder() {
        super(Region.DEFINITION);
    }

    /** {@inheritDoc} */
    public String getType() {
        return TYPE;
    }

    /** {@inheritDoc} */
    public SolrInputDocument prepareDocument(Region region) {
        // A new document is created on every call, so no field from the previously prepared region
        // is carried over; this same _doc object is what the method returns.
        _doc = new SolrInputDocument();

        append("type", TYPE);

        // The id joins TYPE and the region id with an underscore, so a region with id 42 gets
        // "region_42".
        append("id", TYPE + "_" + region.getId());

        append("title", region.getName());
        append("name", region.getName());

        StringBuffer contents = new StringBuffer();
        StringBuffer labels = new StringBuffer();

        appendLabelAndContent(labels, contents, Region.NAME.getName(), region.getName());
        // Each language suffix is checked on its own. A localized name gets its own field and also
        // a labels/contents entry, while the localized descriptions further down go only into
        // labels/contents.
        if (languageSuffixes.contains("Lang1")) {
            append("nameLang1", region.getNameLang1());
            appendLabelAndContent(labels, contents, Region.NAME_LANG1.getName(), region.getNameLang1());
        }
        if (languageSuffixes.contains("Lang2")) {
            append("nameLang2", region.getNameLang2());
            appendLabelAndContent(labels, contents, Region.NAME_LANG2.getName(), region.getNameLang2());
        }
        if (languageSuffixes.contains("Lang3")) {
            append("nameLang3", region.getNameLang3());
            appendLabelAndContent(labels, contents, Region.NAME_LANG3.getName(), region.getNameLang3());
        }
        if (languageSuffixes.contains("Lang4")) {
            append("nameLang4", region.getNameLang4());
            appendLabelAndContent(labels, contents, Region.NAME_LANG4.getName(), region.getNameLang4());
        }
        // Code and base description are indexed in every case, after the names and before the
        // localized descriptions, which fixes their order in the two buffers.
        appendLabelAndContent(labels, contents, Region.CODE.getName(), region.getCode());
        appendLabelAndContent(labels, contents, Region.DESCRIPTION.getName(), region.getDescription());
        if (languageSuffixes.contains("Lang1")) {
            appendLabelAndContent(labels, contents, Region.DESCRIPTION_LANG1.getName(), region.getDescriptionLang1());
        }
        if (languageSuffixes.contains("Lang2")) {
            appendLabelAndContent(labels, contents, Region.DESCRIPTION_LANG2.getName(), region.getDescriptionLang2());
        }
        if (languageSuffixes.contains("Lang3")) {
            appendLabelAndContent(labels, contents, Region.DESCRIPTION_LANG3.getName(), region.getDescriptionLang3());
        }
        if (languageSuffixes.contains("Lang4")) {
            appendLabelAndContent(labels, contents, Region.DESCRIPTION_LANG4.getName(), region.getDescriptionLang4());
        }
        // Parent and data source are read only when present, and only their names are indexed.
        if (region.getParent() != null) {
            appendLabelAndContent(labels, contents, Region.PARENT.getName(), region.getParent().getName());
        }
        if (region.getDataSource() != null) {
            appendLabelAndContent(labels, contents, Region.DATA_SOURCE.getName(), region.getDataSource().getName());
        }

        append("labels", labels.toString());
        append("contents", contents.toString());
        // A region with no data source is stored with the fixed text "Manually Entered", so this
        // field always receives a value.
        append("dataSource", region.getDataSource() != null ? region.getDataSource().getName() : "Manually Entered");

        return _doc;
    }


    /**
     * The label text goes through prepareLanguageLabels first, and that result then goes through
     * attribute translation for the Region definition.
     */
    @Override
	public String getTranslatedLabels(String unTranslatedLabels){
    	String labels = prepareLanguageLabels(unTranslatedLabels);
		labels = getAttributeTranslatedLabels(Region.DEFINITION, labels);
		return labels;
	}
    
    /**
     * Starts from an empty list and returns what getFilteredAttributes yields for the Region
     * definition alone.
     */
    public List<String> getFilteredAttributes(BusinessObjectDefinition<? extends Persistent> bod) {
    	ArrayList<String> filteredAttributes = new ArrayList<String>();
		filteredAttributes = getFilteredAttributes(Region.DEFINITION, filteredAttributes);
		return filteredAttributes;
	}

}
