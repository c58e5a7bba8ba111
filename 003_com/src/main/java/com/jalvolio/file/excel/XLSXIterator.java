package com.jalvolio.file.excel;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileHeader;
import com.jalvolio.file.FileIterator;
import com.jalvolio.file.FileRow;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.apache.poi.ss.usermodel.BuiltinFormats;
import org.apache.poi.xssf.eventusermodel.ReadOnlySharedStringsTable;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.apache.poi.xssf.model.StylesTable;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.xml.sax.SAXException;

/**
 * <p>Title: XLSXIterator.java</p>
 * <p>Description: Iterator for reading Excel XLSX file.</p>
 */
public class XLSXIterator implements FileIterator {
   /**
    * Pull-based reader: each next() feeds StAX events to the handler until it hands back one
    * completed row.
    */
   private OPCPackage _xlsxPackage;
   private XMLEventReader _reader;
   private StylesTable _styles;
   private ReadOnlySharedStringsTable _strings;
   private XSSFSheetEventHandler _handler;
   private FileHeader _header;
   
   /**
    * The type of the data value is indicated by an attribute on the cell. The value is usually in a "v" element within
    * the cell.
    */
   enum xssfDataType {
      BOOL,
      ERROR,
      FORMULA,
      INLINESTR,
      SSTINDEX,
      NUMBER,
   }

   /**
    * Handles the StAX events of a sheet and builds the rows from its cells.
    */
   class XSSFSheetEventHandler {
      /**
       * Table with styles
       */
      private StylesTable _stylesTable;

      /**
       * Table with unique strings
       */
      private ReadOnlySharedStringsTable _sharedStringsTable;

      /**
       * Set when a V start element is seen
       */
      private boolean _vIsOpen;

      /**
       * Set when cell start element is seen; used when cell close element is seen.
       */
      private xssfDataType _nextDataType;

      /**
       * Used to format numeric cell values.
       */
      private short _formatIndex;
      
      private String _formatString;

      /**
       * Zero-based column of the current cell, taken from its "r" reference, or following the last
       * column when that reference is absent.
       */
      private int _thisColumn = -1;
      private int _lastColumnNumber = -1;
      /**
       * Accumulate the cell value content for the <v> element.
       */
      private StringBuffer _value;
      
      public XSSFSheetEventHandler(StylesTable styles, ReadOnlySharedStringsTable strings) {
         _stylesTable = styles;
         _sharedStringsTable = strings;
         _value = new StringBuffer();
         // Cells without a "t" attribute are numbers, so NUMBER is the default type.
         _nextDataType = xssfDataType.NUMBER;
      }

