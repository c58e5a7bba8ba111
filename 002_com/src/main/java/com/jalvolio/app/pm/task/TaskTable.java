/*
 * Shows tasks in a status table with a fixed set of columns, and renders contract and sourcing
 * cells as hyperlinks or plain text depending on which suite apps the current user has enabled.
 * When a link cell is built, its URL is stored on the task, and a later click reads that stored
 * URL back to open a new browser window, so the cell must be rendered before the click.
 * Spreadsheet download adds the assigned party to the query when any assigned-user column is
 * requested, then falls back to that party's user when the assigned-user value itself is null.
 * Delete handling, refresh rules and the delete prompt change when the table sits inside a project
 * form or runs a template query.
 */
package com.jalvolio.app.pm.task;

import com.jalvolio.app.pm.StatusTable;
import com.jalvolio.app.pm.contract.ContractHelper;
import com.jalvolio.app.pm.project.ProjectForm;
import com.jalvolio.app.pm.sourcingevent.SourcingEventHelper;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.download.DownloadColumn;
import com.jalvolio.file.download.DownloadData;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.pm.Party;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.AttributeListObject;
import com.jalvolio.or.DisplayValueCache;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RowSelectionAction;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.HyperlinkTableCell;
import com.jalvolio.ui.table.cell.TableCell;

import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.webcontainer.command.BrowserOpenWindowCommand;

public class TaskTable extends StatusTable {
	/**
	 * Read once in the constructor from the current application user and never updated, so a
	 * change to the user's enabled apps only shows in a newly built table.
	 */
	private boolean isContractAppEnbled;
	private boolean isSourcingAppEnabled;
	
    public TaskTable() {
        super(Task.DEFINITION, Task.STATUS);
        
    	addColumn(Task.NAME, true);
        addColumn(Task.DESCRIPTION);
        addColumn(Task.ASSIGNED_USER);
        addColumn(Task.OWNER);
        addColumn(Task.MILESTONE);
        addColumn(Task.PROJECT);
        addColumn(Task.DURATION);
        addColumn(Task.SCHEDULED_START_DATE);
        addColumn(Task.SCHEDULED_END_DATE);
        addColumn(Task.PROJECTED_START_DATE);
        addColumn(Task.PROJECTED_END_DATE);
        addColumn(Task.PERCENT_COMPLETE);
        addColumn(Task.STATUS);
        
        // The custom provider changes how percent-complete, contract-link and sourcing-link cells
        // are drawn; every other attribute gets the default rendering.
        setCellProvider(new CustomValueCellProvider(this));
     
        // The cast requires the application user to be an ApplicationUser, otherwise construction
        // throws ClassCastException.
        ApplicationUser user = (ApplicationUser)Application.getInstance().getApplicationUser();          
        isContractAppEnbled = user.isSuiteAppEnabled("ECM");
        isSourcingAppEnabled = user.isSuiteAppEnabled("ESP");
        
        // The row-level security query is marked distinct and set back on the table, so each task
        // is returned once even if it matches that query more than one way.
        ObjectQuery rls = getRowLevelSecurity();
        rls.setDistinct(true);
        setRowLevelSecurity(rls);
    }
    
    private class CustomValueCellProvider extends DefaultTableCellProvider
    {

		private CustomValueCellProvider(BaseTable table)
    	{
    		super(table);
    	}
		
		@Override
		public Component createHeaderCell(BaseTable table, Attribute attribute)
		{
			return super.createHeaderCell(table, attribute);
		}
		
    	public Component createTableCell(BaseTable table, int row, Attribute attribute)
    	{
    		// Only a percent equal to the 100% code gets its display text here; any other percent
    		// value falls through to the default cell at the end.
    		if (Task.PERCENT_COMPLETE.equals(attribute) && 
    			TaskForm.ONE_HUNDRED_PERCENT.getCode().equals(((Task)table.getObject(row)).getPercentComplete()))
    		{
    			return	new TableCell(TaskForm.ONE_HUNDRED_PERCENT.getDisplay(), row, BaseAlignment.WEST, false);
    		} 
    		else if (Task.CONTRACT_LINK.equals(attribute))
    		{
    			Task task = (Task)table.getObject(row);
    			
    			if(task.getContract() != null){
    				if(!isContractAppEnbled){
    	    			return new TableCell(task.getContract().getName(), row, BaseAlignment.WEST, false);
    	    		}
    	    		else{
    	    			// add a link to the contract
    		    		String ecmId = task.getContract().getEcmId();
    		    		String contractUrl = ContractHelper.getInstance().getContractUrl(ecmId);
    		    		// Storing the URL on the task is what lets doActionPerformed open it
    		    		// later; contract cells drawn as plain text never set it.
    		    		task.setContractLink(contractUrl);
    		    		return	new HyperlinkTableCell(row, Task.CONTRACT_LINK, task.getContract().getName(), BaseAlignment.WEST, false);
    	    		}
    			}
    			else{
    				// A task with no contract shows the "none" text as a plain cell, not a link.
    				return new TableCell(Message.NONE, row, BaseAlignment.WEST, false);
    			}
    			
    		}
    		else if (Task.SOURCING_LINK.equals(attribute))
    		{
    			Task task = (Task)table.getObject(row);
    			
    			if(task.getSourcingEventCode() != null){
    				if(!isSourcingAppEnabled){
    	    			return new TableCell(task.getSourcingEventCode(), row, BaseAlignment.WEST, false);
    	    		}
    	    		else{
    	    			// add a link to the SourcingEvent
    		    		String sourcingEventId = SourcingEventHelper.getInstance().getSourcingEventId(task.getSourcingEventCode());
    		    		// Two lookups: the event code is first turned into an id, and the id is
    		    		// then turned into the URL.
    		    		String goToEventUrl = SourcingEventHelper.getInstance().getSourcingEventUrl(sourcingEventId);
    		    		task.setSourcingLink(goToEventUrl);
    		    		return	new HyperlinkTableCell(row, Task.SOURCING_LINK, task.getSourcingEventCode(), BaseAlignment.WEST, false);
    	    		}
    			}
    			else{
    				return new TableCell(Message.NONE, row, BaseAlignment.WEST, false);
    			}   			
    		}
    		else
    		{
    			return super.createTableCell(table, row, attribute);
    		}
    	}
    }
    
