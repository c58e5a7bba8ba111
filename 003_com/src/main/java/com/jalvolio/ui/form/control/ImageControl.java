/*
 * Shows a persistent object's image attachments as a column of clickable thumbnails, each opening
 * a 400 by 400 viewer dialog. setObject rebuilds the column from scratch. Only saved objects are
 * scanned, and only files ending in png, jpg, jpeg or gif become icons, up to an optional cap. If
 * none is added, a default image or a note label takes their place. The control holds no value of
 * its own. EDIT mode is fixed in the constructor, and setMode only reacts to CONFIGURATION by
 * showing a sample image.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.image.JobServerImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.util.ResourcePath;

import java.io.File;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.GridLayoutData;

public class ImageControl extends FormControl {
	
    private static final Logger s_log = Logger.getLogger(ImageControl.class.getName());
	
	/**
	 * Zero or less, as with -1, means no cap on displayed images.
	 */
	private int _maxImagesToDisplay = -1;
	private BaseImage _defaultImage = null;
	private Column _col;
	private int _numImages = 0;
	private int _initImageHeight;
	private Message _noImagesText;
	/**
	 * Height in pixels used for the fallback default image.
	 */
	private int _defaultImageHeight = 64;
	
	public ImageControl() {
		this(null, -1, null, 150);
	}
	
    public ImageControl(int maxImagesToDisplay) {
    	this(null, maxImagesToDisplay, null, 150);
    }
    
    public ImageControl(Persistent object, int maxImagesToDisplay, BaseImage defaultImage, int initImageHeight) {
        super(ControlType.IMAGE, new Column(), null, false);
        _maxImagesToDisplay = maxImagesToDisplay;
        _defaultImage = defaultImage;
        _col = (Column) getControl();
        _initImageHeight = initImageHeight;
        super.setMode(FormMode.EDIT);
        if (object != null) {
        	setObject(object);
        }
    }
	
    @Override
    public void setMode(FormMode mode) {
    	if (mode == FormMode.CONFIGURATION) {
    		// don't support any other modes
    		_col.removeAll();
    		// The sample counts as one image, so getNumImages reports 1.
    		_numImages = 1;
    		_col.add(new Icon(
    				BaseImage.getImage(ResourcePath.IMAGE, "sample"), 
    				MessageAdministration.SAMPLE_IMAGE, 201, 131));    		
    	}
    }

	@Override
	protected Object getControlValue() {
		return null;
	}

	@Override
	public Extent getWidth() {
		return null;
	}

	@Override
	protected void setControlValue(Object value) {
		//do nothing
	}

	@Override
	public void setWidth(Extent width) {
		// do nothing
	}
	
	@Override
	public void setObject(Persistent object) {
		super.setObject(object);

		_col.removeAll();
		_numImages = 0;
		// An unsaved object leaves the column empty with _numImages at 0, without the default
		// image or note label.
		if (!object.isSaved()) {
			return;
		}
		try {

			for (String fileName : object.getAttachmentFileNames()) {
				// The extension is the text after the last dot, compared case-insensitively, and
				// names without a dot are skipped. For example, "scan.v2.JPG" gives "JPG" and is
				// shown.
				int index = fileName.lastIndexOf(".");
				if (index != -1) {
					String suffix = fileName.substring(index+1);
					if (suffix.equalsIgnoreCase("png") || suffix.equalsIgnoreCase("jpg") ||
							suffix.equalsIgnoreCase("jpeg") || suffix.equalsIgnoreCase("gif")) {
						
						String directory = AttachmentUtil.getActualAttachmentDirectory(object);
						// The final path is captured by the click listener, so the dialog opens
						// the same file later.
						final String path = directory + File.separator + fileName ;
						
						Extent width = null;
						Extent height = null;
						// Only the height is fixed, and only when _initImageHeight is positive
						// (150 from the shorter constructors). The width stays null.
						if (_initImageHeight > 0) {
							height = new Extent(_initImageHeight);
						}
						
						Icon icon = new Icon(
								new JobServerImage(path), new Message(fileName), width, height);
						// zoom-in cursor
						icon.setMouseCursor(3);
						icon.addActionListener(new BaseActionListener() {

							@Override
							public void actionPerformed(ActionEvent e) {
								BaseDialog dialog = new BaseDialog(Message.IMAGE_VIEWER, 400, 400, false, Buttons.CLOSE);
								dialog.setContent(new Icon(new JobServerImage(path), new Message(fileName), null, null));
								dialog.setVisible(true);
							}
							
						});
						
						ColumnLayoutData cld = new ColumnLayoutData();
						cld.setAlignment(BaseAlignment.CENTERED);
						icon.setLayoutData(cld);
						_col.add(icon);
						_numImages++;
						// With a cap of 3, the loop stops right after the third image icon.
						// Non-image files do not count toward the cap.
						if (_maxImagesToDisplay > 0 && _numImages >= _maxImagesToDisplay) {
							// reached the cap
							break;
						}
					}
				}
			}
		} catch(Exception e) {
			// Any failure while listing or building icons is logged, and the icons added so far
			// stay. If none were added, the fallback below still applies.
			s_log.error(e);
		}
		if (_numImages == 0) {
			if (_defaultImage != null) {
				Extent width = null;
				Extent height = new Extent(_defaultImageHeight);
				Icon icon = new Icon(
						_defaultImage, null, width, height);
				_col.add(icon);
			} else {
				Message noImagesText = _noImagesText; 
				BaseLabel l = new NoteLabel(noImagesText);
				ColumnLayoutData cld = new ColumnLayoutData();
				cld.setHeight(new Extent(_initImageHeight));
				cld.setAlignment(BaseAlignment.CENTERED);
				
				// The top inset is half the height minus 20 pixels: with height 150 it is 150/2 -
				// 20 = 55, and small heights clamp to 0.
				cld.setInsets(new Insets(0, Math.max((_initImageHeight/2) - 20, 0), 0, 0));
				l.setLayoutData(cld);
				_col.add(l);
			}
		}
	}
	
	public int getNumImages() {
		return _numImages;
	}
	
	public void setNoImagesText(Message noImagesText) {
		_noImagesText = noImagesText;
		// Updates a note that is already shown, which is the case when the column holds exactly
		// one BaseLabel.
		if (_col.getComponentCount() == 1 && _col.getComponent(0) instanceof BaseLabel) {
			((BaseLabel) _col.getComponent(0)).setText(noImagesText);
		}
	}
	
	@Override
	public void validate() {
		// When placed in a Grid without its own layout data, the control gets north alignment and
		// a 10-pixel right inset (insets run left, top, right, bottom).
		if (getLayoutData() == null && getParent() instanceof Grid) {
	    	GridLayoutData gld = new GridLayoutData();
	        gld.setAlignment(BaseAlignment.NORTH);
	        gld.setInsets(new Insets(0, 0, 10, 0));
	        setLayoutData(gld);			
		}
		super.validate();
	}
}
