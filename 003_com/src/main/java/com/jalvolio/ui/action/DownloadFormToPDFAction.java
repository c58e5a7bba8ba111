/*
 * Builds a PDF of the current form in memory and queues it as a file download. actionPerformed
 * only calls checkIfThresholdExceeded. completeDownload asks for paper size and orientation, and
 * on OK createPDF opens an iText Document, fills it through populateDocument and enqueues the
 * bytes under the name from getFileName. populateDocument writes a centred title and timestamp,
 * then each visible ControlGroup as a four-column label/value grid, with a TableControlGroup's
 * rows written as a separate grid. The static _pdfTable is shared by printTableHeader and
 * printListToTable, so printTable runs that path while holding a lock on the class.
 */
package com.jalvolio.ui.action;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.FontSelector;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.LineSeparator;
import com.jalvolio.file.pdf.PDFFileUtil;
import com.jalvolio.file.pdf.PDFPromptControlGrid;
import com.jalvolio.file.pdf.PdfFont;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.file.DownloadFileCommand;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.HtmlControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.form.group.TableControlGroup;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

public class DownloadFormToPDFAction extends DownloadFormAction {
	/**
	 * Fonts come in triples of one style: Helvetica, STSong-Light with UniGB-UCS2-H, and
	 * HYSMyeongJo-Medium with UniKS-UCS2-H. Every method adds a triple to a FontSelector in that
	 * order, so iText uses Helvetica for each character it covers and falls back to the CJK fonts
	 * only for glyphs Helvetica lacks.
	 */
	protected static PdfFont s_font8 = new PdfFont("Helvetica", 8, Font.BOLD, Color.BLACK);
	protected static PdfFont s_font8_UniCNS = new PdfFont("STSong-Light", 8, Font.BOLD, Color.BLACK, "UniGB-UCS2-H", true);
	protected static PdfFont s_font8_UniKRN = new PdfFont("HYSMyeongJo-Medium", 8, Font.BOLD, Color.BLACK, "UniKS-UCS2-H", true);
	protected static PdfFont s_font10 = new PdfFont("Helvetica", 10, Font.BOLD, Color.BLACK);
	protected static PdfFont s_font10_UniCNS = new PdfFont("STSong-Light", 10, Font.BOLD, Color.BLACK, "UniGB-UCS2-H", true);
	protected static PdfFont s_font10_UniKRN = new PdfFont("HYSMyeongJo-Medium", 10, Font.BOLD, Color.BLACK, "UniKS-UCS2-H", true);
	protected static PdfFont s_groupTitleFont = new PdfFont("Helvetica", 10, Font.BOLD, new Color(0x06, 0x75, 0xd9));
	protected static PdfFont s_groupTitleFont_UniCNS = new PdfFont("STSong-Light", 10, Font.BOLD, new Color(0x06, 0x75, 0xd9), "UniGB-UCS2-H", true);
	protected static PdfFont s_groupTitleFont_UniKRN = new PdfFont("HYSMyeongJo-Medium", 10, Font.BOLD, new Color(0x06, 0x75, 0xd9), "UniKS-UCS2-H", true);
	protected static PdfFont s_darkGrayfont = new PdfFont("Helvetica", 8, Font.NORMAL, Color.DARK_GRAY);
	protected static PdfFont s_darkGrayfont_UniCNS = new PdfFont("STSong-Light", 8, Font.NORMAL, Color.DARK_GRAY, "UniGB-UCS2-H", true);
	protected static PdfFont s_darkGrayfont_UniKRN = new PdfFont("HYSMyeongJo-Medium", 8, Font.NORMAL, Color.DARK_GRAY, "UniKS-UCS2-H", true);
	protected static PdfFont s_darkGray7font = new PdfFont("Helvetica", 7, Font.NORMAL, Color.DARK_GRAY);
	protected static PdfFont s_darkGray7font_UniCNS = new PdfFont("STSong-Light", 7, Font.NORMAL, Color.DARK_GRAY, "UniGB-UCS2-H", true);
	protected static PdfFont s_darkGray7font_UniKRN = new PdfFont("HYSMyeongJo-Medium", 7, Font.NORMAL, Color.DARK_GRAY, "UniKS-UCS2-H", true);
	protected static PdfFont s_font8Italic = new PdfFont("Helvetica", 8, Font.ITALIC, Color.BLACK);
	protected static PdfFont s_font8Italic_UniCNS = new PdfFont("STSong-Light", 8, Font.ITALIC, Color.BLACK, "UniGB-UCS2-H", true);
	protected static PdfFont s_font8Italic_UniKRN = new PdfFont("HYSMyeongJo-Medium", 8, Font.ITALIC, Color.BLACK, "UniKS-UCS2-H", true);
	protected static PdfFont s_darkGrayBoldfont = new PdfFont("Helvetica", 8, Font.BOLD, Color.DARK_GRAY);
	protected static PdfFont s_darkGrayBoldfont_UniCNS = new PdfFont("STSong-Light", 8, Font.BOLD, Color.DARK_GRAY, "UniGB-UCS2-H", true);
	protected static PdfFont s_darkGrayBoldfont_UniKRN = new PdfFont("HYSMyeongJo-Medium", 8, Font.BOLD, Color.DARK_GRAY, "UniKS-UCS2-H", true);
	protected static PdfFont s_darkGrayItalicfont = new PdfFont("Helvetica", 8, Font.ITALIC, Color.DARK_GRAY);
	protected static PdfFont s_darkGrayItalicfont_UniCNS = new PdfFont("STSong-Light", 8, Font.ITALIC, Color.DARK_GRAY, "UniGB-UCS2-H", true);
	protected static PdfFont s_darkGrayItalicfont_UniKRN = new PdfFont("HYSMyeongJo-Medium", 8, Font.ITALIC, Color.DARK_GRAY, "UniKS-UCS2-H", true);
	/**
	 * Static, so one instance is shared by every action object and thread. printTableHeader
	 * creates it, printListToTable appends rows to it and printTable adds it to the document, all
	 * while printTable holds the class lock.
	 */
	private static PdfPTable _pdfTable;
	/**
	 * Set by completeDownload and read by createPDF for page size and orientation; while it is
	 * null, createPDF uses iText's default page size.
	 */
	private PDFPromptControlGrid _ctrl = null;

