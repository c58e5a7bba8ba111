/*
 * Creates cells for report tables. Cells in a TotalRow are bold on a gray background, negative
 * totals are red, "none" totals are blanked, and hyperlinks are disabled. Cells in regular rows
 * become hyperlinks when their column config asks for one. Every other cell comes from the default
 * provider, and all text can be forced to upper case.
 */
package com.jalvolio.ui.report.table;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryColumn;
import com.jalvolio.ui.action.HyperlinkAction;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.HyperlinkTableCell;
import com.jalvolio.ui.table.cell.TableCell;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.layout.TableLayoutData;

final class ReportTableCellProvider extends DefaultTableCellProvider {

  /**
   * Creates a new <code>ReportTableCellProvider</code>.
   *
   * @param table the <code>BaseTable</code> for which to create cells.
   */
  ReportTableCellProvider(BaseTable table) {
    super(table);
  }

  /**
   * @see com.jalvolio.ui.table.cell.DefaultTableCellProvider#createTableCell(com.jalvolio.ui.table.BaseTable,
   *      int, com.jalvolio.metadata.Attribute)
   */
  @Override
  public Component createTableCell(BaseTable table, int row, Attribute attribute) {
    Component cell = null;

    TableRow otr = table.getRow(row);
    if (otr instanceof TotalRow) {
      //create a special table cell for the totals row
      cell = super.createTableCell(table, row, attribute);

      if (cell instanceof TableCell) {//apply red color if negative
        TableCell tc = (TableCell) cell;
        // A total equal to the translated "none" text is blanked. A leading minus sign marks a
        // negative total, so "-250.00" is drawn in red.
        if (tc.getText().equals(Message.NONE.getTranslatedText())) {
          tc.setText(null);
        } else if (tc.getText().startsWith("-")) {
          tc.setForeground(BaseColor.DEFAULT_RED);
        }
      }

      if (cell instanceof HyperlinkTableCell) {
        cell.setEnabled(false);
      }

      cell.setFont(BaseFont.DEFAULT_BOLD);

      // The default layout is applied first; the cast on the next line relies on it having set
      // TableLayoutData.
      applyDefaultLayout(cell, row);
      TableLayoutData tld = (TableLayoutData) cell.getLayoutData();
      tld.setBackground(BaseColor.GRAY3);
      tld.setAlignment(attribute.getPreferredAlignment());
    } else {//it's a regular (Non-Total) row

      //determine if attribute should be rendered as a hyperlink
      QueryColumn columnConfig = ((AbstractReportTable) table).getColumnConfig(attribute.getFullName());
      // The column config is looked up by the attribute's full name, which assumes the table is an
      // AbstractReportTable.
      boolean currency = attribute.isCurrency();
      if (columnConfig != null && columnConfig.isHyperlink()) {
        Persistent object = table.getObject(row);
        String currencyCode = null;
        if (currency) {
          // Hyperlink actions get the report's forced conversion currency, else the row's currency.
          currencyCode = ((AbstractReportTable) table).getReport().getForceCurrencyConversionTo();
          if (currencyCode == null) {
            currencyCode = object.getCurrency(attribute).getCurrencyCode();
          }
        }
        Hyperlink hyperlink = new Hyperlink(new HyperlinkAction(
            columnConfig.getHyperlinkAction(), object, currency, currencyCode));
        hyperlink.setAlignment(attribute.getPreferredAlignment());
        applyDefaultLayout(hyperlink, row);

        cell = hyperlink;
      }
    }

    // Regular rows without a hyperlink column reach here with no cell and get the standard one.
    if (cell == null) {
      //render as standard table cell
      cell = super.createTableCell(table, row, attribute);
    }
    // Upper-casing applies to Label and Button text in totals, hyperlink and standard cells alike.
    // Null text is left unchanged.
    if (ApplicationProperties.shouldRenderReportsInAllCaps()) {
      if (cell instanceof Label) {
        String text = ((Label) cell).getText();
        if (text != null) {
          ((Label) cell).setText(text.toUpperCase());
        }
      } else if (cell instanceof Button) {
        String text = ((Button) cell).getText();
        if (text != null) {
          ((Button) cell).setText(text.toUpperCase());
        }
      }
    }
    return cell;

  }

}
