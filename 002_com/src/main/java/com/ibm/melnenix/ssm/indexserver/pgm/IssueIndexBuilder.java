/*
 * Turns an Issue into a Solr input document for the search index, tagged with type "issue".
 * prepareDocument writes fixed type, id and title fields, then passes the issue's own attributes
 * and the names of its linked raiser, project, program and task through appendLabelAndContent into
 * two buffers, which become the labels and contents fields. The document is built in the inherited
 * _doc field, so each append call writes into whichever document the latest prepareDocument call
 * started. getTranslatedLabels and getFilteredAttributes both work through the Issue, Program,
 * Project and Task definitions in that order.
 */
package com.ibm.melnenix.ssm.indexserver.pgm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.pm.Issue;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.common.SolrInputDocument;

public class IssueIndexBuilder extends AbstractSearchIndexBuilder<Issue> {

	public IssueIndexBuilder() {
		super(Issue.DEFINITION);
	}

	public static final String TYPE = "issue";

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public SolrInputDocument prepareDocument(Issue businessObject) {
		// A new document replaces the one from any earlier call, and every append below writes
		// into it, so the object returned is the one this call built.
		_doc = new SolrInputDocument();

		append("type", TYPE);
		// Prefixing the type keeps ids apart across builders: an issue and a task that both have
		// id 7 become issue_7 and task_7.
		append("id", TYPE + "_" + businessObject.getId());
		append("title", businessObject.getName());

		// labels gets used to search using SOLR field searching
		// good for searching for something specific (eg: "status = open")

		StringBuffer contents = new StringBuffer();
		StringBuffer labels = new StringBuffer();

		// Each attribute's name is handed over with its value, so both buffers receive the entries
		// in the order of these calls.
		appendLabelAndContent(labels, contents, Issue.NAME.getName(), businessObject.getName());
		appendLabelAndContent(labels, contents, Issue.DESCRIPTION.getName(), businessObject.getDescription());
		appendLabelAndContent(labels, contents, Issue.TYPE.getName(), businessObject.getType());
		appendLabelAndContent(labels, contents, Issue.STATUS.getName(), businessObject.getStatus());
		appendLabelAndContent(labels, contents, Issue.IMPACT.getName(), businessObject.getImpact());
		appendLabelAndContent(labels, contents, Issue.PLANNED_MITIGATION.getName(), businessObject.getPlannedMitigation());
		appendLabelAndContent(labels, contents, Issue.RESOLUTION_ACTION.getName(), businessObject.getResolutionAction());
		appendLabelAndContent(labels, contents, Issue.SEVERITY.getName(), businessObject.getSeverity());

		// Each linked object is checked before it is dereferenced, so a missing raiser, project,
		// program or task leaves that entry out instead of throwing NullPointerException.
		if (businessObject.getRaisedBy() != null) {
			appendLabelAndContent(labels, contents, Issue.RAISED_BY.getName(), businessObject.getRaisedBy().getDisplayName());
		}

		if (businessObject.getProject() != null) {
			appendLabelAndContent(labels, contents, Issue.PROJECT.getName(), businessObject.getProject().getName());
		}

		if (businessObject.getProgram() != null) {
			appendLabelAndContent(labels, contents, Issue.PROGRAM.getName(), businessObject.getProgram().getName());
		}

		if (businessObject.getTask() != null) {
			appendLabelAndContent(labels, contents, Issue.TASK.getName(), businessObject.getTask().getName());
		}

		append("labels", labels.toString());

		// all others get put in SOLR general field (eg: "general search" via keywords)

		append("contents", contents.toString());

		return _doc;
	}

	@Override
	public String getTranslatedLabels(String unTranslatedLabels) {
		// Each pass takes the previous pass's output, so the Program, Project and Task passes see
		// text that the Issue pass has already processed.
		String labels = getAttributeTranslatedLabels(Issue.DEFINITION, unTranslatedLabels);
		labels = getAttributeTranslatedLabels(Program.DEFINITION, labels);
		labels = getAttributeTranslatedLabels(Project.DEFINITION, labels);
		labels = getAttributeTranslatedLabels(Task.DEFINITION, labels);
		return labels;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<String> getFilteredAttributes(BusinessObjectDefinition<? extends Persistent> bod) {
		ArrayList<String> filteredAttributes = new ArrayList<String>();
		// One list is threaded through the four definitions in a fixed order, and each call
		// returns the list that the next call receives.
		filteredAttributes = getFilteredAttributes(Issue.DEFINITION, filteredAttributes);
		filteredAttributes = getFilteredAttributes(Program.DEFINITION, filteredAttributes);
		filteredAttributes = getFilteredAttributes(Project.DEFINITION, filteredAttributes);
		filteredAttributes = getFilteredAttributes(Task.DEFINITION, filteredAttributes);
		return filteredAttributes;
	}
}