	public DownloadFormToPDFAction(final BaseForm form) {
		super(form, Message.DOWNLOAD_TO_PDF, Message.DOWNLOAD_TO_PDF, BaseImage.getImage(ResourcePath.IMAGE_ICON, "pdf"));
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Nothing is rendered here; the PDF is built only in createPDF, which is reached through
		// completeDownload.
		checkIfThresholdExceeded();
	}

	/**
	 * Writes into a Document that is already open and returns the file name for the download. Any
	 * DocumentException propagates to createPDF. The title is the form's bound object if there is
	 * one, otherwise the form reference.
	 */
	protected String populateDocument(final Document doc) throws com.lowagie.text.DocumentException {
		BaseForm form = getForm();
		String title = null;
		if (form.getObject() != null) {
			title = form.getObject().toString();
		} else {
			title = form.getRef();
		}

		FontSelector font10Selector = new FontSelector();
		font10Selector.addFont(s_font10.getFont());
		font10Selector.addFont(s_font10_UniCNS.getFont());
		font10Selector.addFont(s_font10_UniKRN.getFont());
		// The title is wrapped in a Message and translated before the font selector assigns
		// glyphs.
		PdfPCell titleCell = new PdfPCell(PDFFileUtil.processString(font10Selector, new Message(title).getTranslatedText()));
		titleCell.setBorder(Rectangle.NO_BORDER);
		titleCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		PdfPTable titleTable = new PdfPTable(1);
		titleTable.setWidthPercentage(100f);
		titleTable.addCell(titleCell);
		doc.add(titleTable);

		// The subtitle carries the current date and time, taken at the moment the PDF is
		// generated.
		String subtitle = MessageCommon.AS_OF_0_.args(Format.DATE_WITH_TIME.getFormattedValue(new Date())).getTranslatedText();
		FontSelector font8Selector = new FontSelector();
		font8Selector.addFont(s_font8.getFont());
		font8Selector.addFont(s_font8_UniCNS.getFont());
		font8Selector.addFont(s_font8_UniKRN.getFont());
		PdfPCell subtitleCell = new PdfPCell(PDFFileUtil.processString(font8Selector, subtitle));
		subtitleCell.setBorder(Rectangle.NO_BORDER);
		subtitleCell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		PdfPTable subtitleTable = new PdfPTable(1);
		subtitleTable.setWidthPercentage(100f);
		subtitleTable.addCell(subtitleCell);
		doc.add(subtitleTable);

		// An empty, borderless cell with a minimum height of 30pt acts as vertical space before
		// the first group.
		PdfPTable blankTable = new PdfPTable(1);
		PdfPCell p = new PdfPCell(new Phrase(""));
		p.setMinimumHeight(30f);
		p.setBorder(Rectangle.NO_BORDER);
		blankTable.addCell(p);
		doc.add(blankTable);

		int groupNumber = 0;

		// groupNumber counts only printed groups, so the first group that is actually printed
		// never gets a separator, even when groups before it were hidden.
		for (ControlGroup controlGroup : getControlGroups(form)) {
			// Don't print group if invisible
			if (!controlGroup.isVisible()) {
				continue;
			}
			// Show Separators for all groups except first visible group
			boolean showSeparator = (groupNumber == 0 ? false : true);
			printControlGroupValues(doc, controlGroup, showSeparator);
			groupNumber++;
		}

		return getFileName();
	}

