/*
 * Receives browser file uploads, writes each one to a fresh temporary folder, validates it and
 * moves it into a target directory, then optionally records metadata and refreshes a table.
 * fileUpload cleans the file name and calls validateAndUploadFile, which buffers the stream,
 * writes the temp file, runs FileManager.validateFile and the optional validator's pre-upload
 * check, then calls completeFileUpload. A pre-upload check may interrupt with
 * FileUploadInterruptedException, leaving the temp file in place; completeFileUpload is public and
 * the validator receives this listener, so the upload can be finished later. Validation failures
 * are shown in dialogs and reported as false.
 */
package com.jalvolio.ui.file.listener;

import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileManager;
import com.jalvolio.file.FileMetadata;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.action.BaseUploadListener;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.file.AbstractFileMetadataTable;
import com.jalvolio.ui.file.AttachmentControl;
import com.jalvolio.ui.file.FileUploadInterruptedException;
import com.jalvolio.ui.file.FileUploadValidator;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import nextapp.echo2.app.filetransfer.UploadEvent;

import org.springframework.transaction.annotation.Transactional;

public class FileUploadListener implements BaseUploadListener
{
  /**
   * The logger is keyed to AttachmentControl's class name, so messages appear under that logger.
   */
  private static Logger s_log = Logger.getLogger(AttachmentControl.class.getName());
  /**
   * Target directory that fileUpload passes to validateAndUploadFile and then to
   * FileManager.uploadFile; the debug log also names it.
   */
  private String _tmpDirectory = null;
  /**
   * Directory name recorded in the metadata of each uploaded file.
   */
  private String _displayDirectory;
  private AbstractFileMetadataTable _table;
  private FileUploadValidator _validator;
  private boolean _suppressFileMetadata = false;
  
  
  public FileUploadListener(String tmpDirectory, String displayDirectory, AbstractFileMetadataTable table)
  {
    this(tmpDirectory, displayDirectory, table, null);
  }
  
  
  public FileUploadListener(String tmpDirectory, String displayDirectory,
                                                    AbstractFileMetadataTable table, FileUploadValidator validator)
  {
    _tmpDirectory = tmpDirectory;
    _displayDirectory = displayDirectory;
    _table = table;
    _validator = validator;
  }
  
  /**
   * @param suppressFileMetadata Suppress metadata, use this if the uploaded
   * file is a continuation of an accompanying metadata file
   */
  public void suppressFileMetadata(boolean suppressFileMetadata)
  {
    _suppressFileMetadata = suppressFileMetadata;
  }

  
  /**
   * Helper method to remove leading path from uploaded filename on Internet Explorer
   * 
   * @param event
   * @return file name
   */
  public static String getUploadFileName( UploadEvent event )
  {
	// Example: under Internet Explorer 'C:\docs\a.txt' becomes 'a.txt'; names from other browsers
	// pass unchanged. A separator at index 0 is left in place because both checks require an index
	// above 0.
	String fileName = event.getFileName();
	
	// Without a RequestContext the name is returned as sent.
	if( RequestContext.getInstance() != null && RequestContext.getInstance().isInternetExplorer() )
    {
      // IE seems to give us the whole path for the filename (incorrect)
      if (fileName.lastIndexOf("\\") > 0)
      {
        fileName = fileName.substring(fileName.lastIndexOf("\\") + 1);        
      }
      // Check again just to be safe
      if (fileName.lastIndexOf("/") > 0)
      {
        fileName = fileName.substring(fileName.lastIndexOf("/") + 1);        
      }
    }
    
    return fileName;
  }



  /**
   * Spring's transaction rolls back on any Throwable, but only when this method is called through
   * a Spring proxy.
   */
  @Transactional(rollbackFor=Throwable.class)
  public void fileUpload(UploadEvent event)
  {
	InputStream inputStream = event.getInputStream();
    String fileName = getUploadFileName( event );
    
    // Strip out any spaces
    fileName = fileName.replaceAll(" ", "_");

	// Spaces are already underscores here, so 'my file.txt' is stored as 'my_file.txt'.
	validateAndUploadFile(inputStream, _tmpDirectory, fileName);
  }

  
  /**
   * A commit failure is only logged, and the table is refreshed whether or not the commit
   * succeeded.
   */
  private void createMetadata(File file)
  {
    FileMetadata metadata = FileMetadata.createMetadata(_displayDirectory, file);
    try
    {
      metadata.commit();
    }
    catch (PersistenceException e)
    {
      s_log.error(e);
    }
    
    // Update the table if necessary
    if (_table != null)
    {
      _table.refresh();
    }
  }
  
  
  /**
   * Only logs the cleaned-up name; no dialog is shown.
   */
  public void invalidFileUpload(UploadEvent event)
  {
    String fileName = getUploadFileName( event );
    s_log.warn("Invalid uploaded file: " + fileName);
  }

