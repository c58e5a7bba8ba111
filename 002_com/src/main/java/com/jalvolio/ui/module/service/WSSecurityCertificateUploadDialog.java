/*
 * Dialog that imports an uploaded X.509 certificate into the WS-Security JKS keystore under a
 * user-chosen alias. The inner form collects the alias and file, and its upload listener records
 * the temporary directory and file name in the dialog's fields, which doOK then reads. On OK the
 * certificate is stored, with a prompt before an existing alias is replaced. The uploaded file is
 * then copied into a timestamped metadata folder, and the temporary directory is deleted when the
 * import completes, fails on the first attempt, or is cancelled.
 */
package com.jalvolio.ui.module.service;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.file.AbstractFileMetadataTable;
import com.jalvolio.ui.file.FileMetadataTable;
import com.jalvolio.ui.file.FileUploadValidator;
import com.jalvolio.ui.file.listener.FileUploadListener;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FileSelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import nextapp.echo2.app.filetransfer.UploadEvent;

public class WSSecurityCertificateUploadDialog extends BaseDialog {

	private static Logger s_logger = Logger
			.getLogger(WSSecurityCertificateUploadDialog.class.getName());
	WSSecurityCertificateUploadForm _wsCertForm = null;
	/**
	 * Set when the upload listener is constructed, so it holds the form's temp directory before
	 * any file arrives.
	 */
	private String _tempUploadDirectory = null;
	/**
	 * Name of the last uploaded file; it stays null until an upload, which validateInput reports
	 * as missing.
	 */
	private String _fileName = null;
	/**
	 * Relative folder; each successful import copies the uploaded file into a new subfolder named
	 * by the current time in milliseconds.
	 */
	private String _metadataDirectory = "data" + File.separator + "saml-metadata"
			+ File.separator + "cert";

	/**
	 * Constructor.
	 */
	public WSSecurityCertificateUploadDialog() {
		super(MessageVSM.WS_SECURITY_CERTIFICATE_FILE, 680, 240, true, Buttons.OK_CANCEL);
		_wsCertForm = new WSSecurityCertificateUploadForm();
		setContent(_wsCertForm);
	}

	@Override
	public void doOK() {
		// Invalid input leaves the dialog open with the field errors shown.
		if (!_wsCertForm.validateInput()) {
			return;
		}

		try {
			String aliasName = _wsCertForm.getAliasName();
			String fileName = _wsCertForm.getFileName();
			// A false result means the alias already exists and nothing was written; the user is
			// then asked whether to overwrite.
			if (saveCertificate(aliasName, fileName, false)) {
				String destDir = _metadataDirectory + File.separator + System.currentTimeMillis();
				FileManager.copyFile(_tempUploadDirectory + File.separator + _fileName, destDir);
				this.closeDialog();
			} else {
				// display confirmation dialog
				MessageDialog confirmDlg = new MessageDialog(Message.WARNING, MessageVSM.WS_SECURITY_CERTIFICATE_ALIAS_FOUND.args(aliasName),
						Buttons.YES_NO);
				confirmDlg.addListener(new DialogListener() {
					public void dialogClosed(BaseDialog dialog) {
						// Only Yes proceeds; No leaves the dialog open so the alias can be
						// changed.
						if (!dialog.isCanceled()) {
							try {
								saveCertificate(_wsCertForm.getAliasName(),_wsCertForm.getFileName(), true);
								String destDir = _metadataDirectory + File.separator + System.currentTimeMillis();
								FileManager.copyFile(_tempUploadDirectory + File.separator + _fileName, destDir);
								closeDialog();
							} catch (Exception e) {
								s_logger.error(e);
								MessageDialog dlg = new MessageDialog(Message.ERROR, MessageVSM.WS_SECURITY_CERTIFICATE_FILE_IMPORT_FAILED.args(e.getMessage()),
										Buttons.OK);
								dlg.setVisible(true);
							}
						}
					}
				});
				confirmDlg.setVisible(true);
			}
		} catch (Exception e) {
			s_logger.error(e);
			this.removeTempDir();
			MessageDialog dlg = new MessageDialog(Message.ERROR,MessageVSM.WS_SECURITY_CERTIFICATE_FILE_IMPORT_FAILED.args(e.getMessage()),
					Buttons.OK);
			dlg.setVisible(true);
		}
	}

	@Override
	public void doCancel() {
		this.removeTempDir();
		super.doCancel();
	}
	
	/**
	 * Shared success path: deletes the temp directory, shows the success message, then lets the
	 * base OK close this dialog.
	 */
	private void closeDialog() {
		this.removeTempDir();
		MessageDialog dlg = new MessageDialog(Message.INFO,MessageVSM.WS_SECURITY_CERTIFICATE_FILE_IMPORTED_SUCCESSFULLY, Buttons.OK);
		dlg.setVisible(true);
		super.doOK();
	}
	
	/**
	 * Deletion errors are only logged, so cleanup never blocks closing or cancelling.
	 */
	private void removeTempDir() {
		if(!StringUtil.isEmptyString(_tempUploadDirectory)){
			try {
				FileManager.deleteDirectory(_tempUploadDirectory);
			} catch (FileException e) {
				s_logger.error("Failed to delete the temporary directory:"+_tempUploadDirectory );
			}
		}
	}

