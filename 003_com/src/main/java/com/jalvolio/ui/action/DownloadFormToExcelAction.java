package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.file.DownloadFileCommand;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.form.group.TableControlGroup;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * DownloadFormToExcelAction downloads the data in the form
 * to Excel. The data is downloaded via the web browser in the
 * Excel 2007 format( XSSF format )
 * <br><br>
 * The labels and values of the form's controls are stored in
 * field-value sheets, and the data of the form's tables is fetched
 * with the tables' queries and stored in table sheets.
 */
public abstract class DownloadFormToExcelAction
  extends DownloadFormAction
{
  private XSSFWorkbook _wb;
  private XSSFFont _headerFont;
  private XSSFCellStyle _headerStyle;
  private XSSFCellStyle _evenStyle;
  private XSSFCellStyle _oddStyle;
  private XSSFCellStyle _boldStyle;

    // constructors////////////////////////////////////////////////////////////

    /**
     * Constructs the action with the specified form
     * @param form the form for reference
     */
    protected DownloadFormToExcelAction(BaseForm form)
    {
        super(form, Message.DOWNLOAD_TO_EXCEL, Message.DOWNLOAD_TO_EXCEL, BaseImage.getImage(ResourcePath.IMAGE_ICON, "xls"));
    }

    /**
     * Starts the form download. An error is shown if the form is
     * being edited or its object is not saved; otherwise the tables
     * are checked against their download limits before downloading.
     */
    public void doDownload()
    {
      // Downloading is refused in EDIT mode and for unsaved objects; a form with no object may
      // still be downloaded.
      if ( getForm().getMode()!=FormMode.EDIT && (getForm().getObject() == null || getForm().getObject().isSaved()) )
      {
        checkIfThresholdExceeded();
      }
      else
      {
        MessageDialog confirmDialog = new MessageDialog(Message.ERROR, MessageAdministration.DOWNLOAD_IS_NOT_SUPPORTED_IF_OBJECT_IS_NOT_SAVED, Buttons.OK);
        confirmDialog.setVisible(true);
      }
    }

    /**
    * creates a handle to the workbook. All operations are cascaded off 
    * this handle
    *
    */
   protected void createWorkbook()
   {
    // A new workbook and new styles are created for each download, replacing those of any earlier
    // download.
    _wb = new XSSFWorkbook();
    _headerFont = _wb.createFont();
    // 700 is the bold font weight.
    _headerFont.setBoldweight((short)(700));
    
    _headerStyle = _wb.createCellStyle();
    _headerStyle.setFont(_headerFont);
    _headerStyle.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
    // Fill pattern 1 is a solid fill, which makes the yellow header color show.
    _headerStyle.setFillPattern((short)1);
    
    _evenStyle = _wb.createCellStyle();
    _evenStyle.setFillForegroundColor(IndexedColors.WHITE.getIndex());
    
    _oddStyle = _wb.createCellStyle();
    _oddStyle.setFillForegroundColor(IndexedColors.WHITE.getIndex());
    
    _boldStyle = _wb.createCellStyle();
    _boldStyle.setFont(_headerFont);
   }

   /**
    * Returns the name of the file that is downloaded.
    * 
    * @return
    */
   protected abstract String constructFileName();

   /**
    * Creates the excel sheets which are ready for download into the
    * workbook.
    * @return the name of the sheet in the workbook which needs to be downloaded
    */
   protected abstract String createExcelToDownload();

   /**
    * Gets the UI Attributes present in the controlGroup. The uiAttributes are
    * returned in the order in which the controls are present in the
    * controlGroup.
    * 
    * @param groupName name of the controlGroup
    * @return
    */
   protected ArrayList<Attribute> getAttributesFromControlGroup(Message groupName)
   {
    ArrayList<Attribute> listAtt = new ArrayList<Attribute>();

    ControlGroup controlGroup = getForm().getGroup(groupName);
    Collection<FormControl> colFormControls = controlGroup.getControls();
    for (FormControl formControl : colFormControls)
    {
     Attribute att = formControl.getAttribute();
     if (att != null)
      listAtt.add(att);
    }
    return listAtt;
   }
   
   /**
    * Gets the UI Attributes present in the Table. The uiAttributes are
    * returned in the order in which the tableColumns are present in the
    * table.
    * 
    * @param controlGroup the controlGroup holding the table
    * @return
    */
   protected ArrayList<Attribute> getAttributesFromTableControlGroup(ControlGroup controlGroup)
   {
    if (controlGroup instanceof TableControlGroup)
    {
     BaseTable baseTable = ((TableControlGroup)controlGroup).getTable();
     return baseTable.getAttributes();
    }
    else
     return null;
   }
   
   /**
    * Creates an excel sheet from the sheetName provided
    * and creates 2 columns labeled Field and Value for every record in the
    * form.
    * 
    * Returns the XSSFSheet pointing to the created sheet.
    * 
    * @param sheetName
    * @return
    */
   protected XSSFSheet createSheet(String sheetName)
   {
    XSSFSheet sheet = _wb.createSheet(sheetName);
    // Default column width is 20 characters for every sheet.
    sheet.setDefaultColumnWidth(20);
    
    XSSFRow headerRow = sheet.createRow(0); //index 0 = 1st row
    XSSFCell headerCell = headerRow.createCell(0);
    headerCell.setCellStyle(_headerStyle);
    headerCell.setCellValue(Message.FIELD.getTranslatedText());
    
    headerCell = headerRow.createCell(1);
    headerCell.setCellStyle(_headerStyle);
    headerCell.setCellValue(Message.VALUE.getTranslatedText());
    
    return sheet;
   }
   
   /**
    * Creates a table sheet from the attribute labels present in the
    * tableColumns of the UI Table. The name of the new sheet is provided by
    * sheetName
    * @param sheetName
    * @param tableAttributes
    * @return
    */
   protected XSSFSheet createTableSheet(String sheetName, List<Attribute> tableAttributes)
   {
    XSSFSheet sheet = _wb.createSheet(sheetName);
    sheet.setDefaultColumnWidth(20);
    XSSFRow headerRow = sheet.createRow(0); //index 0 = 1st row
    
    int index = 0;
    for ( Attribute att : tableAttributes )
    {
     // Header cells follow the attribute order, so data columns must use the same order.
     XSSFCell headerCell = headerRow.createCell(index);// creates a cell and lets
     // you write a value to it
     headerCell.setCellStyle(_headerStyle);
     headerCell.setCellValue(att.getColumnLabel().getTranslatedText());
     index++;
    }
    
    return sheet;
   }
   
   /**
    * Creates a tableSheet in the name provided by sheetName where the
    * columnNames of the sheet are decided by the labels present in the
    * attributeLabels list
    * @param sheetName - name of the new sheet
    * @param attributeLabels - column names present in the new sheet
    * @return
    */
   protected XSSFSheet createTableSheetFromAttributeLabels (String sheetName, List<String> attributeLabels)
   {
    XSSFSheet sheet = _wb.createSheet(sheetName);
    sheet.setDefaultColumnWidth(20);

    XSSFRow headerRow = sheet.createRow(0); //index 0 = 1st row
    
    int index = 0;
    for(String label : attributeLabels)
    {
     XSSFCell headerCell = headerRow.createCell(index);// creates a cell and lets
     // you write a value to it
     headerCell.setCellStyle(_headerStyle);
     headerCell.setCellValue(label);
     index++;
    }
    
    return sheet;
   }
   
   /**
    * Populates a sheet with the field-value pairs present in the form for the
    * specified controlGroupName
    * 
    * @param sheet
    * @param controlGroupName
    */
   protected void populateControlGroupsSheet(XSSFSheet sheet, Message controlGroupName)
   {
    ControlGroup controlGroup = getForm().getGroup(controlGroupName);
    Collection<FormControl> validControls = getValidControls(controlGroup);
    String label, displayValue = null;
    FormControl formControl;
    int count = 0; //row number
    int j = 0; // cell number
    Iterator<FormControl> formControlIterator = validControls.iterator();
    XSSFRow row = null;
    while (formControlIterator.hasNext())
    {
     formControl = formControlIterator.next();
     label = "";
     // getLabel never returns null, so this guard always passes.
     if (getLabel(formControl) != null)
     {
      label = getLabel(formControl);
     }
     displayValue = getDisplayValue(formControl);
     XSSFCell cell = null;
     // Data rows start at index 1 because row 0 holds the header.
     row = sheet.createRow(count + 1); //+1 as index 0 is reserved for header
     cell = row.createCell(j);
     cell.setCellValue(label);
     cell = row.createCell(j + 1);
     cell.setCellValue(displayValue);
     
     // Alternating styles apply only to the value cell; the label cell stays unstyled.
     if (count%2 == 0)
     {
      cell.setCellStyle(_evenStyle);
     }
     else
     {
      cell.setCellStyle(_oddStyle);
     }
     count++;
    }
   }
   
   /**
    * populates the tableSheet with the data in the table specified by the sheet
    * and the listAtt. ListAtt is a list of attribute objects which decides 
    * the number of columns present the sheet
    * @param baseTable
    * @param sheet
    * @param listAtt
    */
   protected void populateTableSheet (BaseTable baseTable, XSSFSheet sheet, List<Attribute> listAtt)
   {
    if ( isDownloadLimitExceeded(baseTable) )
    { //tables over their download limit are skipped
     return;     
    }
    
    // Gets the row count for the query
    int count = getCountFromQuery( baseTable );
    int totalRowCount = baseTable.getTotalRowCount();

    ObjectQuery<? extends Persistent> query = getPagedQuery(baseTable);
    int pageNumber = baseTable.getPage();

    // The table is moved to page 0 so that row indexes from the query line up with
    // getFormattedValueAt.
    baseTable.setPage(0); 
    
    // Rows are written only when the count query agrees with the table's row count; otherwise
    // nothing is written and the page is not restored.
    if(count == totalRowCount)
    {
                   
     ObjectList list = query.execute();
     int indexCircuit = 0;
     // An empty result returns before the original page number is put back.
     if(list.size() == 0)
     {
      return;
     }
     for (int i = 0; i < list.size(); i++)
     {
      XSSFRow row = sheet.createRow(indexCircuit + 1);
      
      for (int j = 0; j < listAtt.size(); j++)
      {
        // Values are read from the table by row index, so if more rows are fetched than the table
        // page holds, later indexes may not match.
        Object object = baseTable.getFormattedValueAt(i,listAtt.get(j));
      
       XSSFCell cell = row.createCell(j);
       if (object!=null)
       {
        if (object.toString().trim().equals(""))
        {
         cell.setCellValue(Message.NONE.getTranslatedText());
        }
        else
        {
         cell.setCellValue(new Message(object.toString()).getTranslatedText());
        }
       }
       else
       {
        cell.setCellValue(Message.NONE.getTranslatedText());
       }
       if(indexCircuit%2 == 0)
       {
        cell.setCellStyle(_evenStyle);
       }
       else
       {
        cell.setCellStyle(_oddStyle);
       }
      }
      indexCircuit++;
     }
     // The user's original page is restored only after a successful export.
     baseTable.setPage(pageNumber);
    }
   }  
 
 /**
  * Invokes the workbook creation methods.Enqueues a downloadFileCommand to
  * enable the download to operate.
  */
 protected void completeDownload()
 {
  // The workbook must exist before the subclass fills in its sheets.
  createWorkbook();
  createExcelToDownload();
  String fileName = constructFileName();
  // The file is sent to the browser through an enqueued command rather than written directly.
  Application.getInstance().enqueueCommand(new DownloadFileCommand(_wb, fileName));  
 }

}
