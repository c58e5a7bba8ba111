/*
 * Extends Echo2's Color with a themeable palette. A long list of instance getters each build one
 * fixed colour, and static constants take their values from a single IColor instance chosen while
 * the class initialises. When a custom class name is configured, that class is instantiated and
 * its getters supply the constants; otherwise a plain BaseColor supplies the built-in values
 * below. The constants are final and filled once, so later changes to the source do not reach
 * them. The class also converts colours to and from the "#rrggbb" text form and to AWT colours.
 */
package com.jalvolio.ui.misc;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.log.Logger;
import com.jalvolio.util.ClassUtil;

import nextapp.echo2.app.Color;

/**
 * Theme colour. The constants below come from a colour source chosen once at class load: the
 * class named by the CUSTOM_COLOR_CLASS_NAME property, or this class itself. A colour's string
 * form is "#rrggbb", which valueOf reads back.
 */
public class BaseColor
	extends Color
	implements IColor
{
    /**
     * One value per channel, in the order red, green, blue.
     */
    public BaseColor(int red, int green, int blue)
    {
        super(red, green, blue);
    }

    /**
     * A packed 0xRRGGBB value, the form valueOf produces and every getter below passes; 0x222222,
     * for example, sets all three channels to 0x22.
     */
    public BaseColor(int rgb)
    {
        super(rgb);
    }

    /**
     * Black colour used only as a factory for the getter methods.
     */
    public BaseColor()
    {
        super(0);
    }

    /**
     * The same colour as an AWT colour, for drawing with AWT (charts).
     */
    public java.awt.Color createColor()
    {
        // Builds a new AWT colour from the three channels on each call; no alpha is passed, so the
        // result is opaque.
        return new java.awt.Color(getRed(), getGreen(), getBlue());
    }

    /**
     * Reads "#rrggbb" (the leading # may be left out).
     *
     * @throws IllegalArgumentException when the value is null or is not six hex digits
     */
    public static BaseColor valueOf(String value)
    {
        // Null is refused before any trimming, with its own message.
        if (value == null)
        {
            throw new IllegalArgumentException("No color given");
        }
        // Surrounding spaces are ignored, so " #00649d " reads the same as "00649d".
        String hex = value.trim();
        if (hex.startsWith("#"))
        {
            hex = hex.substring(1);
        }
        // Exactly six digits are required after the optional #, so a three-digit form such as
        // "#fff" is refused.
        if (hex.length() != 6)
        {
            throw new IllegalArgumentException("Not a color: " + value);
        }
        try
        {
            // parseInt ignores case, so "00649D" and "00649d" give the same colour.
            return new BaseColor(Integer.parseInt(hex, 16));
        }
        catch (NumberFormatException e)
        {
            // Rethrown as IllegalArgumentException, so callers catch one type for any bad text.
            throw new IllegalArgumentException("Not a color: " + value);
        }
    }

    /**
     * The "#rrggbb" form, for example "#00649d".
     */
    @Override
    public String toString()
    {
        // Masks to the low 24 bits, then pads with leading zeros: 0x000000 gives "0", padded to
        // "000000", so the result is "#000000".
        String hex = Integer.toHexString(getRgb() & 0xffffff);
        while (hex.length() < 6)
        {
            hex = "0" + hex;
        }
        return "#" + hex;
    }
	/**
	 * The getters below implement IColor's palette. Each one returns a new instance on every call,
	 * and a custom colour class overrides them to change the theme. The constants at the end call
	 * each getter once on the chosen source, so only that source's getters decide the constant
	 * values.
	 */
	@Override
	public BaseColor getBlack2()
    {
	    return new BaseColor( 0x222222 );
    }
	@Override
	public BaseColor getBlack3()
    {
	    return new BaseColor( 0x333333 );
    }
	@Override
	public BaseColor getBlue2()
    {
	    return new BaseColor( 0x4178be );
    }
	@Override
	public BaseColor getBlue3()
    {
	    return new BaseColor( 0x5596e6 );
    }
	@Override
	public BaseColor getBlue4()
    {
	    return new BaseColor( 0x7cc7ff );
    }
	/**
	 * The button getters feed BUTTON, BUTTON_BORDER, BUTTON_DISABLED, BUTTON_DISABLED_BORDER,
	 * BUTTON_PRESSED and BUTTON_ROLLOVER_BORDER.
	 */
	@Override
	public BaseColor getButtonColor()
    {
	    return new BaseColor( 0xf2f2f2 );
    }
	@Override
	public BaseColor getButtonBorderColor()
    {
	    return new BaseColor( 0x999999 );
    }
	@Override
	public BaseColor getButtonDisabledColor()
    {
	    return new BaseColor( 0xe6e6e6 );
    }
	@Override
	public BaseColor getButtonDisabledBorderColor()
    {
	    return new BaseColor( 0xcccccc );
    }
	@Override
	public BaseColor getButtonPressedColor()
    {
	    return new BaseColor( 0xd9d9d9 );
    }
	/**
	 * Same value as getBlue2, but a separate getter, so a colour class can change the rollover
	 * border without changing BLUE2.
	 */
	@Override
	public BaseColor getButtonRolloverBorderColor()
    {
	    return new BaseColor( 0x4178be );
    }
	/**
	 * Same value as getBlack3, kept separate so a colour class can give chart titles their own
	 * colour.
	 */
	@Override
	public BaseColor getChartTitleColor()
    {
	    return new BaseColor( 0x333333 );
    }
	@Override
	public BaseColor getControlBorderColor()
    {
	    return new BaseColor( 0xaaaaaa );
    }
	@Override
	public BaseColor getDarkBlue()
    {
	    return new BaseColor( 0x003366 );
    }
	@Override
	public BaseColor getDarkGray()
    {
	    return new BaseColor( 0x595959 );
    }
	@Override
	public BaseColor getDarkGreen()
    {
	    return new BaseColor( 0x006400 );
    }
	@Override
	public BaseColor getDefaultBlackColor()
    {
	    return new BaseColor( 0x000000 );
    }
	@Override
	public BaseColor getDefaultBlueColor()
    {
	    return new BaseColor( 0x0000ff );
    }
	@Override
	public BaseColor getDefaultDarkGrayColor()
    {
	    return new BaseColor( 0x404040 );
    }
	@Override
	public BaseColor getDefaultGreenColor()
    {
	    return new BaseColor( 0x008000 );
    }
	@Override
	public BaseColor getDefaultLightGrayColor()
    {
	    return new BaseColor( 0xc0c0c0 );
    }
	@Override
	public BaseColor getDefaultMagentaColor()
    {
	    return new BaseColor( 0xff00ff );
    }
	@Override
	public BaseColor getDefaultRedColor()
    {
	    return new BaseColor( 0xff0000 );
    }
	/**
	 * Same value as getBlack2; DEFAULT_TEXT follows this getter, not BLACK2.
	 */
	@Override
	public BaseColor getDefaultTextColor()
    {
	    return new BaseColor( 0x222222 );
    }
	/**
	 * Same value as getDefaultWhiteColor and getPageBackgroundColor; each constant still follows
	 * only its own getter.
	 */
	@Override
	public BaseColor getDefaultTextInverseColor()
    {
	    return new BaseColor( 0xffffff );
    }
	@Override
	public BaseColor getDefaultWhiteColor()
    {
	    return new BaseColor( 0xffffff );
    }
	@Override
	public BaseColor getDefaultYellowColor()
    {
	    return new BaseColor( 0xffff00 );
    }
	/**
	 * The three disabled getters feed DISABLED_BACKGROUND, DISABLED_BORDER and
	 * DISABLED_FOREGROUND; the border shares its value with getButtonDisabledBorderColor but not
	 * its getter.
	 */
	@Override
	public BaseColor getDisabledBackgroundColor()
    {
	    return new BaseColor( 0xf0f0f0 );
    }
	@Override
	public BaseColor getDisabledBorderColor()
    {
	    return new BaseColor( 0xcccccc );
    }
	@Override
	public BaseColor getDisabledForegroundColor()
    {
	    return new BaseColor( 0x999999 );
    }
	@Override
	public BaseColor getMelnenixGray()
    {
	    return new BaseColor( 0x8c8c8c );
    }
	@Override
	public BaseColor getMelnenixPurple()
    {
	    return new BaseColor( 0x5a2b81 );
    }
	@Override
	public BaseColor getForestGreen()
    {
	    return new BaseColor( 0x228b22 );
    }
	@Override
	public BaseColor getGainsboro()
    {
	    return new BaseColor( 0xdcdcdc );
    }
	@Override
	public BaseColor getGladdedOffWhite()
    {
	    return new BaseColor( 0xfaf8f0 );
    }
	@Override
	public BaseColor getGray()
    {
	    return new BaseColor( 0x808080 );
    }
	@Override
	public BaseColor getGray3()
    {
	    return new BaseColor( 0xe0e0e0 );
    }
	@Override
	public BaseColor getGray4()
    {
	    return new BaseColor( 0x666666 );
    }
	@Override
	public BaseColor getGray5()
    {
	    return new BaseColor( 0x888888 );
    }
	@Override
	public BaseColor getGray6()
    {
	    return new BaseColor( 0x777777 );
    }
	@Override
	public BaseColor getGray10()
    {
	    return new BaseColor( 0x0a0a0a );
    }
	@Override
	public BaseColor getGray32()
    {
	    return new BaseColor( 0x202020 );
    }
	@Override
	public BaseColor getGray64()
    {
	    return new BaseColor( 0x404040 );
    }
	@Override
	public BaseColor getGray70()
    {
	    return new BaseColor( 0x464646 );
    }
	@Override
	public BaseColor getGray242()
    {
	    return new BaseColor( 0xf2f2f2 );
    }
	/**
	 * HYPERLINK and HYPERLINK_ROLLOVER, filled from these two getters, are the colours Anchor sets
	 * for its text and rollover.
	 */
	@Override
	public BaseColor getHyperlinkColor()
    {
	    return new BaseColor( 0x0066cc );
    }
	@Override
	public BaseColor getHyperlinkRolloverColor()
    {
	    return new BaseColor( 0x003399 );
    }
	@Override
	public BaseColor getIBMBlueColor()
    {
	    return new BaseColor( 0x006699 );
    }
	@Override
	public BaseColor getIBMUXBlueColor()
    {
	    return new BaseColor( 0x4178be );
    }
	@Override
	public BaseColor getMelnenixBlueColor()
    {
	    return new BaseColor( 0x00649d );
    }
	@Override
	public BaseColor getMelnenixSearchColor()
    {
	    return new BaseColor( 0xe8f0f8 );
    }
	@Override
	public BaseColor getMelnenixMenuColor()
    {
	    return new BaseColor( 0x325c80 );
    }
	@Override
	public BaseColor getLightBlue()
    {
	    return new BaseColor( 0xadd8e6 );
    }
	@Override
	public BaseColor getLightGray2()
    {
	    return new BaseColor( 0xf0f0f0 );
    }
	@Override
	public BaseColor getLightGray3()
    {
	    return new BaseColor( 0xe8e8e8 );
    }
	@Override
	public BaseColor getLightGray4()
    {
	    return new BaseColor( 0xe0e0e0 );
    }
	@Override
	public BaseColor getLightGray5()
    {
	    return new BaseColor( 0xd8d8d8 );
    }
	@Override
	public BaseColor getLightGray6()
    {
	    return new BaseColor( 0xf7f7f7 );
    }
	@Override
	public BaseColor getLightGreen()
    {
	    return new BaseColor( 0x90ee90 );
    }
	@Override
	public BaseColor getLightPink()
    {
	    return new BaseColor( 0xffb6c1 );
    }
	@Override
	public BaseColor getLightPink1()
    {
	    return new BaseColor( 0xffaeb9 );
    }
	@Override
	public BaseColor getLightYellow()
    {
	    return new BaseColor( 0xffffe0 );
    }
	@Override
	public BaseColor getMenuColor()
    {
	    return new BaseColor( 0xe8eef7 );
    }
	@Override
	public BaseColor getMacOSXColor()
    {
	    return new BaseColor( 0xe8e8e8 );
    }
	@Override
	public BaseColor getPageBackgroundColor()
    {
	    return new BaseColor( 0xffffff );
    }
	@Override
	public BaseColor getJalvolioBlueColor()
    {
	    return new BaseColor( 0x336699 );
    }
	@Override
	public BaseColor getRolloverSelectionColor()
    {
	    return new BaseColor( 0xd6e4f2 );
    }
	@Override
	public BaseColor getSplitPaneSeparatorColor()
    {
	    return new BaseColor( 0xcccccc );
    }
	@Override
	public BaseColor getSubtleHyperlinkColor()
    {
	    return new BaseColor( 0x333366 );
    }
	/**
	 * Feeds TABLE_BORDER, which BasicControlGroup uses for its one-pixel solid border.
	 */
	@Override
	public BaseColor getTableBorderColor()
    {
	    return new BaseColor( 0xcccccc );
    }
	@Override
	public BaseColor getTableInternalBorderColor()
    {
	    return new BaseColor( 0xe0e0e0 );
    }
	@Override
	public BaseColor getTableExternalBorderColor()
    {
	    return new BaseColor( 0x999999 );
    }
	@Override
	public BaseColor getTableDataColor()
    {
	    return new BaseColor( 0x000000 );
    }
	@Override
	public BaseColor getTableHeaderBorderColor()
    {
	    return new BaseColor( 0xbbbbbb );
    }
	@Override
	public BaseColor getTableSelectedRowColor()
    {
	    return new BaseColor( 0xcfe2f3 );
    }
	@Override
	public BaseColor getTabColor()
    {
	    return new BaseColor( 0xf4f4f4 );
    }
	@Override
	public BaseColor getTabOutlineColor()
    {
	    return new BaseColor( 0x999999 );
    }
	@Override
	public BaseColor getTabUnselectedColor()
    {
	    return new BaseColor( 0xdddddd );
    }
	@Override
	public BaseColor getTabUnselectedDisabledColor()
    {
	    return new BaseColor( 0xeeeeee );
    }
	@Override
	public BaseColor getTanColor()
    {
	    return new BaseColor( 0xd2b48c );
    }
	@Override
	public BaseColor getTEMJalvolioBlueColor()
    {
	    return new BaseColor( 0x1f4e79 );
    }
	@Override
	public BaseColor getTEMTabColor()
    {
	    return new BaseColor( 0xdfe8f1 );
    }
	@Override
	public BaseColor getWhite2()
    {
	    return new BaseColor( 0xfcfcfc );
    }
	@Override
	public BaseColor getWhite3()
    {
	    return new BaseColor( 0xf9f9f9 );
    }
	@Override
	public BaseColor getWhite4()
    {
	    return new BaseColor( 0xf5f5f5 );
    }
	@Override
	public BaseColor getWindowsXPColor()
    {
	    return new BaseColor( 0xece9d8 );
    }
	@Override
	public BaseColor getWindowTitleColor()
    {
	    return new BaseColor( 0xeef3f9 );
    }
	@Override
	public BaseColor getWorkflowStepColor()
    {
	    return new BaseColor( 0xfff2cc );
    }
	/**
	 * The last getter; the constant MENU_BACKGROUND at the end reads it.
	 */
	@Override
	public BaseColor getMenuBackgroundColor()
    {
	    return new BaseColor( 0xffffff );
    }
	/**
	 * Declared before s_colorClass and the static block, so it already exists when the block logs
	 * a failure.
	 */
	private static final Logger s_log = Logger.getLogger( BaseColor.class.getName() );
	/**
	 * Must be assigned before the colour constants below, which call it during static
	 * initialisation in textual order.
	 */
	private static IColor s_colorClass = null;
	static {
		// Load the colour class once and keep it for the constants.
		try {
            // Read once during class initialisation; null means no custom class is configured.
            String colorClassName = ApplicationProperties.CUSTOM_COLOR_CLASS_NAME;
            if (colorClassName != null)
            {
                 // Loads the named class, creates an instance through ClassUtil and casts it to
                 // IColor. A missing class or a class that does not implement IColor throws here
                 // and lands in the catch below.
                 s_colorClass = (IColor) ClassUtil.newInstance( (Class.forName(colorClassName)) );
            }
            else
            {
            	// Without a configured class, the getters of this class supply every constant.
            	s_colorClass = new BaseColor();
            }
        }
        catch ( Exception e )
        {
        	// A configured class that fails to load or cast falls back to the built-in colours.
        	s_log.error( e );
        	s_colorClass = new BaseColor();
        }
	}

	/**
	 * Each constant is one getter call on the chosen source, made once during class
	 * initialisation; a getter that returns null in a custom class leaves its constant null.
	 */
	public static final BaseColor BLACK2 = s_colorClass.getBlack2();
	public static final BaseColor BLACK3 = s_colorClass.getBlack3();
	public static final BaseColor BLUE2 = s_colorClass.getBlue2();
	public static final BaseColor BLUE3 = s_colorClass.getBlue3();
	public static final BaseColor BLUE4 = s_colorClass.getBlue4();
	public static final BaseColor BUTTON = s_colorClass.getButtonColor();
	public static final BaseColor BUTTON_BORDER = s_colorClass.getButtonBorderColor();
	public static final BaseColor BUTTON_DISABLED = s_colorClass.getButtonDisabledColor();
	public static final BaseColor BUTTON_DISABLED_BORDER = s_colorClass.getButtonDisabledBorderColor();
	public static final BaseColor BUTTON_PRESSED = s_colorClass.getButtonPressedColor();
	public static final BaseColor BUTTON_ROLLOVER_BORDER = s_colorClass.getButtonRolloverBorderColor();
	public static final BaseColor CHART_TITLE = s_colorClass.getChartTitleColor();
	public static final BaseColor CONTROL_BORDER = s_colorClass.getControlBorderColor();
	public static final BaseColor DARK_BLUE = s_colorClass.getDarkBlue();
	public static final BaseColor DARK_GRAY = s_colorClass.getDarkGray();
	public static final BaseColor DARK_GREEN = s_colorClass.getDarkGreen();
	public static final BaseColor DEFAULT_BLACK = s_colorClass.getDefaultBlackColor();
	public static final BaseColor DEFAULT_BLUE = s_colorClass.getDefaultBlueColor();
	public static final BaseColor DEFAULT_DARK_GRAY = s_colorClass.getDefaultDarkGrayColor();
	public static final BaseColor DEFAULT_GREEN = s_colorClass.getDefaultGreenColor();
	public static final BaseColor DEFAULT_LIGHT_GRAY = s_colorClass.getDefaultLightGrayColor();
	public static final BaseColor DEFAULT_MAGENTA = s_colorClass.getDefaultMagentaColor();
	public static final BaseColor DEFAULT_RED = s_colorClass.getDefaultRedColor();
	public static final BaseColor DEFAULT_TEXT = s_colorClass.getDefaultTextColor();
	public static final BaseColor DEFAULT_TEXT_INVERSE = s_colorClass.getDefaultTextInverseColor();
	public static final BaseColor DEFAULT_WHITE = s_colorClass.getDefaultWhiteColor();
	public static final BaseColor DEFAULT_YELLOW = s_colorClass.getDefaultYellowColor();
	public static final BaseColor DISABLED_BACKGROUND = s_colorClass.getDisabledBackgroundColor();
	public static final BaseColor DISABLED_BORDER = s_colorClass.getDisabledBorderColor();
	public static final BaseColor DISABLED_FOREGROUND = s_colorClass.getDisabledForegroundColor();
	public static final BaseColor MELNENIX_GRAY = s_colorClass.getMelnenixGray();
	public static final BaseColor MELNENIX_PURPLE = s_colorClass.getMelnenixPurple();
	public static final BaseColor FOREST_GREEN = s_colorClass.getForestGreen();
	public static final BaseColor GAINSBORO = s_colorClass.getGainsboro();
	/**
	 * The constant and its getter are spelled differently (GLADDEN against Gladded), so search for
	 * the getter name when tracing this value.
	 */
	public static final BaseColor GLADDEN_OFF_WHITE = s_colorClass.getGladdedOffWhite();
	public static final BaseColor GRAY = s_colorClass.getGray();
	public static final BaseColor GRAY3 = s_colorClass.getGray3();
	public static final BaseColor GRAY4 = s_colorClass.getGray4();
	public static final BaseColor GRAY5 = s_colorClass.getGray5();
	public static final BaseColor GRAY6 = s_colorClass.getGray6();
	public static final BaseColor GRAY10 = s_colorClass.getGray10();
	public static final BaseColor GRAY32 = s_colorClass.getGray32();
	public static final BaseColor GRAY64 = s_colorClass.getGray64();
	public static final BaseColor GRAY70 = s_colorClass.getGray70();
	public static final BaseColor GRAY242 = s_colorClass.getGray242();
	/**
	 * Read by Anchor for its link text colour.
	 */
	public static final BaseColor HYPERLINK = s_colorClass.getHyperlinkColor();
	public static final BaseColor HYPERLINK_ROLLOVER = s_colorClass.getHyperlinkRolloverColor();
	public static final BaseColor IBM_BLUE = s_colorClass.getIBMBlueColor();
	public static final BaseColor IBM_UX_BLUE = s_colorClass.getIBMUXBlueColor();
	public static final BaseColor MELNENIX_BLUE = s_colorClass.getMelnenixBlueColor();
	public static final BaseColor MELNENIX_SEARCH = s_colorClass.getMelnenixSearchColor();
	public static final BaseColor MELNENIX_MENU = s_colorClass.getMelnenixMenuColor();
	public static final BaseColor LIGHT_BLUE = s_colorClass.getLightBlue();
	public static final BaseColor LIGHTGRAY2 = s_colorClass.getLightGray2();
	public static final BaseColor LIGHTGRAY3 = s_colorClass.getLightGray3();
	public static final BaseColor LIGHTGRAY4 = s_colorClass.getLightGray4();
	public static final BaseColor LIGHTGRAY5 = s_colorClass.getLightGray5();
	public static final BaseColor LIGHTGRAY6 = s_colorClass.getLightGray6();
	public static final BaseColor LIGHT_GREEN = s_colorClass.getLightGreen();
	public static final BaseColor LIGHT_PINK = s_colorClass.getLightPink();
	public static final BaseColor LIGHT_PINK1 = s_colorClass.getLightPink1();
	public static final BaseColor LIGHT_YELLOW = s_colorClass.getLightYellow();
	public static final BaseColor MENU = s_colorClass.getMenuColor();
	public static final BaseColor MAC_OSX = s_colorClass.getMacOSXColor();
	public static final BaseColor PAGE_BACKGROUND = s_colorClass.getPageBackgroundColor();
	public static final BaseColor JALVOLIO_BLUE = s_colorClass.getJalvolioBlueColor();
	public static final BaseColor ROLLOVER_SELECTION = s_colorClass.getRolloverSelectionColor();
	public static final BaseColor SPLIT_PANE_SEPARATOR = s_colorClass.getSplitPaneSeparatorColor();
	public static final BaseColor SUBTLE_HYPERLINK = s_colorClass.getSubtleHyperlinkColor();
	/**
	 * Read by BasicControlGroup for its border.
	 */
	public static final BaseColor TABLE_BORDER = s_colorClass.getTableBorderColor();
	public static final BaseColor TABLE_INTERNAL_BORDER = s_colorClass.getTableInternalBorderColor();
	public static final BaseColor TABLE_EXTERNAL_BORDER = s_colorClass.getTableExternalBorderColor();
	public static final BaseColor TABLE_DATA = s_colorClass.getTableDataColor();
	public static final BaseColor TABLE_HEADER_BORDER = s_colorClass.getTableHeaderBorderColor();
	public static final BaseColor TABLE_SELECTED_ROW = s_colorClass.getTableSelectedRowColor();
	public static final BaseColor TAB = s_colorClass.getTabColor();
	public static final BaseColor TAB_OUTLINE = s_colorClass.getTabOutlineColor();
	public static final BaseColor TAB_UNSELECTED = s_colorClass.getTabUnselectedColor();
	public static final BaseColor TAB_UNSELECTED_DISABLED = s_colorClass.getTabUnselectedDisabledColor();
	public static final BaseColor TAN = s_colorClass.getTanColor();
	public static final BaseColor TEM_JALVOLIO_BLUE = s_colorClass.getTEMJalvolioBlueColor();
	public static final BaseColor TEM_TAB = s_colorClass.getTEMTabColor();
	public static final BaseColor WHITE_2 = s_colorClass.getWhite2();
	public static final BaseColor WHITE_3 = s_colorClass.getWhite3();
	public static final BaseColor WHITE_4 = s_colorClass.getWhite4();
	public static final BaseColor WINDOWS_XP = s_colorClass.getWindowsXPColor();
	public static final BaseColor WINDOW_TITLE = s_colorClass.getWindowTitleColor();
	public static final BaseColor WORKFLOW_STEP = s_colorClass.getWorkflowStepColor();
	/**
	 * The last constant. A getter added to IColor needs both an implementation above and a
	 * constant here before it can reach the theme.
	 */
	public static final BaseColor MENU_BACKGROUND = s_colorClass.getMenuBackgroundColor();
}
