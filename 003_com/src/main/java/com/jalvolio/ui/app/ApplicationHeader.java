/*
 * Lays out the application's top bar as a single header row inside this column. The row holds a
 * skip link, an optional corporate logo, the product title and, when leftJustifyMenu is true, the
 * menu bar. A column at its right end holds the welcome row: navigation and tab buttons, the menu
 * bar in the other layout, an optional separator, the user menu and an optional right logo.
 * Protected hooks let subclasses change the height, title, logos and menu position. The menu bar
 * built here is the one that ApplicationContentPane's window and favorites methods use.
 */
package com.jalvolio.ui.app;

import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.ui.action.NavigateWindowButton;
import com.jalvolio.ui.action.SelectTabButton;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.HeadingLabel;
import com.jalvolio.ui.misc.SkipToMainContentLink;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.style.StyledProperty;
import com.jalvolio.util.Mode;
import com.jalvolio.util.ResourcePath;

import java.util.List;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Font;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * The header panel of the application.
 */
public class ApplicationHeader extends Column {
    
    ///////////////////////////////////////////////////////////////////////////
    // VARIABLES
    ///////////////////////////////////////////////////////////////////////////
    protected ApplicationMenuBar _menuBar;
    /**
     * A right-aligned row at the right end of the header; subclasses reach it through
     * getWelcomeRow.
     */
    protected Row _welcomeRow;
	
    ///////////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    ///////////////////////////////////////////////////////////////////////////
    
    // height of the header row in pixels
    public static final int WELCOME_ROW_HEIGHT = 38;

    public static final int CORPORATE_LOGO_WIDTH = 100;

    public static final int CORPORATE_LOGO_HEIGHT = 35;

    public static final int RIGHT_LOGO_WIDTH = 88;

    public static final int RIGHT_LOGO_HEIGHT = 38;

    ///////////////////////////////////////////////////////////////////////////

    protected int getHeight() {
        // ApplicationContentPane also uses this value to place its split separator, so an override
        // resizes both the welcome row and the header area.
        return WELCOME_ROW_HEIGHT;
    }
    
    ///////////////////////////////////////////////////////////////////////////

    protected boolean showInsertSearchView() {
        if ( Mode.isDesign() ) {
            return false;
        }

        return true;
    }

