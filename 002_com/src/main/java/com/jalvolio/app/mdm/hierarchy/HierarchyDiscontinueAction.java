/*
 * Discontinues hierarchy nodes from a table selection or a form's object, after first collecting
 * active descendants that the user did not select. The walk follows non-deleted children only. If
 * any are found, a yes/no dialog offers to discontinue them first and then shows the owner's
 * discontinue prompt. Otherwise that prompt appears directly. The class is abstract and mirrors
 * the activate action with the deleted test reversed.
 */
package com.jalvolio.app.mdm.hierarchy;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.Hierarchy;
import com.jalvolio.or.LazyInitializationException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormListener;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.util.ResourcePath;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Default implementation of discontinue action for the application.
 */
public abstract class HierarchyDiscontinueAction extends DataAction implements BaseTableListener, FormListener {

    /**
     * Constructor
     */
    public HierarchyDiscontinueAction(BusinessObjectDefinition<? extends Persistent> bod) {
        super(bod, MessageVSM.DISCONTINUE, MessageVSM.DISCONTINUE, BaseImage.getImage( ResourcePath.IMAGE_ICON, "discontinue"), true, true);
    }

    /**
     * The table takes priority over the form. With neither attached, RMRuntimeException is thrown.
     */
    public void actionPerformed(ActionEvent e) {
        if (getTable() != null) {
            checkActiveDescendantsForTable();
        } else if (getForm() != null) {
            checkActiveDescendantsForForm();
        } else {
            throw new RMRuntimeException();
        }
    }

    protected void checkActiveDescendantsForTable() {
        List<Persistent> selected = getTable().getSelectedObjects();

        if (selected.size() >= 0) {
            // Rows are cast to Hierarchy. The set lets the descendant walk skip nodes the user
            // already chose.
            Set<Hierarchy> selectedHierarchys = new HashSet<Hierarchy>();
            for (Persistent p : selected) {
                selectedHierarchys.add((Hierarchy) p);
            }
            Set<Hierarchy> unSelectedChildren = new HashSet<Hierarchy>();
            for (Hierarchy hierarchy : selectedHierarchys) {
                // The same accumulator runs through every root, so a shared active descendant
                // appears once.
                unSelectedChildren = toBeDiscontinuedChildren(hierarchy, selectedHierarchys, unSelectedChildren);
            }
            // Any unselected active descendant holds back the normal prompt until the children
            // dialog is answered.
            if (unSelectedChildren.size() > 0) {
                discontinueAllChildrenPromptMessage(unSelectedChildren);
            } else {
                doPromptTableDiscontinue();
            }
        }
    }


    protected void checkActiveDescendantsForForm() {
        Hierarchy hierarchy = (Hierarchy) getForm().getObject();
        // The form's single object is the whole selection.
        Set<Hierarchy> selectedHierarchys = new HashSet<Hierarchy>(1);
        selectedHierarchys.add(hierarchy);
        Set<Hierarchy> unSelectedChildren = new HashSet<Hierarchy>();
        unSelectedChildren = toBeDiscontinuedChildren(hierarchy, selectedHierarchys, unSelectedChildren);
        if (unSelectedChildren.size() > 0) {
            discontinueAllChildrenPromptMessage(unSelectedChildren);
        } else {
            doPromptFormDiscontinue();
        }
    }
    
    protected void doPromptTableDiscontinue() {
        HierarchyTable table = (HierarchyTable) getTable();
        table.doPromptDiscontinue();
    }
    
      
    protected void doPromptFormDiscontinue() {
        HierarchyForm form = (HierarchyForm) getForm();
        form.doPromptDiscontinue();
    }
    
    /**
     * The message takes no arguments, unlike the activate counterpart. The listener runs when the
     * dialog closes and checks the table or form again at that point.
     */
    protected void discontinueAllChildrenPromptMessage(final Set<Hierarchy> activeChildren) {
        MessageDialog dialog = new MessageDialog(Message.ARE_YOU_SURE , MessageVSM.HIERARCHY_DISCONTINUE_CHILDREN_FIRST, Buttons.YES_NO);
        dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
                // Canceling ends the action without discontinuing anything.
                if (!d.isCanceled()) {
                    try {
                    	// Children are discontinued before the owner's prompt. A
                    	// ValidationException or PersistenceException shows an ErrorDialog and
                    	// skips that prompt.
                    	if (getTable() != null) {
                    		discontinueChildrenFirstForTable(activeChildren);
                    		doPromptTableDiscontinue();
                    	} else {
                    		
                    		discontinueChildrenFirstForForm(activeChildren);
                    		doPromptFormDiscontinue();
                    	}
                    } catch (ValidationException e) {
                        new ErrorDialog(e).setVisible(true);
                    } catch (PersistenceException e) {
                        new ErrorDialog(e).setVisible(true);
                    }
                }
            }
        });
        dialog.setVisible(true);
    }
    
    protected void discontinueChildrenFirstForTable(Set<Hierarchy> activechildren) throws ValidationException, PersistenceException {
        HierarchyTable hierarchyTable = (HierarchyTable)this.getTable();
        for (Hierarchy children : activechildren) {
            Persistent object = (Persistent) children;
            hierarchyTable.discontinue( object );
        }
        // A single commit follows all table discontinues. An exception inside the loop means the
        // commit is never reached.
        PersistenceService.getInstance().commit();
    }
    
    protected void discontinueChildrenFirstForForm(Set<Hierarchy> activechildren) throws ValidationException, PersistenceException {
        HierarchyForm form = (HierarchyForm) this.getForm();
        // Each child goes through the form's discontinue. No commit is made in this method.
        for (Hierarchy children : activechildren) {
            Persistent object = (Persistent) children;
            form.discontinue( object );
        }
    }

    
  
    
    
    /**
     * Recursive depth-first walk over non-deleted children that are not selected. Example: A is
     * selected and has an active child B and a deleted child D, and B has an active child C. The
     * result is {B, C}, and D is neither added nor searched. A selected descendant stops the walk
     * on its branch, because its own root walk covers it.
     */
    protected Set<Hierarchy> toBeDiscontinuedChildren(Hierarchy hierarchy, Set<Hierarchy> selectedHierarchys, Set<Hierarchy> unSelectedChildren) {
        Set<Hierarchy> undeletedDescendant = findUndeletedDescendant(hierarchy);
        if (undeletedDescendant != null) {
            for (Hierarchy child : undeletedDescendant) {
                if (!selectedHierarchys.contains(child)) {
                    unSelectedChildren.add(child);
                    // The recursion's return value is unused because the set is changed in place.
                    toBeDiscontinuedChildren(child, selectedHierarchys, unSelectedChildren);
                }
            }
        }
        return unSelectedChildren;
    }
    
    /**
     * Gives the non-deleted direct children as a set. Returns null if there are no children or
     * loading them throws LazyInitializationException. Returns an empty set if every child is
     * deleted.
     */
    protected Set<Hierarchy> findUndeletedDescendant(Hierarchy hierarchy) {
        Set<Hierarchy> children = new HashSet<Hierarchy>();
        try {
            if(hierarchy.getChildren().size() > 0) {
                for (Hierarchy child : hierarchy.getChildren()) {
                    if (child.isLogicallyDeleted()) {
                        continue;
                    } else {
                        children.add(child);
                    }
                }
                return children;
            } else return null;
        } catch (LazyInitializationException e) {
            return null;
        }
    }
   


    /**
     * Delegates to DataAction without extra state to clear.
     */
    @Override
    public void resetState() {
        super.resetState();
    }
}