	/**
	 * Get all of the <code>{@link ControlGroup}</code>s on the specified <code>{@link Component}</code>.
	 * 
	 * @param parent
	 *            the <code>Component</code> whose <code>ControlGroup</code> s are to be retrieved
	 * @return a <code>List</code> of all visible <code>ControlGroup</code>s on the specified <code>Component</code>
	 */
	protected List<ControlGroup> getControlGroups(final Component parent) {
		// Walks the component tree depth-first in child order. A visible ControlGroup is collected
		// without descending into it, so a group nested inside another group is not returned. An
		// invisible component hides its whole subtree.
		List<ControlGroup> controlGroups = new ArrayList<ControlGroup>();
		for (Component child : parent.getComponents()) {
			if (child.isVisible()) {
				if (child instanceof ControlGroup) {
					controlGroups.add((ControlGroup) child);
				} else {
					controlGroups.addAll(getControlGroups(child));
				}
			}
		}
		return controlGroups;
	}

	/**
	 * Adds one full-width row with the account's company name in 10pt, right-aligned. It is static
	 * and reads no form state.
	 */
	protected static void printHeaders(final Document doc) throws com.lowagie.text.DocumentException {
		FontSelector selector = new FontSelector();
		selector.addFont(s_font10.getFont());
		selector.addFont(s_font10_UniCNS.getFont());
		selector.addFont(s_font10_UniKRN.getFont());
		PdfPCell customerNameCell = new PdfPCell(PDFFileUtil.processString(selector, getCustomerName()));
		customerNameCell.setBorder(Rectangle.NO_BORDER);
		customerNameCell.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
		PdfPTable customerNameTable = new PdfPTable(1);
		customerNameTable.setWidthPercentage(100f);
		customerNameTable.addCell(customerNameCell);
		doc.add(customerNameTable);
	}

	/**
	 * Falls back to the literal "All" when the application instance has no ApplicationAccount.
	 */
	protected static String getCustomerName() {
		ApplicationAccount appAcct = Application.getInstance().getApplicationAccount();
		if (appAcct != null) {
			return appAcct.getCompanyName();
		}
		return "All";
	}

	/**
	 * A group missing from the form is raised as a DocumentException carrying a translated message
	 * with the title and the form reference; inside createPDF that ends up in the ErrorDialog and
	 * no file is produced.
	 */
	protected ControlGroup getControlGroup(final Message title) throws com.lowagie.text.DocumentException {
		ControlGroup group = getForm().getGroup(title);
		if (group == null) {
			throw new com.lowagie.text.DocumentException(Message.CONTROL_GROUP_0_IS_NOT_FOUND_ON_THE_FORM_1.args(title, getForm().getRef())
					.getTranslatedText());
		}
		return group;
	}

