package com.jalvolio.app.branding.actions.create;

import com.jalvolio.model.branding.Branding;
import com.jalvolio.ui.action.InsertAction;

/**
 * Creates a branding package; the types offered in the new package's form are those whose
 * create permission ({@link CreateLoginBrandingTypeAction} and its siblings) the user has.
 */
public class CreateBrandingAction extends InsertAction {

    public CreateBrandingAction() {
        super(Branding.DEFINITION);
    }
}
