/*
 * Builds the Solr input document for a Request, tagged "request", and is the one builder here
 * whose title comes from the request's type rather than a name. prepareDocument starts a new
 * document in the inherited _doc field, writes type, id and title, then gathers the id,
 * description, type, status, the display names of the creator and assigned user, and the linked
 * project and task names into label and content buffers. Translation and filtering pass through
 * the Request, ApplicationUser, Project and Task definitions in that order.
 */
package com.ibm.melnenix.ssm.indexserver.pgm;

import com.ibm.melnenix.ssm.indexserver.AbstractSearchIndexBuilder;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

import org.apache.solr.common.SolrInputDocument;

public class RequestIndexBuilder extends AbstractSearchIndexBuilder<Request> {

	public RequestIndexBuilder() {
		super(Request.DEFINITION);
	}

	public static final String TYPE = "request";

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public SolrInputDocument prepareDocument(Request businessObject) {
		// A new document is started per call; the append calls below write into it and it is
		// returned at the end.
		_doc = new SolrInputDocument();

		append("type", TYPE);
		append("id", TYPE + "_" + businessObject.getId());
		// The type value is used as the title, and the same value is added again below under the
		// TYPE label.
		append("title", businessObject.getType());

		// labels gets used to search using SOLR field searching
		// good for searching for something specific (eg: "status = open")

		StringBuffer contents = new StringBuffer();
		StringBuffer labels = new StringBuffer();

		// The id is added as text only when present; an id of 15 is appended as the string "15".
		if (businessObject.getId() != null) {
			appendLabelAndContent(labels, contents, Request.ID.getName(), String.valueOf(businessObject.getId()));
		}

		appendLabelAndContent(labels, contents, Request.DESCRIPTION.getName(), businessObject.getDescription());
		appendLabelAndContent(labels, contents, Request.TYPE.getName(), businessObject.getType());
		appendLabelAndContent(labels, contents, Request.STATUS.getName(), businessObject.getStatus());

		// Both user links are optional and are read only when set, which avoids a
		// NullPointerException on getDisplayName.
		if (businessObject.getCreatedBy() != null) {
			appendLabelAndContent(labels, contents, Request.CREATED_BY.getName(), businessObject.getCreatedBy().getDisplayName());
		}

		if (businessObject.getAssignedUser() != null) {
			appendLabelAndContent(labels, contents, Request.ASSIGNED_USER.getName(), businessObject.getAssignedUser()
					.getDisplayName());
		}

		// Project and task are each checked on their own, so a request can carry either one, both
		// or neither.
		if (businessObject.getProject() != null) {
			appendLabelAndContent(labels, contents, Request.PROJECT.getName(), businessObject.getProject().getName());
		}

		if (businessObject.getTask() != null) {
			appendLabelAndContent(labels, contents, Request.TASK.getName(), businessObject.getTask().getName());
		}

		append("labels", labels.toString());

		// all others get put in SOLR general field (eg: "general search" via keywords)

		append("contents", contents.toString());

		return _doc;
	}

	@Override
	public String getTranslatedLabels(String unTranslatedLabels) {
		String labels = getAttributeTranslatedLabels(Request.DEFINITION, unTranslatedLabels);
		// The ApplicationUser pass follows the Request pass and works on its output; the Project
		// and Task passes then follow in turn.
		labels = getAttributeTranslatedLabels(ApplicationUser.DEFINITION, labels);
		labels = getAttributeTranslatedLabels(Project.DEFINITION, labels);
		labels = getAttributeTranslatedLabels(Task.DEFINITION, labels);
		return labels;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<String> getFilteredAttributes(BusinessObjectDefinition<? extends Persistent> bod) {
		ArrayList<String> filteredAttributes = new ArrayList<String>();
		filteredAttributes = getFilteredAttributes(Request.DEFINITION, filteredAttributes);
		// The list is threaded through the four definitions in the same order used for
		// translation.
		filteredAttributes = getFilteredAttributes(ApplicationUser.DEFINITION, filteredAttributes);
		filteredAttributes = getFilteredAttributes(Project.DEFINITION, filteredAttributes);
		filteredAttributes = getFilteredAttributes(Task.DEFINITION, filteredAttributes);
		return filteredAttributes;
	}

}
