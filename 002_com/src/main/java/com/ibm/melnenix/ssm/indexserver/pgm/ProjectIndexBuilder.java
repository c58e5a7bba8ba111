/*
 * Builds the Solr input document for a Project, tagged "project", from its own name, description,
 * type and status plus the name of its parent program when one is set. prepareDocument starts a
 * new document in the inherited _doc field, writes type, id and title, then collects the
 * attributes into label and content buffers that become the labels and contents fields.
 * Translation and filtering pass through the Project definition and then the Program definition,
 * covering the parent's entry.
 */
package com.ibm.melnenix.ssm.indexserver.pgm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.common.SolrInputDocument;

public class ProjectIndexBuilder extends AbstractSearchIndexBuilder<Project> {

	public ProjectIndexBuilder() {
		super(Project.DEFINITION);
	}

	public static final String TYPE = "project";

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public SolrInputDocument prepareDocument(Project businessObject) {
		// Each call starts a new document here; every append call that follows writes into it.
		_doc = new SolrInputDocument();

		append("type", TYPE);
		// A project with id 12 is stored as project_12.
		append("id", TYPE + "_" + businessObject.getId());
		append("title", businessObject.getName());

		// labels gets used to search using SOLR field searching
		// good for searching for something specific (eg: "status = open")

		StringBuffer contents = new StringBuffer();
		StringBuffer labels = new StringBuffer();

		appendLabelAndContent(labels, contents, Project.NAME.getName(), businessObject.getName());
		appendLabelAndContent(labels, contents, Project.DESCRIPTION.getName(), businessObject.getDescription());
		appendLabelAndContent(labels, contents, Project.TYPE.getName(), businessObject.getType());
		appendLabelAndContent(labels, contents, Project.STATUS.getName(), businessObject.getStatus());

		// The program is optional; without this check a project with no program would throw
		// NullPointerException when its name is read.
		if (businessObject.getProgram() != null) {
			appendLabelAndContent(labels, contents, Project.PROGRAM.getName(), businessObject.getProgram().getName());
		}

		append("labels", labels.toString());

		// all others get put in SOLR general field (eg: "general search" via keywords)

		append("contents", contents.toString());

		return _doc;
	}

	@Override
	public String getTranslatedLabels(String unTranslatedLabels) {
		String labels = getAttributeTranslatedLabels(Project.DEFINITION, unTranslatedLabels);
		// The Program pass works on the output of the Project pass, so the order of the two calls
		// sets which definition handles the text first.
		labels = getAttributeTranslatedLabels(Program.DEFINITION, labels);
		return labels;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<String> getFilteredAttributes(BusinessObjectDefinition<? extends Persistent> bod) {
		ArrayList<String> filteredAttributes = new ArrayList<String>();
		// The list returned by the Project call is passed on to the Program call, and the combined
		// result is returned.
		filteredAttributes = getFilteredAttributes(Project.DEFINITION, filteredAttributes);
		filteredAttributes = getFilteredAttributes(Program.DEFINITION, filteredAttributes);
		return filteredAttributes;
	}

}
