/*
 * Registers four form classes with the form registry for Branding records, each under a condition
 * that TYPE equals one BrandingType name, which pairs each of the four types with its own form
 * class.
 */
package com.jalvolio.app.branding;

import com.jalvolio.app.registry.FormRegistry;
import com.jalvolio.model.branding.Branding;

public class BrandingFormHelper {

    public void registerForms(){

        FormRegistry registry = FormRegistry.getInstance();
        registry.registerForm(Branding.DEFINITION, Branding.TYPE.isEqualTo(Branding.BrandingType.LoginWorkflow.name()), LoginBrandingForm.class);
        registry.registerForm(Branding.DEFINITION, Branding.TYPE.isEqualTo(Branding.BrandingType.LogosAndImages.name()), LogoBrandingForm.class);
        registry.registerForm(Branding.DEFINITION, Branding.TYPE.isEqualTo(Branding.BrandingType.ProductNames.name()), ProductNameBrandingForm.class);
        registry.registerForm(Branding.DEFINITION, Branding.TYPE.isEqualTo(Branding.BrandingType.ProductStyles.name()), ProductStylesBrandingForm.class);

    }

}