      public void startElement(StartElement startElement) {
         Map<String,String> attributes = new HashMap<String,String>();
         
         Iterator attributesIterator = startElement.getAttributes();
         while( attributesIterator.hasNext() ){
            Attribute attr = (Attribute)attributesIterator.next();
            attributes.put(attr.getName().getLocalPart(), attr.getValue());
         }
         
         // Starting a value element empties the buffer, so each cell's text starts fresh.
         if ("inlineStr".equals(startElement.getName().getLocalPart()) || "v".equals(startElement.getName().getLocalPart()) || "is".equals(startElement.getName().getLocalPart())) {
            this._vIsOpen = true;
            // Clear contents cache from prior inline string
            _value.setLength(0);
         } else if ("c".equals(startElement.getName().getLocalPart())) {
            // c => cell
            /*Cell* codes
            Value type	Description
            b (Boolean)
            Cell containing a boolean.
            
            1. <c r="A1" t="b">
            2.   <v>0</v>
            3. </c>
            
            d (Date)
            Cell contains a (text) date value. Note: Refer to ECMA-376 Part 1, 18.17.4 for details of text date format, and ECMA-376 Part 1, 18.2.26 dateCompatibility (Date Time) for evaluation of serial date.
            e (Error)
            Cell containing an error.
            
            1. <c r="A1" t="e">
            2.   <f>NA()</f>
            3.   <v>#N/A</v>
            4. </c>
            
            inlineStr (Inline String)
            Cell containing a (non-shared) string. Note : Occurs when the strings are placed inline in the worksheet.
            
            1. <c r="A1" t="inlineStr">
            2.   <is><t>Inline String</t></is>
            3. </c>
            
            n (Number)
            Cell containing a number.
            
            1. <c r="A1">
            2.   <v>100</v>
            3. </c>
            
            s (Shared String)
            Cell containing a shared string. Note: The formatting is in the first run (r) tag's properties (rPr), and the rest of the properties are from where the cell style are are derived from as well.
            
            1. <c r="A1" t="s">
            2.   <v>0</v>
            3. </c>
            
            str (String)
            Cell containing a formula string.
            
            1. <c r="A1">
            2.   <f>&quot;12&quot;</f>
            3.   <v>12</v>
            4. </c>*/

            // Read the cell reference
            String r = attributes.get("r");
            // Splits a reference such as "AB12" into the letters "AB" and the row digits; only the
            // letters give the column.
            int firstDigit = -1;
            for (int c = 0; r != null && c < r.length(); ++c) {
               if (Character.isDigit(r.charAt(c))) {
                  firstDigit = c;
                  break;
               }
            }
            
            _thisColumn = (r == null) ? _lastColumnNumber + 1 : nameToColumn(r.substring(0, firstDigit));

            // Figure out if the value is an index in the SST
            _nextDataType = xssfDataType.NUMBER;
            // Reset for every cell, so a type or format from the previous cell cannot carry over.
            _formatIndex = -1;
            _formatString = null;
            String cellType = attributes.get("t");
            String cellStyleStr = attributes.get("s");
            if ("b".equals(cellType)) {
               _nextDataType = xssfDataType.BOOL;
            }else if ("e".equals(cellType)) {
               _nextDataType = xssfDataType.ERROR;
            }else if ("inlineStr".equals(cellType)) {
               _nextDataType = xssfDataType.INLINESTR;
            }else if ("s".equals(cellType)) {
               _nextDataType = xssfDataType.SSTINDEX;
            }else if ("str".equals(cellType)) {
               _nextDataType = xssfDataType.FORMULA;
            }else if ("d".equals(cellType)) {
               _nextDataType = xssfDataType.FORMULA;
            }else if (cellStyleStr != null) {
               // It's a number, but almost certainly one
               //  with a special style or format 
               int styleIndex = Integer.parseInt(cellStyleStr);
               XSSFCellStyle style = _stylesTable.getStyleAt(styleIndex);
               _formatIndex = style.getDataFormat();
               _formatString = style.getDataFormatString();
               if (_formatString == null) {
                  _formatString = BuiltinFormats.getBuiltinFormat(_formatIndex);
               }
            }
         }  if("row".equals(startElement.getName().getLocalPart()) && _currentSheetRowIndex > 0){
        	 //on next row, the row built so far becomes the next row
        	 setNextRow(_nextRowUnderConstruction);
        	 
        	 // The header is null while row 0 is being built; next() attaches the header
        	 // afterwards.
        	 _nextRowUnderConstruction = new ExcelRow( _header );
         }
      }

