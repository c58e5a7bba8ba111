/*
 * Shows a report's run form in a dialog with a row of buttons chosen from the report and the
 * current user. Bulk update, properties, reshare, edit, save, save as and export appear only when
 * the report is not a related-tab report, the application and user allow them, and no filter has
 * an error; close is always added. Bulk update targets the rows selected in a table view, or the
 * form's whole filter if none are selected, and the report is refreshed after a successful update.
 * notifyReportSaved switches the dialog into the saved state after a save.
 */
package com.jalvolio.ui.report;

import com.jalvolio.app.IStoreApplication;
import com.jalvolio.app.report.CreateReportAction;
import com.jalvolio.app.report.ReshareReportAction;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.RelatedTabReportDefinition;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.ExportExportableAction;
import com.jalvolio.ui.action.SaveReportAction;
import com.jalvolio.ui.action.SaveReportAsAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.ActionButton;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.module.report.EditReportDialog;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableRowInterval;
import com.jalvolio.util.Mode;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class ExecuteReportDialog extends FormDialog
{
	private ReportDefinition _report;
	private BaseButton _edit;
	private SaveReportAction _save;
	private SaveReportAsAction _saveAs;
	private ReshareReportAction reshareReportAction;
	

	public ExecuteReportDialog(ReportDefinition report, ReportMode mode, boolean saved)
	{
		this(report, mode, saved, null);
	}
	
	public ExecuteReportDialog(ReportDefinition report, ReportMode mode, boolean saved, Persistent object)
	{
		// The form is created with the report's default style and size, and an optional object
		// passed through to it.
		super(new ExecuteReportForm(report, mode, report.getDefaultStyle(), report.getDefaultSize(), object), getButtons(report), true, true);
		
		_report = report;
		
		boolean addButtons = true;
		if (report instanceof RelatedTabReportDefinition)
		{
			addButtons = false;
		}
		// Buttons are left out for the IStore application, when Clarity is disabled, or for a
		// non-Clarity user.
		if (Application.getInstance() instanceof IStoreApplication || !ApplicationProperties.IS_CLARITY_ENABLED || !Application.getInstance().isClarityUser()) 
		{
			addButtons = false;
		}
		
		//disable Buttons if any of the Report Filter has an error
		if(((ExecuteReportForm)getForm()).hasFilterError())
		{
			addButtons = false;
		}
		
		if (addButtons) 
		{
			if (report.isBulkUpdateEnabled())
			{
				BaseButton bulkUpdate = new BaseButton(Message.BULK_UPDATE.append("..."));
				bulkUpdate.setIconName("bulk-update");
				bulkUpdate.addActionListener(new BaseActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						doBulkUpdate();
					}
				});
				addButton(bulkUpdate);
			}

			// Properties and reshare are offered only for a saved report; reshare also needs the
			// current user to be allowed to reshare it.
			if (saved)
			{
				BaseButton properties = new BaseButton(Message.PROPERTIES.append("..."));
				properties.setIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, report.getDefaultStyle().getIconName() + "-edit"));
				properties.addActionListener(new BaseActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						doProperties();
					}

				});
				addButton(properties);
				if (_report.canCurrentUserReshare())
				{
					reshareReportAction = new ReshareReportAction();
					BaseButton reshareButton = new BaseButton(MessageAdministration.RESHARE_REPORT.append("..."));
					reshareButton.setIconName("group");
					reshareButton.addActionListener(new  BaseActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							reshareReportAction.doReshare(_report);							
						}
					});
					addButton(reshareButton);
				}
			}
			
			if(mode != ReportMode.TEST)
			{
				// Editing needs permission to create reports, and a base report is editable only
				// in dev mode.
				if (new CreateReportAction().isAllowed()
					&& (!report.isBase() || Mode.isDev()))
				{
					_edit = new BaseButton(Message.EDIT);
					_edit.setIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, report.getDefaultStyle().getIconName() + "-edit"));
					_edit.addActionListener(new BaseActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							doEdit();
						}
					});
					addButton(_edit);
				}
			}
			
			ExecuteReportForm form = (ExecuteReportForm)getForm();
			// The save action is always created, even when its button is not added, because
			// notifyReportSaved later makes it visible.
			_save = new SaveReportAction(form);
			
			if (!report.isBase())
			{
				addButton(new ActionButton(_save));
			}
			// Save stays visible only for a saved report owned by the current user; an unsaved
			// report must go through save as first.
			if (saved)
			{
				if (!report.isOwnedByCurrentUser())
				{
					_save.setVisible(false);
				}
			}
			else
			{
				_save.setVisible(false);
			}
			Message saveAsLabel = Message.SAVE_AS;
			
			// For an unsaved report the save-as button reads as a plain save with an ellipsis.
			if(!saved)
			{
				saveAsLabel = Message.SAVE.append("...");
			}
			_saveAs = new SaveReportAsAction(form, saveAsLabel, saveAsLabel);
			
			addButton(new ActionButton(_saveAs));
			addButton(new ActionButton(new ExportExportableAction(_report)));
		}
		
		BaseButton close = new BaseButton(Message.CLOSE);
		close.setIconName("cancel");
		
		close.addActionListener(new BaseActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doCancel();
			}
		});
		// Close is added even when every other button was left out.
		addButton(close);
		
		// The title is taken from the form after all buttons exist.
		setTitle(((ExecuteReportForm)getForm()).getTitle());
	}

	private static Buttons getButtons(ReportDefinition report)
	{
		return Buttons.CUSTOM;
	}

	private void doProperties()
	{
		new ReportPropertiesDialog(_report, this).setVisible(true);
	}
	
	private void doBulkUpdate()
	{
		try
		{
			BulkUpdateDialog dialog = new BulkUpdateDialog(_report, getWhere());
			dialog.addListener(new DialogListener()
			{
				public void dialogClosed(BaseDialog d)
				{
					if (!d.isCanceled())
					{
						// A completed bulk update reruns the report so the updated values are
						// shown.
						refresh();
					}
				}
			});
			dialog.setVisible(true);
		}
		catch(ValidationException e)
		{
			// Raised by getWhere when the report has not been run yet; shown as a plain error
			// message.
			new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
		}
	}
	
	private Expression getWhere() throws ValidationException
	{
		Expression where = null;
		ExecuteReportForm form = (ExecuteReportForm)getForm();

		ReportView view = form.getView();
		if (view == null)
		{
			throw new ValidationException(new Message("Please run this report before attempting to bulk update."));
		}
		
		// Only a table view supports row selection; other views fall back to the form's filter.
		if (view instanceof BaseTable)
		{
			BaseTable table = (BaseTable)view;
			Attribute keyAttribute = _report.getFrom().getKeyAttribute();
			List selectedKeys = new ArrayList();
			for (TableRowInterval interval : table.getSelectionIntervals())
			{
				// Each row in an interval is checked again, so only rows reported as selected
				// contribute their key values.
				for (int i = interval.getFirstRow(); i <= interval.getLastRow(); i++)
				{
					if (table.isSelected(i))
					{
						selectedKeys.add(table.getObject(i).getValue(keyAttribute));
					}
				}
			}
			if (!selectedKeys.isEmpty())
			{
				where = keyAttribute.isContainedIn(selectedKeys);
			}
		}
		
		if (where == null)
		{
			where = form.getWhere();
		}
		
		return where;
	}
	
	private void doEdit()
	{
		// The run dialog closes before the editor opens.
		close();
		new EditReportDialog(_report).setVisible(true);
	}
	
	/* package */ void notifyReportSaved(ReportDefinition report)
	{
		// Switches to the saved report: save becomes visible and save as gets its normal label
		// again.
		_report = report;
		_save.setVisible(true);
		_saveAs.setVisible(true);
		_saveAs.setText(Message.SAVE_AS);

		setTitle(((ExecuteReportForm)getForm()).getTitle());
	}
	
	public void refresh()
	{
		((ExecuteReportForm)getForm()).refresh();
		// The title is reread after refreshing, as the form may now report a different one.
		setTitle(((ExecuteReportForm)getForm()).getTitle());
	}
	
}
