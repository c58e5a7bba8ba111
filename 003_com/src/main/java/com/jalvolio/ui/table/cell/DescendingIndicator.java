package com.jalvolio.ui.table.cell;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.util.RenderIdentifierUtil;

/**
 * An <code>HTML</code> indicator to show whether a column is being sorted.
 */
public class DescendingIndicator extends Icon {

    /**
     * Creates a <code>{@link DescendingIndicator}</code>.
     */
    public DescendingIndicator() {
    	// The same message serves as the icon text and as its render id, keeping the rendered id
    	// stable.
    	super("default",   MessageAdministration.SORTED_DESCENDING);
		RenderIdentifierUtil.setRenderId(this, MessageAdministration.SORTED_DESCENDING);
    }
}
