/*
 * Builds a read-only tracking view for one persistent object and fills it from the object's
 * attributes and from related FieldTracking, workflow and job records. createRelatedContent stacks
 * five collapsible groups (system keys, comments, workflows, jobs, change log) in a column and
 * then calls setObject to load them. setObject runs two FieldTracking queries built by
 * createTrackingQuery, walks the change-log rows to work out creator and last modifier, and
 * reloads the workflow and jobs tables, hiding each group when its table is empty. It then
 * reconciles the dates with the object's own date attributes through getEarlierDate and
 * getLaterDate. setObject uses the tables and controls that createRelatedContent creates, so it
 * fails with a NullPointerException on those fields if it runs first; subclasses adjust the view
 * through the protected constructor, showAdditionalInfo, showBatchUpload and createChangeLogTable.
 */
package com.jalvolio.ui.form;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.job.Job;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.AddCommentAction;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.RefreshTableAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.HyperlinkControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.image.ActionIcon;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.ui.table.BaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.event.ActionEvent;

/**
 * Tab showing system information, comments, workflows, jobs and the
 * change log of an object.
 */
public class TrackingTab extends RelatedTab
{
	/**
	 * Used only by WorkflowsTable.refresh(boolean), to log a PersistenceException when re-reading
	 * one workflow fails.
	 */
	private static final Logger s_log = Logger.getLogger(TrackingTab.class.getName());
	/**
	 * The five system controls are created in createSystemGroup and filled by setObject; each
	 * shows its null text (unknown or unspecified) when setObject passes null.
	 */
	private FormControl _createdDate;
	private FormControl _createdBy;
	private FormControl _modifiedDate;
	private FormControl _modifiedBy;
	private FormControl _applicationAccount;
	private CommentsTable _comments;
	private TrackingTabFieldTrackingTable _nonComments;
	/**
	 * Kept as a field so that setObject can hide the whole group when the object has no workflows;
	 * _jobsGroup is kept for the same reason.
	 */
	private CollapsableControlGroup _workflowsGroup;
	private WorkflowsTable _workflows;
	private CollapsableControlGroup _jobsGroup;
	private JobsTable _jobs;
	/**
	 * Stays null unless showBatchUpload returned true when the group was built, which is why
	 * setObject checks it for null before use.
	 */
	private FormControl _batchUpload;
	
	/**
	 * Constructs the TrackingTab.
	 */
	public TrackingTab()
	{
		super(FieldTracking.DEFINITION, Message.CHANGE_HISTORY);
		setStateful(false);
	}

	/**
	 * Constructs the TrackingTab.
	 * 
	 * @param bod is the custom BusinessObjectDefinition.
	 * @param label is the custom label for the tab.
	 */
	protected TrackingTab(BusinessObjectDefinition<? extends Persistent> bod, Message label)
	{
		super(bod, label);
	}
	
	@Override
	protected Component createRelatedContent(Persistent object)
	{
		// The order of the add calls is the display order from top to bottom: system, comments,
		// workflows, jobs, change log.
		Column col = new Column();
		col.add(createSystemGroup(object));
		
		CollapsableControlGroup commentsGroup = new CollapsableControlGroup(getForm(), Message.COMMENTS, 1);
		_comments = new CommentsTable();
		commentsGroup.addControl(_comments);
		col.add(commentsGroup);
		
		_workflowsGroup = new CollapsableControlGroup(getForm(), Message.WORKFLOWS, 1);
		_workflows = new WorkflowsTable();
		_workflowsGroup.addControl(_workflows);
		col.add(_workflowsGroup);
		
		_jobsGroup = new CollapsableControlGroup(getForm(), Message.JOBS, 1);
		_jobs = new JobsTable();
		_jobsGroup.addControl(_jobs);
		col.add(_jobsGroup);
		
		CollapsableControlGroup nonCommentsGroup = new CollapsableControlGroup(getForm(), Message.CHANGE_LOG, 1);
		// Goes through the public factory method, so a subclass can supply its own change-log
		// table for the displayed object's definition.
		_nonComments = createChangeLogTable(object.getDefinition());
		nonCommentsGroup.addControl(_nonComments);
		col.add(nonCommentsGroup);
		
		// Must come last, because setObject queries and fills every table and control created
		// above.
		setObject(object);

		return col;
	}

