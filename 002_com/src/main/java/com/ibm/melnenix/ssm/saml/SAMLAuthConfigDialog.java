/*
 * Lets an administrator upload an identity provider's metadata file, preview what it contains, and
 * then apply it to the gateway's external SSO settings. The upload listener records the temporary
 * directory and file name, loads a fresh IdPMetadata, and asks the preview form to show either the
 * parsed details or the errors. Only a clean load enables OK. OK opens a yes/no confirmation, and
 * only "yes" reaches doConfirm. doConfirm saves the properties, refreshes the caller's pane
 * controls and entity ID box, commits, reloads, replaces the truststore certificate and archives
 * the file. _metadata, _fileName and _tempUploadDirectory are shared between the listener and
 * doConfirm, so an upload has to happen before confirming.
 */
package com.ibm.melnenix.ssm.saml;

import com.jalvolio.app.admin.property.PropertyPane;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.gateway.GatewayPropertyDefinitions;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.PropertyManager;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageBuffer;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.file.AbstractFileMetadataTable;
import com.jalvolio.ui.file.FileMetadataTable;
import com.jalvolio.ui.file.FileUploadValidator;
import com.jalvolio.ui.file.listener.FileUploadListener;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FileSelectControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.form.group.BasicControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.filetransfer.UploadEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;

public class SAMLAuthConfigDialog extends BaseDialog {
    
    private static final Logger s_log = Logger.getLogger(SAMLAuthConfigDialog.class.getName());
    /**
     * Fixed page URLs that doConfirm stores as the error and logout properties and shows in the
     * pane.
     */
    private static final String EXTERNAL_SSO_ERROR_URL = "externalSSO.jsp#/externalSSO/error";
    private static final String EXTERNAL_SSO_LOGOUT_URL = "externalSSO.jsp#/externalSSO/logout";
    
    /**
     * Replaced on every upload and still null before the first one; doConfirm reads whichever
     * metadata was loaded last.
     */
    private IdPMetadata _metadata;
    private IdPMetadataPreviewForm _metadataPreview;
    /**
     * Caller's entity ID field, set to the new entity ID once the values have been saved and
     * before the commit.
     */
    private TextFieldControl _entityIDTextbox = null;
    /**
     * Pane that owns the login, logout and error URL controls refreshed by doConfirm.
     */
    private PropertyPane _propertyPane = null;

    /**
     * Name of the last uploaded file, used in the change description and as the source of the
     * archive copy.
     */
    private String _fileName = null;
    /**
     * Set by the upload listener's constructor, and deleted on cancel and at the end of every
     * doConfirm.
     */
    private String _tempUploadDirectory = null;
    /**
     * Relative path; each confirmed upload is copied into a new subdirectory named by the current
     * time in milliseconds.
     */
    private String _metadataDirectory = "data" + File.separator + "saml-metadata";
    
    /**
     * OK starts disabled and is enabled only by setMetadataDetails after metadata loads with no
     * errors.
     */
    public SAMLAuthConfigDialog(TextFieldControl entityIDTextbox, PropertyPane pane) {
        super(MessageVSM.SAML2_IDP_METADATA, 700, 505, true, Buttons.OK_CANCEL);
        _entityIDTextbox = entityIDTextbox;
        _metadataPreview = new IdPMetadataPreviewForm();
        _propertyPane = pane;
        setContent(_metadataPreview);
        setOkButtonLabel(MessageVSM.CONFIRM);
        setOkButtonEnabled(false);
    }

    
    /**
     * Preview form with a file selector and three groups that stay hidden until an upload is
     * processed.
     */
    protected class IdPMetadataPreviewForm extends BaseForm {
        TextFieldControl _errors;
        BaseLabel _xmlHelpTextMsg;
        TextFieldControl _entityID; 
        TextFieldControl _binding; 
        TextFieldControl _validFrom; 
        TextFieldControl _validTo; 
        TextFieldControl _sigAlgName;
        TextFieldControl _subjectDN;
        TextFieldControl _issuerDN;
        TextFieldControl _idpUrl;
        TextFieldControl _nameIDFormat;
        