	/**
	 * Exposes iText's protected row state: absoluteWidths.length is the column count and
	 * currentRowIdx is the next free column in the row being filled.
	 */
	protected static class MyPdfPTable extends PdfPTable {

		protected MyPdfPTable(final float[] widthGeneral) {
			super(widthGeneral);
		}

		/**
		 * Returns the columns left in the row after the label. Example with 4 columns and label
		 * span 1: at currentRowIdx 0 it returns 3; at currentRowIdx 3 the result is 0, which is
		 * raised to the minimum of 1.
		 */
		protected int getStrechedColumnSpan(final int lableSpan) {
			return Math.max(1, absoluteWidths.length - lableSpan - currentRowIdx);
		}

		/**
		 * Example: at currentRowIdx 2, needing 3 columns gives 5, which is more than 4, so the
		 * partial row is closed and the control starts on a fresh row.
		 */
		protected void completeCurrentRowIfNeeded(final int requiredColumns) {
			if (currentRowIdx + requiredColumns > absoluteWidths.length) {
				completeCurrentRow();
			}
		}

		/**
		 * completeRow pads the rest of the row with copies of the default cell. Clearing that
		 * cell's border first keeps the filler cells invisible.
		 */
		protected void completeCurrentRow() {
			PdfPCell defCell = getDefaultCell();
			defCell.setBorder(Rectangle.NO_BORDER);
			completeRow();
		}
	}

