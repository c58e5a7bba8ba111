/*
 * Branding form for the product-styles branding type, holding one color control for the branding
 * style next to a preview label. The preview is refreshed when an object is loaded, on every mode
 * change, before validation and whenever the color control fires an action. Validation merges the
 * base form's errors with a check that the style value parses as a color and throws them together.
 */
package com.jalvolio.app.branding;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseUnstyledLabel;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;

/**
 * Product Styles initially consists of the Branding Style.
 */
public class ProductStylesBrandingForm extends com.jalvolio.app.branding.BrandingForm {


    /**
     * Five non-breaking spaces padding the preview text on both sides.
     */
    public static final String NBSPS = "\u00a0\u00a0\u00a0\u00a0\u00a0";


    private ColorLabel   brandingStyleLabel;

    /**
     * Preview label whose background follows one control and whose text color follows another;
     * when both are the same control, text and background get the same color and the label shows
     * as a plain block of that color.
     */
    protected static class ColorLabel extends BaseUnstyledLabel {

        private FormControl    backCtrl;
        private FormControl    foreCtrl; // may be == backCtrl !

        public ColorLabel( FormControl backCtrl, FormControl foreCtrl ) {

            super( NBSPS + MessageAdministration.FOREGROUND.getTranslatedText() + NBSPS );

            this.backCtrl = backCtrl;
            this.foreCtrl = foreCtrl;

            setBorder( new Border( new Extent(2,Extent.PX), Color.BLUE, Border.STYLE_SOLID) );
            setInsets( new Insets( 2,2,2,2 ) );
            setBackground( Color.BLACK  );
            setForeground( Color.WHITE );

            // Edits of the background control refresh with onReturn true, so an unparsable value
            // pops up an error dialog.
            if( backCtrl!= null ) backCtrl.addActionListener(
                new BaseActionListener() {
                    public void actionPerformed( ActionEvent ae ) {
                            refreshBackground( true );
                    }
                }
            );

            // A shared control gets only one listener, because refreshBackground already updates
            // the text color in that case.
            if( foreCtrl!= null && foreCtrl != backCtrl ) foreCtrl.addActionListener(
                new BaseActionListener() {
                    public void actionPerformed( ActionEvent ae ) {
                            refreshForeground( true );
                    }
                }
            );

        }

        /**
         * Quiet refresh: invalid values fall back to the defaults without a dialog.
         */
        public void refresh() {
            refreshBackground( false );
            if ( foreCtrl!= backCtrl ) {
                refreshForeground( false );
            }
        }

        private void refreshBackground( boolean onReturn ) {
            Color bg = getColor( backCtrl, Color.BLACK, onReturn );
            setBackground( bg );
            if( foreCtrl == backCtrl ) setForeground( bg );
        }

        private void refreshForeground( boolean onReturn ) {
            setForeground( getColor( foreCtrl, Color.WHITE, onReturn ) );
        }

        /**
         * Parses the control's text with BaseColor.valueOf; on failure it returns the default
         * (black background, white text) and shows a dialog only when called from the control's
         * action.
         */
        private Color getColor( FormControl control, Color defaultColor, boolean onReturn ) {
            String color = (String) control.getValue();
            try {
                return BaseColor.valueOf( color );
            } catch( IllegalArgumentException e ) {
                if( onReturn ) {
                    Message msg = MessageAdministration.INVALID_COLOR.args(control.getLabel(),color);
                    new MessageDialog( Message.INVALID_OBJECT.args(""), msg, Buttons.OK ).setVisible(true);
                }
            }
            return defaultColor;
        }

    }

    public ProductStylesBrandingForm() {
        super( Branding.BrandingType.ProductStyles.name() );

        startNewRow();

        addGroup( MessageAdministration.BRANDING_PRODUCT_STYLES, 3 );
        populateProductStylesGroup();
        
        ((CollapsableControlGroup) getGroup(MessageAdministration.BRANDING_PRODUCT_STYLES)).
        addHelpText(MessageAdministration.COLOR_HELP);
    }

    protected void populateProductStylesGroup() {
        FormControl backCtrl = addControl(Branding.BRANDING_STYLE);
        	backCtrl.setHelpText(MessageAdministration.BRANDING_STYLE_HELP);
              
        addControl( new BaseLabel(Message.BLANK) );
        // The same control serves as background and foreground, so the preview is a solid swatch
        // of the branding style.
        brandingStyleLabel = new ColorLabel( backCtrl, backCtrl );
        addControl( brandingStyleLabel );
    }

    protected void setDefaultValues( boolean isSystem ) {
        setDefaultValue( Branding.BRANDING_STYLE, isSystem );
    }

    public void setObject(Persistent object) {
        super.setObject(object);
        // A null system flag counts as false.
        boolean isSystem = Boolean.TRUE.equals( ((Branding)object).isSystemPackage() );
        setDefaultValues( isSystem  );
        refresh();
    }

    public void setMode( FormMode mode ) {
        super.setMode( mode );
        getGroup(MessageAdministration.BRANDING_PRODUCT_STYLES).setMode( mode );
        refresh();
    }

    protected void refresh() {
        brandingStyleLabel.refresh();
    }

    /**
     * An empty value is allowed and gives null; an unparsable one adds a detailed message to
     * errors, marks the control and also returns null.
     */
    protected BaseColor validateColor( Attribute attribute, List<Message> errors) {
        String color = (String) getControl( attribute ).getValue();
        if( StringUtil.isEmptyString( color ) ) return null;
        try {
            return BaseColor.valueOf( color );
        } catch( IllegalArgumentException e ) {
            errors.add( MessageAdministration.INVALID_COLOR_DETAIL.args( attribute.getFormLabel(), color ) );
            getControl(attribute).setErrorMessage( MessageAdministration.INVALID_COLOR );
        }
        return null;
    }

    /**
     * True only when every channel differs by less than 32: black against (31,31,31) is too alike,
     * against (32,0,0) it is not; a null color gives false.
     */
    protected boolean colorsTooAlike( Color back, Color fore ) {
        if( (back    != null) && (fore             != null) &&
            (Math.abs(fore.getRed()   - back.getRed())   < 32) &&
            (Math.abs( fore.getGreen() - back.getGreen() ) < 32) &&
            (Math.abs( fore.getBlue()  - back.getBlue()  ) < 32) ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Refreshes the preview, then collects the base form's reasons instead of stopping on them, so
     * a bad color is reported in the same exception.
     */
    public void validateControls() throws ValidationException {
        refresh();
        List<Message> errors = new ArrayList<Message>();
        try {
            super.validateControls();
        } catch( ValidationException e ) {
            errors.addAll( e.getReasons() );
        }
        validateColor( Branding.BRANDING_STYLE, errors );
        if( errors.size() > 0 ) {
            throw new ValidationException( errors );
        }
    }

}
