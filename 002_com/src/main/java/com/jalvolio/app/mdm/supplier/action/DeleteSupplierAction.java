/*
 * Supplier deletion action that narrows the visibility and enablement of the inherited
 * DeleteAction. In a form, it shows only for saved suppliers that allow deletion. In a table, it
 * is enabled only when every selected supplier allows deletion and its discontinued status matches
 * whether the supplier table's row-level security is DISCONTINUED.
 */
package com.jalvolio.app.mdm.supplier.action;

import com.jalvolio.app.mdm.supplier.SupplierTable;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.ui.action.DeleteAction;

import java.util.Collection;

public class DeleteSupplierAction extends DeleteAction
{
    public DeleteSupplierAction()
    {
        super(Supplier.DEFINITION);
    }

    @Override
    public void resetState()
    {
        super.resetState();

        if (getForm() != null)
        {
            Supplier form_supplier = (Supplier) getForm().getObject();

            // Only display for saved records that allow delete
            if (form_supplier != null)
            {
                // An unsaved supplier keeps the visibility that super.resetState set.
                if (form_supplier.isSaved())
                    setVisible(form_supplier.isDeleteAllowed());
            }
        }
        else if (getTable() != null)
        {
            // Enabled by default, then disabled based on the selection
            setEnabled(true);
            
            // Only enable if at least one supplier is selected
            // and all selected suppliers allow delete based on status
            Collection col = getTable().getSelectedObjects();
            if (col.size() < 1)
                setEnabled(false);
            else
            {
                for (Object obj : col)
                {
                    Supplier rowSupplier = (Supplier) obj;
                    
                    // On a table other than SupplierTable, only the non-empty selection check
                    // applies.
                    if (getTable() instanceof SupplierTable)
                    {
                        SupplierTable supplierTable = (SupplierTable) getTable();
                        
                        if (!rowSupplier.isDeleteAllowed())
                        {
                            setEnabled(false);
                            break;
                        }
                        
                        // Discontinued suppliers can only be deleted from the DISCONTINUED view,
                        // and the next check keeps active suppliers to the other views. For
                        // example, a discontinued row selected in a non-DISCONTINUED table
                        // disables the action.
                        if (rowSupplier.isDiscontinued() &&
                            !supplierTable.getRowLevelSecurity().getName().equals(MessageVSM.DISCONTINUED))
                        {
                            setEnabled(false);
                            break;
                        }
                        
                        if (!rowSupplier.isDiscontinued() &&
                            supplierTable.getRowLevelSecurity().getName().equals(MessageVSM.DISCONTINUED))
                        {
                            setEnabled(false);
                            break;
                        }
                    }
                }
            }
        }
    }
}
