/*
 * Shows an uploaded logo or favicon inside a bordered box on a branding form and lets the user
 * replace or remove it. The image is referred to by a file name held in this control. getImageFile
 * resolves that name against the form's temporary attachments directory, and resetImage rebuilds
 * the HTML img tags for both the edit grid and the separate view-mode grid from it. The upload
 * button opens a dialog whose validator checks the chosen file's extension and a size limit of
 * width times height times 64 bytes. The delete button releases the file through the form's use
 * count and clears the name.
 */
package com.jalvolio.app.branding;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.file.FileUploadValidator;
import com.jalvolio.ui.file.listener.FileUploadListener;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.FileSelectControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseHtml;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.util.ResourcePath;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.GridLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;

/**
 * Form control whose value is the image file name; it is registered as its own delete button's
 * listener, so its actionPerformed carries out the delete.
 */
public class LogoImageControl extends FormControl implements BaseActionListener {

    private static final Logger s_log = Logger.getLogger( LogoImageControl.class );

	/**
	 * Bytes allowed per pixel of the target size; both the upload limit and the size in the dialog
	 * help are width * height * 64, e.g. 100x50 gives 320000 bytes.
	 */
	public final static int LOGO_MULTIPLIER = 64;
	/**
	 * Turns a byte count into kilobytes as a float, so 320000 bytes becomes 312.5.
	 */
	public final static float KILOBYTE_DIVIDER = 1024F;

	private LogoBrandingForm _logoBrandingForm;
    /**
     * True when the attribute is the branding favicon; it switches the dialog title and help text,
     * and makes the validator accept only .ico files.
     */
    private boolean          _isFavicon;

	/**
	 * Name of the image file inside the temporary attachments directory; null until one is set and
	 * again after a delete.
	 */
	private String _imageFileName;
	private int    _width;
    private int    _height;
    /**
     * When true the img tag is forced to exactly width x height; when false the image keeps its
     * aspect ratio and is only scaled down to fit.
     */
    private boolean _stretch;

	/**
	 * Bordered box in the edit grid that holds _image; _viewContainer and _viewImage are the
	 * matching pair in the view-mode grid.
	 */
	private Column _container;
	private BaseHtml _image;
	private BaseButton _uploadButton;
	private DeleteButton _deleteButton;
	private Column _viewContainer;
	private BaseHtml _viewImage;

    /**
     * Lower-case extensions accepted for logos; uploaded names are lower-cased before the lookup,
     * so LOGO.PNG passes.
     */
    public static List<String> IMAGE_SUFFIXES = Collections.unmodifiableList( Arrays.asList( "png", "gif", "jpg", "jpeg" ) );

    /**
     * A run of non-breaking spaces placed in a fixed 50px column under the image box in both
     * grids.
     */
    private static final String FILLER =
   "<div>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
   "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</div>";

    public LogoImageControl( LogoBrandingForm logoBrandingForm, Attribute attribute, int width, int height ) {
        this( logoBrandingForm, attribute, width, height, true );
    }

