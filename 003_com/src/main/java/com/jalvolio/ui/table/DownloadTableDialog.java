/*
 * Shows a modal OK/Cancel dialog where the user picks a download title, a batch definition, a file
 * format and, for PDF, a paper size and orientation. The inner form builds its list of definitions
 * from two sources. The first is the stored definitions for the table's object class. The second
 * is default definitions created for processors that have no stored one. A default download
 * definition, a WYSIWYG definition and, for Exportable classes, an XML definition are then added.
 * Choosing a definition with an XML processor switches the format to XML, and doOK refuses to
 * finish if an XML processor is paired with any other format. The public getters read the chosen
 * values back from the form's controls.
 */
package com.jalvolio.ui.table;

import com.lowagie.text.Rectangle;
import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.batch.BatchProcessorManager;
import com.jalvolio.batch.generic.DefaultDownloadBatchProcessor;
import com.jalvolio.batch.generic.GenericInsertBatchProcessor;
import com.jalvolio.batch.generic.GenericInsertUpdateBatchProcessor;
import com.jalvolio.batch.generic.GenericUpdateBatchProcessor;
import com.jalvolio.batch.generic.WYSIWYGDownloadBatchProcessor;
import com.jalvolio.batch.generic.XMLDownloadBatchProcessor;
import com.jalvolio.config.importexport.Exportable;
import com.jalvolio.exception.RMException;
import com.jalvolio.file.FileType;
import com.jalvolio.file.pdf.PDFPaperOrientationControl;
import com.jalvolio.file.pdf.PDFPaperSizeControl;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.log.Logger;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.ButtonGroupControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.form.group.ControlGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

/**
  * This dialog allows the user to determine which batch processor and file
  * format should be used to create the downloaded file. 
  */
public class DownloadTableDialog extends FormDialog {
    private static final Logger s_log = Logger.getLogger(DownloadTableDialog.class.getName());

    public DownloadTableDialog(BaseTable table) {
        super(new DownloadTableForm(table), Buttons.OK_CANCEL, true);
        setModal(true);
    }

    /**
     * The transaction rolls back on any Throwable. An RMException from loading the processor also
     * marks the persistence transaction rollback-only and shows an error dialog, and doOK returns
     * without calling super.doOK.
     */
    @Transactional(rollbackFor=Throwable.class)
    @Override
    public void doOK() {
        BatchUploadDefinition batchDefn = getBatchDefinition();
        FileType fileType = getFileType();
        try {
            // If the batch processor is XML, check that the output format is XML
            if (batchDefn != null && batchDefn.getProcessor() != null && batchDefn.getProcessor() instanceof XMLDownloadBatchProcessor) {
                if (fileType != FileType.XML) {
                    // The early return skips super.doOK, so the dialog's OK handling is not
                    // carried out and the user can correct the format.
                    new MessageDialog(Message.ERROR,MessageAdministration.INVALID_FORMAT_COMBINATION_SELECTED,Buttons.OK).setVisible(true);
                    return;
                }
            }
        } 
        catch (RMException e) {
            PersistenceService.getInstance().setRollbackOnly();
            new ErrorDialog(e).setVisible(true);
            return;
        }
        // Reached only when the selection is not an XML processor with a non-XML format.
        super.doOK();
    }

    public String getDownloadTitle() {
        // Initially the table's base download filename, unless the user has edited it.
        return (String)((DownloadTableForm)getForm())._title.getValue();
    }

    public FileType getFileType() {
        // The radio group starts on FileType.EXCEL, so this returns EXCEL unless the user picked
        // another choice.
        return (FileType)((DownloadTableForm)getForm())._format.getValue();
    }

    public Rectangle getPaperSize() {
        // The PDF controls exist for every format but are only shown when PDF is chosen, so
        // callers should use this value only for PDF output.
        return (Rectangle)((DownloadTableForm)getForm())._pdfPaperSizeControl.getValue();
    }

    public String getPDFOrientation() {
        return (String)((DownloadTableForm)getForm())._pdfPaperOrientationControl.getValue();
    }
    
