/*
 * Extends the terms-of-use form for content delivered as an uploaded file, showing the
 * default-page field, a files group and a deploy action. In edit mode the files group holds an
 * upload control bound to a temporary directory, prefilled with the saved term's current
 * attachments; in view mode it holds a note pointing to the attachments tab. For a term not yet
 * saved, validation demands exactly one uploaded file. After the inherited save gives the term an
 * identifier, the temporary directory is moved to the term's attachment directory,
 * TOUContentUtil.saveAndUnzip deploys it and the preview table is reloaded.
 */
package com.jalvolio.app.gateway.tou;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileInfo;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.tou.TermsOfUse;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.file.FileControl;
import com.jalvolio.ui.file.FileControlFactory;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.util.ResourcePath;

import java.io.File;
import java.util.Collection;

import nextapp.echo2.app.event.ActionEvent;

public class TOUContentUploadForm extends TOUContentForm {

  private ControlGroup _filesGroup;
  /**
   * Upload directory, created on the first edit-mode display and reused by later displays and by
   * the move made in saveChanges.
   */
  private String _tmpDirectory;
  private DataAction _deployAction;

  // indicates that uploaded files should be checked; only set for terms that
  // have not been saved yet
  private boolean _validateFileupload = false;

  public TOUContentUploadForm() {
    super("upload");

    startNewRow();
    showDefaultPage(true);

    _filesGroup = addGroup(Message.DATA_FILES, 2);
    _deployAction = new DeployContentsAction();
    addDataAction(_deployAction);

  }

  @Override
  protected void doTypeChanged() {
    super.doTypeChanged();
  }

  private void showFileUpload() {
    // The group is rebuilt on each call, so switching modes replaces its controls rather than
    // adding to them.
    _filesGroup.removeAllControls();
    if (getMode() == FormMode.EDIT) {
      if (getTmpDirectory() == null) {
        _tmpDirectory = AttachmentUtil.getTempFileUploadDirectory();
      }

      // For a saved term, its attachment directory is copied into the temporary directory so the
      // upload control starts with the existing files. If the copy fails, an error dialog is shown
      // and the group is left empty, with no change to its visibility.
      if (getObject().isSaved()) {
        try {
          // copying files from existing tou folder to the temp directory
          String attachmentDirName = AttachmentUtil.getActualAttachmentDirectory(getObject());
          FileManager.copyFile(attachmentDirName, getTmpDirectory());

        } catch (RMException e) {
          (new ErrorDialog(e)).setVisible(true);
          return;
        }
      }

      // The upload control reads from and writes to the same temporary directory.
      FileControl fileControl = FileControlFactory.getInstance().createFileControl(
          Message.BLANK, false, getTmpDirectory(), getTmpDirectory(), FormMode.EDIT);
      _filesGroup.addControl(fileControl);
    } else {

      BaseLabel attachmentsMsg = new BaseLabel(
          MessageVSM.TERMS_OF_USEE_ATTACHMENTS_TAB_TO_SEE_THE_LIST_OF_UPLOADED_FILES);
      attachmentsMsg.setLineWrap(true);
      _filesGroup.addControl(attachmentsMsg);
    }
    _filesGroup.setVisible(true);
    ((CollapsableControlGroup) _filesGroup).setRestored();
  }

  @Override
  public void setMode(FormMode mode) {
    super.setMode(mode);

    // The files group follows the new mode, and the deploy action is hidden only in view mode.
    showFileUpload();
    if (getMode() == FormMode.VIEW) {
      _deployAction.setVisible(false);
    } else {
      _deployAction.setVisible(true);
    }
  }

  @Override
  public void setObject(Persistent object) {
    super.setObject(object);
    // Only a term not yet saved turns on the upload check.
    if(!object.isSaved()) {
      _validateFileupload = true;
    }
    // The preview table is reloaded from the new object as well.
    showFileUpload();
    ((TOUContentPreviewTable) getContentPreviewGroup().getTable())
        .setTerm((TermsOfUse) object);
  }

  @Override
  public void validateControls() throws ValidationException {
    // TOUContentForm.saveChanges calls this method, so the file check also runs before the record
    // is persisted.
    super.validateControls();
    if(_validateFileupload) {
      checkForUploadedFiles();
    }
  }

  protected void checkForUploadedFiles() throws ValidationException {
    Collection<FileInfo> uploadedFiles = null;
    try {
      uploadedFiles = FileManager.getDirectoryListing(_tmpDirectory);
    } catch (FileException e) {
      throw new ValidationException(e);
    }
    // Exactly one file passes; an empty listing and a listing of two files both fail with the same
    // message.
    if (uploadedFiles == null || uploadedFiles.isEmpty() || uploadedFiles.size() > 1) {
      throw new ValidationException(Message.PLEASE_UPLOAD_ONE_DATA_FILE);
    }
  }

  @Override
  public void applyChanges() throws ValidationException {
    super.applyChanges();
  }

  @Override
  public void saveChanges() throws ValidationException, PersistenceException, RMException {
    super.saveChanges();

    TermsOfUse term = (TermsOfUse) getObject();

    // The files are moved only when the super save gave the term its id (it counts as saved only
    // after the commit). The true flag is passed through to renameFile.
    if (term.getIdentifier() != null) {
      // The upload check runs again just before the files are moved.
      if(_validateFileupload) {
        checkForUploadedFiles();
      }
      String actualDir = AttachmentUtil.getActualAttachmentDirectory(term);
      FileManager.renameFile(_tmpDirectory, actualDir, true);
      try {
        // A failure while deploying is shown in a dialog and not thrown, so the saved term and the
        // moved files stay as they are.
        TOUContentUtil.saveAndUnzip(term);
        ((TOUContentPreviewTable) getContentPreviewGroup().getTable())
            .setTerm(term);

      } catch (Exception e) {
        (new ErrorDialog(e)).setVisible(true);
        return;
      }
    }

  }

  public String getTmpDirectory() {
    return _tmpDirectory;
  }

  /**
   * This action will call {@link TOUContentUtil#saveAndUnzip(TermsOfUse)}
   * 
   */
  private class DeployContentsAction extends DataAction {
    DeployContentsAction() {
      super(MessageVSM.TERMS_OF_USE_DEPLOY_CONTENTS, MessageVSM.TERMS_OF_USE_DEPLOY_CONTENTS_DESC,
          BaseImage.getImage(ResourcePath.IMAGE_ICON, "import"), false, true);
    }

    public void actionPerformed(ActionEvent event) {
      // Deploys the form's current term on demand and reports success or failure in a dialog; the
      // action itself does not save the form.
      TermsOfUse term = (TermsOfUse) getForm().getObject();
      try {
        TOUContentUtil.saveAndUnzip(term);
        new MessageDialog(MessageVSM.TERMS_OF_USE_DEPLOY_CONTENTS,
            MessageVSM.TERMS_OF_USE_DEPLOY_CONTENTS_INFO, Buttons.OK).setVisible(true);
      } catch (Exception e) {
        (new ErrorDialog(e)).setVisible(true);
        return;
      }
    }
  }

}