	/**
	 * Creates the change log table for the given 
	 * BusinessOjectDefinition
	 * 
	 * @param definition is the definition for the table.
	 * @return the newly-created table component.
	 */
	public TrackingTabFieldTrackingTable createChangeLogTable(BusinessObjectDefinition<? extends Persistent> definition)
	{
		return new TrackingTabFieldTrackingTable(definition);
	}
	
	/**
	 * Create the system keys part of the form.
	 * 
	 * @param object is the object
	 * @return the new CollapsableControlGroup.
	 */
	protected Component createSystemGroup(Persistent object)
	{
		CollapsableControlGroup group = new CollapsableControlGroup(getForm(), Message.SYSTEM, 2);

		_applicationAccount = new TextFieldControl(Message.CUSTOMER, false);
		_applicationAccount.setNullText(Message.UNSPECIFIED);
		group.addControl(_applicationAccount);
		
		_createdBy = new TextFieldControl(Message.CREATED_BY_0, false);
		_createdBy.setNullText(Message.UNKNOWN);
		group.addControl(_createdBy);

		_createdDate = new TextFieldControl(Message.CREATED, false);
		_createdDate.setNullText(Message.UNKNOWN);
		group.addControl(_createdDate);

		// When enabled, the created-date field shows in view mode a link that opens the additional
		// system information dialog for this object.
		if ( showAdditionalInfo() ) _createdDate.setViewModeComponent(new AdditionalInfoViewModeComponent(getForm(), object));

		_modifiedBy = new TextFieldControl(Message.LAST_MODIFIED_BY, false);

		_modifiedBy.setNullText(Message.UNKNOWN);
		group.addControl(_modifiedBy);

		_modifiedDate = new TextFieldControl(Message.LAST_MODIFIED, false);
		_modifiedDate.setNullText(Message.UNKNOWN);
		group.addControl(_modifiedDate);

		if ( showBatchUpload() )
		{
			_batchUpload = new HyperlinkControl(new Message("Batch Upload"), false);
			_batchUpload.setNullText(Message.NONE);
			// The id is read once, here; the click listener always drills to this captured id,
			// while setObject only updates the value shown in the control.
			final Long batchUploadId = getBatchUploadId(object);
			_batchUpload.addActionListener(new BaseActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					doDrillBatchUpload(batchUploadId);
				}
			});
			group.addControl(_batchUpload);
		}

		return group;
	}

	/**
	 * Override this method to show the additional info hyperlink on the Create Date field.
	 * @return if the feature should be turned on.
	 */
	protected boolean showAdditionalInfo()
	{
		// Defaults to true, so a subclass overrides it to return false to turn the link off.
		return true;
	}
	
	/**
	 * Override this method to show the batch upload hyperlink in the system group.
	 * @return if the feature should be turned on.
	 */
	protected boolean showBatchUpload()
	{
		// Defaults to false, which leaves _batchUpload null and keeps the batch upload link out of
		// the group.
		return false;
	}
	
	/**
	 * Instances of this class are used for the View Mode when editing a form.
	 * When the Hyperlink is clicked, a Message Box that has additional system
	 * information for admin users is shown.
	 */
	private static final class AdditionalInfoViewModeComponent extends Hyperlink implements BaseActionListener
	{
		/** The persistent object being edited in the form */
		private Persistent _persistentObject;
		/** The form from which this request was instantiated */
		private BaseForm _baseForm;
		
		/**
		 * Constructs the AdditionalInfoViewModeComponent.
		 */
		private AdditionalInfoViewModeComponent(BaseForm form, Persistent po)
		{
			super(Message.BLANK);
			// These fields belong to this instance, so the object and form seen on click are those
			// passed to this constructor.
			_persistentObject = po;
			_baseForm = form;
			setForeground(BaseColor.DEFAULT_DARK_GRAY);
			// Registers itself as its own listener, so a click on the link runs actionPerformed
			// below.
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent actionEvent)
		{
			// Builds two lines, the object's display key and then the fully qualified class name
			// of the form, separated by a newline.
			String key = _persistentObject.getKeyToDisplay();
			
			String systemInformation = Message.JALVOLIO_ID + " : " + key;			
			systemInformation += "\n" + Message.FORM + " : " + _baseForm.getClass().getName();

			MessageDialog messageDialog =
				new MessageDialog(Message.ADDITIONAL_SYSTEM_INFORMATION,
												      new Message(systemInformation),
												      Buttons.NONE);
			
			// The dialog gets a fixed 600 by 120 size and is placed at position 10, 10; with
			// Buttons.NONE it offers no buttons.
			messageDialog.setWidth(new Extent(600));
			messageDialog.setHeight(new Extent(120));
			messageDialog.setPositionX(new Extent(10));
			messageDialog.setPositionY(new Extent(10));
			messageDialog.setVisible(true);
		}
	}

	@Override
	public void setObject(Persistent object)
	{
		// System
		BusinessObjectDefinition<? extends Persistent> bod = object.getDefinition();
		
		// default created by and date from the object's attributes, if found

		// override with tracking if through there...
		
		ApplicationUser createdBy = null;
		// Each of the four attribute reads is skipped when the definition lacks the attribute, and
		// a null value leaves the local variable null; the casts expect ApplicationUser and Date
		// values.
		if (bod.isAttributeDefined("createdBy"))
		{
			Object createdByValue = object.getValue("createdBy");
			if (createdByValue != null)
			{
				createdBy = (ApplicationUser)createdByValue;
			}
		}

		Date createdDate = null;
		if (bod.isAttributeDefined("creationDate"))
		{
			Object createdDateValue = object.getValue("creationDate");
			if (createdDateValue != null)
			{
				createdDate = (Date)createdDateValue;
			}
		}

		Date lastModifiedDate = null;
		if (bod.isAttributeDefined("modificationDate"))
		{
			Object lastModifiedValue = object.getValue("modificationDate");
			if (lastModifiedValue != null)
			{
				lastModifiedDate = (Date)lastModifiedValue;				
			}
		}
		
		ApplicationUser lastModifiedBy = null;
		if (bod.isAttributeDefined("modifiedBy"))
		{
			Object modifiedByValue = object.getValue("modifiedBy");
			if (modifiedByValue != null)
			{
				lastModifiedBy = (ApplicationUser)modifiedByValue;
			}
		}
		
		if (_batchUpload != null) _batchUpload.setValue(getBatchUploadId(object));

		// Comments			
		ObjectQuery<FieldTracking> query = createTrackingQuery(object, true);
		_comments.setRowLevelSecurity(query);
		_comments.executeDefaultQuery();
		// Points the comment table's add-comment action at the object now being shown.
		_comments._addComment.setObject(object);

		// Get the change log
		query = createTrackingQuery(object, false);
		_nonComments.setRowLevelSecurity(query);
		_nonComments.executeDefaultQuery();
		// Rows arrive newest first (date, then id, descending, as set in createTrackingQuery). For
		// rows that are not of type "created", a row newer than the current last-modified date
		// moves that date forward, but the modifier is replaced only when none is known yet.
		// Example: attribute date 10:00 with modifier A and a row at 11:00 by B gives 11:00 and A,
		// while no modifier and a row at 09:00 by C keeps the date and gives C.
		int numRows = _nonComments.getRowCount();
		for (int i = 0; i < numRows; ++i)
		{
			FieldTracking tracking = (FieldTracking) _nonComments.getObject(i);
			if (!tracking.getType().equals("created"))
			{
				Date trackingDate = tracking.getDate();
				
				// still override with the Date from the FieldTracking, if any...
				if( lastModifiedDate == null || ( null != trackingDate && trackingDate.after(lastModifiedDate) ))
				{
					lastModifiedDate = trackingDate;
					if ( lastModifiedBy == null && tracking.getUser() != null )
					{
						lastModifiedBy = tracking.getUser();
					}					
				}
			
				// override with FieldTracking after lastModifiedDate if it exists
				if ( ( lastModifiedBy == null || ( null != trackingDate && trackingDate.after(lastModifiedDate) ) ) && tracking.getUser() != null )
				{
					lastModifiedBy = tracking.getUser();
				}
			}
			
			// Each "created" row, matched without regard to case, overwrites both creator and
			// date, even with a null user; because rows run newest first, the oldest such row is
			// the one that remains.
			if (tracking.getType().equalsIgnoreCase("created"))
			{
				// set to user who did the created record
				createdBy = tracking.getUser();
				createdDate = tracking.getDate();
			}
		}

		// Workflows
		_workflows.refreshWorkflows(object);
		// The group is shown only when the refreshed table has at least one row and hidden when it
		// has none.
		if (_workflows.getRowCount() == 0)
		{
			_workflowsGroup.setVisible(false);
		}
		else
		{
			_workflowsGroup.setVisible(true);
		}

		// Jobs
		_jobs.refreshJobs(object);
		if (_jobs.getRowCount() == 0)
		{
			_jobsGroup.setVisible(false);
		}
		else
		{
			_jobsGroup.setVisible(true);
		}

		// use the earlier of the object's creation date attribute and the tracked date
		if (bod.isAttributeDefined("creationDate"))
		{
			createdDate = getEarlierDate(object.getValue("creationDate"), createdDate);
		}
		else if (bod.isAttributeDefined("dateCreated"))
		{
			createdDate = getEarlierDate(object.getValue("dateCreated"), createdDate);
		}
		else if (bod.isAttributeDefined("created"))
		{
			createdDate = getEarlierDate(object.getValue("created"), createdDate);
		}
		_createdDate.setValue(formatDate(createdDate));
		
		// fall back to the object's creator attribute if no creator is known yet
		if (createdBy == null && bod.isAttributeDefined("createdBy")
				&& bod.getAttribute("createdBy").getType().getClassName().equals(ApplicationUser.class.getName()))
		{
			createdBy = (ApplicationUser)object.getValue("createdBy");
		}
		else if (createdBy == null && bod.isAttributeDefined("from")
				&& bod.getAttribute("from").getType().getClassName().equals(ApplicationUser.class.getName()))
		{
			createdBy = (ApplicationUser)object.getValue("from");
		}
		_createdBy.setValue(createdBy);

		// use the later of the object's modification date attribute and the tracked date
		if (bod.isAttributeDefined("modificationDate"))
		{
			// Mirrors the creation-date step: the first defined attribute among modificationDate,
			// dateUpdated and lotsModDate is compared with the tracked date, and the later of the
			// two is kept.
			lastModifiedDate = getLaterDate(object.getValue("modificationDate"), lastModifiedDate);
		}
		else if (bod.isAttributeDefined("dateUpdated"))
		{
			lastModifiedDate = getLaterDate(object.getValue("dateUpdated"), lastModifiedDate);
		}
		else if(bod.isAttributeDefined("lotsModDate"))
		{
			lastModifiedDate = getLaterDate(object.getValue("lotsModDate"), lastModifiedDate);
		}

		_modifiedDate.setValue(formatDate(lastModifiedDate));

		_modifiedBy.setValue(lastModifiedBy);

		_applicationAccount.setValue(object.getApplicationAccount());
	}
	
	/**
	 * Creates a query to the FieldTracking table for this form.
	 * 
	 * @param object is the PersistentObject.
	 * @param commentsOnly Query comments is true; non-comments if false
	 * @return the query.
	 */
	@SuppressWarnings("unchecked")
	protected ObjectQuery<FieldTracking> createTrackingQuery(Persistent object, boolean commentsOnly)
	{
		BusinessObjectDefinition<? extends Persistent> bod = object.getDefinition();
		String tableName = bod.getTableMapping().toUpperCase();
		// Rows are matched on the upper-cased table mapping and the primary key's string form, so
		// the key must print the same way it was stored in the tracking rows.
		String key = object.getPrimaryKey().toString();
		Expression where = FieldTracking.TABLE.isEqualTo(tableName)
													.and(FieldTracking.KEY.isEqualTo(key));
		where = getForm().appendAdditionalWhereForTrackingTab(where);
		// The two branches split the rows into two disjoint sets, so a comment appears in the
		// comments table and never in the change log.
		if ( commentsOnly )
		{
			where = where.and(FieldTracking.TYPE.isEqualTo("comment"));
		}
		else
		{
			where = where.and(FieldTracking.TYPE.isNotEqualTo("comment"));
		}
		
		// Exclude batch upload tracking unless it is configured to be shown
		if ( !ApplicationProperties.ShowBatchTrackingProperty() )
		{
			where = where.and(FieldTracking.CATEGORY.isNotEqualTo(MessageAdministration.BATCH_UPLOAD.getUnTranslatedText()));
		}
		
		// Sorts by date descending, with id descending as a tiebreak, which gives rows with equal
		// dates a fixed order; setObject's loop depends on this newest-first order.
		List<OrderBy> orderByList = new ArrayList<OrderBy>();
		orderByList.add(new OrderBy(FieldTracking.DATE, SortDirection.DESCENDING));
		orderByList.add(new OrderBy(FieldTracking.ID, SortDirection.DESCENDING));
		
		ObjectQuery<FieldTracking> trackingQuery = FieldTracking.select().where(where).orderBy(orderByList);
		// Asks the query to load the USER relation eagerly, since setObject calls getUser on every
		// row and the tables show a user column.
		trackingQuery.setEager(FieldTracking.USER);
		return trackingQuery;
	}
		
	/**
	 * Formats a date.
	 * 
	 * @param d is the date.
	 * @return the formatted date.
	 */
	private static String formatDate(Date d)
	{
		Format format = Format.DATETIME_WITH_TZ;
		// The time-zone-aware format is used by default and replaced by the plain date-and-time
		// format when the time-zone feature is off.
		if( ! ComponentFactory.getInstance().isTimeZoneFeatureEnabled() )	format = Format.DATE_WITH_TIME;
		
		return format.getFormattedValue(d);
	}
	
	/**
	 * Return earlier date for created field
	 */
	private static Date getEarlierDate(Object value, Date defaultDate)
	{
		// With no default, a Date value is returned and anything else gives null. Otherwise the
		// value replaces the default only when it is a Date strictly before it; for example, 09:00
		// against 10:00 gives 09:00, and a non-Date value gives 10:00.
		if (defaultDate == null)
		{
			if (value instanceof Date)
			{
				return (Date) value;
			}
			
			return null;
		}
			
		if (value != null && value instanceof Date)
		{
			if( ((Date) value).before(defaultDate))
			{
				return (Date) value;
			}
		}

		return defaultDate;
	}
	
	/**
	 * Return later date from passed value and default date
	 */
	private static Date getLaterDate(Object value, Date defaultDate)
	{
		// The mirror of getEarlierDate: a Date value replaces the default only when it is strictly
		// after it, and with no default a non-Date value gives null.
		if (defaultDate == null)
		{
			if (value instanceof Date)
			{
				return (Date) value;
			}
			
			return null;
		}
			
		if (value != null && value instanceof Date)
		{
			if( ((Date) value).after(defaultDate))
			{
				return (Date) value;
			}
		}

		return defaultDate;
	}
	
	/**
	 * Formats the comments table.
	 */
	private static final class CommentsTable extends BaseTable
	{
		/**
		 * Kept as a field because setObject reaches into this nested class and sets the object on
		 * the action each time the tab is loaded.
		 */
		private AddCommentAction _addComment;
		/**
		 * Constructs the CommentsTable.
		 */
		private CommentsTable()
		{
			super(FieldTracking.DEFINITION);
			setPageSize(0);
			setActionBarVisible(true);
			setQueriesVisible(false);
			setSearchVisible(false);
			setQuickSearchVisible(false);
			setAdvanceSearchLinkVisible(false);
			removeAllDataActions();
			setPagingBarVisible(false);
			setRowSelectionColumnVisible(false);

			_addComment = new AddCommentAction(this);
			addDataAction(_addComment);

			removeAllQueries();
			// The security query is cleared here; setObject later passes the comment tracking
			// query to setRowLevelSecurity before calling executeDefaultQuery.
			setRowLevelSecurity(null);

			addColumn(FieldTracking.DATE);
			addColumn(FieldTracking.USER);
			addColumn(FieldTracking.DESCRIPTION, Message.COMMENT);
		}
	}
	
	private static final class WorkflowsTable extends BaseTable
	{		
		/**
		 * Set by refreshWorkflows, which must run before refresh(boolean), because the query reads
		 * this object's definition and primary key.
		 */
		private Persistent _object;
		/**
		 * Constructs the WorkflowsTable.
		 */
		private WorkflowsTable()
		{
			super(BusinessProcess.DEFINITION);
			setPageSize(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
			setActionBarVisible(true);
			setQueriesVisible(false);
			setSearchVisible(false);
			setQuickSearchVisible(false);
			setAdvanceSearchLinkVisible(false);
			removeAllDataActions();
			setOptionsVisible(false);
			setRowSelectionColumnVisible(false);

			addDataAction(new ActionIcon(new RefreshTableAction(this)));

			removeAllQueries();
			setRowLevelSecurity(null);

			addColumn(BusinessProcess.ID, true);
			addColumn(BusinessProcess.NAME);
			addColumn(BusinessProcess.DESCRIPTION);
			addColumn(BusinessProcess.STATUS);
			addColumn(BusinessProcess.VERSION);
			addColumn(BusinessProcess.CREATED_BY);
			addColumn(BusinessProcess.CREATED);
		}
		
		private void refreshWorkflows(Persistent object)
		{
			_object = object;
			refresh(false);
		}

		@Override
		public void refresh()
		{
			super.refresh();
		}
		
		private void refresh(boolean refreshEachWorkflow)
		{
			// Selects workflow-type processes linked to this object by class name and primary-key
			// string, newest first.
			ObjectQuery<BusinessProcess> workflowsQuery = BusinessProcess.select()
					.where(
							BusinessProcess.TYPE.isEqualTo("workflow")
							.and(BusinessProcess.objects().objectClassName().isEqualTo(_object.getDefinition().getClassName()))
							.and(BusinessProcess.objects().objectId().isEqualTo(_object.getPrimaryKey().toString()))
							)
					.orderBy(BusinessProcess.CREATED, SortDirection.DESCENDING);
			
			workflowsQuery.setApplyDatasetExpression(false);
			setRowLevelSecurity(workflowsQuery);
			workflowsQuery.setPageSize(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
			ObjectList<BusinessProcess> workflows = workflowsQuery.execute();
			// With refreshEachWorkflow set, each row still in the table is re-read before the new
			// list replaces it, and a failure is logged without stopping the loop. The page saved
			// here is then restored, but only when it is greater than 0.
			int currentPage = getPage();
			if (refreshEachWorkflow)
			{
				for (int i = 0; i < getRowCount(); i++)
				{
					try
					{
						BusinessProcess workflow = (BusinessProcess) getObject(i);
						workflow.refresh();
					}
					catch(PersistenceException pe)
					{
						s_log.error(pe);
					}
				}
			}
			setObjects(workflows, workflowsQuery);
			if(refreshEachWorkflow && currentPage > 0)
			{
				setPage(currentPage);
			}
		}
	}
	
	private static final class JobsTable extends BaseTable
	{
		/**
		 * Set by refreshJobs; the no-argument refresh reuses it, so it must be set before that is
		 * called.
		 */
		private Persistent _object = null;

		/**
		 * Constructs the JobsTable.
		 */
		private JobsTable()
		{
			super(Job.DEFINITION);
			setPageSize(-1);
			setActionBarVisible(true);
			setQueriesVisible(false);
			setSearchVisible(false);
			setQuickSearchVisible(false);
			setAdvanceSearchLinkVisible(false);
			removeAllDataActions();
			setPagingBarVisible(false);
			setRowSelectionColumnVisible(false);

			addDataAction(new ActionIcon(new RefreshTableAction(this)));

			removeAllQueries();
			setRowLevelSecurity(null);

			addColumn(Job.JOB_NAME, true);
			addColumn(Job.DESCRIPTION);
			addColumn(Job.STATUS);
			addColumn(Job.START_TIME);
			addColumn(Job.END_TIME);
		}

		private void refreshJobs(Persistent object)
		{
			_object = object;
			refresh(false);
		}

		@Override
		public void refresh()
		{
			refresh(true);
		}

		private void refresh(boolean refreshJob)
		{
			// Jobs are linked to the object by class name and primary-key string and ordered
			// newest created first; unlike the workflow query, there is no type filter and no
			// security query.
			ObjectList<Job> jobs = Job
					.select()
					.where(
							Job
									.objects()
									.objectClassName().isEqualTo(_object.getDefinition().getClassName())
									.and(Job.objects().objectId().isEqualTo(_object.getPrimaryKey().toString())))
					.orderBy(Job.CREATION_DATE, SortDirection.DESCENDING).execute();

			if (refreshJob)
			{
				jobs.refresh();
			}
			setObjects(jobs);
		}
	}
	
	private Long getBatchUploadId(Persistent object)
	{
		try
		{
			final BusinessObjectDefinition<? extends Persistent> bod = object.getDefinition();
			bod.getAttribute("batchUpload");
			Object batchUploadObject = object.getValue("batchUpload");
			if (batchUploadObject == null)
			{
				return null;
			}
			final BatchUpload batchUpload = (BatchUpload) batchUploadObject;
			return batchUpload.getId();
		}
		catch(RMRuntimeException e)
		{
			return null;
		}
	}
	
	private void doDrillBatchUpload(Long batchUploadID)
	{
		// A null id does nothing; an id with no matching record surfaces as an RMRuntimeException
		// that wraps the NoSuchObjectException.
		if ( batchUploadID != null )
		{
			try
			{
				Application.getInstance().drillTo(BatchUpload.DEFINITION, batchUploadID);
			}
			catch (NoSuchObjectException e)
			{
				throw new RMRuntimeException(e);
			}
		}
	}
	
	public TrackingTabFieldTrackingTable getTrackingTable()
	{
		return _nonComments;
	}
}