    public BatchUploadDefinition getBatchDefinition() {
        // The select offers no empty entry, and its options come from getBatchDefinitions in the
        // order that method returns.
        return (BatchUploadDefinition)((DownloadTableForm)getForm())._batchDefn.getValue();
    }

    private static final class DownloadTableForm extends PlainForm {
        private final BaseTable _table;
        private final TextFieldControl _title;
        private final SelectControl _batchDefn;
        private final ButtonGroupControl _format;        
        /**
         * These three fields are assigned inside the constructor after the format listener is
         * registered, which is why they are not final.
         */
        private PDFPaperSizeControl _pdfPaperSizeControl;
        private PDFPaperOrientationControl _pdfPaperOrientationControl;
        private ControlGroup _pdfDetailsGroup;        

        private DownloadTableForm(BaseTable table) {
            _table = table;
            addGroup(Message.DOWNLOAD_DETAILS, 1);

            _title = new TextFieldControl(Message.TITLE, true);
            // Defaults the title to the table's base download filename.
            _title.setValue(_table.getBaseDownloadFilename());
            addControl(_title);
            
            _batchDefn = new SelectControl(Message.FORMAT, true);
            // Hides the empty option so the list holds only real definitions.
            _batchDefn.setDisplayNullOption(false);

            // Options appear as built by getBatchDefinitions: the default download first, then
            // stored and generated definitions in sorted order, then WYSIWYG, then XML for
            // Exportable classes.
            for (BatchUploadDefinition batchDefn : getBatchDefinitions(table)) {
                _batchDefn.addOption(batchDefn,new Message(batchDefn.getDefinitionName()));
            }
            _batchDefn.addActionListener(new BaseActionListener() {

                public void actionPerformed(ActionEvent e) {
                    doBatchDefinitionChanged();
                }
            });
            addControl(_batchDefn);
            

            _format = new ButtonGroupControl(MessageAdministration.DOWNLOAD_AS, true, String.class, ButtonGroupControl.Style.RADIO);
            _format.addChoice(FileType.EXCEL);
            _format.addChoice(FileType.CSV);
            _format.addChoice(FileType.PDF);
            _format.addChoice(FileType.XML);
            _format.setHorizontalOrientation(1);
            _format.setValue(FileType.EXCEL);
            addControl(_format);
            
            // The listener reads _pdfDetailsGroup, which is assigned further down. This works
            // because the listener only runs on later user actions, never during construction.
            _format.addActionListener(new BaseActionListener() {

                public void actionPerformed(ActionEvent e) {
                    if (_format.getValue().equals(FileType.PDF)) {
                        _pdfDetailsGroup.setVisible(true);
                    }
                    else {
                        _pdfDetailsGroup.setVisible(false);
                    }
                }
            });

            // Create the fields for the paper size and orientation
            _pdfDetailsGroup = addGroup(MessageReport.PDF_OPTIONS, 1);
            _pdfPaperSizeControl = new PDFPaperSizeControl();
            _pdfDetailsGroup.addControl(_pdfPaperSizeControl);
            _pdfPaperOrientationControl = new PDFPaperOrientationControl();
            _pdfDetailsGroup.addControl(_pdfPaperOrientationControl);

            // Hidden at start because the format defaults to EXCEL; the format listener toggles it
            // when PDF is selected or deselected.
            _pdfDetailsGroup.setVisible(false);            

            setTitle(MessageCommon.DOWNLOAD_DATA_TO_XLS_CSV_ETC);
            setPreferredWidth(475);
            setPreferredHeight(275);
        }
        
        /**
         * If they pick an XML batch definition, then make sure the format is XML
         */
        private void doBatchDefinitionChanged() {
            BatchUploadDefinition batchDefn = (BatchUploadDefinition)_batchDefn.getValue();
            try {
                if (batchDefn != null && batchDefn.getProcessor() != null && batchDefn.getProcessor() instanceof XMLDownloadBatchProcessor) {
                    // Only forces XML. Switching back to a non-XML definition leaves the format as
                    // it was, so doOK still checks the combination.
                    _format.setValue(FileType.XML);
                }            
            } 
            catch (RMException e) {
                // If the processor cannot be loaded, the error is only logged and the format is
                // left unchanged.
                s_log.error(e);
            }
        }
        
