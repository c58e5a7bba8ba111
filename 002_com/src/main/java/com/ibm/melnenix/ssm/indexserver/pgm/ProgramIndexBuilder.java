/*
 * Builds the Solr input document for a Program, tagged "program", from its name, description, type
 * and status only, with no linked objects. prepareDocument starts a new document in the inherited
 * _doc field, adds type, id and title, and then gathers the four attributes into label and content
 * buffers that are written out as the labels and contents fields. Label translation and attribute
 * filtering use only the Program definition.
 */
package com.ibm.melnenix.ssm.indexserver.pgm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.pm.Program;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.common.SolrInputDocument;

public class ProgramIndexBuilder extends AbstractSearchIndexBuilder<Program> {

	public ProgramIndexBuilder() {
		super(Program.DEFINITION);

	}

	public static final String TYPE = "program";

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public SolrInputDocument prepareDocument(Program businessObject) {
		// Replaced on every call; the append calls below all write into this new document, which
		// is the one returned.
		_doc = new SolrInputDocument();

		append("type", TYPE);
		// A program with id 3 gets the id program_3, which stays apart from other types that share
		// the numeric id.
		append("id", TYPE + "_" + businessObject.getId());
		append("title", businessObject.getName());

		// labels gets used to search using SOLR field searching
		// good for searching for something specific (eg: "status = open")

		StringBuffer contents = new StringBuffer();
		StringBuffer labels = new StringBuffer();

		// The name appears both here and in the title field, so it can be matched through the
		// labels as well.
		appendLabelAndContent(labels, contents, Program.NAME.getName(), businessObject.getName());
		appendLabelAndContent(labels, contents, Program.DESCRIPTION.getName(), businessObject.getDescription());
		appendLabelAndContent(labels, contents, Program.TYPE.getName(), businessObject.getType());
		appendLabelAndContent(labels, contents, Program.STATUS.getName(), businessObject.getStatus());

		append("labels", labels.toString());

		// all others get put in SOLR general field (eg: "general search" via keywords)

		append("contents", contents.toString());

		return _doc;
	}

	@Override
	public String getTranslatedLabels(String unTranslatedLabels) {
		// Only a single definition is consulted, because the document carries no attributes from
		// linked objects.
		return getAttributeTranslatedLabels(Program.DEFINITION, unTranslatedLabels);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<String> getFilteredAttributes(BusinessObjectDefinition<? extends Persistent> bod) {
		ArrayList<String> filteredAttributes = new ArrayList<String>();
		filteredAttributes = getFilteredAttributes(Program.DEFINITION, filteredAttributes);
		return filteredAttributes;
	}

}