	/**
	 * Builds two layouts: a four-cell edit grid (size caption, image box, upload button, delete
	 * button) and a two-cell view grid (size caption, image box) passed to setViewModeComponent.
	 * No image is added here; setMode calls resetImage to fill both boxes.
	 */
	public LogoImageControl( LogoBrandingForm logoBrandingForm, Attribute attribute, int width, int height, boolean stretch ) {
        super( ControlType.CUSTOM, new BaseGrid(4), attribute.getFormLabel(), false );
		setAttribute(attribute);
        setHelpText( attribute.getDescription() );
        _logoBrandingForm = logoBrandingForm;
        _isFavicon = Branding.FAVORITE_ICON.equals( attribute );
		_width = width;
		_height = height;
        _stretch = stretch;

        GridLayoutData           gld = new GridLayoutData();    gld.setAlignment(                BaseAlignment.CENTERED );
        // The row holding the image box is 6px taller, and the box column 6px wider, than the
        // image size, e.g. a 120x40 logo gets a 46px-high row and a 126px-wide box.
        ColumnLayoutData cld    = new ColumnLayoutData(); cld.setHeight(          new Extent(_height+6, Extent.PX) );
        RowLayoutData    rld    = new RowLayoutData();    rld.setWidth(           new Extent(_width+6, Extent.PX)  );
        ColumnLayoutData cld1px = new ColumnLayoutData(); cld1px.setHeight(       new Extent(1, Extent.PX) );
        RowLayoutData    rld50px = new RowLayoutData();    rld50px.setWidth(       new Extent(50, Extent.PX) );
        Message          wxh    = new Message( "({0}x{1})" ).args( width, height );
        Insets           lr10   = new Insets( 10,0,10,0 );
        Insets           twos   = new Insets( 2,2,2,2 );
        Border           blue   = new Border( new Extent(2, Extent.PX), Color.BLUE, Border.STYLE_SOLID );
        
		Grid grid = (Grid) getControl();
        Column c1 = new Column();
        c1.setLayoutData( gld );
        c1.setInsets( lr10 );
            c1.add( new BaseLabel(wxh) );
        grid.add( c1 );

        Column c2 = new Column();
            c2.setLayoutData( gld );
        grid.add( c2 );

            Row   r1 = new Row();
                r1.setLayoutData( cld );
            c2.add( r1 );

                _container = new Column();
                    _container.setLayoutData( rld );
                    _container.setBorder( blue );
                    _container.setInsets( twos );
                r1.add( _container );

		    Row   r2 = new Row();
                r2.setLayoutData( cld1px );
            c2.add( r2 );

                Column c = new Column();
                    c.setLayoutData( rld50px );
                    c.add( new BaseHtml(FILLER) );
                r2.add( c );

        Column c3 = new Column();
            c3.setLayoutData( gld );
            c3.setInsets( lr10 );
        grid.add( c3 );

            // The tooltip uses the same message as the dialog title, so it reads as upload icon or
            // upload logo depending on _isFavicon.
            _uploadButton = new BaseButton( BaseImage.getImage(ResourcePath.IMAGE_ICON,"upload") );
                _uploadButton.setToolTipText( getDialogTitle().getTranslatedText() );
                _uploadButton.addActionListener(
                    new BaseActionListener() {
                        public void actionPerformed(ActionEvent event) {
                            clickUploadButton();
                        }
                    }
                );
            c3.add( _uploadButton );

        Column c4 = new Column();
            c4.setLayoutData( gld );
            c4.setInsets( lr10 );
        grid.add( c4 );

            _deleteButton = new DeleteButton();
            _deleteButton.addActionListener( this );
            c4.add( _deleteButton );

        // View mode component
         Grid viewGrid = new BaseGrid( 2 );

            Column view1 = new Column();
            view1.setLayoutData( gld );
            view1.setInsets( lr10 );
                view1.add( new BaseLabel(wxh) );
            viewGrid.add( view1 );

            Column view2 = new Column();
                view2.setLayoutData( gld );
            viewGrid.add( view2 );

                Row   vr1 = new Row();
                    vr1.setLayoutData( cld );
                view2.add( vr1 );

                    _viewContainer = new Column();
                        _viewContainer.setLayoutData( rld );
                        _viewContainer.setBorder( blue );
                        _viewContainer.setInsets( twos );
                    vr1.add( _viewContainer );

                Row   vr2 = new Row();
                    vr2.setLayoutData( cld1px );
                view2.add( vr2 );

                    Column vc = new Column();
                        vc.setLayoutData( rld50px );
                        vc.add( new BaseHtml(FILLER) );
                    vr2.add( vc );

         setViewModeComponent( viewGrid );

    }

    /**
     * Rebuilds the image on every mode change so both grids show the current file. In EDIT mode
     * upload is enabled and delete only when the file exists on disk; in any other mode both
     * buttons are disabled.
     */
    public void setMode( FormMode mode ) {
        super.setMode( mode );
        resetImage();

        if( mode == FormMode.EDIT ) {
            _uploadButton.setEnabled( true );
            _deleteButton.setEnabled( imageExists() );
        } else {
            _uploadButton.setEnabled( false );
            _deleteButton.setEnabled( false );
        }
    }

    public void clickUploadButton() {
        new ImageUploadDialog( this ).setVisible( true );
    }

    protected void setImageFileName( String imageFileName ) {
        _imageFileName = imageFileName;
    }

    protected String getImageFileName() {
        return _imageFileName;
    }

    /**
     * Returns null rather than a File when no name is set.
     */
    protected File getImageFile() {
        String fileName = getImageFileName();
        if( fileName == null ) return null;
        return new File( _logoBrandingForm.getTemporaryAttachmentsDir(), fileName );
    }

    /**
     * A set name is not enough: the file must also be present on disk, and the result decides
     * whether delete is enabled in edit mode.
     */
    protected boolean imageExists() {
        File file = getImageFile();
        boolean imageExists = ((file!=null) && file.exists());
        s_log.debug( "LogoImageControl:imageExists(" + _imageFileName +") = " + imageExists );
        return imageExists;
    }

    /**
     * The value the form reads is the bare file name, or null after a delete.
     */
    public String getControlValue() {
        return getImageFileName();
    }