      /**
       * After a row closes, need to reset column number
       * @param endElement
       */
      @SuppressWarnings("unused")
		public void endElement(EndElement endElement) {
         String thisStr = null;

         // v => contents of a cell
         // Output after we've seen the string contents
         if ("v".equals(endElement.getName().getLocalPart()) || ("c".equals(endElement.getName().getLocalPart()) && xssfDataType.INLINESTR.equals(_nextDataType))) {
            // Process the value contents as required.
            // Do now, in characters() may be too early.
            switch (_nextDataType) {
               case BOOL:
                  char first = _value.charAt(0);
                  // '0' gives FALSE; any other first character gives TRUE.
                  thisStr = first == '0' ? "FALSE" : "TRUE";
                  Boolean cellvalue = Boolean.valueOf(thisStr);
                  setCellValue(cellvalue);
                  break;

               case ERROR:
                  // An error value such as #N/A becomes the text "ERROR:#N/A".
                  thisStr = "ERROR:" + _value.toString();
                  setCellValue(thisStr);
                  break;

               case FORMULA:
                  // A formula could result in a string value,
                  // so the value is kept as text.
                  thisStr = _value.toString();
                  setCellValue(thisStr);
                  break;

               case INLINESTR:
                  XSSFRichTextString rtsi = new XSSFRichTextString(_value.toString());
                  thisStr = rtsi.toString();
                  setCellValue(thisStr);
                  break;

               case SSTINDEX:
                  String sstIndex = _value.toString();
                  try {
                     int idx = Integer.parseInt(sstIndex);
                     XSSFRichTextString rtss = new XSSFRichTextString(_sharedStringsTable.getEntryAt(idx));
                     thisStr = rtss.toString();
                  }  catch (NumberFormatException ex) {
                     // A non-numeric index becomes the message text as the cell value rather than
                     // an exception.
                     thisStr = "Failed to parse SST index '" + sstIndex + "': " + ex.toString();
                  }

                  setCellValue(thisStr);
                  break;

               case NUMBER:
                  thisStr = _value.toString();
                  // Every cell without a recognised "t" value arrives here and is parsed as a
                  // double; a non-numeric value throws NumberFormatException.
                  setCellValue(Double.parseDouble(thisStr));
                  break;

               default:
                  thisStr = "(TODO: Unexpected type: " + _nextDataType + ")";
                  setCellValue(thisStr);
                  break;
            }

            if (_lastColumnNumber == -1) {
               _lastColumnNumber = 0;
            }
            
            // Values from row 0 are also collected as column names, whether or not the file has a
            // header row.
            if( _currentSheetRowIndex == 0){
            	// Append value to columns List.
            	_columns.add( (thisStr==null) ? "" : thisStr );	
            }
            
            if( _thisColumn > -1 ){
               _lastColumnNumber = _thisColumn;
            }

         }
         // The row index counts closed rows, so it is 0 only while the first row is open.
         if ("row".equals(endElement.getName().getLocalPart())) {
            _lastColumnNumber = -1;
            //New row, increment row index
            _currentSheetRowIndex++;
         } else if ("sheetData".equals(endElement.getName().getLocalPart())) {
        	 //when sheet data ends, setting next row to process under construction
        	 setNextRow(_nextRowUnderConstruction);
        	 
        	 _nextRowUnderConstruction = new ExcelRow( _header );
        	 
        	 _isSheetData = false;
         }
      }

      /**
       * Captures characters only if a suitable element is open. Originally was just "v"; extended for inlineStr also.
       * @param ch
       */
      public void characters(char[] ch) {
         if (_vIsOpen) {
            _value.append(ch);
         }
      }

      private int nameToColumn(String name) {
         int column = -1;
         for (int i = 0; i < name.length(); ++i) {
            int c = name.charAt(i);
            // Letters read as base 26 with no zero digit: "A" is 0, "Z" is 25, "AA" is 26, "AB" is
            // (0+1)*26+1 = 27.
            column = (column + 1) * 26 + c - 'A';
         }

         return column;
      }
      
      private void setCellValue( Object cellValue){
    	 if( _nextRowUnderConstruction == null ){
    		 // Created lazily for the first cell of the sheet.
    		 _nextRowUnderConstruction = new ExcelRow( _header );
    	 }
    	//Add value to set row under construction.
     	_nextRowUnderConstruction.setValue(_thisColumn, cellValue);
      }
   }//END: Handler XSSFSheetEventHandler

