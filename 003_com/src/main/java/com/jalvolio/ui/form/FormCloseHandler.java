/*
 * Closes a form once its changes were cancelled, its object saved or its object deleted.
 */
package com.jalvolio.ui.form;

/**
 * Closes a form, whatever holds it, once its changes were cancelled, its object saved or its
 * object deleted.
 */
public interface FormCloseHandler {

    void closeFormAfterCancel(BaseForm form);

    void closeFormAfterSave(BaseForm form);

    void closeFormAfterDelete(BaseForm form);
}
