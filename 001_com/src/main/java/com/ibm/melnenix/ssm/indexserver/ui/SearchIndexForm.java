/*
 * Builds the detail form for a search index: a general group of index fields, then a job group
 * with the recurring job, its status and a gray label showing its schedule, and on a new row the
 * one-time job and its status. The inherited data actions are hidden and replaced by
 * enable/disable and refresh, and setObject refills the schedule label each time an index is
 * shown.
 */
package com.ibm.melnenix.ssm.indexserver.ui;

import com.ibm.melnenix.ssm.indexserver.ui.action.EnableSearchIndexAction;
import com.jalvolio.i18n.Message;
import com.jalvolio.job.Job;
import com.jalvolio.or.Persistent;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.ui.action.RefreshAction;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseLabel;

import nextapp.echo2.app.Component;

public class SearchIndexForm extends BaseForm
{
	private BaseLabel _recurringDescription;

	public SearchIndexForm()
	{
		super(SearchIndex.DEFINITION);

		addGroup(Message.GENERAL_INFO);
		addControl(SearchIndex.ENTITY_TYPE);
		addControl(SearchIndex.CREATION_DATE);
		addControl(SearchIndex.STATUS);
		addControl(SearchIndex.MODIFICATION_DATE);
		addControl(SearchIndex.PERCENT_COMPLETE);
		addControl(SearchIndex.INCREMENTAL_UPDATE);
		addControl(SearchIndex.ROW_COUNT);
		
		addGroup(Message.JOB);
		addControl(SearchIndex.RECURRING_JOB);
		addControl(SearchIndex.recurringJob().status());
		_recurringDescription = new BaseLabel(Message.BLANK);
		_recurringDescription.setForeground(BaseColor.GRAY);
		addControl(_recurringDescription);
		startNewRow(true);
		addControl(SearchIndex.JOB);
		addControl(SearchIndex.job().status());

		// Runs after all controls are added, so the form starts with only its own two data actions
		// visible.
		removeAllDataActions();
	}
	
	@Override
	public void removeAllDataActions() 
	{
		for (Component dataAction : super.getDataActions()) 
		{
			dataAction.setVisible(false);
		}
		
		addDataAction(new EnableSearchIndexAction());
		addStandardDataAction(new RefreshAction(this));
	}
	
	@Override
	public void setObject(Persistent object) 
	{
		super.setObject(object);
		
		SearchIndex searchIndex = (SearchIndex) object;
		Job recurringJob = searchIndex.getRecurringJob();
		if(recurringJob == null) 
		{
			// The label field is reused for every index shown, so it must be blanked here or the
			// previous index's schedule would stay visible.
			_recurringDescription.setText(Message.BLANK);
		}
		else 
		{
			_recurringDescription.setText(recurringJob.getSchedule().toString());
		}
	}

}
