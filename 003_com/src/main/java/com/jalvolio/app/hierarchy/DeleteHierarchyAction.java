/*
 * Blocks deletion of hierarchy nodes while a live descendant would be left behind, then hands off
 * to the table's or form's own delete prompt. From a table it gathers the selected rows; from a
 * form it uses the single object shown. Each chosen node is walked depth-first through its
 * children, skipping logically deleted ones. The first node met that is not itself chosen stops
 * the action with an error dialog naming that node.
 */
package com.jalvolio.app.hierarchy;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.Hierarchy;
import com.jalvolio.or.LazyInitializationException;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.table.BaseTable;

import java.util.HashSet;
import java.util.Set;

import nextapp.echo2.app.event.ActionEvent;

public class DeleteHierarchyAction extends DeleteAction {
	public DeleteHierarchyAction(BusinessObjectDefinition<?> businessObjectDefinition) {
		super(businessObjectDefinition);
	}

	public void actionPerformed(ActionEvent e) {
		if(this.getTable() != null) {
			BaseTable hierarchyTable = this.getTable();
			int minSelectedRow = hierarchyTable.getMinSelectedIndex();
			int maxSelectedRow = hierarchyTable.getMaxSelectedIndex();
			// A negative minimum index means no row is selected, so the descendant check is
			// skipped and doPromptDelete still runs.
			if(minSelectedRow >= 0) {
				Set<Hierarchy> selectedHierarchys = new HashSet<Hierarchy>();
				Set<Hierarchy> checkedHierarchys = new HashSet<Hierarchy>();
				
				// Collect every selected row between the first and last selected index
				for(int i=minSelectedRow; i <= maxSelectedRow; i++) {
					if(hierarchyTable.isSelected(i)) {
						selectedHierarchys.add((Hierarchy)hierarchyTable.getObject(i));
					}
				}
				
				// Example: selecting a parent and one of its two live children stops here, because
				// the walk from the parent reaches the unselected second child and returns it for
				// the dialog.
				for(Hierarchy hierarchy : selectedHierarchys) {
					Hierarchy undeletedDescendant = findUndeletedDescendant(hierarchy, selectedHierarchys, checkedHierarchys);
					if(undeletedDescendant != null) {
						new MessageDialog(Message.ERROR, MessageCommon.ALL_CHILD_OBJECTS_MUST_BE_DELETED_FIRST.args(undeletedDescendant.toDisplay()), Buttons.OK).setVisible(true);
						return;
					}
				}
			}
			this.getTable().doPromptDelete();
		}
		else {
			// With neither a table nor a form there is nothing to delete, so a runtime exception
			// is raised.
			if(this.getForm() == null) {
				throw new RMRuntimeException();
			}
			Hierarchy hierarchy = (Hierarchy)this.getForm().getObject();
			
			// A one-element selected set lets the form case share the same walk as the table case.
			Set<Hierarchy> selectedHierarchys = new HashSet<Hierarchy>(1);
			selectedHierarchys.add(hierarchy);
			Set<Hierarchy> checkedHierarchys = new HashSet<Hierarchy>();
			
			Hierarchy undeletedDescendant = findUndeletedDescendant(hierarchy, selectedHierarchys, checkedHierarchys);
			if(undeletedDescendant != null) {
				new MessageDialog(Message.ERROR, MessageCommon.ALL_CHILD_OBJECTS_MUST_BE_DELETED_FIRST.args(undeletedDescendant.toDisplay()), Buttons.OK).setVisible(true);
				return;
			}
			
			this.getForm().doPromptDelete();
		}
	}
	
	/**
	 * Returns null when the node and each live descendant are in the selected set, otherwise the
	 * first unselected node found depth-first; a node already in the checked set is treated as
	 * settled.
	 */
	private Hierarchy findUndeletedDescendant(Hierarchy hierarchy, Set<Hierarchy> selectedHierarchys, Set<Hierarchy> checkedHierarchys) {
		if(checkedHierarchys.contains(hierarchy)) {
			return null;
		}
		
		// If it was not in the selected Hierarchys
		// Then it was undeleted
		if(!selectedHierarchys.contains(hierarchy)) {
			return hierarchy;
		}
		
		// A child list that cannot be loaded makes the node itself count as blocking, so the
		// delete is refused instead of risking orphaned children.
		try {
			for(Hierarchy child : hierarchy.getChildren()) {
				if(child.isLogicallyDeleted()) {
					continue;
				}
				
				
				Hierarchy undeleted = findUndeletedDescendant(child, selectedHierarchys, checkedHierarchys);
				if(undeleted != null) {
					return undeleted;
				}
			}
			return null;
		}
		catch (LazyInitializationException ex) {
			// Consider it not deleted
			return hierarchy;
		}
	}
}