	/**
	 * Lays out one group: an optional spacer and horizontal rule, the title paragraph, then a
	 * label/value pair per control from getValidControls in a four-column grid. Cell text comes
	 * from getLabel and getDisplayValue.
	 */
	protected void printControlGroupValues(final Document doc, final ControlGroup controlGroup,
	        final boolean showSeparator) throws com.lowagie.text.DocumentException {
		if (showSeparator) {
			PdfPTable blankTable = new PdfPTable(1);
			PdfPCell p = new PdfPCell(new Phrase(""));
			p.setMinimumHeight(20f);
			p.setBorder(Rectangle.NO_BORDER);
			blankTable.addCell(p);
			doc.add(blankTable);
			doc.add(new LineSeparator());
		}
		// Only collapsable groups have a title; any other group that is not a table group prints
		// an empty paragraph.
		String title = "";
		if (controlGroup instanceof CollapsableControlGroup) {
			title = ((CollapsableControlGroup) controlGroup).getTitle().getTranslatedText();
		}
		if (!(controlGroup instanceof TableControlGroup)) {
			// For Table Control Group, don't print Group name
			FontSelector groupTitleSelector = new FontSelector();
			groupTitleSelector.addFont(s_groupTitleFont.getFont());
			groupTitleSelector.addFont(s_groupTitleFont_UniCNS.getFont());
			groupTitleSelector.addFont(s_groupTitleFont_UniKRN.getFont());
			doc.add(new Paragraph(PDFFileUtil.processString(groupTitleSelector, title)));
		}
		// Table per group

		float[] widthGeneral = { 0.25f, 0.25f, 0.35f, 0.45f };
		// The widths are relative and sum to 1.3, giving about 19%, 19%, 27% and 35% of the page
		// width.
		MyPdfPTable detailsTable = new MyPdfPTable(widthGeneral);
		detailsTable.setWidthPercentage(100f);
		Collection<FormControl> validControls = getValidControls(controlGroup);
		Iterator<FormControl> it = validControls.iterator();
		int size = validControls.size();
		FontSelector font8Selector = new FontSelector();
		font8Selector.addFont(s_font8.getFont());
		font8Selector.addFont(s_font8_UniCNS.getFont());
		font8Selector.addFont(s_font8_UniKRN.getFont());
		FontSelector darkGrayFontSelector = new FontSelector();
		darkGrayFontSelector.addFont(s_darkGrayfont.getFont());
		darkGrayFontSelector.addFont(s_darkGrayfont_UniCNS.getFont());
		darkGrayFontSelector.addFont(s_darkGrayfont_UniKRN.getFont());

		while (it.hasNext()) {
			FormControl fc = it.next();
			String label = "";
			if (getLabel(fc) != null) {
				label = getLabel(fc);
			}
			Object value = fc.getValue();
			// The three states drive the layout below. null means the pair must fit in the current
			// row, or the row is completed first. TRUE stretches the value to the end of the row.
			// FALSE keeps the span but ends the row after the value. HTML and list values force
			// null.
			Boolean isStretch = controlGroup.getStartNewRowAfter(fc);
			int colSpan = 0, labelSpan = 0;
			if (fc instanceof HtmlControl) {
				// HTML controls take a label column plus the three remaining columns
				colSpan = 3;
				labelSpan = 1;
				isStretch = null;
			} else {
				colSpan = 1;
				if (value instanceof List) {
					List valuesList = (List) value;
					// An empty list still reserves one column.
					colSpan = valuesList.size() > 0 ? valuesList.size() : 1;
					isStretch = null;
				}
				// A control without a label takes no label column.
				if (label != null && label.length() > 0) {
					labelSpan = 1;
				}
			}
			if (isStretch == null) {
				detailsTable.completeCurrentRowIfNeeded(colSpan + labelSpan);
			} else if (isStretch) {
				// Example: on an empty row with label span 1, the value spans 3 columns, so the
				// label and value fill the row together.
				colSpan = detailsTable.getStrechedColumnSpan(labelSpan);
			}
			PdfPCell cell;
			// The label cell is always built but is added only when the label is non-empty.
			cell = new PdfPCell(PDFFileUtil.processString(font8Selector, label));
			if (label != null && label.length() > 0) {
				cell.setBorder(Rectangle.NO_BORDER);
				detailsTable.addCell(cell);
			}
			if (fc instanceof HtmlControl) {
				// An HTML control without a label gets an empty filler cell, so its body still
				// starts in the second column and spans the remaining three.
				if (label == null || label.length() == 0) {
					cell = new PdfPCell(new Phrase(""));
					cell.setBorder(Rectangle.NO_BORDER);
					detailsTable.addCell(cell);
				}
				String htmlBody = fc.getHtml();
				if (StringUtil.isEmptyString(htmlBody)) {
					htmlBody = "";
				} else {
					// Turn line breaks into newlines and strip the remaining tags
					htmlBody = htmlBody.replaceAll("\\<BR[/]>", "\n");
					// The pattern before this one matches only the exact uppercase "<BR/>". This
					// line then removes every remaining tag, so "<br>" or "<p>" disappear without
					// producing a line break.
					htmlBody = htmlBody.replaceAll("\\<[^>]*>", "");
				}
				cell = new PdfPCell(PDFFileUtil.processString(darkGrayFontSelector,htmlBody));
				// Lets the body wrap over several lines within its span.
				cell.setNoWrap(false);
				cell.setBorder(Rectangle.NO_BORDER);
				cell.setColspan(colSpan);
			} else if (value instanceof List) {
				List valuesList = (List) value;
				// Each list element becomes its own value cell, translated through Message. The
				// empty cell built after the loop is added by the common block below.
				for (Object aValue : valuesList) {
					cell = new PdfPCell(PDFFileUtil.processString(darkGrayFontSelector,new Message(aValue.toString()).getTranslatedText()));
					cell.setBorder(Rectangle.NO_BORDER);
					detailsTable.addCell(cell);
				}
				if (!it.hasNext() && (size % 2 != 0)) {
					cell.setColspan(3);
				}
				cell = new PdfPCell(new Phrase(""));
			} else {
				// A plain value is the getDisplayValue string in one cell spanning colSpan
				// columns.
				String displayValue = getDisplayValue(fc);
				cell = new PdfPCell(PDFFileUtil.processString(darkGrayFontSelector,displayValue));
				cell.setColspan(colSpan);
			}
			if (cell != null) {
				cell.setBorder(Rectangle.NO_BORDER);
				detailsTable.addCell(cell);
				// The last control always closes its row so the final row is padded out. Before
				// that, only an explicit FALSE from getStartNewRowAfter forces a row break.
				if (!it.hasNext()) {
					detailsTable.completeCurrentRow();
				} else {
					// Detect explicit NewRow request
					if (Boolean.FALSE.equals(isStretch)) {
						detailsTable.completeCurrentRow();
					}
				}
			}
		}
		// The table rows are written to the document before detailsTable is added, so for a
		// TableControlGroup the grid appears above the group's detail fields.
		if (controlGroup instanceof TableControlGroup) {
			BaseTable basetTable = ((TableControlGroup) controlGroup).getTable();
			printTable(doc, basetTable);
		}

		doc.add(detailsTable);
	}

