/*
 * Supplies the application's named fonts as static constants, each built once at class load by an
 * IFont provider. The static block picks that provider: an instance of the class named by
 * ApplicationProperties.CUSTOM_FONT_CLASS_NAME when one is set, otherwise, or if loading fails, a
 * plain BaseFont whose getters return the defaults below. Each getter creates a new BaseFont from
 * a typeface, style flags and a size. Static fields initialize in textual order, so the provider
 * and the typeface chain must be set before the constant list that calls into them.
 */
package com.jalvolio.ui.misc;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.log.Logger;
import com.jalvolio.util.ClassUtil;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Font;

public class BaseFont 
	extends Font
	implements IFont
{
    public BaseFont(Font.Typeface typeface, int style, int size)
    {
    	// Extent(int) is in pixels and one is added, so a requested 11 becomes a 12px extent.
    	// Every font from these getters renders one pixel larger than its argument.
    	super( typeface, style, new Extent( size + 1 ) );
    }

    /**
     * Null typeface and size with style 0. The static block uses this instance as the default
     * provider, whose getters are then called.
     */
    public BaseFont() {
    	super(null, 0, null);
    }
    
	/**
	 * Each getter returns a new instance per call; the shared copies are the constants at the end
	 * of the class. Style flags combine with bitwise OR, as ITALIC | BOLD here.
	 */
	@Override
    public BaseFont getChartTitleFont()
    {
	    return new BaseFont( TYPEFACE_DEFAULT, Font.ITALIC | Font.BOLD, 14 );
    }
    
	@Override
	public BaseFont getDefaultFont()
    {
	    return new BaseFont( TYPEFACE_DEFAULT, Font.PLAIN, 11 );
    }

	@Override
	public BaseFont getDefaultSmallerFont()
    {
	    // 9 becomes a 10px extent through the constructor.
	    return new BaseFont( TYPEFACE_DEFAULT, Font.PLAIN, 9 );
    }

	@Override
	public BaseFont getDefaultSmallerBoldFont()
    {
	    return new BaseFont( TYPEFACE_DEFAULT, Font.BOLD, 9 );
    }

	@Override
	public BaseFont getDefaultBoldFont()
    {
	    return new BaseFont( TYPEFACE_DEFAULT, Font.BOLD, 11 );
    }

	@Override
	public BaseFont getDefaultBoldItalicFont()
    {
	    return new BaseFont( TYPEFACE_DEFAULT, Font.ITALIC | Font.BOLD, 11 );
    }

	@Override
	public BaseFont getDefaultBoldUnderlinedFont()
    {
	    return new BaseFont( TYPEFACE_DEFAULT, Font.UNDERLINE | Font.BOLD, 11 );
    }
	
	@Override
	public BaseFont getDefaultItalicFont()
    {
	    return new BaseFont( TYPEFACE_DEFAULT, Font.ITALIC, 11 );
    }

	@Override
	public BaseFont getDefaultUnderlinedFont()
    {
	    return new BaseFont( TYPEFACE_DEFAULT, Font.UNDERLINE, 11 );
    }

	@Override
	public BaseFont getLabelBigFont()
    {
	    return new BaseFont( TYPEFACE_DEFAULT, Font.BOLD, 13 );
    }
	
	@Override
	public BaseFont getLabelBiggerFont()
    {
	    return new BaseFont( TYPEFACE_DEFAULT, Font.BOLD, 15 );
    }
	
	@Override
	public BaseFont getLabelBiggerItalicFont()
    {
	    return new BaseFont( TYPEFACE_DEFAULT, Font.ITALIC | Font.BOLD, 15 );
    }

	@Override
	public BaseFont getLabelBiggerUnderlinedFont()
    {
	    return new BaseFont( TYPEFACE_DEFAULT, Font.UNDERLINE | Font.BOLD, 15 );
    }
	
	@Override
	public BaseFont getLabelBoldFont()
    {
	    return new BaseFont( TYPEFACE_DEFAULT, Font.BOLD, 11 );
    }

	@Override
	public BaseFont getLabelEvenBiggerFont()
    {
	    return new BaseFont( TYPEFACE_DEFAULT, Font.BOLD, 16 );
    }
	
	@Override
	public BaseFont getLabelEvenBiggerUnderlinedFont()
    {
	    return new BaseFont( TYPEFACE_DEFAULT, Font.UNDERLINE | Font.BOLD, 16 );
    }

	@Override
	public BaseFont getMenuFont()
    {
	    return new BaseFont( TYPEFACE_DEFAULT, Font.BOLD, 11 );
    }

	@Override
	public BaseFont getTabFont()
    {
	    return new BaseFont( TYPEFACE_DEFAULT, Font.PLAIN, 11 );
    }

	@Override
	public BaseFont getTableDataFont()
    {
	    return new BaseFont( TYPEFACE_DEFAULT, Font.PLAIN, 11 );
    }

	@Override
	public BaseFont getTableDataBoldFont()
    {
	    return new BaseFont( TYPEFACE_DEFAULT, Font.BOLD, 11 );
    }
	
	@Override
	public BaseFont getTableDataLinkFont()
    {
	    return new BaseFont( TYPEFACE_DEFAULT, Font.UNDERLINE, 11 );
    }
	
	@Override
	public BaseFont getTableHeaderFont()
    {
	    return new BaseFont( TYPEFACE_DEFAULT, Font.BOLD, 11 );
    }

	@Override
	public BaseFont getWindowTitleFont()
    {
	    return new BaseFont( TYPEFACE_DEFAULT, Font.BOLD, 13 );
    }

	@Override
	public BaseFont getWindowTitleUnderlinedFont()
    {
	    // Three style flags are OR-ed together here: italic, underline and bold.
	    return new BaseFont( TYPEFACE_DEFAULT, Font.ITALIC | Font.UNDERLINE | Font.BOLD, 14 );
    }

	@Override
	public BaseFont getDefaultBigFont()
    {
	    // Differs from getDefaultFont only in typeface, Arial instead of TYPEFACE_DEFAULT, with
	    // both at size 11.
	    return new BaseFont( Font.ARIAL, Font.PLAIN, 11 );
    }
	
	@Override
	public BaseFont getDefaultBiggerFont()
    {
	    return new BaseFont( TYPEFACE_DEFAULT, Font.PLAIN, 14 );
    }
	
	@Override
	public BaseFont getDefaultSmallerItalicFont()
    {
	    // Size 8 becomes a 9px extent, the smallest here together with the dialog font.
	    return new BaseFont( TYPEFACE_DEFAULT, Font.ITALIC, 8 );
    }

	@Override
	public BaseFont getDialogFont()
    {
	    // Verdana is used directly rather than the TYPEFACE_DEFAULT fallback chain.
	    return new BaseFont( Font.VERDANA, Font.PLAIN, 8 );
    }

	@Override
	public BaseFont getMessageFont()
    {
	    return new BaseFont( Font.MONOSPACE, Font.PLAIN, 10 );
    }

	@Override
	public BaseFont getSearchResultsFont()
    {
	    return new BaseFont( TYPEFACE_DEFAULT, Font.UNDERLINE, 13 );
    }

	/**
	 * The five getTEMInstall getters all use Verdana, at sizes 19, 11, 11, 13 and 11 for bold
	 * bigger, bold, italic, big and plain.
	 */
	@Override
	public BaseFont getTEMInstallMsgBoldBigger()
    {
		return new BaseFont( Font.VERDANA, Font.BOLD, 19 );
    }

	@Override
	public BaseFont getTEMInstallMsgBold()
    {
		return new BaseFont( Font.VERDANA, Font.BOLD, 11 );
    }

	@Override
	public BaseFont getTEMInstallMsgItalic()
    {
		return new BaseFont( Font.VERDANA, Font.ITALIC, 11 );
    }

	@Override
	public BaseFont getTEMInstallMsgBig()
    {
		return new BaseFont( Font.VERDANA, Font.BOLD, 13 );
    }

	@Override
	public BaseFont getTEMInstallMsg()
    {
		return new BaseFont( Font.VERDANA, Font.PLAIN, 11 );
    }
	
	private static final Logger s_log = Logger.getLogger( BaseFont.class.getName() );   
	/**
	 * The explicit null runs before the static block below, so the block's assignment is the value
	 * that stands.
	 */
	private static IFont s_fontClass = null;
	static {

		//
		// Only load the font class once, and cache it for later.
		// This prevents the class from being loaded for every font,
		// reducing time and load.
        //
		try {
            
            // A null property means no custom provider is configured, and the built-in getters are
            // used.
            String fontClassName = ApplicationProperties.CUSTOM_FONT_CLASS_NAME;
            if (fontClassName != null)
            {
                 // The named class must implement IFont or the cast throws. That, a missing class
                 // or any other Exception from creating the instance falls into the catch.
                 s_fontClass = (IFont) ClassUtil.newInstance( (Class.forName(fontClassName)) );            	
            }
            else
            {
            	s_fontClass = new BaseFont();
            }
            
        }
        catch ( Exception e )
        {
        	// The error is only logged and the built-in provider is used, so class initialization
        	// still completes and the constants are built from the defaults.
        	s_log.error( e );
           
        	s_fontClass = new BaseFont();            
        }
	}
	
	/**
	 * Each Typeface names the next as its fallback, so TYPEFACE_DEFAULT resolves through Helvetica
	 * Neue, then Helvetica, then Arial, and finally sans-serif.
	 */
	private static final Font.Typeface TYPEFACE_SANS_SERIF = new Font.Typeface( "sans-serif" );
	
	private static final Font.Typeface TYPEFACE_ARIAL = new Font.Typeface( "Arial", TYPEFACE_SANS_SERIF );

	private static final Font.Typeface TYPEFACE_HELVETICA = new Font.Typeface( "Helvetica", TYPEFACE_ARIAL );

	private static final Font.Typeface TYPEFACE_HELVETICA_NEUE = new Font.Typeface( "Helvetica Neue", TYPEFACE_HELVETICA );

	/**
	 * This field must stay above the constant list: the getters read it, and if it were declared
	 * after them they would see null.
	 */
	public static final Font.Typeface TYPEFACE_DEFAULT = new Font.Typeface( "Helvetica Neue for IBM", TYPEFACE_HELVETICA_NEUE );
	
	/**
	 * Each constant is fetched once from the chosen provider while the class loads, so a changed
	 * provider setting takes effect only when BaseFont is loaded again.
	 */
	public static final BaseFont CHART_TITLE = s_fontClass.getChartTitleFont();
	public static final BaseFont DEFAULT = s_fontClass.getDefaultFont();
	public static final BaseFont DEFAULT_SMALLER = s_fontClass.getDefaultSmallerFont();
	public static final BaseFont DEFAULT_SMALLER_BOLD = s_fontClass.getDefaultSmallerBoldFont();
	public static final BaseFont DEFAULT_SMALLER_ITALIC = s_fontClass.getDefaultSmallerItalicFont();
	public static final BaseFont DEFAULT_BIG = s_fontClass.getDefaultBigFont();
	public static final BaseFont DEFAULT_BIGGER = s_fontClass.getDefaultBiggerFont();
	public static final BaseFont DEFAULT_BOLD = s_fontClass.getDefaultBoldFont();
	public static final BaseFont DEFAULT_BOLD_ITALIC = s_fontClass.getDefaultBoldItalicFont();
	public static final BaseFont DEFAULT_BOLD_UNDERLINED = s_fontClass.getDefaultBoldUnderlinedFont();
	public static final BaseFont DEFAULT_ITALIC = s_fontClass.getDefaultItalicFont();
	public static final BaseFont DEFAULT_UNDERLINED = s_fontClass.getDefaultUnderlinedFont();
	public static final BaseFont DIALOG = s_fontClass.getDialogFont();
	public static final BaseFont LABEL_BIG = s_fontClass.getLabelBigFont();
	public static final BaseFont LABEL_BIGGER = s_fontClass.getLabelBiggerFont();
	public static final BaseFont LABEL_BIGGER_ITALIC = s_fontClass.getLabelBiggerItalicFont();
	public static final BaseFont LABEL_BIGGER_UNDERLINED = s_fontClass.getLabelBiggerUnderlinedFont();
	public static final BaseFont LABEL_BOLD = s_fontClass.getLabelBoldFont();
	public static final BaseFont LABEL_EVEN_BIGGER = s_fontClass.getLabelEvenBiggerFont();
	public static final BaseFont LABEL_EVEN_BIGGER_UNDERLINED = s_fontClass.getLabelEvenBiggerUnderlinedFont();
	public static final BaseFont MENU = s_fontClass.getMenuFont();
	public static final BaseFont MESSAGE = s_fontClass.getMessageFont();
	public static final BaseFont SEARCH_RESULTS = s_fontClass.getSearchResultsFont();
	public static final BaseFont TAB = s_fontClass.getTabFont();
	public static final BaseFont TABLE_DATA = s_fontClass.getTableDataFont();
	public static final BaseFont TABLE_DATA_BOLD = s_fontClass.getTableDataBoldFont();
	public static final BaseFont TABLE_DATA_LINK = s_fontClass.getTableDataLinkFont();
	public static final BaseFont TABLE_HEADER = s_fontClass.getTableHeaderFont();
	public static final BaseFont TEM_INSTALL_BOLD_BIGGER = s_fontClass.getTEMInstallMsgBoldBigger();
	public static final BaseFont TEM_INSTALL_BOLD = s_fontClass.getTEMInstallMsgBold();
	public static final BaseFont TEM_INSTALL_ITALIC = s_fontClass.getTEMInstallMsgItalic();
	public static final BaseFont TEM_INSTALL_BIG = s_fontClass.getTEMInstallMsgBig();
	public static final BaseFont TEM_INSTALL = s_fontClass.getTEMInstallMsg();
	public static final BaseFont WINDOW_TITLE = s_fontClass.getWindowTitleFont();
	public static final BaseFont WINDOW_TITLE_UNDERLINED = s_fontClass.getWindowTitleUnderlinedFont();
	
	
}
