/*
 * The callbacks a form sends when its object is set, saved, deleted or cancelled, when its mode or
 * related data change, or when it is replaced.
 */
package com.jalvolio.ui.form;

import java.util.EventListener;

/**
 * Listens to what happens to a form: its object is set, saved, deleted or its changes cancelled,
 * its mode or related data changes, or another form replaces it.
 */
public interface FormListener extends EventListener {

    void formSaved(BaseForm form);

    void formCancelled(BaseForm form);

    void formDeleted(BaseForm form);

    void formObjectSet(BaseForm form);

    void formReplaced(BaseForm oldForm, BaseForm newForm);

    void formModeChanged(BaseForm form);

    void formRelatedDataChanged(BaseForm form);
}
