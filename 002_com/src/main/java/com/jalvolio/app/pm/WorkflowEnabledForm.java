/*
 * A form base class that links an object to its workflow processes. setObject finds processes of
 * type "workflow" that reference the object, gathers the other objects those processes reference
 * and groups them by class. It then adds one RelatedObjectsTab per class plus a RequestProcessTab,
 * after first removing the tabs it added for the previous object, which are tracked in
 * _relatedTabs. After a commit, an object that isIncomplete reports as a draft triggers a dialog
 * to submit it or keep it as a draft. Subclasses supply isIncomplete and doSubmit.
 */
package com.jalvolio.app.pm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.BusinessProcessObject;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.bpm.ProcessEditor;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.RelatedTab;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.tab.BaseTab;
import com.jalvolio.ui.table.BaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.ColumnLayoutData;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

// Abstract base class to hook up related workflows to a form.

public abstract class WorkflowEnabledForm extends com.jalvolio.app.DynamicForm {

	/**
	 * Holds only the tabs this form added for the current object, so setObject can remove exactly
	 * those before adding new ones.
	 */
	private final List<RelatedTab> _relatedTabs = new ArrayList<RelatedTab>();

	protected WorkflowEnabledForm(BusinessObjectDefinition<? extends Persistent> bod, Message detailsGroupName, Attribute typeAttribute) {
		super(bod, detailsGroupName, typeAttribute);
	}

	/**
	 * Joins a running Spring transaction or starts one, and rolls back on any Throwable, checked
	 * exceptions included.
	 */
	@Override
	@Transactional(propagation=Propagation.REQUIRED, rollbackFor=Throwable.class)
	public void saveChanges() throws ValidationException, PersistenceException, RMException {
		Persistent object = getObject();
		// Read before super.saveChanges, since saving changes what isSaved returns.
		boolean wasUnsaved = !object.isSaved();

		super.saveChanges();

		if (wasUnsaved) {
			Map<BusinessObjectDefinition<?>, Integer> _relatedObjectCounts = new HashMap<BusinessObjectDefinition<?>, Integer>();
			for (BaseTab tab : getTabs()) {
				if (tab instanceof WorkflowEnabledForm.RelatedObjectsTab) {
					_relatedObjectCounts.put(tab.getBusinessObjectDefinition(), ((WorkflowEnabledForm.RelatedObjectsTab) tab)._keys.size());
				}
			}
		}
	}

	@Override
	public void afterCommit() {
		super.afterCommit();
		Persistent object = getObject();
		// A logically deleted object skips the dialog even when it is still incomplete.
		if (isIncomplete(object) && !object.isLogicallyDeleted()) {
			//the object is still in its draft state in the database, so show a dialog to
			//ask the user whether to submit it or save it as a draft
			MessageDialog dialog = new MessageDialog(Message.OBJECT_CREATED.args(object.getDefinition().getName()), MessageVSM.SUBMIT_OBJECT_OR_SAVE_AS_DRAFT, Buttons.OK_CANCEL);
			dialog.setOkButtonLabel(Message.SUBMIT);
			dialog.setCancelButtonLabel(MessageVSM.SAVE_AS_DRAFT);
			dialog.addListener(new DialogListener() {
				public void dialogClosed(BaseDialog d) {
					// Cancel, labelled Save as draft, just closes the form and leaves the draft
					// saved; OK, labelled Submit, calls doSubmit.
					if (d.isCanceled()) {
						WorkflowEnabledForm.this.close();
					} else {
						doSubmit();
					}
				}
			});
			dialog.setVisible(true);
		}
	}

	/**
	 * Determines whether an object is still in it's draft state.
	 * @param object the object to check.
	 * @return true if the object is incomplete (or draft).
	 */
	protected abstract boolean isIncomplete(Persistent object);
	
	/**
	 * Submits the current object for workflow.
	 */
	protected abstract void doSubmit();


