/*
 * Resets the names of system-packaged branding rows of four seeded types to their default
 * untranslated message texts. It does this by queuing one UPDATE per type from the constructor.
 */
package com.jalvolio.version.handler10040;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

import java.util.HashMap;
import java.util.Map;

public class UpgradeFrom100401to100402 extends MultiTaskUpgradeHandler {
    public UpgradeFrom100401to100402() {
        super(new Version(10, 0, 4, 0, 1), new Version(10, 0, 4, 0, 2));

        // Update Branding names in existing records
        Map<String, String> seededBrandingTypeNameMap = new HashMap<String, String>();
        seededBrandingTypeNameMap.put(Branding.BrandingType.LoginWorkflow.name(), MessageAdministration.BRANDING_DEFAULT_LOGIN_PAGES.getUnTranslatedText());
        seededBrandingTypeNameMap.put(Branding.BrandingType.LogosAndImages.name(), MessageAdministration.BRANDING_DEFAULT_LOGOS_AND_IMAGES.getUnTranslatedText());
        seededBrandingTypeNameMap.put(Branding.BrandingType.ProductNames.name(), MessageAdministration.BRANDING_DEFAULT_PRODUCT_NAMES.getUnTranslatedText());
        seededBrandingTypeNameMap.put(Branding.BrandingType.ProductStyles.name(), MessageAdministration.BRANDING_DEFAULT_PRODUCT_STYLES.getUnTranslatedText());

        // Keys are BrandingType enum names, matched against the type column. Rows whose
        // system_package is not 'Y' keep their names. HashMap order is unspecified, but each
        // update touches a different type, so the order of the four tasks does not change the
        // result.
        for (String type : seededBrandingTypeNameMap.keySet()) {
            String sql = "UPDATE branding SET name = '" + seededBrandingTypeNameMap.get(type) + "' WHERE type = '" + type + "' AND system_package = 'Y'";
            addTask(new SQLTask(sql, sql));
        }
    }
}