        /**
         * Created in a field initializer, so this group already exists when the constructor body
         * adds the file label and selector.
         */
        ControlGroup _fileGroup = addGroup(MessageVSM.SAML2_IDP_METADATA_FILE, 1);
        ControlGroup _xmlHelpTextGroup;
        ControlGroup _loginDetailsGroup;
        ControlGroup _certificateDetailsGroup;
        
        public IdPMetadataPreviewForm() {
            // IdP Metadata File Details table:
            addControl(new BaseLabel(MessageVSM.SAML2_PLEASE_SELECT_A_FILE));
            // The same temporary path serves as both the upload and display directory, and the
            // listener's constructor copies it into _tempUploadDirectory.
            String tmpDir = AttachmentUtil.getTempFileUploadDirectory();
            FileSelectControl _fileComponent = new FileSelectControl(Message.BLANK, true, false);
            _fileComponent.addUploadListener(
            		new IdPFileUploadListener(tmpDir, tmpDir, new FileMetadataTable(tmpDir, tmpDir), null));
            _fileComponent.setVisible(true);
            _fileComponent.setMode(FormMode.EDIT);
            addControl(_fileComponent);
            
            // IdP Login Details Table:
            _loginDetailsGroup = addGroup(MessageVSM.SAML2_IDP_LOGIN_DETAILS, 1);
            
            _entityID = 
            		new TextFieldControl(MessageVSM.SAML2_ENTITY_ID);
            _entityID.setHelpText(MessageVSM.SAML2_ENTITY_ID_HELPTEXT);
            addControl(_entityID);
            
            _binding = 
            		new TextFieldControl(MessageVSM.SAML2_BINDING);
            _binding.setHelpText(MessageVSM.SAML2_BINDING_HELPTEXT);
            addControl(_binding);
            
            _nameIDFormat = 
            		new TextFieldControl(MessageVSM.SAML2_NAME_ID_FORMAT);
            _nameIDFormat.setHelpText(MessageVSM.SAML2_NAME_ID_HELPTEXT);
            addControl(_nameIDFormat);
            
            // A multi-line area sized to the form's preferred width holds the IdP location URL.
            _idpUrl = new TextAreaControl(MessageVSM.SAML2_IDP_URL, false);
            _idpUrl.setWidth(getPreferredWidth());
            _idpUrl.setHelpText(MessageVSM.SAML2_IDP_URL_HELPTEXT);
            addControl(_idpUrl);
            
            // Login details stay hidden until a valid file has been parsed.
            _loginDetailsGroup.setVisible(false);
            
            // IdP Signing Certificate Details Table:
            _certificateDetailsGroup = addGroup(MessageVSM.SAML2_CERTIFICATE_DETAILS, 1);
            
            _issuerDN = new TextFieldControl(MessageVSM.SAML2_ISSUER_DN);
            _issuerDN.setHelpText(MessageVSM.SAML2_ISSUER_DN_HELPTEXT);
            addControl(_issuerDN);
            
            _subjectDN = new TextFieldControl(MessageVSM.SAML2_SUBJECT_DN);
            _subjectDN.setHelpText(MessageVSM.SAML2_SUBJECT_DN_HELPTEXT);
            addControl(_subjectDN);
            
            _sigAlgName = new TextFieldControl(MessageVSM.SAML2_SIGALGNAME);
            _sigAlgName.setHelpText(MessageVSM.SAML2_SIGALGNAME_HELPTEXT);
            addControl(_sigAlgName);
            
            _validFrom = 
            		new TextFieldControl(MessageVSM.SAML2_NOT_VALID_BEFORE);
            _validFrom.setHelpText(MessageVSM.SAML2_VALID_FROM_HELPTEXT);
            addControl(_validFrom);
            
            _validTo = 
            		new TextFieldControl(MessageVSM.SAML2_NOT_VALID_AFTER);
            _validTo.setHelpText(MessageVSM.SAML2_VALID_TO_HELPTEXT);
            addControl(_validTo);
            // Certificate details stay hidden for the same reason as the login details.
            _certificateDetailsGroup.setVisible(false);
            
            // XmlHelpTextGroup:
            _xmlHelpTextGroup = 
            		new BasicControlGroup(this, 1, true, BaseAlignment.CENTERED);
            this.addGroup(_xmlHelpTextGroup);
            
            _xmlHelpTextMsg = new BaseLabel(MessageVSM.SAML2_XML_FILE_DETAILS_HELPTEXT);
            _xmlHelpTextMsg.setFont(BaseFont.LABEL_BOLD);
            _xmlHelpTextMsg.setForeground(Color.BLUE);
            ColumnLayoutData cld = new ColumnLayoutData();
            cld.setAlignment(BaseAlignment.WEST);
            cld.setInsets(new Insets(20, 0, 0, 15));
            _xmlHelpTextMsg.setLayoutData(cld);
            _xmlHelpTextMsg.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "alert"));
            _xmlHelpTextGroup.add(_xmlHelpTextMsg);
            
