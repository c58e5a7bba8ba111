/*
 * Activates hierarchy nodes from either a table selection or a form's single object, after first
 * looking for logically deleted descendants outside the selection. The walk goes down through
 * deleted children only. If any such descendants are found, a yes/no dialog offers to activate
 * them first and then goes on to the owner's own activate prompt. Otherwise that prompt is shown
 * straight away. Both paths cast the owner to HierarchyTable or HierarchyForm, so the action must
 * be attached to one of those.
 */
package com.jalvolio.app.mdm.hierarchy;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.Hierarchy;
import com.jalvolio.model.mdm.Category;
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
 * Default implementation of activate action for hierarchies.
 */
public class HierarchyActivateAction extends DataAction implements BaseTableListener, FormListener {

    /**
     * Constructor
     */
	public HierarchyActivateAction(BusinessObjectDefinition<? extends Persistent> bod) {
        super(bod, Message.ACTIVATE, Message.ACTIVATE, BaseImage.getImage(ResourcePath.IMAGE_ICON,"activate"), true, true);
    }


    /**
     * The table path wins when both a table and a form are attached. With neither attached,
     * RMRuntimeException is thrown.
     */
    public void actionPerformed(ActionEvent event) {
        if (getTable() != null) {
            checkDiscontinuedDescendantsForTable();
        } else if (getForm() != null) {
        	  checkDiscontinuedDescendantsForForm();
           
        } else {
            throw new RMRuntimeException();
        }
    }

    protected void checkDiscontinuedDescendantsForTable() {
        List<Persistent> selected = getTable().getSelectedObjects();
        if (selected.size() >= 0) {
            // Each selected row is cast to Hierarchy, so the table must hold only Hierarchy
            // objects. The set lets the walk below skip any descendant the user already picked.
            Set<Hierarchy> selectedHierarchys = new HashSet<Hierarchy>();
            for (Persistent p : selected) {
                selectedHierarchys.add((Hierarchy) p);
            }
            Set<Hierarchy> unSelectedHierarchys = new HashSet<Hierarchy>();
            // One accumulator is passed through every selected root, so a deleted descendant
            // reached from two roots is listed once.
            for (Hierarchy hierarchy : selectedHierarchys) {
                unSelectedHierarchys = toBeActivateChildren(hierarchy, selectedHierarchys, unSelectedHierarchys);
            }
            // A non-empty result holds back the activate prompt until the user answers the
            // children dialog.
            if (unSelectedHierarchys.size() > 0) {
                ActivateAllChildrenPromptMessage(unSelectedHierarchys);
            } else {
                doPromptTableActivate();
            }
        }
    }

    protected void checkDiscontinuedDescendantsForForm() {
        // A form edits one object, so the selection is just that hierarchy.
        Hierarchy hierarchy = (Hierarchy) getForm().getObject();
        Set<Hierarchy> selectedHierarchys = new HashSet<Hierarchy>(1);
        selectedHierarchys.add(hierarchy);
        Set<Hierarchy> unSelectedHierarchys = new HashSet<Hierarchy>();
        unSelectedHierarchys = toBeActivateChildren(hierarchy, selectedHierarchys, unSelectedHierarchys);
        if (unSelectedHierarchys.size() > 0) {
            ActivateAllChildrenPromptMessage(unSelectedHierarchys);
        } else {
            doPromptFormActivate();
        }
    }

    protected void doPromptTableActivate() {
        HierarchyTable table = (HierarchyTable) getTable();
        table.doPromptActivate();
    }

    protected void doPromptFormActivate() {
        HierarchyForm form = (HierarchyForm) getForm();
        form.doPromptActivate();
    }

    /**
     * The dialog is not blocking. The listener runs when it closes and reads the table or form at
     * that moment to choose its path.
     */
    protected void ActivateAllChildrenPromptMessage(final Set<Hierarchy> discontinuedChildren) {
    	MessageDialog dialog = new MessageDialog(Message.ARE_YOU_SURE , MessageVSM.HIERARCHY_ACTIVATE_CHILDREN_FIRST.args(Category.DEFINITION.getName()), Buttons.YES_NO);
        dialog.addListener(new DialogListener() {
        	public void dialogClosed(BaseDialog d) {
        		// A canceled dialog stops everything, including the prompt for the selected nodes
        		// themselves.
        		if (!d.isCanceled()) {
        			try {
        				// Children are activated before the owner's prompt is shown. A validation
        				// or persistence failure opens an ErrorDialog and skips that prompt.
        				if (getTable() != null) {
        					activateChildrenFirstForTable(discontinuedChildren);
        					doPromptTableActivate();
        				} else {

        					activateChildrenFirstForForm(discontinuedChildren);
        					doPromptFormActivate();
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


    protected void activateChildrenFirstForTable(Set<Hierarchy> discontinuedChildren) throws ValidationException, PersistenceException {
        HierarchyTable hierarchyTable = (HierarchyTable) this.getTable();
        for (Hierarchy children : discontinuedChildren) {
            Persistent object = (Persistent) children;
            hierarchyTable.activate(object);
        }
        // One commit after the loop covers all activated children. If activate throws partway
        // through, the commit is not reached.
        PersistenceService.getInstance().commit();
    }


    protected void activateChildrenFirstForForm(Set<Hierarchy> discontinuedChildren) throws ValidationException, PersistenceException {
        HierarchyForm form = (HierarchyForm) this.getForm();
        // Each child is handed to the form's activate. No commit is issued in this method.
        for (Hierarchy children : discontinuedChildren) {
            Persistent object = (Persistent) children;
            form.activate(object);
        }
    }



    /**
     * Depth-first walk: each deleted child not in the selection is added and then searched in
     * turn, so only chains of deleted nodes are followed. Example: A is selected and has a deleted
     * child B and an active child D, and B has a deleted child C. The result is {B, C}, and D's
     * subtree is never visited.
     */
    protected Set<Hierarchy> toBeActivateChildren(Hierarchy hierarchy, Set<Hierarchy> selectedHierarchys, Set<Hierarchy> unSelectedChildren) {
        Set<Hierarchy> deletedDescendant = finddeletedDescendant(hierarchy);
        if (deletedDescendant != null) {
            for (Hierarchy child : deletedDescendant) {
                if (!selectedHierarchys.contains(child)) {
                    unSelectedChildren.add(child);
                    // The return value is ignored because the shared set is filled in place.
                    toBeActivateChildren(child, selectedHierarchys, unSelectedChildren);
                }
            }
        }
        return unSelectedChildren;
    }

    /**
     * Returns null when the node has no children or the children cannot be loaded, which is a
     * LazyInitializationException. Returns an empty set when children exist but none are deleted.
     * The caller treats null and empty alike.
     */
    protected Set<Hierarchy> finddeletedDescendant(Hierarchy hierarchy) {
        Set<Hierarchy> children = new HashSet<Hierarchy>();
        try {
            if (hierarchy.getChildren().size() > 0) {
                for (Hierarchy child : hierarchy.getChildren()) {
                    if (child.isLogicallyDeleted()) {
                        children.add(child);
                    } else {
                        continue;
                    }
                }
                return children;
            } else return null;
        } catch (LazyInitializationException e) {
            return null;
        }
    }

    /**
     * Adds nothing beyond DataAction's reset.
     */
    @Override
    public void resetState() {
        super.resetState();
    }
}
