package com.jalvolio.ui.app;

import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.ui.dialog.ChangePasswordDialog;
import com.jalvolio.ui.image.BackgroundImage;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.image.ViewIcon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseContentPane;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.util.Mode;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * Primary content pane for the application's "Change Password" user interface/panel.
 */
public class ChangePasswordContentPane extends BaseContentPane {

    private ChangePasswordDialog _changePasswordDialog;

    /**
     * Stealth mode clears the style name; otherwise the "default" style is used.
     */
    ChangePasswordContentPane(ApplicationUser user, Message title, boolean hasPasswordExpired) {
        if (Mode.isStealth()) {
            // No style name in stealth mode
            setStyleName(null);
        } else {
            setStyleName("default");
        }

        // The header is added before the dialog, so it renders above it.
        Component header = createHeader(BrandingUtility.getProperty(Branding.PRODUCT_NAME.getName()));
        add(header);

        _changePasswordDialog = new ChangePasswordDialog(user, title, hasPasswordExpired);
        add(_changePasswordDialog);
    }

    public ChangePasswordDialog getChangePasswordDialog() {
        return _changePasswordDialog;
    }

    /**
     * Create header component
     * 
     * @return Component
     */
    private static Component createHeader(String applicationLongName) {

        // Header: a row with the product name on the left and an 88x38 logo pushed to the right,
        // over a horizontal menu background strip.
        Column col = new Column();

        // Set the application name
        Row row = new Row();
        BaseLabel appName = new BaseLabel(applicationLongName);
        appName.setFont(BaseFont.DEFAULT_BOLD);
        appName.setForeground(BaseColor.DEFAULT_WHITE);
        appName.setLineWrap(false);
        appName.setInsets(new Insets(15, 0, 0, 0));
        // This layout data is never applied; rld is reassigned for the logo below.
        RowLayoutData rld = new RowLayoutData();
        row.add(appName);

        //Create the logo
        Icon logo = new ViewIcon(BaseImage.getImage(ResourcePath.STYLE_IBM_APP, "banner-logo-ibm"), 88, 38);
        logo.setWidth(new Extent(88));
        logo.setHeight(new Extent(38));
        rld = new RowLayoutData();
        rld.setAlignment(BaseAlignment.ALIGN_RIGHT);
        // The logo cell takes 100% of the width, which right-aligns it against the name.
        rld.setWidth(new Extent(100, Extent.PERCENT));
        logo.setLayoutData(rld);
        row.add(logo);

        //add menu row to banner
        Column welcomeCol = new Column();
        welcomeCol.add(row);

        //Column layout for background and alignment.
        ColumnLayoutData cld = new ColumnLayoutData();
        //set the background image to be a consistent strip instead of the whole tab section.
        cld.setBackgroundImage(BackgroundImage.createHorizontalBackgroundImage(BaseImage.getImage(ResourcePath.STYLE_IBM_MENU, "menu-bg")));
        //set this to the height of the menu image.
        cld.setHeight(new Extent(38));
        // Align content to the right
        cld.setAlignment(BaseAlignment.ALIGN_RIGHT);
        welcomeCol.setLayoutData(cld);
        col.add(welcomeCol);

        return col;
    }
}
