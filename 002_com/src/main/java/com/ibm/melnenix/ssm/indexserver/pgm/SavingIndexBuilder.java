/*
 * Builds the Solr input document for a Saving, tagged "saving", with its title taken from
 * getTitle. prepareDocument starts a new document in the inherited _doc field, writes type, id and
 * title, then collects the description, justification, creator's display name, type, status, task
 * name, project name and the project's program name into label and content buffers that become the
 * labels and contents fields. The program is reached only through the project. Translation and
 * filtering pass through the Saving, ApplicationUser, Project and Task definitions in that order.
 */
package com.ibm.melnenix.ssm.indexserver.pgm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Saving;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.common.SolrInputDocument;

public class SavingIndexBuilder extends AbstractSearchIndexBuilder<Saving> {

	public SavingIndexBuilder() {
		super(Saving.DEFINITION);

	}

	public static final String TYPE = "saving";

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public SolrInputDocument prepareDocument(Saving businessObject) {
		// A new document per call; each append below writes into it.
		_doc = new SolrInputDocument();

		append("type", TYPE);
		// A saving with id 8 is stored as saving_8.
		append("id", TYPE + "_" + businessObject.getId());
		append("title", businessObject.getTitle());

		// labels gets used to search using SOLR field searching
		// good for searching for something specific (eg: "status = open")

		StringBuffer contents = new StringBuffer();
		StringBuffer labels = new StringBuffer();

		appendLabelAndContent(labels, contents, Saving.DESCRIPTION.getName(), businessObject.getDescription());
		appendLabelAndContent(labels, contents, Saving.JUSTIFICATION.getName(), businessObject.getJustification());

		// The creator is optional and is read only when set, so a missing creator does not throw
		// on getDisplayName.
		if (businessObject.getCreatedBy() != null) {
			appendLabelAndContent(labels, contents, Saving.CREATED_BY.getName(), businessObject.getCreatedBy().getDisplayName());
		}

		appendLabelAndContent(labels, contents, Saving.TYPE.getName(), businessObject.getType());
		appendLabelAndContent(labels, contents, Saving.STATUS.getName(), businessObject.getStatus());

		if (businessObject.getTask() != null) {
			appendLabelAndContent(labels, contents, Saving.TASK.getName(), businessObject.getTask().getName());
		}

		// The program is reached through the project, so both levels are checked: a saving without
		// a project skips both entries, and a project without a program skips only the second.
		if (businessObject.getProject() != null) {
			appendLabelAndContent(labels, contents, Saving.PROJECT.getName(), businessObject.getProject().getName());

			if (businessObject.getProject().getProgram() != null) {
				// The label name comes from Project.PROGRAM because the program value is read from
				// the project, not from the saving.
				appendLabelAndContent(labels, contents, Project.PROGRAM.getName(), businessObject.getProject().getProgram().getName());
			}
		}

		append("labels", labels.toString());

		// all others get put in SOLR general field (eg: "general search" via keywords)

		append("contents", contents.toString());

		return _doc;
	}

	@Override
	public String getTranslatedLabels(String unTranslatedLabels) {
		// Each pass takes the previous pass's output, so the order of these four calls sets which
		// definition handles the text first.
		String labels = getAttributeTranslatedLabels(Saving.DEFINITION, unTranslatedLabels);
		labels = getAttributeTranslatedLabels(ApplicationUser.DEFINITION, labels);
		labels = getAttributeTranslatedLabels(Project.DEFINITION, labels);
		labels = getAttributeTranslatedLabels(Task.DEFINITION, labels);
		return labels;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<String> getFilteredAttributes(BusinessObjectDefinition<? extends Persistent> bod) {
		ArrayList<String> filteredAttributes = new ArrayList<String>();
		// One list passes through the four definitions in the same order used for translation.
		filteredAttributes = getFilteredAttributes(Saving.DEFINITION, filteredAttributes);
		filteredAttributes = getFilteredAttributes(ApplicationUser.DEFINITION, filteredAttributes);
		filteredAttributes = getFilteredAttributes(Project.DEFINITION, filteredAttributes);
		filteredAttributes = getFilteredAttributes(Task.DEFINITION, filteredAttributes);
		return filteredAttributes;
	}

}