	@Override
	public void setObject(Persistent object) {
		// The base form takes the new object first, then the workflow tabs are rebuilt for it.
		super.setObject(object);

		//remove old workflow tabs
		for (RelatedTab tab : _relatedTabs) {
			// A tab may already be gone from getTabs, so membership is checked before removal.
			if (getTabs().contains(tab)) {
				removeRelatedTab(tab);
			}
		}
		_relatedTabs.clear();

		//find and group together all objects related to this one through workflow
		//(keyed by class, with values being the collection of objects of that class)
		List relatedProcessIds = getRelatedProcessIds(object);
		List processIds = new ArrayList();
		Iterator iter = relatedProcessIds.iterator();
		while (iter.hasNext()) {
			// Each id is cast to Long while copied, so the id query must return Long values.
			Long id = (Long) iter.next();
			processIds.add(id);
		}
		// Selects every BusinessProcessObject link of those processes, including the links back to
		// this object.
		ObjectQuery query = BusinessProcessObject.select().where(BusinessProcessObject.businessProcess().id().isContainedIn(processIds));
		Map idsByClassName = new HashMap();
		Collection bpos = query.execute();
		Iterator iterator = bpos.iterator();
		while (iterator.hasNext()) {
			BusinessProcessObject bpo = (BusinessProcessObject) iterator.next();
			// Object ids are stored as strings, so the primary key is compared in string form; a
			// key of 17 matches objectId "17".
			if (bpo.getObjectClassName().equals(object.getDefinition().getClassName()) && bpo.getObjectId().equals("" + object.getPrimaryKey())) {
				//it's the entry for this object itself;  to avoid showing two tabs for the same
				//object (since this form itself is a tab), just skip it
			} else {
				// Groups string ids by class name; an object linked from several processes is
				// added once per link.
				List keys = (List) idsByClassName.get(bpo.getObjectClassName());
				if (keys == null) {
					keys = new ArrayList();
					idsByClassName.put(bpo.getObjectClassName(), keys);
				}
				keys.add(bpo.getObjectId());
			}
		}

		Iterator keyIter = idsByClassName.keySet().iterator();
		while (keyIter.hasNext()) {
			String className = (String) keyIter.next();
			List stringKeys = (List) idsByClassName.get(className);
			BusinessObjectDefinition bod = (BusinessObjectDefinition) MetadataManager.getInstance().getType(className);			
			List keys = new ArrayList();
			Attribute keyAttribute = bod.getKeyAttribute();
			Iterator stringKeyIterator = stringKeys.iterator();
			while (stringKeyIterator.hasNext()) {
				String stringKey = (String) stringKeyIterator.next();
				// String ids are turned back into typed key values through the key attribute's
				// type, so RelatedObjectsTab can query by real key values.
				keys.add(((Serializable) keyAttribute.getType().toValue(stringKey)));
			}
			RelatedTab relatedTab = new RelatedObjectsTab(bod, keys);
			_relatedTabs.add(relatedTab);
			addRelatedTab(relatedTab);
		}

		// Always added, after all related-object tabs; with no workflows it shows a message
		// instead of an editor.
		RequestProcessTab designer = new RequestProcessTab();
		_relatedTabs.add(designer);
		addRelatedTab(designer);
 	}
	
	private static final class RequestProcessTab extends RelatedTab {

		RequestProcessTab() {
			super(BusinessProcess.DEFINITION, Message.WORKFLOW);
			setIconName("bpm-editor");
		}