	/**
	 * Returns without output when isDownloadLimitExceeded is true or the query count is not
	 * positive. When the table's total row count equals the query count, the query runs once and
	 * its rows go into the shared _pdfTable in page-size chunks. Otherwise every row is fetched
	 * through the table itself and printed by the static overload.
	 */
	protected void printTable(final Document doc, final BaseTable table) throws com.lowagie.text.DocumentException {

		if (isDownloadLimitExceeded(table)) {
			return;
		}

		int count = getCountFromQuery(table);
		ObjectQuery<? extends Persistent> query = getPagedQuery(table);
		// The lock guards the static _pdfTable across concurrent downloads. Resetting it to null
		// first means a grid from an earlier call is never added again, and the else branch leaves
		// it null, so only that branch's own grid is written.
		synchronized (DownloadFormToPDFAction.class) {
		_pdfTable = null;
		if (count <= 0) {
			return;
		}
		ObjectList objectList = new DefaultObjectList();

		if (table.getTotalRowCount() == count) {

			printTableHeader(doc, table);

			int currentPage = 0;
			// Example: 25 rows with a page size of 10 give pageCount 3, so the third, partial page
			// is the last one.
			int pageCount = ((table.getTotalRowCount() / getPageSize()) + 1);

			ObjectList list = query.execute();

			for (int i = 0; i < count; i++) {
				objectList.add(list.get(i));
				// A chunk is flushed when it reaches the page size, or at the final row of the
				// last page. With 25 rows and size 10, flushes happen at i = 9, 19 and 24, for
				// pages 0, 1 and 2.
				if ((objectList.size() == getPageSize() || (currentPage == pageCount - 1 && i == count - 1))) {
					printListToTable(table, objectList, currentPage);
					currentPage++;
					objectList.clear();
				}
			}
		} else {

			// The table is read from page 0 and the user's current page is restored afterwards, so
			// the on-screen view is unchanged.
			int pageNumber = table.getPage();
			table.setPage(0);
			List displayList = (List) table.getObjects(0, (table.getTotalRowCount() - 1));
			table.setPage(pageNumber);
			objectList = new DefaultObjectList(displayList);

			printTable(doc, table, objectList);
		}

		if (_pdfTable != null) {
			doc.add(_pdfTable);
		}
		}
	}

	/**
	 * The list supplies only the number of rows; cell values are read from the table at the
	 * absolute row index. Example: page 2, table page size 10, i = 3 reads row 23. These indices
	 * match printTable's chunks only when table.getPageSize() equals getPageSize().
	 * printTableHeader must have created _pdfTable first. A blank value prints as Message.NONE,
	 * and a null value adds no cell.
	 */
	protected static void printListToTable(final BaseTable table, final ObjectList<? extends Persistent> list, final int pageNumber)
			throws com.lowagie.text.DocumentException {

		int attributeSize = table.getAttributes().size();
		FontSelector darkGray7FontSelector = new FontSelector();
		darkGray7FontSelector.addFont(s_darkGray7font.getFont());
		darkGray7FontSelector.addFont(s_darkGray7font_UniCNS.getFont());
		darkGray7FontSelector.addFont(s_darkGray7font_UniKRN.getFont());
		for (int i = 0; i < list.size(); i++) {
			int rowNum = i + pageNumber * table.getPageSize();

			for (int j = 0; j < attributeSize; j++) {
				Object object = table.getFormattedValueAt(rowNum, table.getAttributes().get(j));
				if (object != null) {
					if (object.toString().trim().equals("")) {
						PdfPCell p = new PdfPCell(PDFFileUtil.processString(darkGray7FontSelector,Message.NONE.getTranslatedText()));
						_pdfTable.addCell(p);
					} else {

						PdfPCell p = new PdfPCell(PDFFileUtil.processString(darkGray7FontSelector,new Message(object.toString()).getTranslatedText()));
						_pdfTable.addCell(p);
					}
				}
			}
		}
	}

