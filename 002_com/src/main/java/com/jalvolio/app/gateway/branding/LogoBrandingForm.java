/*
 * Extends the base logo branding form with extra logo controls that appear only when the suite
 * reports their applications as installed, and keeps the mode of that extra group in step with the
 * form.
 */
package com.jalvolio.app.gateway.branding;

import com.jalvolio.app.branding.LogoImageControl;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.branding.Branding;
import com.jalvolio.ui.form.FormMode;

import java.util.List;

public class LogoBrandingForm
    extends com.jalvolio.app.branding.LogoBrandingForm
{
    /**
     * Read once when the class loads, so later changes to the installed applications are not
     * reflected in this list.
     */
    private static List<String> installedAppNames = SuiteApplicationsProperty.getInstance().getInstalledAppNames();
    public static final int EXTRA_LOGO_WIDTH = 84;
    public static final int EXTRA_LOGO_HEIGHT = 30;
    @Override
    protected void populateImagesGroup() {
        addControl(new LogoImageControl(this, Branding.FAVORITE_ICON, 16, 16));
        addControl(new LogoImageControl(this, Branding.CORPORATE_LOGO, 100, 35, false));
        // The additional group is added only when one of the two applications is installed, and
        // each logo control is added only for its own application.
        if (installedAppNames.contains("SLM") || installedAppNames.contains("ECM")) {
            addGroup(MessageVSM.ADDITIONAL_LOGOS_FOR_APPLICATIONS, 1);
            if (installedAppNames.contains("SLM")) {
                addControl(new LogoImageControl(this, Branding.REPORT_LOGO, EXTRA_LOGO_WIDTH, EXTRA_LOGO_HEIGHT));
            }
            if (installedAppNames.contains("ECM")) {
                addControl(new LogoImageControl(this, Branding.DIALOG_LOGO, EXTRA_LOGO_WIDTH, EXTRA_LOGO_HEIGHT));
            }
        }

    }

    @Override
    public void setMode(FormMode mode)
    {
        super.setMode(mode);
        // Same condition as in populateImagesGroup, because the group exists only when that method
        // added it.
        if (installedAppNames.contains("SLM") || installedAppNames.contains("ECM")) {
            getGroup(MessageVSM.ADDITIONAL_LOGOS_FOR_APPLICATIONS).setMode(mode);
        }
    }
}
