/*
 * Delete action on Property records that reloads the application properties after each delete.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.Property;
import com.jalvolio.ui.action.DeleteAction;

/**
 * Deletes custom properties; the application properties are read again afterwards, on every node,
 * so the deleted properties are no longer used.
 */
public class DeletePropertyDataAction extends DeleteAction
{
    public DeletePropertyDataAction()
    {
        super(Property.DEFINITION);
    }

    @Override
    public void performAction() throws RMException
    {
        super.performAction();
        // Reached only if the delete completed, since an RMException from super skips the reload.
        ApplicationProperties.reload(true, true);
    }
}