    /**
     * Ignores its argument; _imageFileName changes only through setImageFileName and deleteImage.
     */
    protected void setControlValue( Object value ) {
        // Nothing to do
    }

    public Extent getWidth() {
        return null;
    }

    public void setWidth( nextapp.echo2.app.Extent width ) {
        // Nothing to do
    }

    /**
     * Swaps the img HTML in both boxes: the old components are removed first, so each box holds at
     * most one image, and new ones are then built from the current file name.
     */
    protected void resetImage() {
        if( _image != null ) {
            _container.remove( _image );
            _image = null;
        }

        if( _viewImage != null ) {
            _viewContainer.remove( _viewImage );
            _viewImage = null;
        }

        // The URL is the form's logo prefix followed by the file name.
        String imageSrc    = _logoBrandingForm.getLogoPrefix() + _imageFileName;
        // A millisecond timestamp gives each rebuild a new URL, so the browser fetches the image
        // again instead of reusing a cached copy after a re-upload under the same name.
        String noCacheSuffix = "?v=_" + System.currentTimeMillis();

        // Stretch mode: fixed width and height attributes, so a 200x80 upload shown in a 120x40
        // box is drawn at 120x40 even though the ratio differs.
        if( _stretch ) {
            _image = new BaseHtml(
                  "<img src=\"" + imageSrc + noCacheSuffix + "\" " +
                    "width=\"" + _width + "px\" " +
                    "height=\"" + _height + "px\">"
             );
        } else {
            // Fit mode: max-width and max-height with auto dimensions scale a larger image down
            // keeping its ratio, e.g. 240x60 into 120x40 shows as 120x30, and leave a smaller
            // image at its own size.
            _image = new BaseHtml(
                  "<img src=\"" + imageSrc + noCacheSuffix + "\" " +
                    "style=\"max-width:" +
                    _width + "px; " +
                    "max-height:" + _height + "px; " +
                    "width:auto; " +
                    "height:auto; " +
                    "display:block;\">"
             );
        }

        _container.add( _image );

        // The view grid needs its own component with the same markup, since _image already sits in
        // _container.
        if( _stretch ) {
            _viewImage = new BaseHtml(
                  "<img src=\"" + imageSrc + noCacheSuffix + "\" " +
                    "width=\"" + _width + "px\" " +
                    "height=\"" + _height + "px\">"
             );
        } else {
            _viewImage = new BaseHtml(
                  "<img src=\"" + imageSrc + noCacheSuffix + "\" " +
                    "style=\"max-width:" +
                    _width + "px; " +
                    "max-height:" + _height + "px; " +
                    "width:auto; " +
                    "height:auto; " +
                    "display:block;\">"
             );
        }

        _viewContainer.add( _viewImage );
    }

    /**
     * Delete click: the file is released first, which clears the name, and only then are the boxes
     * rebuilt, so they no longer point at the deleted file.
     */
    public void actionPerformed(ActionEvent e) {
        deleteImage();
        _deleteButton.setEnabled( false );
        resetImage();
    }

    /**
     * Removes the file from disk only when the form's use count for this name drops to zero, so a
     * file still counted elsewhere stays. The name is cleared even when no file was found.
     */
    protected void deleteImage() {
        File imageFile = getImageFile();
        if( (imageFile != null) && imageFile.exists() ) {
            if( _logoBrandingForm.decrementUseCount(_imageFileName) == 0 ) {
                imageFile.delete();
                s_log.debug( "LogoImageControl::delete(" + _imageFileName + ")" );
            }
        }
        _imageFileName = null;
    }

    protected LogoBrandingForm getLogoBrandingForm() {
        return _logoBrandingForm;
    }

    protected DeleteButton getDeleteButton() {
        return _deleteButton;
    }

    /**
     * Stands in for a single button by stacking an active and a greyed delete icon and showing one
     * of them once setEnabled has been called.
     */
    public static class DeleteButton extends Column {
        private BaseButton _enabledButton;
        private BaseButton _disabledButton;

        public DeleteButton() {
            super();
            _enabledButton = new BaseButton( BaseImage.getImage(ResourcePath.IMAGE_ICON,"delete") );
                _enabledButton.setToolTipText( MessageAdministration.DELETE_BRANDING_LOGO.getTranslatedText() );
            add( _enabledButton );

            _disabledButton = new BaseButton( BaseImage.getImage(ResourcePath.IMAGE_ICON_DISABLED,"delete") );
            add( _disabledButton );
        }

        /**
         * Enabling is done through visibility: enabled shows the active icon, disabled shows the
         * greyed one.
         */
        public void setEnabled( boolean enabled ) {
            _enabledButton.setVisible(enabled);
            _disabledButton.setVisible(! enabled);
        }

