package com.jalvolio.ui.form;

import java.io.Serializable;

/**
 * The close handler of a form that no window shows, such as a form that a service or a workflow
 * step fills in and saves: closing such a form leaves nothing to take down.
 */
public class DoNothingFormCloseHandler implements FormCloseHandler, Serializable {

    /**
     * The form is not shown, so cancelling leaves it as it is.
     */
    public void closeFormAfterCancel(BaseForm form) {
        // no window holds the form
    }

    /**
     * The form is not shown, so saving leaves it as it is.
     */
    public void closeFormAfterSave(BaseForm form) {
        // no window holds the form
    }

    /**
     * The form is not shown, so deleting leaves it as it is.
     */
    public void closeFormAfterDelete(BaseForm form) {
        // no window holds the form
    }
}
