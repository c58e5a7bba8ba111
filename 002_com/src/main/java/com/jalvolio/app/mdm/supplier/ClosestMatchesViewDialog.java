/*
 * A dialog with Yes and No buttons that lists suppliers. Its content column holds, in order: a red
 * warning when the supplier search index is off for suppliers, a bold prompt with the number of
 * matches, and a display-only supplier table with a score column filled from the given list. The
 * supplier passed in is not displayed; it is kept so that whoever handles the dialog's close can
 * get it from getSupplier.
 */
package com.jalvolio.app.mdm.supplier;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.util.ResourcePath;

import java.util.List;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.ColumnLayoutData;

/**
 * Dialog shown when a new supplier is saved and similar suppliers were found: it lists the
 * closest matches and asks whether the supplier should be added anyway (Yes, the dialog is not
 * cancelled) or not (No, cancelled).
 */
public class ClosestMatchesViewDialog extends BaseDialog
{
  private static final long serialVersionUID = 1L;

  /**
   * The new supplier. It is returned by getSupplier and never shown in the dialog.
   */
  private final Supplier _supplier;

  /**
   * @param supplier the new supplier being saved
   * @param closestMatches the suppliers found similar to it, best first
   */
  public ClosestMatchesViewDialog(Supplier supplier, List<Supplier> closestMatches)
  {
    super(MessageVSM.CLOSEST_MATCHES, 900, 500, true, Buttons.YES_NO);
    _supplier = supplier;

    Column content = new Column();
    ColumnLayoutData layout = new ColumnLayoutData();
    // This one layout object, with five-pixel insets, is shared by the warning label and the
    // prompt label.
    layout.setInsets(new Insets(5, 5, 5, 5));

    // The index state is read once, at construction, so an open dialog does not change if the
    // index is switched on or off later.
    if (!EnterpriseSolrSearchServer.getInstance().isSearchIndexEnabled(Supplier.DEFINITION))
    {
      BaseLabel warning = new BaseLabel(MessageVSM.CLOSEST_MATCHES_SUPPLIER_INDEX_DISABLED_WARNING);
      warning.setForeground(Color.RED);
      warning.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "warning"));
      warning.setLayoutData(layout);
      content.add(warning);
    }

    // Example: three matches give the prompt the arguments 3 and the supplier definition's name.
    BaseLabel prompt = new BaseLabel(MessageVSM.FOUND_CLOSEST_MATCHES_WARNING.args(
        new Object[] { closestMatches.size(), Supplier.DEFINITION.getName() }));
    prompt.setFont(BaseFont.DEFAULT_BOLD);
    prompt.setLayoutData(layout);
    content.add(prompt);

    SupplierTable table = new SupplierTable();
    table.setRef("Supplier.SupplierTable");
    // The score column is added to SupplierTable's own columns, so each match shows its score.
    table.addColumn(Supplier.SCORE);
    table.setSearchable(false);
    table.setActionBarVisible(false);
    table.setOptionsVisible(false);
    // Searching, the action bar, the options, the data actions and the row selection column are
    // all removed. The table can therefore only display the matches and cannot act on them.
    table.removeAllDataActions();
    table.setRowSelectionColumnVisible(false);
    table.reset();
    table.setObjects(new DefaultObjectList(closestMatches));
    content.add(table);

    setContent(content);
  }

  /**
   * @return the new supplier the matches were searched for
   */
  public Supplier getSupplier()
  {
    return _supplier;
  }
}
