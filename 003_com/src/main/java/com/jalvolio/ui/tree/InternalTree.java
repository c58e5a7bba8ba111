/*
 * Configures the Echo tree used inside BaseTree: single selection, a hidden root, no connecting
 * lines, an ARIA tree role with a translated label, custom icons, and a BaseTreeCellRenderer whose
 * text limit setTextLimit forwards.
 */
package com.jalvolio.ui.tree;

import com.jalvolio.i18n.MessageAdministration;

import echopointng.Tree;
import echopointng.tree.TreeSelectionModel;

public class InternalTree extends Tree {

	private BaseTreeCellRenderer _cellRenderer;
	
	InternalTree() {
		super();
		
		setCellWidthConstrained(false);
		setLinesDrawn(false);

		setElementAttribute("role", "tree");
		setElementAttribute("aria-label", MessageAdministration.TREE.getTranslatedText());
		
		_cellRenderer = new BaseTreeCellRenderer();
		setCellRenderer(_cellRenderer);

		// single selection
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		setTreeIcons(new BaseTreeIcons());

		setRootVisible(false);
		setScrollIntoViewUsed(false);
	}

	public void setTextLimit(int textLimit) {
		_cellRenderer.setTextLimit(textLimit);
	}
	
}
