/*
 * Edits Reference records through a form with category, subcategory, text, additional text and
 * misc field controls. In multi-customer mode with an account in the session, saving a new
 * reference, or saving or deleting one with no owner account, goes through
 * Reference.copyReferences instead of only the normal save or delete. The category is locked once
 * set, and Reference.reset runs on the category after a delete commits.
 */
package com.jalvolio.app.admin.reference;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.Dataset;
import com.jalvolio.model.Reference;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;

import org.springframework.transaction.annotation.Transactional;

public class ReferenceForm
    extends BaseForm
{
    public ReferenceForm()
    {
        super(Reference.DEFINITION);

        addGroup(Message.REFERENCE_DETAILS, 1);

        addControl(Reference.CATEGORY);
        addControl(Reference.SUBCATEGORY);
        addControl(Reference.TEXT);
        addControl(Reference.ADDITIONAL_TEXT);
        addControl(Reference.MISC_FIELD);

        // With multi-customer on, a user with neither an application account id nor system
        // administrator rights gets the form with all data actions removed.
        if (ApplicationProperties.MULTI_CUSTOMER_ENABLED &&
                Application.getInstance().getApplicationAccountId() == null &&
                !Application.getInstance().isSystemAdministrator()) {
            removeAllDataActions();
        }
    }

    @Override
    public void setObject(Persistent object) {
    	super.setObject(object);
    	
    	// get the reference
    	Reference reference = (Reference)object;
    	
    	// get the category control
    	FormControl categoryControl = getControl(Reference.CATEGORY);
    	
    	// A reference that already has a category cannot change it; a null reference or null
    	// category leaves the control editable.
    	if (categoryControl != null) {
    		// make the category read-only once the reference has a category
    		if (reference != null && reference.getCategory() != null) {
    			categoryControl.setEditable(false);
    		} else {
    			categoryControl.setEditable(true);
    		}
    	}
    }

    @Override
    public void saveChanges() throws ValidationException, PersistenceException, RMException
    {
        Reference reference = (Reference) getObject();

        // This path needs multi-customer mode, an account id, and a reference that is unsaved or
        // has no owner account; every other case uses the base save.
        if (ApplicationProperties.MULTI_CUSTOMER_ENABLED &&
                Application.getInstance().getApplicationAccountId() != null &&
                (!reference.isSaved() || reference.getOwnerAccount() == null)) {
            // Validation and applyChanges run before getCategory, so the category read is the one
            // just entered in the form.
            validateControls();
            applyChanges();

            String category = reference.getCategory();

            // A new reference first calls copyReferences with a null id, unless the dataset
            // overrides this category, then commits normally.
            if (!reference.isSaved()) {
                if (!Dataset.getInstance().overridesReference(category))
                    Reference.copyReferences(category, (Long) null);

                commitChanges();
                close();
            } else {
                // newRef is built from the edited object before refresh is called on it, so the
                // form's values are kept in newRef, which is what gets committed.
                Reference newRef = new Reference(reference);

                reference.refresh();

                if (!Dataset.getInstance().overridesReference(category))
                    Reference.copyReferences(category, reference.getId());

                newRef.commit();
                close();
            }
        } else {
            super.saveChanges();
        }
    }

    @Override
    public void validateControls() throws ValidationException
    {
        super.validateControls();

        // validate the SUBCATEGORY value against the database column size
        FormControl ctrl = getControl(Reference.SUBCATEGORY);
        // The control is added in the constructor, so getControl is expected to find it; the check
        // is on the value's byte size, not its character count.
        Reference.DEFINITION.validateAttributeByteValueAgainstDBSize(Reference.SUBCATEGORY, ctrl.getValue());
    }

    @Override
    public void commitChanges() throws PersistenceException
    {
        super.commitChanges();
    }

    @Override
    @Transactional(rollbackFor=Throwable.class)
    public void doDelete() throws ValidationException, PersistenceException {

    	Reference reference = (Reference) getObject();

        // Deleting an unowned reference with an account present never calls the base delete: it
        // calls copyReferences with this reference's id unless the category is overridden, then
        // closes. With rollbackFor Throwable, any throwable rolls the transaction back.
        if (ApplicationProperties.MULTI_CUSTOMER_ENABLED &&
                reference.getOwnerAccount() == null &&
                Application.getInstance().getApplicationAccountId() != null) {
            if (!Dataset.getInstance().overridesReference(reference.getCategory())) {
                Reference.copyReferences(reference.getCategory(), reference.getId());
            }
            close();
        } else {
        	super.doDelete();
        }    	
    }

    @Override
    public void afterCommit() {
        super.afterCommit();

        // Only a committed delete triggers reset of the deleted reference's category.
        if (_lastAction == BaseForm.LastAction.DELETED) {
            Reference.reset(((Reference) getObject()).getCategory());
        }
    }

}