	/**
	 * Parses the certificate file, then loads the keystore at the configured path with the
	 * configured password, or starts an empty one if the file is missing. An existing alias
	 * without overwrite returns false and leaves the keystore untouched. Otherwise the old entry
	 * is removed and saved, the certificate is added, and the keystore is written again, returning
	 * true. Parse, I/O and keystore errors propagate to the caller.
	 */
	private boolean saveCertificate(String alias, String certFile, boolean overwite)
			throws Exception {
		String keystoreFile = GatewayProperties.SSM_SAML_WS_SECURITY_KEYSTORE_PATH;
		char[] storepass = GatewayProperties.SSM_SAML_WS_SECURITY_KEYSTORE_PASSWORD.toCharArray();
		// Generate the certificate using cert file
		CertificateFactory cf = CertificateFactory.getInstance("X.509");

		FileInputStream certStream = new FileInputStream(certFile);
		Certificate cac = cf.generateCertificate(certStream);
		certStream.close();

		// Generate the keystore and add the certificate
		KeyStore ks = KeyStore.getInstance("JKS");

		// Load from a file (if it exists)
		File f = new File(keystoreFile);
		if (f.exists()) {
			// Load the keystore contents
			FileInputStream in3 = new FileInputStream(keystoreFile);
			ks.load(in3, storepass);
			in3.close();

			boolean containsAlias = ks.containsAlias(alias);

			if (containsAlias && !overwite) {
				return false;
			} else {
				ks.deleteEntry(alias);
				FileOutputStream out4 = new FileOutputStream(keystoreFile);
				ks.store(out4, storepass);
				out4.close();
			}
		} else {
			ks.load(null, null);
		}
		// Add the certificate
		ks.setCertificateEntry(alias, cac);
		// Save the new keystore contents
		FileOutputStream out4 = new FileOutputStream(keystoreFile);
		ks.store(out4, storepass);
		out4.close();
		return true;
	}

	protected class WSSecurityCertificateUploadForm extends BaseForm {
		BaseLabel _fileLable = null;
		TextFieldControl _aliasName;
		FileSelectControl _fileComponent;
		/**
		 * Constructor.
		 */
		public WSSecurityCertificateUploadForm() {
			addGroup(MessageVSM.WS_SECURITY_CERTIFICATE_FILE,1);
			// Alias text field
			_aliasName = new TextFieldControl(MessageVSM.WS_SECURITY_CERTIFICATE_ALIAS);
			_aliasName.setMaxLength(20);
			_aliasName.setRequired(true);
			_aliasName.setMode(FormMode.EDIT);
			this.addControl(_aliasName);
			
			// File select control
			_fileLable = new BaseLabel(MessageVSM.WS_SECURITY_CERTIFICATE_SELECT_A_FILE);
			this.addControl(_fileLable);
			// The same temp directory is used for upload and display, and the listener constructor
			// copies it into the dialog's field.
			String tmpDir = AttachmentUtil.getTempFileUploadDirectory();
			_fileComponent = new FileSelectControl(Message.BLANK,true,false);
			_fileComponent.addUploadListener(new CertificateFileUploadListener(tmpDir, tmpDir,
					new FileMetadataTable(tmpDir, tmpDir), null));
			_fileComponent.setVisible(true);
			_fileComponent.setRequired(true);
			_fileComponent.setMode(FormMode.EDIT);
			
			this.addControl(_fileComponent);
			this.setPlain();
			this.setMode(FormMode.EDIT);
		}
		
		public String getAliasName(){
			return (String) _aliasName.getValue();
		}
		
		/**
		 * Resolves the temp directory under the application home and appends the uploaded name,
		 * giving the absolute path that saveCertificate reads. It needs _fileName to be set, which
		 * doOK ensures by validating first.
		 */
		public String getFileName() {
			File pathToTempFile = new File(FileManager.getDefaultJalvolioHome(), 
					_tempUploadDirectory);
			File pathToTempFileWithFilename = new File(pathToTempFile, _fileName);		
			return pathToTempFileWithFilename.getAbsolutePath();
		}
		
		public boolean validateInput() {
			String aliasName = this.getAliasName();
			// The alias is checked with StringUtil.isAlphaNumeric, passing '-' and '_' as bypass
			// characters.
			char[] byPassCharsArray = { '-', '_' };
			boolean error = false;
			
	    	// Alias required
	    	if (StringUtil.isEmptyString(aliasName)
	    			|| (!StringUtil.isEmptyString(aliasName) && !StringUtil.isAlphaNumeric(aliasName.toString(), byPassCharsArray))) {
	    		_aliasName.setErrorMessage(MessageVSM.WS_SECURITY_CERTIFICATE_ALIAS_INVALID);
	    		error = true;
	    	}
	    	if (StringUtil.isEmptyString(_fileName)) {
	    		_fileComponent.setErrorMessage(MessageVSM.WS_SECURITY_CERTIFICATE_FILE_REQUIRED);
	    		error = true;
	    	} 
	    	// Errors are cleared only when both fields pass, so a corrected field keeps its old
	    	// message while the other still fails.
	    	if (!error) {
	        	_aliasName.clearErrorMessage();
	        	_fileComponent.clearErrorMessage();
	        }
			return !error;
		}
		
		private class CertificateFileUploadListener extends FileUploadListener {
			
			public CertificateFileUploadListener(String tmpDirectory, String displayDirectory,
					AbstractFileMetadataTable table, FileUploadValidator validator) {
				super(tmpDirectory, displayDirectory, table, validator);
				_tempUploadDirectory = tmpDirectory;
			}
			/**
			 * The base handling runs first; then the uploaded name is stored for doOK and shown on
			 * the label, replacing any earlier choice.
			 */
			@Override
			public void fileUpload(UploadEvent event) {
				super.fileUpload(event);
				_fileName = getUploadFileName(event);
				_fileLable.setText(new Message(MessageVSM.WS_SECURITY_CERTIFICATE_SELECT_A_FILE.getTranslatedText()+":"+_fileName));
			
			}
		}
	}

}
