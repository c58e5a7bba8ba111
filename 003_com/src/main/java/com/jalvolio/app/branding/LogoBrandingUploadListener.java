package com.jalvolio.app.branding;

import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.file.FileUploadValidator;
import com.jalvolio.ui.file.listener.FileUploadListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import nextapp.echo2.app.filetransfer.UploadEvent;

import org.apache.commons.io.FileUtils;

/**
 * Handles a logo upload into the form's temporary directory. It keeps the control's use counts
 * consistent and rejects an upload that clashes by name with a file of different contents.
 */
public class LogoBrandingUploadListener extends FileUploadListener 
{
	private String _uploadDirName;
	private File _uploadDirectory;
	private LogoImageControl _logoImageControl;
	private BaseDialog _opener;
	
	public LogoBrandingUploadListener(String tmpDirectory, FileUploadValidator validator, LogoImageControl logoImageControl, BaseDialog opener)
	{
		// Call Base class constructor
		super(tmpDirectory, tmpDirectory, null, validator);
		_uploadDirName = tmpDirectory;
		_uploadDirectory = new File(FileManager.getJalvolioHome(), tmpDirectory);
		_logoImageControl = logoImageControl;
		_opener = opener;
	}

	@Override
	public void fileUpload(UploadEvent event)
	{
		// Get the file name
		String fileName = getUploadFileName(event);
		
		// Keep only the last path segment and replace space with underscore
		String uploadFileName = baseName(fileName).replaceAll(" ", "_");
		// Names that are empty or resolve to a directory are ignored without any message.
		if (uploadFileName.length() == 0 || ".".equals(uploadFileName) || "..".equals(uploadFileName))
			return;
		
		// If the control already has an image that is used only once,
		// move it aside under a temporary name.
		File previous = _logoImageControl.getImageFile();
		String prevFileName = null;
		boolean prevRenamed = false;
		long time = System.currentTimeMillis();
		// tmp2 is one more than tmp1, so both set-aside files get different names.
		String tmp1 = String.valueOf(time), tmp2 = String.valueOf(time + 1);
		if (previous != null && previous.exists())
		{
			prevFileName = previous.getName();
			// Only a file used by this control alone is moved aside. A shared file stays in place
			// because other controls still refer to it.
			if (_logoImageControl.getLogoBrandingForm().getUseCount(prevFileName) == 1)
			{
				File x = new File(_uploadDirectory, tmp1);
				previous.renameTo(x);
				previous = x;
				prevRenamed = true;
			}
		}
		else
			previous = null;
		
		// Check the uploaded file's name and rename it if needed
		File collision = new File(_uploadDirectory, uploadFileName);
		// An existing file with the same name is moved aside so the upload can be written, then
		// compared against it.
		if (collision.exists())
		{
			File c = new File(_uploadDirectory, tmp2);
			collision.renameTo(c);
			collision = c;
		}
		else
			collision = null;
		
		boolean success;
		InputStream inputStream = event.getInputStream();
		success = validateAndUploadFile(inputStream, _uploadDirName, uploadFileName);

		if (success)
		{
			// If there was a collision, then ensure that the file being uploaded 
			// and the one having collision have same contents.
			// If they differ, reject the upload; if they are the same, keep the upload
			// and discard the moved-aside copy.
			File uploadFile = new File(_uploadDirectory, uploadFileName);
			if (collision != null)
			{
				boolean contentsEqual = false;
				try
				{
					contentsEqual = FileUtils.contentEquals(collision, uploadFile);
				}
				catch(IOException ignore)
				{
				}
				
				if (!contentsEqual)
				{
					new MessageDialog(Message.ERROR, MessageAdministration.UPLOAD_FILENAME_COLLISION, 
							Buttons.OK).setVisible(true);
					// The rejected upload is deleted here, and the original is renamed back
					// further down.
					uploadFile.delete();
					success = false;
				}
				else
				{
					collision.delete();
					collision = null;
				}
			}
		}
			
		if (success)
		{
            // Tell the control about the new file
            _logoImageControl.setImageFileName(uploadFileName);
            
            // Ensure that the previous file is removed from temporary directory
            // Note that prevFileName is non-null if previous is non-null.
			if (previous != null)
			{
	            // The previous file is deleted only when this was its last use. Otherwise it is
	            // renamed back below. Its use is released before the new file's is counted, so a
	            // new file of the same name does not keep the old one alive.
	            if (_logoImageControl.getLogoBrandingForm().decrementUseCount(prevFileName) == 0)
	            {
					previous.delete();
					previous = null;
	            }
			}
            _logoImageControl.getLogoBrandingForm().incrementUseCount(uploadFileName);
		}
			
		// If we renamed the previous file, put it back.
		if (previous != null && prevRenamed)
			previous.renameTo(new File(_uploadDirectory, prevFileName));

		// If we had a collision, put it back again.
		if (collision != null)
			collision.renameTo(new File(_uploadDirectory, uploadFileName));
		
		// Enable the delete button, if it exists or previous existed.
		_logoImageControl.getDeleteButton().setEnabled(success || previous != null);
		
		// Instruct control to update the local image file
		_logoImageControl.resetImage();

		// On success, close the entire dialog
		if (success)
			_opener.close();
	}

	private static String baseName(String name)
	{
		// This handles both separator styles, because the uploaded name may come from any client
		// platform.
		int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(index + 1);
	}

}