	/**
	 * Writes the business-object plural as a heading and a spacer row, then creates _pdfTable with
	 * one column per table attribute. Column labels are white 7pt bold Helvetica on black.
	 */
	protected static void printTableHeader(final Document doc, final BaseTable table)
			throws com.lowagie.text.DocumentException {
		FontSelector groupTitleSelector = new FontSelector();
		groupTitleSelector.addFont(s_groupTitleFont.getFont());
		groupTitleSelector.addFont(s_groupTitleFont_UniCNS.getFont());
		groupTitleSelector.addFont(s_groupTitleFont_UniKRN.getFont());		
		Phrase boPhrase = PDFFileUtil.processString(groupTitleSelector,table.getBusinessObjectPlural().toString());
		doc.add(new Paragraph(boPhrase));
		
		PdfPTable titleTable = new PdfPTable(1);
		Phrase ph = new Phrase("");
		PdfPCell c = new PdfPCell(ph);
		c.setBorder(Rectangle.NO_BORDER);
		titleTable.addCell(c);
		doc.add(titleTable);
		
		List<Attribute> atts = table.getAttributes();
		_pdfTable = new PdfPTable(atts.size());
		_pdfTable.setWidthPercentage(100f);
		_pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
		Font f7bold = FontFactory.getFont("Helvetica", 7, Font.BOLD,Color.WHITE);
		for (int i = 0; i < atts.size(); i++) {
			Phrase phrase = new Phrase(new Message(table.getColumnLabel(atts.get(i))).getTranslatedText(),f7bold);
			PdfPCell pCell = new PdfPCell(phrase);
			pCell.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
			pCell.setBackgroundColor(Color.BLACK);
			_pdfTable.addCell(pCell);
		}
		// With one header row, iText repeats the label row at the top of every page the table
		// spans.
		_pdfTable.setHeaderRows(1);	
	}