        /**
         * Listeners go only to the active icon, so clicks on the greyed icon trigger nothing.
         */
        public void addActionListener( ActionListener listener ) {
            _enabledButton.addActionListener( listener );
        }

    }

    private Message getDialogTitle() {
        return _isFavicon ? MessageAdministration.UPLOAD_ICON : MessageAdministration.UPLOAD_LOGO;
    }

    /**
     * The help text carries the size limit in kilobytes as a float, e.g. 100x50 gives 312.5.
     */
    private Message getDialogMessage() {
        float size = ( _width * _height * LOGO_MULTIPLIER) / KILOBYTE_DIVIDER;
        return _isFavicon ? MessageAdministration.UPLOAD_ICON_HELP.args( size )
        				  : MessageAdministration.UPLOAD_LOGO_HELP.args( size );
    }

    /**
     * Dialog body: the help text with the size limit, then a file chooser whose upload listener
     * receives the tmp directory, the validator, this control and the dialog.
     */
    private class ImageUploadForm extends PlainForm {

		private FileSelectControl        fileSelectControl;
        private FileUploadListener       fileUploadListener;
        private FileUploadValidator      fileUploadValidator;

		public ImageUploadForm( LogoImageControl ctrl, BaseDialog dialog ) {

            super();
            String tmpDir = ctrl.getLogoBrandingForm().getTmpDirectory();
            addGroup( Message.UPLOAD, 1 );
            addControl( new BaseLabel(getDialogMessage()) );
            startNewRow();

            fileSelectControl   = new FileSelectControl( Message.BLANK, true, false );
            fileUploadValidator = new LogoBrandingUploadValidator();
            fileUploadListener  = new LogoBrandingUploadListener( tmpDir, fileUploadValidator, ctrl, dialog );

            fileUploadListener.suppressFileMetadata( true );
            fileSelectControl.addUploadListener( fileUploadListener );
            addControl( fileSelectControl );
	
	        setMode( FormMode.EDIT );
		}
    }

    /**
     * Runs before an upload is accepted: the extension check comes first, then the size check, and
     * either one throws a ValidationException carrying a user message.
     */
    private class LogoBrandingUploadValidator implements FileUploadValidator {
		
		public void preUploadValidate( String dir, File uploadedFile, FileUploadListener uploadListener ) throws ValidationException {

	        // FilenameUtils returns an empty string for a name without a dot, which matches
	        // neither rule and is refused.
	        String suffix = FilenameUtils.getExtension( uploadedFile.getName() );
	        if( suffix != null ) suffix = suffix.toLowerCase();
	        checkSuffix( _isFavicon, suffix );

            checkMaxFileSize( uploadedFile );
        }

        public void postUploadValidate( File uploadDirectory ) throws ValidationException {
        }

		/**
		 * Favicons need exactly ico and other images one of IMAGE_SUFFIXES, so both a .ico logo
		 * and a .png favicon are refused.
		 */
		private void checkSuffix( boolean isFavicon, String suffix ) throws ValidationException {
            if( isFavicon && !"ico".equals(suffix) ) {
            	   throw new ValidationException( MessageAdministration.INVALID_EXT_FOR_ICON );
            }
            if( !isFavicon && !IMAGE_SUFFIXES.contains(suffix) ){
            	   throw new ValidationException( MessageAdministration.INVALID_EXT_FOR_IMAGE );
            }
		}

		private void checkMaxFileSize( File uploadedFile ) throws ValidationException {
	        // Check file size
	        long fileSize    = uploadedFile.length();
	        // The limit is 64 bytes per target pixel: a 16x16 favicon allows 16384 bytes.
	        long maxFileSize = _width * _height * LOGO_MULTIPLIER;

	        if (fileSize > maxFileSize) {
                // Rounded for the message, e.g. 320000 bytes shows as 313 KB.
                int maxKB = Math.round( maxFileSize / KILOBYTE_DIVIDER );
	            throw new ValidationException( MessageAdministration.IMAGE_UPLOAD_TOO_LARGE.args(maxKB) );
	        }
			
		}

    }

	/**
	 * Uses the same title as the upload tooltip and passes itself to the form, so the upload
	 * listener gets this dialog.
	 */
	private class ImageUploadDialog extends BaseDialog {

		private ImageUploadForm imageUploadForm;

		public ImageUploadDialog( LogoImageControl ctrl ) {

			super( getDialogTitle(), 600, 200, true, Buttons.CLOSE );
            imageUploadForm = new ImageUploadForm( ctrl, this );
	        setContent( imageUploadForm );
		}
	}	

}