		@Override
		protected Component createRelatedContent(Persistent object) {
			// Processes come ordered by CREATED descending, so index 0 is the most recently
			// created workflow.
			List<BusinessProcess> workflows = getRelatedProcesses(object);

			if (workflows.size() > 0) {
				Message title = null;
				Column col;
				BusinessProcess bp = workflows.get(0);
					
				// A status title is built only for instances that are active, complete or failed;
				// any other process shows the editor alone.
				if (bp.isInstance()) {
					if (bp.isActive()) {
						title = new Message(bp.getName() + " (").append(Message.ACTIVE).append(")");
					} else if (bp.isCompletedSuccessfully()) {
						title = new Message(bp.getName() + " (").append(Message.COMPLETE).append(")");
					} else if (bp.isFailed()) {
						title = new Message(bp.getName() + " (").append(Message.FAILED).append(")");
					}
				}
					
				if (title != null) {
					col = new Column();
					BaseLabel l = new BaseLabel(title);
					l.setFont(BaseFont.LABEL_BIGGER_ITALIC);
					// Failed processes get a red title; active and complete ones get blue.
					if (bp.isFailed()) {
						l.setForeground(Color.RED);
					} else { 
						l.setForeground(BaseColor.JALVOLIO_BLUE);
					}
					ColumnLayoutData cld = new ColumnLayoutData();
					cld.setAlignment(BaseAlignment.WEST);
					cld.setInsets(new Insets(5, 0, 0, 5));
					l.setLayoutData(cld);
					col.add(l);
					col.add(new ProcessEditor(bp));
					return col;
				} else {
					return new ProcessEditor(bp);
				}
			} else {
				BaseLabel l = new BaseLabel(Message.NO_WORKFLOWS_HAVE_BEEN_CREATED_FOR_THIS_OBJECT.args(object.getDefinition().getName().getTranslatedText()));
				l.setFont(BaseFont.DEFAULT_ITALIC);
				return l;				
			}
		}

		/**
		 * Does nothing, so a changed object never refreshes this tab;
		 * WorkflowEnabledForm.setObject replaces it with a new tab instead.
		 */
		@Override
		public void setObject(Persistent object) {
			// Nop
		}
	}
	
	/**
	 * The full-process query and the id query share the same criteria and ordering, and both
	 * disable the dataset expression.
	 */
	private static List getRelatedProcesses(Persistent object) {
		ObjectQuery workflowsQuery = BusinessProcess.select().where(getReleatedProcessCriteria(object)).orderBy(BusinessProcess.CREATED, SortDirection.DESCENDING);
		workflowsQuery.setApplyDatasetExpression(false);
		return workflowsQuery.execute();		
	}
	
	private static List getRelatedProcessIds(Persistent object) {
		AttributeQuery workflowsQuery = BusinessProcess.select(BusinessProcess.ID).where(getReleatedProcessCriteria(object)).orderBy(BusinessProcess.CREATED, SortDirection.DESCENDING);
		workflowsQuery.setApplyDatasetExpression(false);
		return workflowsQuery.execute();			
	}
	
	private static Expression getReleatedProcessCriteria(Persistent object) {
		// Matches workflow processes that have an objects entry whose class name and string-form
		// id both equal this object's.
		Expression workflowsQuery = BusinessProcess.TYPE.isEqualTo("workflow");
		workflowsQuery = workflowsQuery.and(BusinessProcess.objects().objectClassName().isEqualTo(object.getDefinition().getClassName()));
		workflowsQuery = workflowsQuery.and(BusinessProcess.objects().objectId().isEqualTo("" + object.getPrimaryKey()));
		return workflowsQuery;
	}

	/*
	 * Tab used to browse related object of the same type found in related processes.
	 */
	private static final class RelatedObjectsTab extends RelatedTableTab {

		/**
		 * Fixed at construction; a new tab is made each time the form's object changes.
		 */
		private final List<Serializable> _keys;

		private RelatedObjectsTab(BusinessObjectDefinition<? extends Persistent> bod, List<Serializable> keys) {
			super(bod, Message.RELATED_VALUE.args(bod.getPlural()));
			_keys = keys;
		}

		/**
		 * Rows are limited to the stored keys, not to anything derived from the object argument;
		 * the row-level-security ordering is kept when one exists.
		 */
		protected void populateTable(BaseTable table, Persistent object) {
			List<OrderBy> orderBy = table.getRowLevelSecurity().getOrderBy();
			
			Attribute keyAttribute = getBusinessObjectDefinition().getKeyAttribute();
			ObjectQuery<? extends Persistent> query = getBusinessObjectDefinition().select().where(keyAttribute.isContainedIn(_keys));
			query.setApplyDatasetExpression(false);

			if (orderBy != null) {
				query.setOrderBy(orderBy);
			}
			
			// The new query replaces the table's row-level-security query and is then run.
			table.setRowLevelSecurity(query);
			table.executeDefaultQuery();
		}
	}
}