    /**
     * For a link column, opens the task's stored URL in a new browser window and switches row
     * selection to DO_NOTHING, so the base handling called next does not also pop up the task
     * form. The finally block puts POPUP_FORM back even if the base call throws, so clicks on
     * other columns still open the form.
     */
    public BaseForm doActionPerformed(int row, Attribute attribute) throws RMException
    {
    	try
        {
    		if (Task.CONTRACT_LINK.equals(attribute))
    	    {
    			
    			String features = "resizable,scrollbars,addressbar,status,location"; 
    			// The window name comes from the current time in milliseconds, which gives each
    			// click a new name and so a new window rather than reusing an earlier one.
    			BrowserOpenWindowCommand cmd = new BrowserOpenWindowCommand(((Task)getObject(row)).getContractLink(),
    																 	   	"" + System.currentTimeMillis(),
    																	   	features);
    			Application.getInstance().enqueueCommand(cmd);
    			setRowSelectionAction(RowSelectionAction.DO_NOTHING);
    	    }
    		
    		if (Task.SOURCING_LINK.equals(attribute))
    	    {
    			String features = "resizable,scrollbars,addressbar,status,location"; 
    			BrowserOpenWindowCommand cmd = new BrowserOpenWindowCommand(((Task)getObject(row)).getSourcingLink(),
    																 	   	"" + System.currentTimeMillis(),
    																	   	features);
    			Application.getInstance().enqueueCommand(cmd);
    			setRowSelectionAction(RowSelectionAction.DO_NOTHING);
    	    }
    		
            return super.doActionPerformed(row, attribute);
        }
        finally
        {
            setRowSelectionAction(RowSelectionAction.POPUP_FORM);
        }
    }

    public void doDelete() throws ValidationException, PersistenceException 
    {
        super.doDelete();
        // The whole table is reloaded after a delete, not just the deleted rows removed.
        refresh();
    }

    public boolean shouldRemoveRowsAfterDeleteOnForm()
    {
       // Inside a project form, deleted rows stay until the form reloads them; anywhere else the
       // base rule decides.
       if (getParentForm() instanceof ProjectForm)
       {
           return false;
       }
       return super.shouldRemoveRowsAfterDeleteOnForm();
    }
    
    protected boolean shouldRefreshTableOnFormClose()
    {
         if (getParentForm() instanceof ProjectForm)
         {
             return false;
         }
         return true;
    }
    
	/**
	 * Appends ASSIGNED_PARTY to the caller's list, and returns that same list, when any header
	 * column's full name starts with the assigned-user name. For example, a header of Name and
	 * AssignedUser.Email adds it once; a second call does not add it again because of the contains
	 * check.
	 */
	public List<Attribute> getAttributesToDownloadForQuery(List<Attribute> attributes, DownloadData data) 
	{
		boolean shouldAddParty = false;
		
		List<DownloadColumn> columns = data.getHeader();
		for (DownloadColumn column : columns)
		{
			Attribute attribute = column.getAttribute();
			if(attribute.getFullName().startsWith(Task.ASSIGNED_USER.getName()))
			{
				shouldAddParty = true;
				break;
			}
		}
		
		if(shouldAddParty)
		{
			if(!attributes.contains(Task.ASSIGNED_PARTY))
				attributes.add(Task.ASSIGNED_PARTY);
		}
		
		return attributes;
	}
	
	@Override
	public Object getDownloadValue(Attribute attribute, AttributeListObject attributeListObject, DisplayValueCache displayValueCache)
	{
		Object value = super.getDownloadValue(attribute, attributeListObject, displayValueCache);
   
		// The fallback runs only when the base value is null and the column is the assigned user
		// or a path below it, such as AssignedUser.Email.
		if(attribute.getFullName().startsWith(Task.ASSIGNED_USER.getName()) && value == null)
        {
			Party party = (Party)super.getDownloadValue(Task.ASSIGNED_PARTY, attributeListObject, displayValueCache);
			
			if(party != null && party.getUser() != null)
			{
				// A bare assigned-user column gets the party's user; a path column reads its
				// right-hand attribute from that user, so a null Email is filled from
				// party.getUser().getValue(Email). If neither branch returns, the original null is
				// returned.
				if(attribute instanceof AttributeDefinition)
	        	{
					return party.getUser();
	        	}
	        	else if(attribute instanceof AttributePath)
	        	{
	        		Attribute child = ((AttributePath)attribute).getRight();
	        		if(child != null)
	        		{
	        			return party.getUser().getValue(child);
	        		}
	        	}
			}
        }
		
		return value;
	}
	
	@Override
	public Message getDeletePrompt() {
		// A current query whose untranslated name contains "Templates" gets the base prompt; any
		// other query, or no query at all, gets the task-specific prompt.
		if(getCurrentQuery() != null) {
			String currentQueryName = getCurrentQuery().getName().getUnTranslatedText();
			if(currentQueryName.contains("Templates")) {
				return super.getDeletePrompt();
			}
		}
		return MessagePGM.TASK_DELETE_PROMPT_ON_TABLE;
	}
}
