/*
 * Lists projects in a status-aware table with columns for name, description, type, program, start
 * date, scheduled end date and status. When the table sits on a related tab of a program form, it
 * hides the program column and remembers that program. New rows are then attached to that program,
 * and a closed program loses the insert action. Deletion is refused unless every selected project
 * is unscheduled, closed or complete. Queries whose untranslated name contains "Templates" switch
 * the record-state default, tooltips and delete prompt, and a private cell provider builds the
 * program search control.
 */
package com.jalvolio.app.pm.project;

import com.jalvolio.app.pm.StatusTable;
import com.jalvolio.app.pm.program.ProgramForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;

import java.util.List;

import nextapp.echo2.app.Component;

public class ProjectTable extends StatusTable {
	/**
	 * Program of the surrounding program form, or null when the table is not on a program form's
	 * tab; createNewObject copies it into each new project as is.
	 */
	Program						_program	= null;

	public ProjectTable() {
		super(Project.DEFINITION, Project.STATUS);
		addColumn(Project.NAME, true);
		addColumn(Project.DESCRIPTION);
		addColumn(Project.TYPE);
		addColumn(Project.PROGRAM);
		addColumn(Project.START_DATE);
		addColumn(Project.SCHEDULED_END_DATE);
		addColumn(Project.STATUS);
		// The custom provider only changes how the program search control is built.
		setCellProvider(new CustomValueCellProvider(this));
	}

	public void setRelatedTableTab(RelatedTableTab tab) {
		// On a program form every row belongs to that form's program, so the program column is
		// dropped and the program is kept for new rows.
		if (tab.getForm() instanceof ProgramForm) {
			removeColumn(Project.PROGRAM);
			_program = (Program) tab.getForm().getObject();
			if(_program != null && _program.getStatus().equals("Closed"))
				removeInsertAction();
		}
		super.setRelatedTableTab(tab);
	}

	@Override
	public void doPromptDelete() {
		// The whole selection is checked before anything is deleted; for example, with three
		// projects selected and the second one scheduled, an error is shown and none of the three
		// are deleted.
		List<Persistent> objectsToDelete = getSelectedObjects();
		
		for(Persistent obj : objectsToDelete){
			Project project = (Project)obj;
			if(project.isUnscheduled() || project.isClosed() || project.isComplete()){
				continue;
			}else{
				new MessageDialog(Message.ERROR, MessagePGM.CAN_ONLY_DELETE_PROJECTS_IN_UNSCHEDULED_COMPLETE_OR_CLOSED_STATE,
						   Buttons.OK).setVisible(true); 
				return;
			}
		}
		super.doPromptDelete();
	}

	protected Persistent createNewObject() {
		// The program may be null here, and then the new project gets none.
		Project newProject = (Project) getBusinessObjectDefinition().newInstance();
		newProject.setProgram(_program);
		newProject.setDefaultCurrency();
		return newProject;
	}

	@Override
	protected void setDefaults(Persistent newObject) {
		super.setDefaults(newObject);
		// The check uses the untranslated query name as a substring match, so any query whose name
		// contains "Templates" gets the -999 record state default.
		if(this.getCurrentQuery()!=null){
			String currentQueryName = this.getCurrentQuery().getName().getUnTranslatedText();
			if(currentQueryName.contains("Templates")){
				 setDefault(Project.RECORD_STATE, -999);
			}
		}
		
	}
	@Override
	public void setTitle(Message title) {
		super.setTitle(title);
		if(this.getCurrentQuery()!=null){
			String currentQueryName = this.getCurrentQuery().getName().getUnTranslatedText();
			if(currentQueryName.contains("Templates")){
				getInsertDataAction().setDescription(MessagePGM.PROJECT_TEMPLATE_CREATE_TOOLTIP);
				getDeleteDataAction().setDescription(MessagePGM.PROJECT_TEMPLATE_DELETE_TOOLTIP);
				// Repeats the default from setDefaults alongside the template tooltips.
				setDefault(Project.RECORD_STATE, -999);
			}
		}
	}

	private class CustomValueCellProvider extends DefaultTableCellProvider {
		private CustomValueCellProvider(BaseTable table) {
			super(table);
		}

		@Override
		public Component createHeaderCell(BaseTable table, Attribute attribute) {
			return super.createHeaderCell(table, attribute);
		}

		@Override
		public FormControl createSearchControl(BaseTable table, Attribute attribute) {
			// Only the program attribute gets special treatment; all others use the default search
			// control.
			if (attribute == Project.PROGRAM) {
				// The row-level security filter is added so the count only covers projects the
				// user may see; without a filter, only the not-null program condition applies.
				Expression rls = Project.DEFINITION.getRowLevelSecurity().getWhere();
				Expression expr = Project.PROGRAM.isNotNull();
				if (rls != null)
					expr = rls.and(expr);
				// Counts the distinct programs used by the visible projects; 51 or more give a
				// popup list, while 50 or fewer are offered in a drop-down select.
				AttributeQuery queryCount = Project.selectCount(Project.PROGRAM).where(expr);
				queryCount.setDistinct(true);
				AttributeList<Integer> countList = queryCount.execute();
				int count = countList.get(0).intValue();
				if (count > 50)
					return (attribute.createControl(ControlType.POPUP_LIST));
				else {
					AttributeQuery query = Project.select(Project.program().id()).where(expr);
					query.setDistinct(true);
					AttributeList<Long> list = query.execute();
					// With no program ids there is nothing to list, so the popup list is used
					// instead of an empty select.
					if(list.isEmpty()){
						return attribute.createControl(ControlType.POPUP_LIST);
					}else{
						// Programs are loaded by the collected ids and sorted by name, so the
						// select options appear alphabetically.
						ObjectList<Program> progList = Program.select().where(Program.ID.isContainedIn(list)).orderBy(Program.NAME).execute();
						SelectControl select = new SelectControl();
						for(Program prog: progList){
							select.addOption(prog);
						}
						return select;
					}
					
				}
			}
			return super.createSearchControl(table, attribute);
		}
	}
	@Override
	public Message getDeletePrompt() {
		// Template queries get their own delete prompt, chosen with the same name test as
		// setDefaults.
		if(this.getCurrentQuery()!=null){
			String currentQueryName = this.getCurrentQuery().getName().getUnTranslatedText();
			if(currentQueryName.contains("Templates")){
				return MessagePGM.PROJECT_TEMPLATE_DELETE_PROMPT_ON_TABLE;
			}
		}
		return MessagePGM.PROJECT_DELETE_PROMPT_ON_TABLE;
	}
}
