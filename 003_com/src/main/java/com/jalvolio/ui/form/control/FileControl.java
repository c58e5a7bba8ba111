/*
 * Shows a hyperlink that downloads a server-side file when clicked. The path comes either from
 * setFilePath, as a template whose parameters are filled from the object given to setObject, or,
 * when no path is set, from the control's value. setObject enables the link and shows its text
 * only when substitution yields a non-empty name. A click runs doDownload, which resolves the
 * name, converts slashes for the server OS, splits off the directory, opens a stream through
 * FileManager and queues a DownloadFileCommand; setControlValue ignores values.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.exception.RMException;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.file.DownloadFileCommand;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.util.StringUtil;

import java.io.File;
import java.io.InputStream;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.event.ActionEvent;

public class FileControl extends FormControl
{
	private static final com.jalvolio.log.Logger		s_log 								= Logger.getLogger(FileControl.class.getName());
	private String										_filePath;
	private Persistent									_object;
	/**
	 * The link text while a file name resolves; the disabled text is used when it does not.
	 */
	private static final Message						s_hyperlinkEnabledMessage			= Message.VIEW_SAVE_FILE;
	private static final Message						s_hyperlinkDisabledMessage= 		Message.NONE;
	
	public FileControl(boolean required)
	{
		this(Message.BLANK, required);
	}
	
	public FileControl(Message label, boolean required)
	{
		// The same hyperlink is both the edit-mode control and, through createViewModeComponent,
		// the view-mode component.
		super(ControlType.FILE, new Hyperlink(s_hyperlinkEnabledMessage), label, required);
		((Hyperlink) getControl()).addActionListener(new BaseActionListener() 
		{
			public void actionPerformed(ActionEvent event)
			{
				doDownload();
			}
		});
	}
	
	
	@Override
	protected Object getControlValue()
	{
		// The value read back is the link's text.
		return ((Hyperlink) getControl()).getText();
	}

	// do nothing
	@Override
	protected void setControlValue(Object value)
	{
	}
	
	@Override
	public Extent getWidth()
	{
		return (((Hyperlink) getControl()).getWidth());
	}

	@Override
	public void setWidth(Extent width)
	{
		((Hyperlink) getControl()).setWidth(width);
	}
	
	@Override
	protected Component createViewModeComponent()
	{
		return getControl();
	}
	
	/**
	 * Sets the file path associated with this control.
	 */
	public void setFilePath(String filePath)
	{
		_filePath = filePath;
		
		// The path is also stored through setValue under FILE_PATH.
		setValue(FILE_PATH, _filePath);
	}
	
	/**
	 * Change slashes for the configured File path depending of the OS of server side.
	 */
	private String changeSlashes(String filePath)
	{
		// Converts to the server's separator. For example, "a\b/c" becomes "a/b/c" on a "/"
		// system; the regex "\\\\" matches one backslash.
		if( File.separator.equals("/") )
		{
			return filePath.replaceAll("\\\\", "/");
		}
		else
		{
			return filePath.replaceAll("/", "\\\\");
		}
	}
	
	
	/**
	 * Set the object for the file control and parse out any parameters
	 * in the file path. If a file name results, enable the control, if not disable it.
	 * 
	 * @param object
	 */
	@Override
	public void setObject(Persistent object)
	{
		_object = object;
		// Must run after setFilePath, because the enabled state depends on substituting into
		// _filePath.
		if (shouldBeEnabled())
		{
			setEnabled(true);
			((Hyperlink) getControl()).setText(s_hyperlinkEnabledMessage);
		}
		else
		{
			setEnabled(false);
			((Hyperlink) getControl()).setText(s_hyperlinkDisabledMessage);
		}
	}
	
	/**
	 * Parse out any parameters of the file path. Returns true if the
	 * resulting file name is not empty.
	 */
	private boolean shouldBeEnabled()
	{
		String fileName = null;

		// An empty path leaves fileName null, so the link is disabled.
		if(!StringUtil.isEmptyString(_filePath))
		{
			try
			{
				//Substitute Object values for parameter.
				fileName = StringUtil.replaceParameters(_filePath, _object);
			}
			catch (RMException re)
			{
				// A substitution failure is reported in a dialog and disables the link.
				new MessageDialog(Message.ERROR, Message.ERROR_OCCURRED_WHILE_CONSTRUCTING_FILE_LINK_OBJECTS.append(re.getMessage()),Buttons.OK).setVisible(true);
				return false;
			}
		}

		if (!StringUtil.isEmptyString(fileName))
		{
			return true;
		}

		return false;
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		if (enabled)
		{
			getControl().setEnabled(true);
		}
		else
		{
			getControl().setEnabled(false);
		}
	}
	
	/**
	 * Links the hyperlink with the file path specified for downloading.
	 */
	private void doDownload()
	{
		String fileName = null;
		// A blank path falls back to the control's value; a null value only shows a configuration
		// dialog.
		if(_filePath == null || _filePath.trim().equals(""))
		{
			if(this.getValue() == null)
			{
				new MessageDialog(Message.ERROR, Message.PLEASE_SPECIFY_FILE_PATH_VIA_CONFIGURATION,Buttons.OK).setVisible(true);
				return;
			}

			//Use the value of the control as the file name.
			fileName = changeSlashes(this.getValue().toString());
		}
		else
		{
			try
			{
				//Substitute Object values for parameter.
				fileName = StringUtil.replaceParameters(_filePath, _object);
				
				fileName = changeSlashes(fileName);
			}
			catch (RMException re)
			{
				new MessageDialog(Message.ERROR, Message.ERROR_OCCURRED_WHILE_CONSTRUCTING_FILE_LINK_OBJECTS.append(re.getMessage()),Buttons.OK).setVisible(true);
				return;
			}
		}

		//Split the fileName into the directory and the name of the file.
		String dir = null;
		// Split on the last separator. For example, "/data/out/r.txt" gives dir "/data/out/" and
		// name "r.txt"; with no separator, dir stays at the root.
		int i = fileName.lastIndexOf(File.separator);
		dir = File.separator; //initialize to root
		//Check if Path not found just fileName.
		if(i > -1)
		{
			//Save path and name to pass into the getInputStream.
			dir = fileName.substring(0, i+1);
			fileName = fileName.substring(i+1);
		}

		long size = 0;

		InputStream is = null;
		
		try 
		{
			is = FileManager.getInputStream(dir, fileName);
			s_log.debug("Download file " + fileName);
		} 
		catch (FileException e)
		{
			s_log.error(e.getMessage(), e);
			// On a lookup failure the error is logged and a dialog names dir + separator + file;
			// nothing is queued.
			new MessageDialog(Message.ERROR, new Message("An error occurred while trying to retrieve the file. Either Job Server is down or File {0} cannot be found. Please check logs for more information").args(dir + File.separator + fileName), Buttons.OK).setVisible(true);
			return;
		}

		// Queued as a generic binary download under the bare file name.
		Application.getInstance().enqueueCommand(new DownloadFileCommand(is, "application/octet-stream", fileName, size));
	}
}
