/*
 * Runs a bulk update dialog: the user fills a blank, fully optional copy of the report's bulk
 * update form, and every filled field is written to all objects matching the report's filter
 * combined with its source's row level security. OK collects the non-null values, counts the
 * matching objects, and asks for confirmation with that count before the update runs. The dialog
 * closes only after the update succeeds; empty input, zero matches and persistence errors are
 * reported in separate dialogs and leave it open.
 */
package com.jalvolio.ui.report;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.AttributeValue;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.UpdateQuery;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.ui.app.FormManager;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.NoteLabel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.ColumnLayoutData;

/* package */ class BulkUpdateDialog extends BaseDialog
{
	private Expression _where;
	private BaseForm _form;
	private Collection<AttributeValue> _valuesToUpdate = null;
	
	/* package */ BulkUpdateDialog(ReportDefinition report, Expression reportWhere)
	{
		super(Message.BULK_UPDATE, 750, 400, true, Buttons.OK_CANCEL);
		
		// Combines filters: with no row level security the report's where alone is used (possibly
		// null); with both present they are joined by AND; with only row level security it is used
		// alone.
		_where = report.getFrom().getRowLevelSecurity().getWhere();
		if (_where == null)
		{
			_where = reportWhere;
		}
		else if (reportWhere != null)
		{
			_where = _where.and(reportWhere);
		}
		
		setOkButtonLabel(MessageCommon.UPDATE);
		
		Column content = new Column();
		BaseLabel warning = new NoteLabel(MessageAdministration.BULK_UPDATE_WARNING);
		warning.setForeground(BaseColor.DEFAULT_RED);
		ColumnLayoutData cld = new ColumnLayoutData();
		cld.setInsets(new Insets(0, 5, 0, 0));
		cld.setAlignment(BaseAlignment.WEST);
		warning.setLayoutData(cld);
		content.add(warning);

		String formRef = report.getBulkUpdateForm();
		_form = FormManager.getFormManager(report.getFrom()).getEntryByRef(formRef).createForm();

		_form.setPlain();
		_form.removeAllDataActions();
		_form.setActionBarVisible(false);
		// A fresh instance and cleared, optional, editable controls mean that only fields the user
		// fills produce updates.
		_form.setObject(report.getFrom().newInstance());
		_form.setMode(FormMode.EDIT);
		for (FormControl ctrl : _form.getControls())
		{
			ctrl.setValue(null);
			ctrl.setRequired(false);
			ctrl.setEditable(true);
		}
		_form.setInsets(new Insets(10, 10, 10, 10));
		content.add(_form);
		
		setContent(content);
	}
	
	public void doOK()
	{
		// Stored in a field so the confirmation callback's doUpdate uses the same values the count
		// was checked with.
		_valuesToUpdate = getValuesToUpdate();
		if (_valuesToUpdate.isEmpty())
		{
			new MessageDialog(Message.ERROR, MessageCommon.NO_VALUES_SPECIFIED_TO_UPDATE, Buttons.OK).setVisible(true);
			return;
		}
		
		AttributeQuery query = new AttributeQuery(_form.getBusinessObjectDefinition(), null,
			AttributeOperator.COUNT).where(_where);
		// The count query returns a single value: the number of objects matching _where.
		int count = (Integer)query.execute().get(0);
		if (count == 0)
		{
			new MessageDialog(Message.ERROR, MessageCommon.NOTHING_TO_UPDATE, Buttons.OK).setVisible(true);
			return;
		}
		
		MessageDialog dialog = new MessageDialog(Message.BULK_UPDATE, MessageCommon.ABOUT_TO_UPDATE_NUM_OBJECTS.args(
			Format.getNumberFormatter(0).getFormattedValue(count), _form.getBusinessObjectDefinition().getPlural()), 
			Buttons.OK_CANCEL);
		dialog.addListener(new DialogListener(){
			public void dialogClosed(BaseDialog d)
			{
				// Cancelling the confirmation leaves the bulk update dialog open with the user's
				// values intact.
				if (!d.isCanceled())
				{
					try
					{
						doUpdate();
					}
					catch (PersistenceException e)
					{
						// On failure the error is shown and the dialog is not closed.
						new ErrorDialog(e).setVisible(true);
						return;
					}
				}
			}
		});
		dialog.setVisible(true);
	}

	private void doUpdate() throws PersistenceException
	{
		UpdateQuery<? extends Persistent> update = new UpdateQuery(_form.getBusinessObjectDefinition(), 
			_where, _valuesToUpdate);
		update.execute(MessageAdministration.UPDATED_BY_BULK_UPDATE_UTILITY, false);
		// Closes this dialog only after the update has executed without an exception.
		super.doOK(false);
	}
	
	private Collection<AttributeValue> getValuesToUpdate()
	{
		Collection<AttributeValue> attributeValues = new ArrayList<AttributeValue>();
		Map<Attribute, FormControl> controlMap = _form.getControlMap();
		
		for (Attribute attribute : controlMap.keySet())
		{
			FormControl ctrl = controlMap.get(attribute);
			Object value = ctrl.getValue();
			// Null values are skipped, so a field left empty means that attribute is not changed.
			if (value != null)
			{
				attributeValues.add(new AttributeValue(attribute, value));
			}
		}
		
		return attributeValues;
	}
}
