/*
 * Builds a new batch upload definition from the header row of an uploaded Excel file and opens it
 * for editing. The action opens an import dialog; on OK, the dialog validates its controls, checks
 * that the attachment directory holds exactly one .xls or .xlsx file, copies that file to the temp
 * directory and reads its first row. Each header cell becomes a column definition whose usage is
 * "ignore". The definition is then opened in a second dialog, using the form of its batch
 * processor or the default form. The two steps share the header row and the definition through
 * fields of the inner dialog, so the file has to be read before columns are built.
 */
package com.jalvolio.app.admin.batchupload.action;

import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.batch.generic.GenericInsertUpdateBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.FileInfo;
import com.jalvolio.file.FileIterator;
import com.jalvolio.file.FileManager;
import com.jalvolio.file.FileRow;
import com.jalvolio.file.excel.ExcelIterator;
import com.jalvolio.file.excel.XLSXIterator;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormCloseHandler;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StreamUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import nextapp.echo2.app.event.ActionEvent;

public class CreateBatchUploadDefinitionFromFileAction extends DataAction
{
    public BaseButton _importDefinition;

    public CreateBatchUploadDefinitionFromFileAction()
    {
        super(BatchUploadDefinition.DEFINITION, MessageAdministration.CREATE_FROM_FILE.append("..."),
            Message.CREATE_DEFINITION.args(Message.BATCH_UPLOAD_DEFINITION), BaseImage.getImage(ResourcePath.IMAGE_ICON, "xls"),
            true, false);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Data actions are removed from the import form, so the dialog only offers its OK and
        // Cancel buttons.
        ImportBatchUploadDefinitionForm form = ComponentFactory.getInstance().createImportBatchUploadDefinitionForm();
        form.removeAllDataActions();
        ImportDefinitionDialog formDialog = new ImportDefinitionDialog(form);
        formDialog.setVisible(true);
    }

    @Override
    public void resetState()
    {
        // The action is enabled again on every reset, whatever the current selection.
        setEnabled(true);
    }

    private class ImportDefinitionDialog extends FormDialog
    {
        /**
         * Replaced with a new instance on each OK; createColumnDefinitionsFromFile and the later
         * steps all work on this field.
         */
        BatchUploadDefinition _uploadDefinition = null;
        /**
         * Written by validateExcelFile and read by createColumnDefinitionsFromFile, so the file
         * must be checked before columns are built.
         */
        FileRow _headerRow = null;

        public ImportDefinitionDialog(BaseForm form)
        {
            super(form, Buttons.OK_CANCEL, true);
        }

        /**
         * Validates the fields the user has entered and shows the reasons in an error dialog if they are invalid.
         */
        private boolean validateControls()
        {
            try
            {
                getForm().validateControls();
                return true;
            }
            catch (ValidationException e)
            {
                // Reasons are joined with newlines and no trailing separator; for example, reasons
                // A and B give "A\nB".
                StringBuffer text = new StringBuffer("");

                for (Message reason : e.getReasons())
                {
                    if (text.length() > 0)
                    {
                        text.append("\n");
                    }
                    text.append(reason);
                }

                new MessageDialog(Message.ERROR, new Message(text.toString()), Buttons.OK).setVisible(true);
                return false;
            }
        }

        @Override
        public void doOK()
        {
            // Invalid input leaves the dialog open behind the message. An RMException shows an
            // error dialog and also keeps the dialog open, so only a successful import closes it.
            if (validateControls())
            {
                try
                {
                    importBatchUploadDefinition();
                }
                catch (RMException e)
                {
                    new ErrorDialog(e).setVisible(true);
                    return;
                }

                // hide the form dialog
                close();
            }
        }