   private Long _currentSheetRowIndex = 0l;
   //NOTE: Import format is to put header contents is row 0.  I do NOT know how to get explicity header
   //		so for now just grab header contents from content.
   private ExcelRow _nextRow;
   private ExcelRow _nextRowUnderConstruction = null; 
   private List<String> _columns = new ArrayList<String>();
   /**
    * Stays true until the sheetData element closes.
    */
   private boolean _isSheetData = true;
   /**
    * Opens the XLSX file and prepares a reader for its sheet data.
    *
    * @param file the XLSX file
    * @param hasHeaderRow whether row 0 holds the column names
    *
    * @throws IOException
    * @throws FileException
    */
   @SuppressWarnings("unused")
	public XLSXIterator(File file, boolean hasHeaderRow) throws IOException, FileException {
      try {
         //When creating the OPC package, remember to specify org.apache.poi.openxml4j.opc.PackageAccess.READ mode since we won't be using the opened package
         //for writing it back to the disk.
         _xlsxPackage = OPCPackage.open(file, PackageAccess.READ);
      } catch (InvalidFormatException e) {
         throw new FileException(e);
      }
      
      // Load shared strings table.
      try {
         _strings = new ReadOnlySharedStringsTable(_xlsxPackage);
      } catch (SAXException e) {
         throw new IOException(e);
      }

      // Get workbook styles table
      XSSFReader xssfReader;
      try {
         xssfReader = new XSSFReader(_xlsxPackage);
      } catch (OpenXML4JException e) {
         throw new IOException(e);
      }
      
      try {
         _styles = xssfReader.getStylesTable();
      } catch (InvalidFormatException e) {
         throw new FileException(e);
      }

      InputStream stream = null;
      // Load worksheet data
      try {
         // Only the first sheet is read, as ExcelIterator does for the other Excel files.
         XSSFReader.SheetIterator iter = (XSSFReader.SheetIterator) xssfReader.getSheetsData();
         if( iter.hasNext() ){
            stream = iter.next();
            String currentSheetName = iter.getSheetName();
            System.out.println("Current Sheet Name:" + currentSheetName);
            
            // Create XSSFSheetEventHandler
   			_handler = new XSSFSheetEventHandler(_styles, _strings);
   			
   			//The main javax.xml.stream.XMLInputFactory class is, in essence, a factory that creates instances of 
   			//XMLEventReader and a variety of other XML utility classes. Use the XMLInputFactory when you want 
   			//to configure your factory settings, then create a reader with this factory.
   			XMLInputFactory factory = XMLInputFactory.newInstance();
   			// The parser neither reads DTDs nor resolves external entities named in the sheet XML.
   			factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
   			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
   			_reader = factory.createXMLEventReader(stream);
         }
		} catch (InvalidFormatException e) {
	         throw new FileException(e);
		}
        catch (XMLStreamException e) {
			throw new IOException(e);
		}
      
      // Row 0 is consumed here to build the header, so the first row a caller sees is row 1.
      if( hasHeaderRow && hasNext() ){
         //Call "next" to load row 0 and use it as the header.
         FileRow firstRow = next();
         _header = new FileHeader(firstRow);
         
         _nextRow = null;
      }
   }
   
   @Override
   public boolean hasNext() {
      // Returns false once sheetData has closed, even if the reader still has events.
      return (_reader.hasNext() && _isSheetData);
   }

   @Override
   public FileRow next() {
      FileRow row = null;
      
      try {
         processNextRecords();
         
         //row set by XSSFSheetEventHandler
         if( _nextRow != null ){
        	 row = _nextRow;
        	 // Rows are built before the header exists, so the header is attached on the way out.
        	 row.setHeader(_header);
        	 
        	 _nextRow = null;
         }
     } catch (XMLStreamException e) {
    	 throw new RMRuntimeException(e.getMessage(), e );
     }
      
      // Null when the reader runs out without completing a row.
      return row;
   }
   
   //Reads events until the handler has completed a row or the reader is exhausted.
   private  void processNextRecords() throws XMLStreamException{
       // Stops at the row start that published a row; that new row's cells are read on the next
       // call.
       while ( _reader.hasNext()  && (_nextRow == null) ) {
          processNextEvent();
       }
   }
   
   public void processNextEvent() throws XMLStreamException{
	      if ( _reader.hasNext() ) { 
	          XMLEvent event = _reader.nextEvent();
	          switch(event.getEventType()) {
	             case XMLStreamConstants.START_ELEMENT :{
	                _handler.startElement(event.asStartElement());
	                
	                break;
	             }case XMLStreamConstants.END_ELEMENT :{
	                _handler.endElement(event.asEndElement());
	                
	                break;
	             }case XMLStreamConstants.CHARACTERS:{
	            	Characters c = event.asCharacters();
	                // One cell's text may arrive in several CHARACTERS events; the handler appends
	                // them.
	                _handler.characters( c.getData().toCharArray());
	                
	                break;
	            }default: {
	            	//NOOP
	            }
	          }
	      } //END: If parser (Reader) has more data...
   }
   
   /**
 	* This assigns the next row to be processed
 	*/
   private void setNextRow(ExcelRow nextRow) {
	   _nextRow = nextRow;
   }

   @Override
   public void remove() {
      throw new UnsupportedOperationException();
   }

   @Override
   public void close() {
		try{
			if(_xlsxPackage != null ){
				// The package is closed before the reader.
				_xlsxPackage.close();
			}if( _reader != null ){
				_reader.close();
			}
		}catch(Exception e){
			new RMRuntimeException(e.getMessage(),e);
		}
	  
   }
}
