package com.jalvolio.ui.form;

import com.jalvolio.bpm.BusinessProcessException;
import com.jalvolio.or.Persistent;

/**
 * This is a callback interface to provide life-cycle hook points
 * to control the posting of workflows related to a form.
 */
public interface WorkflowListener
{
	/**
	 * Invoked after workflow has been posted.
	 * 
	 * @param object The object the workflow is posted to.
	 * @param exception The exception occurred during posting workflow to the object.
	 */
	public void postWorkflowCompleted(Persistent object, BusinessProcessException exception);
}
