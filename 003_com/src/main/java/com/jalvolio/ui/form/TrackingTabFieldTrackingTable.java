package com.jalvolio.ui.form;

import com.jalvolio.exception.RMException;
import com.jalvolio.mail.Email;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;

public class TrackingTabFieldTrackingTable extends BaseFieldTrackingTable
{
	/**
	 * Constructor with the BOD.
	 * 
	 * @param parentBOD BusinessObjectDefinition
	 */
	public TrackingTabFieldTrackingTable(
		BusinessObjectDefinition<? extends Persistent> parentBOD)
	{
		super(parentBOD);
	}
	
	/**
	 * Handles any action performed on the table that also requires the 
	 * form to be updated. Should open the drilled to record in a form
	 * and return it to the table to display over itself.
	 * 
	 *@param row is the row of the table that was clicked.
	 *@param attribute for the column that was clicked.
	 * @return the form where appropriate. Return null if no new drill 
	 * action occurred.
	 * @throws RMException an Exception occurred trying to move to the new
	 * Form.
	 */
	@Override
	public BaseForm doActionPerformed(int row, Attribute attribute) throws RMException
    {
		// Clicks on the description column open an email. Every other column falls through to the
		// base table's behaviour.
		if (attribute.equals(FieldTracking.DESCRIPTION))
		{
			FieldTracking tracking = (FieldTracking)getObject(row);
			// The description must hold a numeric email id. Any other text makes parseLong throw
			// NumberFormatException.
			final Long emailId = Long.parseLong(tracking.getDescription());
			Email email = Email.findByKey(emailId);
			
			BaseForm form = Email.DEFINITION.createForm(email);
			// The form is refreshed before being shown in a dialog without buttons. It is also
			// returned, signalling to the caller that a drill occurred.
			form.doRefresh();
	        FormDialog dialog = new FormDialog(form, Buttons.NONE, true, false);    
	        dialog.setVisible(true);
			
	        return form;
		}
		else
		{
			return super.doActionPerformed(row, attribute);
		}
    }
}
