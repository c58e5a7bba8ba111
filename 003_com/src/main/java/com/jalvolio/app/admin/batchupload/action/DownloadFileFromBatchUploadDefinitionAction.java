/*
 * Lets the user export every object of a batch upload definition's business object type from the
 * definition's form. actionPerformed turns away definitions that are not saved. Otherwise it opens
 * FileTypeForm in a modal OK/Cancel dialog. On OK the dialog closes and download builds a default
 * table for the object type, runs the row-level security query on it, and hands the table to the
 * definition to write in the chosen format.
 */
package com.jalvolio.app.admin.batchupload.action;

import com.jalvolio.exception.RMException;
import com.jalvolio.file.FileType;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Downloads the objects of a batch upload definition's type, laid out by its columns, in a file
 * format the user chooses; the file can be edited and uploaded again with the same definition.
 */
public class DownloadFileFromBatchUploadDefinitionAction extends DataAction
{
    /**
     * Bound to the batch upload definition type; the label ends in an ellipsis because a format
     * dialog follows the click.
     */
    public DownloadFileFromBatchUploadDefinitionAction()
    {
        super(BatchUploadDefinition.DEFINITION, MessageAdministration.DOWNLOAD_AS.append("..."),
            MessageAdministration.DOWNLOAD_FILE_FROM_THIS_BATCH_UPLOAD_DEFINITION,
            BaseImage.getImage(ResourcePath.IMAGE_ICON, "download"), false, true);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        final BatchUploadDefinition definition = (BatchUploadDefinition) getForm().getObject();
        // An unsaved definition gets an error message and the format dialog never opens.
        if (!definition.isSaved())
        {
            new MessageDialog(Message.ERROR, MessageAdministration.DOWNLOAD_IS_NOT_SUPPORTED_IF_OBJECT_IS_NOT_SAVED,
                Buttons.OK).setVisible(true);
            return;
        }

        // Boolean.TRUE.equals reads a null fixed-width flag as false, so a definition with no
        // value set is not offered the fixed width format.
        final FileTypeForm form = new FileTypeForm(Boolean.TRUE.equals(definition.isFixedWidth()));
        FormDialog dialog = new FormDialog(form, Buttons.OK_CANCEL, true)
        {
            @Override
            public void doOK()
            {
                // The format dialog is closed first; the download then runs with the format read
                // from the form.
                close();
                download(definition, form.getFileType());
            }
        };
        dialog.setTitle(MessageAdministration.DOWNLOAD_AS);
        dialog.setVisible(true);
    }

    /**
     * Downloads every object of the definition's type that the user may see.
     */
    private void download(BatchUploadDefinition definition, FileType type)
    {
        BusinessObjectDefinition<? extends Persistent> bod = BusinessObjectDefinition.getInstance(definition.getObjectClassName());
        BaseTable table = bod.createDefaultTable();
        // The processor reads all rows itself, so the table loads no page for display.
        table.setPageSize(1);
        // The same row-level security query both restricts the table and is the search run on it,
        // so only rows the user may see reach the file.
        ObjectQuery<? extends Persistent> query = bod.getRowLevelSecurity();
        table.setRowLevelSecurity(query);
        table.search(query);
        try
        {
            // Only an RMException thrown while writing is caught, and it is shown in an error
            // dialog rather than rethrown.
            definition.download(table, table.getBaseDownloadFilename(), type);
        }
        catch (RMException e)
        {
            new ErrorDialog(e).setVisible(true);
        }
    }

    /**
     * Asks for the file format; fixed width is offered only for a fixed width definition.
     */
    private static final class FileTypeForm extends PlainForm
    {
        private final SelectControl _format;

        private FileTypeForm(boolean fixedWidth)
        {
            addGroup(MessageAdministration.DOWNLOAD_AS);
            _format = new SelectControl(Message.FORMAT, true);
            _format.addOption(FileType.EXCEL.name(), new Message(FileType.EXCEL.name()));
            _format.addOption(FileType.CSV.name(), MessageAdministration.CSV);
            _format.addOption(FileType.TAB_DELIMITED.name(), MessageAdministration.TAB_DELIMITED);
            _format.addOption(FileType.PIPE_DELIMITED.name(), MessageAdministration.PIPE_DELIMITED);
            _format.addOption(FileType.SEMICOLON_DELIMITED.name(), MessageAdministration.SEMICOLON_DELIMITED);
            if (fixedWidth)
            {
                _format.addOption(FileType.FIXED_WIDTH.name(), MessageAdministration.FIXED_WIDTH);
            }
            // Excel is preselected, so the required control has a value as soon as the dialog
            // opens.
            _format.setValue(FileType.EXCEL.name());
            addControl(_format);
        }

        private FileType getFileType()
        {
            // The option keys are FileType names, so valueOf maps the selected key back to the
            // enum constant; a null or unknown value would make it throw.
            return FileType.valueOf((String) _format.getValue());
        }
    }
}