	/**
	 * Uses the same heading and header layout as printTableHeader but a local table, filled from
	 * table rows 0 to list.size() - 1. The table is switched to page 0 for reading, and the
	 * original page is restored on both exits.
	 */
	protected static void printTable(final Document doc, final BaseTable table, final ObjectList<? extends Persistent> list)
			throws com.lowagie.text.DocumentException {

		int pageNumber = table.getPage();
		table.setPage(0);
		if (list.size() == 0) {
			table.setPage(pageNumber);
			return;
		}
		FontSelector groupTitleSelector = new FontSelector();
		groupTitleSelector.addFont(s_groupTitleFont.getFont());
		groupTitleSelector.addFont(s_groupTitleFont_UniCNS.getFont());
		groupTitleSelector.addFont(s_groupTitleFont_UniKRN.getFont());		
		Phrase boPhrase = PDFFileUtil.processString(groupTitleSelector,table.getBusinessObjectPlural().toString());
		doc.add(new Paragraph(boPhrase));
		
		PdfPTable titleTable = new PdfPTable(1);
		Phrase ph = new Phrase("");
		PdfPCell c = new PdfPCell(ph);
		c.setBorder(Rectangle.NO_BORDER);
		titleTable.addCell(c);
		doc.add(titleTable);

		List<Attribute> atts = table.getAttributes();
		PdfPTable pdfTable = new PdfPTable(atts.size());
		pdfTable.setWidthPercentage(100f);
		pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
		Font f7bold = FontFactory.getFont("Helvetica", 7, Font.BOLD,Color.WHITE);
		for (int i = 0; i < atts.size(); i++) {
			Phrase phrase = new Phrase(new Message(table.getColumnLabel(atts.get(i))).getTranslatedText(),f7bold);
			PdfPCell pCell = new PdfPCell(phrase);
			pCell.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
			pCell.setBackgroundColor(Color.BLACK);
			pdfTable.addCell(pCell);
		}
		pdfTable.setHeaderRows(1);		
		FontSelector darkGray7FontSelector = new FontSelector();
		darkGray7FontSelector.addFont(s_darkGray7font.getFont());
		darkGray7FontSelector.addFont(s_darkGray7font_UniCNS.getFont());
		darkGray7FontSelector.addFont(s_darkGray7font_UniKRN.getFont());
		for (int i = 0; i < list.size(); i++) {

			for (int j = 0; j < atts.size(); j++) {
				Object object = table.getFormattedValueAt(i, atts.get(j));
				if (object != null) {
					if (object.toString().trim().equals("")) {
						PdfPCell p = new PdfPCell(PDFFileUtil.processString(darkGray7FontSelector,Message.NONE.getTranslatedText()));
						pdfTable.addCell(p);
					} else {

						PdfPCell p = new PdfPCell(PDFFileUtil.processString(darkGray7FontSelector,new Message(object.toString()).getTranslatedText()));
						pdfTable.addCell(p);
					}
				}
			}
		}
		table.setPage(pageNumber);
		doc.add(pdfTable);
	}

	/**
	 * The name is the bound object's text, or else the form reference, followed by "_as_of_", the
	 * current date as formatted by DateUtil, and ".pdf".
	 */
	protected String getFileName() {
		StringBuffer sb = new StringBuffer();
		if (getForm().getObject() != null) {
			sb.append(getForm().getObject().toString());
		} else {
			sb.append(getForm().getRef());
		}
		sb.append("_as_of_");
		sb.append(DateUtil.formatDate(new Date(), true, false, false));
		sb.append(".pdf");
		return sb.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void completeDownload() {
		// A new grid per prompt means choices from an earlier prompt do not carry over. It is kept
		// in the field so createPDF can read the user's selection.
		_ctrl = new PDFPromptControlGrid();
		PromptDialog prompt = new PromptDialog(MessageReport.PAPER_OUTPUT_FORMAT, _ctrl, null, Buttons.OK_CANCEL);
		prompt.setWidth(400);
		prompt.setHeight(200);
		prompt.addListener(new DialogListener() {
			@Override
			public void dialogClosed(final BaseDialog dialog) {
				// A cancelled prompt produces no PDF and no download.
				if (!dialog.isCanceled()) {
					createPDF();
				}
			}
		});
		prompt.setVisible(true);
	}

	private void createPDF() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Document doc = null;
			if (_ctrl != null) {
				Rectangle paperSize = _ctrl.getPaperSize();
				// Only the exact string "landscape" rotates the page, which swaps width and
				// height; any other value keeps the paper size as returned.
				if ("landscape".equals(_ctrl.getPDFOrientation())) {
					paperSize = paperSize.rotate();
				}
				doc = new Document(paperSize);
			} else {
				doc = new Document();
			}
			// The writer must be attached before open so that everything added streams into baos.
			PdfWriter.getInstance(doc, baos);

			doc.open();
			String fileName = populateDocument(doc);
			// close completes the PDF, so the bytes are read only after it.
			doc.close();

			byte[] bytes = baos.toByteArray();
			int size = bytes.length;
			ByteArrayInputStream is = new ByteArrayInputStream(bytes);
			// The whole PDF is held in memory, and its byte length is passed to the download
			// command together with the stream.
			Application.getInstance().enqueueCommand(new DownloadFileCommand(is, "application/pdf", fileName, size));

		} catch (DocumentException e) {
			// Any DocumentException, including a missing control group, is shown in an error
			// dialog, and no download is queued.
			new ErrorDialog(e).setVisible(true);
		}
	}
}
