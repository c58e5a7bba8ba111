/*
 * Registers one form class per branding type in the shared form registry, each under a rule that
 * matches a branding record's TYPE to the enum constant's name. The base helper's registrations do
 * not run here, because this override never calls super.registerForms.
 */
package com.jalvolio.app.gateway.branding;

import com.jalvolio.app.branding.LoginBrandingForm;
import com.jalvolio.app.branding.ProductNameBrandingForm;
import com.jalvolio.app.branding.ProductStylesBrandingForm;
import com.jalvolio.app.registry.FormRegistry;
import com.jalvolio.model.branding.Branding;

/**
 * The gateway's branding forms: as the platform's, except that logos and images use the
 * gateway's {@link LogoBrandingForm}, which adds the logos of the installed suite applications.
 */
public class BrandingFormHelper extends com.jalvolio.app.branding.BrandingFormHelper {

    @Override
    public void registerForms() {
        FormRegistry registry = FormRegistry.getInstance();
        registry.registerForm(Branding.DEFINITION, Branding.TYPE.isEqualTo(Branding.BrandingType.LoginWorkflow.name()), LoginBrandingForm.class);
        // LogosAndImages is the only type bound to the gateway's own form; the other three types
        // use the platform classes imported above.
        registry.registerForm(Branding.DEFINITION, Branding.TYPE.isEqualTo(Branding.BrandingType.LogosAndImages.name()), LogoBrandingForm.class);
        registry.registerForm(Branding.DEFINITION, Branding.TYPE.isEqualTo(Branding.BrandingType.ProductNames.name()), ProductNameBrandingForm.class);
        registry.registerForm(Branding.DEFINITION, Branding.TYPE.isEqualTo(Branding.BrandingType.ProductStyles.name()), ProductStylesBrandingForm.class);
    }
}