    protected boolean leftJustifyMenu() {
       // True puts the menu bar in the header row right after the title; false moves it into the
       // welcome row after the tab buttons.
       return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    
    protected String getProductName() {
        return BrandingUtility.getProperty(Branding.PRODUCT_NAME.getName());
    }
    
    ///////////////////////////////////////////////////////////////////////////
    
    private String getProductTitle() {
        String title = getProductName();
        if ( Mode.isDesign() ) {
            // For example, a product name X becomes "X [Design Console]".
            title += " [Design Console]";
        }
        
        return title;
    }
    
    ///////////////////////////////////////////////////////////////////////////

    protected Component getBannerTitle(String title) {
        // A level-1 heading in the default typeface, bold at 11 points, white and unwrapped, with
        // 20 pixels of space on the left and 40 on the right.
        BaseLabel l = new HeadingLabel(title, 1);
        l.setFont(new BaseFont(BaseFont.TYPEFACE_DEFAULT, Font.BOLD, 11));
        l.setForeground(BaseColor.WHITE);
        l.setLineWrap(false);
        RowLayoutData rld = new RowLayoutData();
        rld.setInsets(new Insets(20, 0, 40, 0));
        l.setLayoutData(rld);
        return l;
    }

    ///////////////////////////////////////////////////////////////////////////

    protected Component getCorporateLogo() {
        // Returning null means no corporate logo column is added, even under UX styling.
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////

    protected Component getRightHeaderLogo() {
        BaseImage image = BaseImage.getImage(ResourcePath.STYLE_IBM_APP, "banner-logo-ibm");
        // A resource path containing "undefined" is treated as a missing image, and null is
        // returned so no right logo is added.
        if (image.getResource().indexOf("undefined") == -1) {
            return new Icon(image, MessageCommon.LOGO_0.args("IBM"), RIGHT_LOGO_WIDTH, RIGHT_LOGO_HEIGHT);
        }
        else {
            return null;
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    // pass in modules to create menu
    public ApplicationHeader(List<Module> modules) {
        setStyleName("default");
        ApplicationHeaderRow row = new ApplicationHeaderRow(Message.HEADER);

        // Add skip to main content link at top of page
        row.add(new SkipToMainContentLink(Message.BLANK));

        row.setBackground((BaseColor)Application.getInstance().getStyledProperty(StyledProperty.HEADER_BACKGROUND));
        row.setForeground((BaseColor)Application.getInstance().getStyledProperty(StyledProperty.HEADER_FOREGROUND));

        // UX styling is on when the ALIGN_HEADER_LOGO style property equals the string "3". It
        // adds the corporate logo and the separator and drops the right logo.
        boolean isUXStyling = String.valueOf(3).equals(Application.getInstance().getStyledPropertyAsString(StyledProperty.ALIGN_HEADER_LOGO));
        if (isUXStyling) {
            Component corporateLogo = getCorporateLogo();
            if (corporateLogo != null) {
                Column col = new Column();
                RowLayoutData rld = new RowLayoutData();
                rld.setInsets(new Insets(15, 15, 0, 15));
                col.setLayoutData(rld);
                col.add(corporateLogo);
                row.add(col);
            }
        }

        Component bannerTitle = getBannerTitle(getProductTitle());
        if (bannerTitle != null) {
            row.add(bannerTitle);
        }

        // The menu bar is built the same way in both layouts; leftJustifyMenu decides only which
        // row it goes into.
        _menuBar = new ApplicationMenuBar(this, modules);
        if ( leftJustifyMenu() ) {
            row.add(_menuBar);
        }

		_welcomeRow = new Row();

        _welcomeRow.add(new NavigateWindowButton());
        // One SelectTabButton for each of the keys 0 to 9, then P, H and U, added in that order
        // after the window navigation button.
        _welcomeRow.add(new SelectTabButton("0"));
        _welcomeRow.add(new SelectTabButton("1"));
        _welcomeRow.add(new SelectTabButton("2"));
        _welcomeRow.add(new SelectTabButton("3"));
        _welcomeRow.add(new SelectTabButton("4"));
        _welcomeRow.add(new SelectTabButton("5"));
        _welcomeRow.add(new SelectTabButton("6"));
        _welcomeRow.add(new SelectTabButton("7"));
        _welcomeRow.add(new SelectTabButton("8"));
        _welcomeRow.add(new SelectTabButton("9"));
        _welcomeRow.add(new SelectTabButton("P"));
        _welcomeRow.add(new SelectTabButton("H"));
        _welcomeRow.add(new SelectTabButton("U"));

        if ( !leftJustifyMenu() ) {
            _welcomeRow.add(_menuBar);
        }

        if (isUXStyling) {
            // A vertical rule 1 pixel wide, made of a 10-pixel blank, a 45-pixel coloured bar and
            // another 10-pixel blank (65 pixels in all). A 15-pixel spacer column sits on each
            // side of it.
            Column sep = new Column();
            RowLayoutData rld = new RowLayoutData();
            rld.setAlignment(Alignment.ALIGN_TOP);
            rld.setWidth(new Extent(1, Extent.PX));
            sep.setLayoutData(rld);
            Row r1 = new Row();
            ColumnLayoutData cld10 = new ColumnLayoutData();
            cld10.setHeight(new Extent(10, Extent.PX));
            r1.setLayoutData(cld10);
            Row r2 = new Row();
            ColumnLayoutData cld45 = new ColumnLayoutData();
            cld45.setHeight(new Extent(45, Extent.PX));
            cld45.setBackground((BaseColor)Application.getInstance().getStyledProperty(StyledProperty.APP_TAB_SEPARATOR));
            r2.setLayoutData(cld45);
            Row r3 = new Row();
            r3.setLayoutData(cld10);
            sep.add(r1);
            sep.add(r2);
            sep.add(r3);
            RowLayoutData rld15 = new RowLayoutData();
            rld15.setWidth(new Extent(15, Extent.PX));
            Column lft = new Column();
            lft.setLayoutData(rld15);
            Column rgt = new Column();
            rgt.setLayoutData(rld15);
            _welcomeRow.add(lft);
            _welcomeRow.add(sep);
            _welcomeRow.add(rgt);
        }

        _welcomeRow.add(new UserMenuBar());

        if (!isUXStyling) {
            // The right logo appears only without UX styling, and only when its image resource is
            // found.
            Component rightHeaderLogo = getRightHeaderLogo();
            if (rightHeaderLogo != null) {
                _welcomeRow.add(rightHeaderLogo);
            }
        }

		Column col = new Column();
		ColumnLayoutData cld = new ColumnLayoutData();
		cld.setAlignment(BaseAlignment.EAST);
		cld.setInsets(new Insets(0, 0, 0, 0));
		// The welcome row is right-aligned, has no insets and is getHeight() pixels tall (38 for
		// the base header).
		cld.setHeight(new Extent(getHeight(), Extent.PX));
		_welcomeRow.setLayoutData(cld);
		col.add(_welcomeRow);
		
		RowLayoutData rld = new RowLayoutData();
		rld.setWidth(new Extent(100, Extent.PERCENT));
		col.setLayoutData(rld);
		
		row.add(col);
        add(row);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // GETTERS
    ///////////////////////////////////////////////////////////////////////////
    ApplicationMenuBar getMenuBar() {
        return _menuBar;
    }
    
    ///////////////////////////////////////////////////////////////////////////

    protected Row getWelcomeRow() {
        return _welcomeRow;
    }

    ///////////////////////////////////////////////////////////////////////////
}