        private void importBatchUploadDefinition() throws RMException
        {
            // The definition is created before the file check because the form's attachments
            // directory is worked out from it.
            _uploadDefinition = BatchUploadDefinition.DEFINITION.newInstance();

            if (validateExcelFile(getForm().getAttachmentsDirectory(_uploadDefinition)))
            {
                createColumnDefinitionsFromFile();

                // The object class name comes from the import form's control, through toString on
                // the selected value.
                _uploadDefinition.setObjectClassName(((ImportBatchUploadDefinitionForm)getForm()).getObjectClassNameCtrl().getValue().toString());
                BatchProcessor batchProcessor = _uploadDefinition.getBatchProcessor();
                BaseForm form = null;
                // With a processor, its own form is used and its class name becomes the definition
                // type. Without one, the type falls back to GenericInsertUpdateBatchProcessor and
                // the default form is used.
                if (batchProcessor != null)
                {
                    form = batchProcessor.createUploadDefinitionForm();
                    _uploadDefinition.setDefinitionType(batchProcessor.getClass().getName());
                }
                else
                {
                    _uploadDefinition.setDefinitionType(GenericInsertUpdateBatchProcessor.class.getName());
                    form = BatchUploadDefinition.DEFINITION.createDefaultForm();
                }

                // The class name is locked because it was already chosen on the import form.
                form.getControl(BatchUploadDefinition.OBJECT_CLASS_NAME).setEditable(false);
                form.setObject(_uploadDefinition);
                form.setMode(FormMode.EDIT);
                FormDialog dialog = new FormDialog(form, Buttons.NONE, false);
                dialog.setVisible(true);
                // The close handler is attached after the dialog is shown; saving, cancelling or
                // deleting closes both the dialog and the form.
                form.setCloseHandler(new PopupFormListener(form, dialog));
            }
        }

        /**
         * Uses the file manager to obtain the single Excel file uploaded by the user, copies it to the temp directory and reads its header
         * row.
         */
        private boolean validateExcelFile(String attachmentDir)
        {
            File file = null;
            FileIterator iterator = null;
            try
            {
                String fileName = "";
                // The listing is fetched again for each check. None gives "please select a file",
                // and more than one gives "please select only one file".
                if (FileManager.getDirectoryListing(attachmentDir).size() == 0)
                {
                    new MessageDialog(Message.ERROR, Message.PLEASE_SELECT_A_FILE, Buttons.OK).setVisible(true);
                    return false;
                }
                else if (FileManager.getDirectoryListing(attachmentDir).size() > 1)
                {
                    new MessageDialog(Message.ERROR, Message.PLEASE_SELECT_ONLY_ONE_FILE, Buttons.OK).setVisible(true);
                    return false;
                }
                for (FileInfo fileInfo : FileManager.getDirectoryListing(attachmentDir))
                {
                    // The extension check ignores case, so "Data.XLSX" is accepted and "data.csv"
                    // is rejected.
                    if (!fileInfo.getName().toLowerCase().endsWith(".xls") && !fileInfo.getName().toLowerCase().endsWith(".xlsx"))
                    {
                        new MessageDialog(Message.ERROR,
                            MessageAdministration.INVALID_FILE_FORMAT_UPLOADED_ONLY_EXCEL_FILES_ARE_SUPPORTED, Buttons.OK).setVisible(true);
                        return false;
                    }
                    fileName = fileInfo.getName();
                }
                // The copy uses the uploaded name inside the JVM temp directory, so a file of the
                // same name already there is the target of the copy.
                file = new File(System.getProperty("java.io.tmpdir"), fileName);
                StreamUtil.copy(FileManager.getInputStream(attachmentDir, fileName), file);
                _headerRow = null;
                // Names ending in .xlsx use XLSXIterator; anything else that passed the check
                // above, meaning .xls, uses ExcelIterator.
                if (fileName.toLowerCase().endsWith(".xlsx"))
                {
                    iterator = new XLSXIterator(file, false);
                }
                else
                {
                    iterator = new ExcelIterator(file, false);
                }
                if (iterator.hasNext())
                {
                    _headerRow = iterator.next();
                }

                // An empty sheet or a first row with no columns is turned into an exception, so it
                // is reported through the same dialog as read errors.
                if (_headerRow == null || _headerRow.getColumnCount() == 0)
                {
                    throw new Exception("File does not have a valid header row");
                }
            }
            catch (Exception e)
            {
                Message message = null;
                // The file name appears in the message only once the temp File object exists;
                // failures during the listing checks give a blank prefix.
                if (file == null)
                {
                    message = Message.BLANK;
                }
                else
                {
                    message = Message.INVALID_FILE_NAME_UPLOADED.args(file.getName());
                }
                // The exception text is appended when present, so the dialog shows both the file
                // name and the cause.
                if (e.getMessage() != null)
                {
                    message = message.append(Message.ERROR_IS_OBJECT_PLEASE_SEE_LOG_FOR_FURTHER_DETAILS.args(e.getMessage()));
                }
                new MessageDialog(Message.ERROR, message, Buttons.OK).setVisible(true);
                return false;
            }
            finally
            {
                // The iterator is closed on every exit path, including the early returns and the
                // error path.
                if (iterator != null)
                {
                    iterator.close();
                }
            }

            return true;
        }

