/*
 * Holds an explorer tree in a narrow side pane that can be folded away inside a parent split pane.
 * The pane's first child is the expand/collapse icon and its second is the inner split
 * `_childSplit`. That inner split holds a property-sheet slot at index 0 and the tree after it.
 * `doExpandCollapse` swaps the second child between `_childSplit` and a plain coloured column, and
 * resizes the parent split to match. `setCollapsed` and `setExpanded` only call it when the state
 * actually changes, so they can be called repeatedly.
 */
package com.jalvolio.ui.misc.explorer;

import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseSplitPane;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.SplitPaneLayoutData;

public class ExplorerTreePane extends com.jalvolio.ui.misc.BaseSplitPane {
	
	/**
	 * Split pane that contains this one; collapsing shrinks it to 12 pixels and expanding widens
	 * it to 250.
	 */
	private BaseSplitPane _parentSplit;
	private BaseTree _tree;
	private ExplorerTreePaneIcon _expandCollapse;
	/**
	 * Starts true because the constructor adds `_childSplit` as the visible second child.
	 */
	private boolean _expanded = true;
	private BaseSplitPane _childSplit;

	public ExplorerTreePane(final BaseSplitPane parentSplit,BaseTree tree)
	{
		super(5,20);

		_parentSplit = parentSplit;
		setResizable(false);
		// A zero-width separator leaves no visible divider between the icon and the content.
		setSeparatorWidth(new Extent(0));

		_expandCollapse = new ExplorerTreePaneIcon();
		_expandCollapse.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent e) {
				doExpandCollapse();
			}
		});
		add(_expandCollapse);

		// Kept for the life of the pane and re-added on expand, so the tree and property sheet
		// survive a collapse.
		_childSplit = new BaseSplitPane(6);
		_childSplit.setSeparatorPosition(new Extent(0));
		_childSplit.setResizable(true);

		_tree = tree;
		SplitPaneLayoutData spld = new SplitPaneLayoutData();
		spld.setAlignment(BaseAlignment.NORTHWEST);
		_tree.setLayoutData(spld);
		_childSplit.add(_tree,0);

		Column col = new Column();
		spld = new SplitPaneLayoutData();
		col.setLayoutData(spld);
		// Inserting at index 0 pushes the tree to index 1, so the property-sheet slot is always
		// index 0.
		_childSplit.add(col,0);
		_childSplit.setResizable(false);

		add(_childSplit);
	}

	/**
	 * Resets the slot to an empty column and closes the divider to 0, leaving the tree the whole
	 * inner split.
	 */
	public void removePropertySheet() {
		_childSplit.setSeparatorPosition(new Extent(0));

		// Replaces the current occupant of slot 0 rather than stacking new columns in front of it.
		if ( _childSplit.getComponentCount() > 1 ) {
			_childSplit.remove(0);
		}

		Column col = new Column();
		SplitPaneLayoutData spld = new SplitPaneLayoutData();
		col.setLayoutData(spld);
		_childSplit.add(col,0);
	}

	/**
	 * The height becomes the inner separator position, so a value of 200 gives the sheet 200
	 * pixels above the tree.
	 */
	public void setPropertySheet(Component propertySheet,int propertySheetHeight) {

		_childSplit.setSeparatorPosition(new Extent(propertySheetHeight));

		if ( _childSplit.getComponentCount() > 1 ) {
			_childSplit.remove(0);
		}

		SplitPaneLayoutData spld = new SplitPaneLayoutData();
		spld.setInsets(new Insets(2,0,0,0));
		propertySheet.setLayoutData(spld);
		_childSplit.add(propertySheet,0);
	}

	public BaseTree getTree()
	{
		return _tree;
	}

	public void setCollapsed()
	{
		if ( _expanded )
			doExpandCollapse();
	}

	public void setExpanded()
	{
		if ( !_expanded)
			doExpandCollapse();
	}

	/**
	 * Collapsing replaces child 1 with a column in the separator colour and locks the parent at
	 * 12. Expanding restores `_childSplit` and unlocks the parent at 250.
	 */
	private void doExpandCollapse()
	{
		if ( _expanded ) {
			_expandCollapse.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON,"right"));
			_parentSplit.setSeparatorPosition(new Extent(12));
			_parentSplit.setResizable(false);

			// Index 1 is `_childSplit` or the collapse placeholder; index 0 is always the icon.
			remove(1);
			Column col = new Column();
			SplitPaneLayoutData spld = new SplitPaneLayoutData();
			spld.setBackground(BaseColor.SPLIT_PANE_SEPARATOR);
			col.setLayoutData(spld);
			add(col);
		}
		else {
			_expandCollapse.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON,"left"));
			_parentSplit.setSeparatorPosition(new Extent(250));
			_parentSplit.setResizable(true);

			remove(1);
			add(_childSplit);
		}

		// Toggled only after the swap, because both branches test the old state.
		_expanded = !_expanded;
	}
}
