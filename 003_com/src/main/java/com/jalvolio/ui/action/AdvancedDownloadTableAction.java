/*
 * Lets the user download a table's rows as a file, checking row counts and limits before a format
 * is chosen. actionPerformed calls doDownload with checks on and no type. A check can stop with a
 * message, or ask for confirmation and then call doDownload again with checks off. After that, a
 * null type opens a chooser dialog whose selection drives doDownloadBasedOnSelection. PDF first
 * prompts for paper options, and any other type goes straight to completeDownload. Both download
 * paths hand the table to a batch definition and show any DownloadException in an error dialog.
 */
package com.jalvolio.ui.action;

import com.lowagie.text.Rectangle;
import com.jalvolio.batch.generic.DefaultDownloadBatchProcessor;
import com.jalvolio.exception.DownloadException;
import com.jalvolio.file.FileType;
import com.jalvolio.file.pdf.PDFPromptControlGrid;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.DownloadTableDialog;
import com.jalvolio.util.MemoryUsageUtil;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

public class AdvancedDownloadTableAction extends AbstractAction {

  private BaseTable _table;
  /**
   * Row count above which the user must confirm. The constructor fixes it at 1000; a value of 0 or
   * below turns the confirmation off.
   */
  private int _warningThreshold;
  
  public AdvancedDownloadTableAction(BaseTable table) {
    super(Message.DOWNLOAD.append("..."),
        MessageCommon.DOWNLOAD_DATA_TO_XLS_CSV_ETC,
        BaseImage.getImage(ResourcePath.IMAGE_ICON, "download"));
    _table = table;
    _warningThreshold = 1000;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    doDownload(true, null);
  }

  /**
   * checkThresholds false skips every row-count check, which is how the confirmation path
   * re-enters. A null type means the user picks the format.
   */
  public void doDownload(
      boolean checkThresholds,
      final FileType type) {
    if (checkThresholds) {
      int totalRowCount = _table.getTotalRowCount();
      if (totalRowCount == 0) {
        new MessageDialog(
            Message.INFORMATION,
            Message.THERE_ARE_NO_ROWS_TO_DOWNLOAD,
            Buttons.OK
            ).setVisible(true);
        return;
      }
      int downloadLimit = _table.getDownloadLimit();
      String entityDownloaded = "Business Object";
      if (_table.getBusinessObjectDefinition() == null) {
          entityDownloaded = "Query";
      }
      // A limit of -1 forbids downloads entirely. The message names "Query" when the table has no
      // business object definition.
      if (downloadLimit == -1) {
        new MessageDialog(
            Message.ERROR,
            Message.SORRY_DOWNLOADS_ARE_NOT_ALLOWED_ON_THIS
            .args(entityDownloaded),
            Buttons.OK
            ).setVisible(true);
        return;
      }
      // Only a positive limit is enforced, so 0 means unlimited. For example, a limit of 500 with
      // 600 rows stops here.
      if (downloadLimit > 0 && totalRowCount > downloadLimit) {
        new MessageDialog(
            Message.ERROR,
            Message.SORRY_DOWNLOADS_ARE_LIMITED_TO_MAXIMUM_OF_OBJECT_ROWS.args(downloadLimit),
            Buttons.OK
            ).setVisible(true);
        return;
      }
      // With the threshold at 1000, a 1500-row table asks for confirmation. On OK the listener
      // calls doDownload with checks off and the same type, so the limit checks are not repeated.
      if (_warningThreshold > 0 && totalRowCount > _warningThreshold) {
        MessageDialog m = new MessageDialog(
            getDescription(),
            Message.THIS_WILL_DOWNLOAD_ROWS_OF_DATA_OBJECTS
            .args(_table.getTotalRowCount()),
            Buttons.OK_CANCEL);
        m.addListener(new DialogListener() {
          public void dialogClosed(BaseDialog dialog) {
            if (!dialog.isCanceled()) {
              doDownload(false, type);
            }
          }
        });
        m.setVisible(true);
        // The download continues only from the listener, so this call must return rather than fall
        // through.
        return;
      }
    }
    
    if (type == null) {
      // chooser dialog
      DownloadTableDialog dialog = new DownloadTableDialog(_table);
      dialog.addListener(new DialogListener() {
        public void dialogClosed(BaseDialog d) {
          if (!d.isCanceled()) {
            doDownloadBasedOnSelection((DownloadTableDialog)d);
          }
        }
      });
      dialog.setVisible(true);
    } else if (type == FileType.PDF) { 
      // prompt for pdf options
      final PDFPromptControlGrid ctrl = new PDFPromptControlGrid();
      PromptDialog prompt = new PromptDialog(
         MessageReport.PDF_OPTIONS,
         ctrl,
         MessageReport.PAPER_OUTPUT_FORMAT,
         Buttons.OK_CANCEL);
      prompt.setWidth(400);
      prompt.setHeight(200);
      prompt.addListener(new DialogListener() {
        public void dialogClosed(BaseDialog dialog) {
          if (!dialog.isCanceled()) {
            Rectangle r = ctrl.getPaperSize();
            // A landscape choice replaces the rectangle with its iText rotation, which swaps width
            // and height. The size is stored on the table before completeDownload builds the file.
            if ("landscape".equals(ctrl.getPDFOrientation())) {
              r = r.rotate();
            }
            _table.setPdfPaperSize(r);
            completeDownload(type);
          }
        }
      });
      prompt.setVisible(true);
      
    } else {
      completeDownload(type);
    }
    
  }
  
  private void completeDownload(
      FileType type) {
    // Uses a default batch definition and the table's base filename as the title, whereas the
    // chooser path takes both from the dialog.
    BatchUploadDefinition batchDefn =
      _table.createDefaultBatchUploadDefinition(new DefaultDownloadBatchProcessor());
    String title = _table.getBaseDownloadFilename();
    try {
      batchDefn.download(_table, title, type);
    } catch (DownloadException e) {
      new ErrorDialog(e).setVisible(true);
    }
  }

  protected void doDownloadBasedOnSelection(DownloadTableDialog downloadDialog) {
    MemoryUsageUtil.logMemoryUsage("==Begin Download Table Data Action");
    String title = downloadDialog.getDownloadTitle();
    FileType fileType = downloadDialog.getFileType();

    // The paper size is stored on the table for every selected file type, not only PDF.
    Rectangle r = downloadDialog.getPaperSize();
    if ("landscape".equals(downloadDialog.getPDFOrientation())) {
      r = r.rotate();
    }
    _table.setPdfPaperSize(r);
    
    BatchUploadDefinition batchDefn = downloadDialog.getBatchDefinition();
    try {
      // The finally block logs the end-of-action memory usage on success and on failure; the
      // return in the catch does not skip it.
      batchDefn.download(_table, title, fileType);
    } catch (DownloadException e) {
      new ErrorDialog(e).setVisible(true);
      return;
    } finally {
      MemoryUsageUtil.logMemoryUsage("==End Download Table Data Action");
    }
  }

}