        /**
         * Get all the batch definitions for this type of table, or create new ones if they don't exist
         * This will include things like the standard Excel download, XML download etc. 
         */
        private static List<BatchUploadDefinition> getBatchDefinitions(BaseTable table) {
            // Collects stored definitions first, then adds defaults for processors not yet
            // covered, sorts, and finally appends the fixed download entries.
            List<BatchUploadDefinition> batchDefns = new ArrayList<BatchUploadDefinition>();
            
            // First get all the existing processors
            List<BatchProcessor> processors = BatchProcessorManager.getInstance().getProcessors(table.getBusinessObjectDefinition());
            
            // Send in a query for the existing definitions
            ObjectQuery<BatchUploadDefinition> query = BatchUploadDefinition.select().where(BatchUploadDefinition.OBJECT_CLASS_NAME.isEqualTo(table.getBusinessObjectDefinition().getClassName())).orderBy(BatchUploadDefinition.DEFINITION_NAME);
            
            // go through the definitions, remove processors that are accounted for
            for (BatchUploadDefinition batchDefn : query.execute()) {
                // Every stored definition is kept, even when its processor fails to instantiate
                // below.
                batchDefns.add(batchDefn);
                
                try {
                        BatchProcessor processor = batchDefn.getProcessor();
                        if (processor != null) {
                            for (BatchProcessor aProcessor : processors) {
                                // Matching is by class name, and only the first processor of that
                                // class is removed. The break is needed because removing from the
                                // list while the for-each loop continues would throw
                                // ConcurrentModificationException.
                                if (aProcessor.getClass().getName().equals(processor.getClass().getName())) {
                                    processors.remove(aProcessor);
                                    break;
                                }
                            }
                        }
                }
                catch (RMException e) {
                    // Thrown if there are problems trying to instantiate the batch processor
                    s_log.error(e);
                }
            }
            
            // Now go through the processors again and actually create batch definition objects for them
            
                for (BatchProcessor processor : processors) {
                    // Skip the generic insert and update processors
                    if (!processor.getClass().equals(GenericInsertBatchProcessor.class) &&
                        !processor.getClass().equals(GenericInsertUpdateBatchProcessor.class) &&
                        !processor.getClass().equals(GenericUpdateBatchProcessor.class)) {
                        
                        // A default definition is created for each leftover processor other than
                        // the three generic insert/update processors.
                        BatchUploadDefinition batchDefn = table.createDefaultBatchUploadDefinition(processor);
                        batchDefns.add(batchDefn);
                    } 
                }
            
            // Sort the batch definitions now
            Collections.sort(batchDefns);
            
            // add the default download one to the top
            batchDefns.add(0,table.createDefaultBatchUploadDefinition(new DefaultDownloadBatchProcessor()));
            // The default download entry is inserted at index 0 after sorting, and WYSIWYG is
            // appended after it, so neither takes part in the sort. For example, two stored
            // definitions plus one leftover processor give five entries, or six if the class is
            // Exportable.
            batchDefns.add(table.createDefaultBatchUploadDefinition(new WYSIWYGDownloadBatchProcessor()));
            
            // If the object class is exportable, make the xml downloader batch processor available
            if (table.getBusinessObjectDefinition() != null && table.getBusinessObjectDefinition().getJavaClass() != null && Exportable.class.isAssignableFrom(table.getBusinessObjectDefinition().getJavaClass())) {
                // Added only when the business object definition and its Java class are non-null
                // and the class implements Exportable.
                batchDefns.add(table.createDefaultBatchUploadDefinition(new XMLDownloadBatchProcessor()));
            }
            
            // Definitions created here are not saved by this method; only the stored ones came
            // from the query.
            return batchDefns;
        }
    }
}