  /**
   * 
   * @param inputStream
   * @param dir Where to put the file once validated
   * @param fileName The name of the file
   * @return True if the file was uploaded or its upload was delayed, false if invalid
   */
  protected boolean validateAndUploadFile(InputStream inputStream, String dir, String fileName)
  {
    // Returns true when the upload finished or was deferred and false after a validation failure
    // shown to the user; other RMExceptions are logged and rethrown as RMRuntimeException.
    try {
        // Buffer the upload in memory before writing it to the temp file
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        try {
			StreamUtil.copy(inputStream, baos);
		} catch (RMRuntimeException e1) {
	        throw new ValidationException(e1);
		}
        ByteArrayInputStream byteArrayIS = new ByteArrayInputStream(baos.toByteArray());
        // Keep only the last path component so the temp file stays in the temp directory
        File uploadTempDir = new File(SystemProperties.TEMP_DIRECTORY, UUID.randomUUID().toString());
        // A folder named by a random UUID keeps uploads with the same file name apart.
        uploadTempDir.mkdirs();
        File tempFile = new File(uploadTempDir, new File(fileName).getName());
        try {
			StreamUtil.copy(byteArrayIS, tempFile);
		} catch (RMRuntimeException e) {
	        throw new ValidationException(e);
		}
        try
        {
          // Failed validation removes the temp file and its UUID folder before the error dialog is
          // shown.
          FileManager.validateFile(tempFile);
        }
        catch (ValidationException e)
        {
          tempFile.delete();
          uploadTempDir.delete();
          new ErrorDialog(e).setVisible(true);
          return false;
        } 
        
        boolean delayFileUpload = false;
        if(_validator != null)
        {
	        try {
				_validator.preUploadValidate(dir, tempFile, this);
			} catch (ValidationException e) {
				tempFile.delete();
				uploadTempDir.delete();
				displayErrorDialog(e);
				return false;
			}
			catch (FileUploadInterruptedException e) {
				// An interrupted pre-upload check keeps the temp file and reports success without
				// moving it.
				delayFileUpload = true;
				s_log.warn("Delaying the upload of the file ", e );				
			}
        }
        
        if(delayFileUpload) return true;
        
        return completeFileUpload(dir, tempFile);
        
    } catch(RMException e)
    {
      s_log.error(e.getMessage());
      throw new RMRuntimeException(e);
    }
  }

  /**
   * Moves the temp file into dir through FileManager.uploadFile, then deletes the temp file and
   * its UUID folder. If postUploadValidate fails, the entries listed in dir under
   * FileManager.getJalvolioHome() are deleted and false is returned; on success metadata is
   * created unless suppressed.
   */
  public boolean completeFileUpload(String dir, File tempFile) throws FileException
  {
	String fileName = tempFile.getName();
	FileManager.uploadFile(dir, tempFile);
    tempFile.delete();    
    tempFile.getParentFile().delete();
    
    // Do any post-upload validation
    if(_validator != null)
    {
        try {
			_validator.postUploadValidate(new File( FileManager.getJalvolioHome(), dir));
		} catch (ValidationException e) {
			File tempDir = new File( FileManager.getJalvolioHome(), dir );
			if( tempDir != null && tempDir.exists() )
			{
				File[] tempFilesToDelete = tempDir.listFiles();
				for( File tempFileToDelete : tempFilesToDelete )
				{
					tempFileToDelete.delete();
				}
			}
			displayErrorDialog(e);			
			return false;
		}
    }
    
    if (s_log.isDebugEnabled())
    {
      s_log.debug("File " + fileName + " uploaded to: " + _tmpDirectory);
    }

    if (!_suppressFileMetadata)
    {
      // Metadata is built from the temp File, whose name matches the stored file's name.
      createMetadata(tempFile);
    }
    return true;
	
}

	/**
	 * Joins each reason's translated text, one per line, into a single error dialog.
	 */
	private void displayErrorDialog(ValidationException e) {
	    List<Message> errorMessages = e.getReasons();
	    StringBuffer errorMessageForDisplay = new StringBuffer();
	    for(Message warningMessage : errorMessages)
	    {
	    	errorMessageForDisplay.append(warningMessage.getTranslatedText()).append("\n");
	    }
	    new MessageDialog(Message.ERROR, errorMessageForDisplay.toString(),Buttons.OK).setVisible(true);
	}

}
