package com.jalvolio.app.admin.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DownloadFormToPDFAction;
import com.jalvolio.ui.bpm.ProcessEditor;
import com.jalvolio.ui.form.RelatedTab;
import com.jalvolio.ui.image.ActionIcon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.HeadingLabel;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.ColumnLayoutData;

/**
 * <p>
 * Renders the business process designer for process and workflow object form
 * instances.
 * </p>
 * 
 */
class BusinessProcessEditorTab extends RelatedTab {

  /**
   * Owning form; the editor borrows its close handler, so the form must be fully built before
   * content is created.
   */
  private BusinessProcessForm _form;

  /**
   * <p>
   * Creates a new business process editor tab instance.
   * </p>
   */
  BusinessProcessEditorTab(BusinessProcessForm form) {
    super(BusinessProcess.DEFINITION, Message.DESIGNER);
    _form = form;
    setIconName("bpm-editor");
  }

  /**
   * @rmi.exclude
   * @see com.jalvolio.ui.form.RelatedTab#createRelatedContent(com.jalvolio.or.Persistent)
   */
  @Override
  protected Component createRelatedContent(Persistent object) {
    // Get business process
    BusinessProcess bp = (BusinessProcess) object;
    // Create process editor
    ProcessEditor editor = new ProcessEditor(bp);
    // The editor closes through the form's handler, so closing the designer behaves like closing
    // the form.
    editor.setCloseHandler(_form.getCloseHandler());
    // Make sure that the "to PDF" option is not available in the data actions
    for (Component action : editor.getDataActions()) {
      // Only ActionIcon entries carry an action to inspect; other components in the list are
      // passed over.
      if (!(action instanceof ActionIcon)) {
        continue;
      }
      ActionIcon icon = (ActionIcon) action;
      if (icon.getAction() instanceof DownloadFormToPDFAction) {
        // Hide the action
        icon.getAction().setVisible(false);
        // Stops at the first PDF action found; any further PDF action stays visible.
        break;
      }
    }
    // Check if the wf has a label
    Message title = bp.getTitle();
    // Without a title the bare editor is returned and no heading column is built.
    if (title != null) {
      // Create column for label and process editor
      Column col = new Column();
      BaseLabel l = new HeadingLabel(title, 2);
      l.setFont(BaseFont.LABEL_BIGGER_ITALIC);
      // A failed process gets a red heading, any other state the default blue.
      if (bp.isFailed()) {
        l.setForeground(BaseColor.DEFAULT_RED);
      } else {
        l.setForeground(BaseColor.JALVOLIO_BLUE);
      }
      ColumnLayoutData cld = new ColumnLayoutData();
      cld.setAlignment(BaseAlignment.WEST);
      // Insets are passed as left, top, right, bottom, so the heading gets 5 pixels on the left
      // and bottom only.
      cld.setInsets(new Insets(5, 0, 0, 5));
      l.setLayoutData(cld);
      col.add(l);
      col.add(editor);

      // Return column
      return col;
    } else {
      // Untitled processes show the editor alone, with no wrapping column.
      return editor;
    }
  }

  /**
   * <p>
   * Does nothing, because no Business Process is placed in the designer, beforehand.
   * </p>
   * 
   * @rmi.exclude
   * @see com.jalvolio.ui.form.RelatedTab#setObject(com.jalvolio.or.Persistent)
   */
  @Override
  public void setObject(Persistent object) {
    // Always empty object, own handling
  }

}
