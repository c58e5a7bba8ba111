/*
 * Form for a product names branding package, fixed to the ProductNames type. It adds the product
 * name group through populateProductNamesGroup, which subclasses extend. On every setObject it
 * marks the name controls as defaults when the package is the system package.
 */
package com.jalvolio.app.branding;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.or.Persistent;

/**
 * Form of a product names branding package: the product name and the browser title.
 */
public class ProductNameBrandingForm extends BrandingForm {

    public ProductNameBrandingForm() {
        super(Branding.BrandingType.ProductNames.name());
        startNewRow();
        addGroup(MessageAdministration.BRANDING_PRODUCT_NAMES, 1);
        populateProductNamesGroup();
    }

    /**
     * Adds the product name controls; the suite's forms add those of its applications.
     */
    protected void populateProductNamesGroup() {
        // Subclasses that override this method should keep these two controls by calling super.
        addControl(Branding.PRODUCT_NAME);
        addControl(Branding.BROWSER_TITLE);
    }

    /**
     * A system package shows the default names.
     */
    protected void setDefaultValues(boolean isSystem) {
        // Both controls take the same flag: true for the system package, false otherwise.
        setDefaultValue(Branding.PRODUCT_NAME, isSystem);
        setDefaultValue(Branding.BROWSER_TITLE, isSystem);
    }

    @Override
    public void setObject(Persistent object) {
        super.setObject(object);
        // The object must be a Branding, or the cast throws. The defaults are applied after
        // super.setObject, so the flag matches the object just shown. A null system flag counts as
        // false.
        setDefaultValues(Boolean.TRUE.equals(((Branding) object).isSystemPackage()));
    }
}