        /**
         * This method reads the header row of the Excel sheet and then creates the corresponding batch upload column definitions
         */
        private void createColumnDefinitionsFromFile()
        {
            // The LinkedHashSet keeps the columns in header order.
            Set<BatchUploadColumnDefinition> columnDefinitions = new LinkedHashSet<BatchUploadColumnDefinition>();

            ArrayList<String> collectionAttributes = new ArrayList<String>();

            if (_headerRow != null)
            {
                for (int i = 0; i < _headerRow.getColumnCount(); i++)
                {
                    // Header cells are cast to String, and empty (null) cells are skipped.
                    String key = (String)_headerRow.getValue(i);
                    if (key != null)
                    {
                        // Only a dot after the first character counts; for example, ".5" has its
                        // dot at index 0 and is kept as a whole label.
                        if (key.lastIndexOf(".") > 0)
                        {
                            String actualKey = key.substring(0, key.lastIndexOf("."));
                            String index = key.substring(key.lastIndexOf(".") + 1, key.length());
                            try
                            {
                                // A numeric suffix marks a repeated attribute. For example,
                                // "phone.1" and "phone.2" give one column named "phone".
                                // "address.city" is not numeric, and neither is "x.99999999999",
                                // which overflows int, so both keep the full key.
                                Integer.parseInt(index);
                                if (!collectionAttributes.contains(actualKey))
                                {
                                    collectionAttributes.add(actualKey);
                                    columnDefinitions.add(createColumnDefinition(actualKey));
                                }
                            }
                            catch (NumberFormatException e)
                            {
                                columnDefinitions.add(createColumnDefinition(key));
                            }
                        }
                        else
                        {
                            columnDefinitions.add(createColumnDefinition(key));
                        }
                    }
                }
            }

            // Replaces any column definitions on the new definition with the ones built from the
            // header.
            _uploadDefinition.setColumnDefinitions(columnDefinitions);
        }

        /**
         * This is a helper method which would initialize a batch upload column definition with some default values such as column usage =
         * ignore and set attribute name to null
         */
        private BatchUploadColumnDefinition createColumnDefinition(String key)
        {
            BatchUploadColumnDefinition columnDefinition = BatchUploadColumnDefinition.DEFINITION.newInstance();

            columnDefinition.setColumnLabel(key);
            // Every generated column starts with usage "ignore" and no attribute, so the user maps
            // the columns in the form that follows.
            columnDefinition.setColumnUsage("ignore");
            columnDefinition.setAttributeName(null);

            return columnDefinition;
        }
    }

    /**
     * Gives one close behaviour for all three outcomes: it closes the dialog, then the form, and
     * ignores the form argument in favour of the one it stored.
     */
    private static class PopupFormListener implements FormCloseHandler
    {
        private FormDialog _dialog;
        private BaseForm _form;

        private PopupFormListener(BaseForm form, FormDialog dialog)
        {
            _form = form;
            _dialog = dialog;
        }

        @Override
        public void closeFormAfterCancel(BaseForm form)
        {
            _dialog.close();
            _form.close();
        }

        @Override
        public void closeFormAfterSave(BaseForm form)
        {
            _dialog.close();
            _form.close();
        }

        @Override
        public void closeFormAfterDelete(BaseForm form)
        {
            _dialog.close();
            _form.close();
        }
    }

    @Override
    public boolean isAllowed()
    {
        // With no current account the action is never allowed, whatever the base rules say.
        if (Application.getInstance().getApplicationAccountId() == null)
        {
            return false;
        }
        else
        {
            return super.isAllowed();
        }
    }
}
