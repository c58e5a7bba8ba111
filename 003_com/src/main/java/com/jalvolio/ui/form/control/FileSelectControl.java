/*
 * Upload-selection control; the public constructors default to not required and to showing the
 * send button. Each passes a single new BaseUploadSelect to the private constructor, so the
 * superclass control and the upload select handed to setUploadSelect are the same instance.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.form.file.BaseUploadSelect;
import com.jalvolio.ui.misc.BaseAlignment;

import nextapp.echo2.app.filetransfer.UploadListener;

/**
 * A combo control for selecting files for upload which uses a {@link BaseUploadSelect} in an {@link AbstractFileSelectControl}.
 */
public class FileSelectControl extends AbstractFileSelectControl
{
	public FileSelectControl()
	{
		this(null, false, true, new BaseUploadSelect());
	}

	public FileSelectControl(Message label)
	{
		this(label, false, true, new BaseUploadSelect());
	}

	public FileSelectControl(Message label, boolean required)
	{
		this(label, required, true, new BaseUploadSelect());
	}

	public FileSelectControl(Message label, boolean required, boolean showSendButton)
	{
		this(label, required, showSendButton, new BaseUploadSelect());
	}

	/**
	 * Private so that callers cannot pass separate instances to the two uses.
	 */
	private FileSelectControl(Message label, boolean required, boolean showSendButton, BaseUploadSelect uploadSelect)
	{
		super(ControlType.FILE_ATTACHMENT, uploadSelect, label, required, BaseAlignment.NORTHWEST);
		setUploadSelect(uploadSelect, label, showSendButton);
	}
	
	public UploadListener getUploadListener()
	{
		// Reads the listener from the _uploadSelect field of the superclass.
		return _uploadSelect.getUploadListener();
	}
}
