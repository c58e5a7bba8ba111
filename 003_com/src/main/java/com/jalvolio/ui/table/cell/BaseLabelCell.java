/*
 * A table-cell label that recomputes its accessibility attributes at construction and on every
 * setText. Non-blank text makes it a labelled gridcell, and blank text removes it from focus
 * traversal.
 */
package com.jalvolio.ui.table.cell;

import com.jalvolio.config.AccessHelper;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.misc.BaseLabel;

public class BaseLabelCell extends BaseLabel {

    public BaseLabelCell(Message text) {
        super(text);
		setAriaAttributes();
    }
    
    public BaseLabelCell(String text) {
        super(text);
		setAriaAttributes();
    }
    
    public void setText(String text) {
		super.setText(text);
		setAriaAttributes();
    }
    
    
    
    private void setAriaAttributes() {
		// Text made only of whitespace counts as blank.
		if (getText() != null && getText().trim().length() > 0) {
			AccessHelper.setAriaLabelAndTabIndexToGridCell(this, getText());
			setElementAttribute("role", "gridcell");
			setGridCellRoleDefined(true);
		} else {
			setFocusTraversalParticipant(false); 
		}
	}

}
