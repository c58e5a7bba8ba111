/*
 * Builds the Solr input document for a Task, tagged "task", from its name, description, assigned
 * user's display name, type, status, project name and that project's program name. prepareDocument
 * starts a new document in the inherited _doc field, writes type, id and title, then feeds each
 * value through appendLabelAndContent into label and content buffers that become the labels and
 * contents fields. Translation and filtering pass through the Task, ApplicationUser and Project
 * definitions in that order.
 */
package com.ibm.melnenix.ssm.indexserver.pgm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.common.SolrInputDocument;

public class TaskIndexBuilder extends AbstractSearchIndexBuilder<Task> {

	public TaskIndexBuilder() {
		super(Task.DEFINITION);

	}

	public static final String TYPE = "task";

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public SolrInputDocument prepareDocument(Task businessObject) {
		// Each call replaces the document here; the append calls below fill it and it is returned.
		_doc = new SolrInputDocument();

		append("type", TYPE);
		// A task with id 21 is stored as task_21.
		append("id", TYPE + "_" + businessObject.getId());
		append("title", businessObject.getName());

		// labels gets used to search using SOLR field searching
		// good for searching for something specific (eg: "status = open")

		StringBuffer contents = new StringBuffer();
		StringBuffer labels = new StringBuffer();

		appendLabelAndContent(labels, contents, Task.NAME.getName(), businessObject.getName());
		appendLabelAndContent(labels, contents, Task.DESCRIPTION.getName(), businessObject.getDescription());

		// The assigned user may be absent, and is read only when set, so an unassigned task does
		// not throw on getDisplayName.
		if (businessObject.getAssignedUser() != null) {
			appendLabelAndContent(labels, contents, Task.ASSIGNED_USER.getName(), businessObject.getAssignedUser()
					.getDisplayName());
		}

		appendLabelAndContent(labels, contents, Task.TYPE.getName(), businessObject.getType());
		appendLabelAndContent(labels, contents, Task.STATUS.getName(), businessObject.getStatus());

		// The project is checked first, and its program only inside that branch, because the
		// program is read through getProject().
		if (businessObject.getProject() != null) {
			appendLabelAndContent(labels, contents, Task.PROJECT.getName(), businessObject.getProject().getName());

			if (businessObject.getProject().getProgram() != null) {
				// Project.PROGRAM supplies the label name, since the program value comes from the
				// task's project.
				appendLabelAndContent(labels, contents, Project.PROGRAM.getName(), businessObject.getProject().getProgram()
						.getName());
			}
		}

		append("labels", labels.toString());

		// all others get put in SOLR general field (eg: "general search" via keywords)

		append("contents", contents.toString());

		return _doc;
	}

	@Override
	public String getTranslatedLabels(String unTranslatedLabels) {
		// The ApplicationUser pass works on the Task pass's output, and the Project pass works on
		// that result in turn.
		String labels = getAttributeTranslatedLabels(Task.DEFINITION, unTranslatedLabels);
		labels = getAttributeTranslatedLabels(ApplicationUser.DEFINITION, labels);
		labels = getAttributeTranslatedLabels(Project.DEFINITION, labels);
		return labels;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<String> getFilteredAttributes(BusinessObjectDefinition<? extends Persistent> bod) {
		ArrayList<String> filteredAttributes = new ArrayList<String>();
		// The list is passed through the three definitions in the same order used for translation
		// and is then returned.
		filteredAttributes = getFilteredAttributes(Task.DEFINITION, filteredAttributes);
		filteredAttributes = getFilteredAttributes(ApplicationUser.DEFINITION, filteredAttributes);
		filteredAttributes = getFilteredAttributes(Project.DEFINITION, filteredAttributes);
		return filteredAttributes;
	}
}