            // The alert help message appears only together with valid details.
            _xmlHelpTextGroup.setVisible(false);
            
            setPlain();
        }
        
        /**
         * Called by the upload listener after each load and switches the whole preview between an
         * error state and a details state based on _metadata.getErrors().
         */
        public void setMetadataDetails() {
        	// Any error disables OK and hides all three groups, so no stale details from an
        	// earlier upload remain visible.
        	if (!_metadata.getErrors().isEmpty()) {
        		SAMLAuthConfigDialog.this.setOkButtonEnabled(false);
        		_xmlHelpTextGroup.setVisible(false);
            	_loginDetailsGroup.setVisible(false);
            	_certificateDetailsGroup.setVisible(false);
                MessageBuffer errors = new MessageBuffer();
                errors.append(MessageVSM.SAML2_ERRORS_PROCESSING_THE_FILE);
                for (Message reason : _metadata.getErrors()) {
                    // The buffer already holds the heading, so this is true every time and each
                    // reason starts on its own line. For example, two reasons give heading,
                    // newline, reason one, newline, reason two, a blank line, then the upload
                    // prompt.
                    if (errors.length() > 0) {
                        errors.append("\n");
                    }
                    errors.append(reason);
                }
                errors.append("\n\n");
                errors.append(MessageVSM.SAML2_PLEASE_UPLOAD_A_VALID_IDP_METADATA_FILE);
                
                s_log.error(errors.toString());
        		// The dialog stays open, so the user can pick another file.
        		new MessageDialog(Message.ERROR, errors.toMessage(), Buttons.OK).setVisible(true);
        	} else {
	            _xmlHelpTextGroup.setVisible(true);
	            _loginDetailsGroup.setVisible(true);
	            _certificateDetailsGroup.setVisible(true);
	        	
	            _entityID.setValue(_metadata.getEntityID());
	            _binding.setValue(_metadata.getBinding());
	            _idpUrl.setValue(_metadata.getLocation());
	            _nameIDFormat.setValue(_metadata.getNameIDFormat());
	            _sigAlgName.setValue(_metadata.getSigAlgName());
	            // Certificate validity dates are shown in the application's date-with-time format.
	            _validFrom.setValue(Format.DATE_WITH_TIME.getFormattedValue(_metadata.getNotBefore()));
	            _validTo.setValue(Format.DATE_WITH_TIME.getFormattedValue(_metadata.getNotAfter()));
	            _issuerDN.setValue(_metadata.getIssuerDN());
	            _subjectDN.setValue(_metadata.getSubjectDN());
	            // Enabling OK is the last step, after every field holds the new values.
	            SAMLAuthConfigDialog.this.setOkButtonEnabled(true);
        	} // end if/else (errors exist while processing the IdP metadata)
        }
    }
    
    /**
     * Cancelling removes the uploaded file's directory before closing.
     */
    @Override
    public void doCancel() {
        removeTempDir();
        super.doCancel();
    }
    
    /**
     * Does nothing when no upload directory has been recorded. A delete failure is only logged, so
     * closing or confirming still goes ahead.
     */
    private void removeTempDir() {
        if (!StringUtil.isEmptyString(_tempUploadDirectory)) {
            try {
                FileManager.deleteDirectory(_tempUploadDirectory);
            } catch (FileException e) {
                s_log.error("Failed to delete the temporary directory:" + _tempUploadDirectory);
            }
        }
    }
    
    /**
     * Does not close the dialog itself. Answering "yes" runs doConfirm, which closes on success,
     * and "no" leaves the dialog open.
     */
    @Override
    public void doOK() {
        MessageDialog confirmPopup = new MessageDialog(
        		Message.WARNING, MessageVSM.SAML2_METADATA_UPLOAD_CONFIRM, Buttons.YES_NO);
        confirmPopup.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog dialog) {
                if (!dialog.isCanceled()) {
                    doConfirm();
                }
            }
        });
        confirmPopup.setVisible(true);
    }
    
    /**
     * Applies the loaded metadata: it saves properties, commits, reloads them, then updates the
     * truststore and archive. Any failure shows an error dialog and keeps the dialog open.
     */
    public void doConfirm() {
        
        // Truststore path, password and certificate alias used when replacing the signer
        // certificate.
        final String alias = GatewayProperties.SSM_SAML_SIGNER_CERT_ALIAS;
        final String storePassword = GatewayProperties.SSM_SAML_TRUSTSTORE_PASSWORD;
        final String trustStoreFileName = GatewayProperties.SSM_SAML_TRUSTSTORE_PATH;
        
        try {
            final String logoutURL = EXTERNAL_SSO_LOGOUT_URL;
            final String errorURL = EXTERNAL_SSO_ERROR_URL;
            PropertyManager propertyManager = PropertyManager.getInstance();
            PropertyDefinition loginURLProperty = 
            		propertyManager.getProperty(GatewayPropertyDefinitions.SSO_LOGIN_URL_FOR_EXTERNAL_AUTH.getName());
            PropertyDefinition logoutURLProperty = 
            		propertyManager.getProperty(GatewayPropertyDefinitions.SSO_LOGOUT_URL_FOR_EXTERNAL_AUTH.getName());
            PropertyDefinition errorURLProperty = 
            		propertyManager.getProperty(GatewayPropertyDefinitions.SSM_ERROR_URL.getName());
            // The SAML2 properties are fetched by key and cast, so a property of another type
            // throws ClassCastException, which the catch below handles.
            AbstractSAML2IdPProperty idPEntityIDProperty = 
            		(AbstractSAML2IdPProperty) propertyManager.getProperty("LOTS.auth.SAML2_IDP_ENTITY_ID");
            
            AbstractSAML2IdPProperty certValidNotAfter = 
            		(AbstractSAML2IdPProperty) propertyManager.getProperty("LOTS.auth.SAML2_SIGNER_CERTIFICATE_VALID_NOT_AFTER");
            AbstractSAML2IdPProperty certValidNotBefore = 
            		(AbstractSAML2IdPProperty) propertyManager.getProperty("LOTS.auth.SAML2_SIGNER_CERTIFICATE_VALID_NOT_BEFORE");
            AbstractSAML2IdPProperty certExpirationDateProperty = 
            		(AbstractSAML2IdPProperty) propertyManager.getProperty("LOTS.auth.SAML2_CERT_EXPIRATION_DATE");
            
            // Property Controls:
            FormControl loginURLControl = 
            		_propertyPane.getPropertyControl(GatewayPropertyDefinitions.SSO_LOGIN_URL_FOR_EXTERNAL_AUTH);
            FormControl logoutURLControl =
            		_propertyPane.getPropertyControl(GatewayPropertyDefinitions.SSO_LOGOUT_URL_FOR_EXTERNAL_AUTH);
            FormControl errorURLControl = 
            		_propertyPane.getPropertyControl(GatewayPropertyDefinitions.SSM_ERROR_URL);
            
            // If any property or pane control is missing, nothing is saved. The return still
            // passes through the finally block, which deletes the temporary directory.
            if (loginURLProperty == null || logoutURLProperty == null || errorURLProperty == null ||
            		idPEntityIDProperty == null || certValidNotAfter == null || certValidNotBefore == null || 
            		certExpirationDateProperty == null || loginURLControl == null || logoutURLControl == null ||
            		errorURLControl == null) {
            	
            	s_log.error(MessageVSM.SAML2_COULD_NOT_RETRIEVE_PROPERTIES_CONTROLS.toString());
            	MessageDialog errorPopup = new MessageDialog(
            			Message.ERROR, MessageVSM.SAML2_COULD_NOT_RETRIEVE_PROPERTIES_CONTROLS, Buttons.OK);
            	errorPopup.setVisible(true);
            	return;
            }
            
            // Every property change is recorded with a description naming the uploaded file.
            String changeDescription = 
            		MessageVSM.SAML2_IDP_METADATA_FILE_UPLOADED.args(_fileName).toString();
            loginURLProperty.saveProperty(_metadata.getLocation(), changeDescription);
            logoutURLProperty.saveProperty(logoutURL, changeDescription);
            errorURLProperty.saveProperty(errorURL, changeDescription);
            idPEntityIDProperty.savePropertyViaMetadataUpload(_metadata.getEntityID(), changeDescription);
            
            Date notAfter = _metadata.getNotAfter();
            Date notBefore = _metadata.getNotBefore();
            
            // Both validity dates use the issuer DN text as their change description instead of
            // the file description.
            String issuerDomainName = 
            		MessageVSM.SAML2_ISSUER_DN_WITH_ARGS.args(_metadata.getIssuerDN()).toString();
            
            certValidNotBefore.savePropertyViaMetadataUpload(notBefore, issuerDomainName);
            certValidNotAfter.savePropertyViaMetadataUpload(notAfter, issuerDomainName);
            
            // Expiration date read by the expiration notification system job
            SimpleDateFormat outFormat = new SimpleDateFormat("MM/dd/yyyy");
            String expirationDate = outFormat.format(notAfter);
            certExpirationDateProperty.saveProperty(expirationDate, changeDescription);
            
            // Updating the pane controls keeps the open property pane showing what was just saved.
            loginURLControl.setValue(_metadata.getLocation());
            logoutURLControl.setValue(logoutURL);
            errorURLControl.setValue(errorURL);
            
            _entityIDTextbox.setValue(_metadata.getEntityID());
            
            // A single commit covers all the saves above. A failure is wrapped in
            // RMRuntimeException and reaches the outer catch.
            try {
                PersistenceService.getInstance().commit();
            } catch (PersistenceException e1) {
                throw new RMRuntimeException(e1);
            }
            
            // Reloading after the commit lets readers of the application properties see the new
            // values.
            ApplicationProperties.reload();
            
            // Any certificate already stored under the alias is removed first, so afterwards the
            // alias holds the newly uploaded one.
            if (_metadata.isCertificateExistsInTrustStore(trustStoreFileName, storePassword, alias)) {
                _metadata.deleteCertificateFromTrustStore(trustStoreFileName, storePassword, alias);
            }
            _metadata.addCertificateToTrustStore(trustStoreFileName, storePassword, alias);
            
            // A timestamped directory keeps each confirmed file separate from earlier uploads.
            String destDir = _metadataDirectory + File.separator + System.currentTimeMillis();
            FileManager.copyFile(_tempUploadDirectory + File.separator + _fileName, destDir);
        } catch (Throwable t) {
        	s_log.error("Error uploading metadata");
            new ErrorDialog(t).setVisible(true);
            return;
        } finally {
            // Runs on success, on the missing-property return and on failure alike.
            removeTempDir();
        }

        // Reached only when every step succeeded.
        super.doOK();
    }
    
    /**
     * Inner listener that records upload details in the outer dialog's fields and starts parsing
     * each uploaded file.
     */
    public class IdPFileUploadListener extends FileUploadListener {

        public IdPFileUploadListener(
        		String tmpDirectory, String displayDirectory,
                AbstractFileMetadataTable table, FileUploadValidator validator) {
            super(tmpDirectory, displayDirectory, table, validator);
            // Stores the directory in the outer dialog so removeTempDir and doConfirm can find the
            // file later.
            _tempUploadDirectory = tmpDirectory;
        }

        @Override
        public void fileUpload(UploadEvent event) {
            // The base handling runs before the file name is read and the path is built.
            super.fileUpload(event);
            _fileName = getUploadFileName(event);
            // The temporary directory is resolved against the default application home to get the
            // absolute path of the uploaded file.
            File pathToTempFile = new File(FileManager.getDefaultJalvolioHome(), _tempUploadDirectory);
            File pathToTempFileWithFilename = new File(pathToTempFile, _fileName);
            
            // A new instance per upload discards results from any earlier file.
            _metadata = new IdPMetadata();
            try {
            	_metadata.load(pathToTempFileWithFilename.getAbsolutePath());
            	_metadataPreview.setMetadataDetails();
            } catch (RMRuntimeException e) {
                new ErrorDialog(e).setVisible(true);
                return;
            }
        }
    }
}
