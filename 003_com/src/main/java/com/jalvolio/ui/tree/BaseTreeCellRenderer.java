/*
 * Renders every node with the TreeCellLabel cached on it, creating the label on the first render
 * and restyling it on later ones, and then applies selection styling on top. The text and XHTML
 * variants return null, so the label component is the only output.
 */
package com.jalvolio.ui.tree;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;

import echopointng.Tree;
import echopointng.tree.TreeCellRenderer;
import echopointng.xhtml.XhtmlFragment;

import java.io.Serializable;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Font;
import nextapp.echo2.app.Label;

public class BaseTreeCellRenderer implements TreeCellRenderer, Serializable {

	/**
	 * Set through InternalTree.setTextLimit; stays at -1 until then and is passed unchanged to
	 * each label.
	 */
	private int _textLimit = -1;

	void setTextLimit(int textLimit) {
		_textLimit = textLimit;
	}

	@Override
	public Component getTreeCellRendererComponent(Tree tree, Object value, boolean selected, boolean expanded, boolean leaf) {
		AbstractTreeNode node = (AbstractTreeNode) value;
		TreeCellLabel label = node.getTreeCellLabel();
		if (label == null) {
			label = new TreeCellLabel(node, _textLimit);
			node.setTreeCellLabel(label);
		} else {
		    
		    // A reused label keeps whatever the last render set, so its colour, font and
		    // background are reset here; without this, a node that is no longer selected would
		    // stay bold on the selection background.
		    Color foreground = node.getColor();
		    if (foreground == null) {
		        foreground = BaseColor.DEFAULT_TEXT;
		    }
		    label.setForeground(foreground);
		        
		    Font font = node.getFont();
		    if (font == null) {
		        font = BaseFont.DEFAULT;
		    }
		    label.setFont(font);
		        
		    label.setBackground(null);
			label.updateTextLimit(_textLimit);
		}

		if (selected) {
		    
		    // Uses the label's own selected background first, then its "selectedBackground" render
		    // property, then TABLE_SELECTED_ROW.
		    Color bg = label.getSelectedBackground();
			if (bg == null) {
                bg = (Color) label.getRenderProperty("selectedBackground");
			}
			if (bg == null) {
                bg = BaseColor.TABLE_SELECTED_ROW;
			}
			label.setBackground(bg);

			Color fg = BaseColor.DEFAULT_TEXT;
			label.setForeground(fg);

			label.setFont(BaseFont.DEFAULT_BOLD);
		}

		return label;
	}

	@Override
	public Label getTreeCellRendererText(Tree tree, Object value, boolean selected, boolean expanded, boolean leaf) {
		return null;
	}

	/**
	 * @see echopointng.tree.TreeCellRenderer#getTreeCellRendererXhtml(echopointng.Tree, java.lang.Object, boolean, boolean, boolean)
	 */
	@Override
	public XhtmlFragment getTreeCellRendererXhtml(Tree tree, Object value, boolean selected, boolean expanded, boolean leaf) {
		return null;
	}
}
