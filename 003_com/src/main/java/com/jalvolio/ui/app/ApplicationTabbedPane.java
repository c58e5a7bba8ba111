/*
 * Builds the application's top-level module tab bar inside a content pane that also hosts floating
 * windows. The constructor reads tab colours from the application style and creates a fixed split
 * pane inside the content pane. It then adds one tab per module. The overridden addTabButtons puts
 * the tab row, and optionally an enterprise search field, into the split pane's first child.
 * setContent keeps the selected content as the second child. Searches typed into the field go
 * through an overridable listener that opens a search dialog or reports an error.
 */
package com.jalvolio.ui.app;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseContentPane;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseSplitPane;
import com.jalvolio.ui.misc.BaseTextField;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.search.SearchDialog;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.style.StyledProperty;
import com.jalvolio.ui.tab.BaseTabbedPane;
import com.jalvolio.ui.tab.TabButtonRow;
import com.jalvolio.ui.window.BaseWindow;
import com.jalvolio.util.Mode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.layout.RowLayoutData;
import nextapp.echo2.app.layout.SplitPaneLayoutData;

/**
 * Tabbed pane used in conjunction with multiple application modules.
 */
public class ApplicationTabbedPane extends BaseTabbedPane {

	/**
	 * Root container returned by getContainer; it holds the split pane plus any windows added
	 * through addWindow.
	 */
	private BaseContentPane _cp;
	/**
	 * Child 0 is the tab header column and child 1, when present, is the current content;
	 * setContent relies on this order.
	 */
	private BaseSplitPane _split;
	
	/**
	 * Constructor.
	 * 
	 * @param modules the modules
	 */
	public ApplicationTabbedPane(Collection<Module> modules) {
		super("tbra");
		
		_selectedForeground = (BaseColor) Application.getInstance().getStyledProperty(StyledProperty.SELECTED_APP_TAB_FOREGROUND);
		_unselectedBackground = (BaseColor)Application.getInstance().getStyledProperty(StyledProperty.APP_TAB_BACKGROUND);
		_unselectedForeground = (BaseColor)Application.getInstance().getStyledProperty(StyledProperty.APP_TAB_FOREGROUND);
		
		_cp = new BaseContentPane();
		
		int height = 48;
		_split = new BaseSplitPane(5, height);
		// Not resizable and with a zero-height separator, so the user cannot move the boundary
		// between the header and the content.
		_split.setResizable(false);
		_split.setSeparatorHeight(new Extent(0));
		_cp.add(_split);
		for (Module module: modules) {
			addTab(module);
		}
	}
	
	@Override
	protected void addTabButtons(TabButtonRow tabButtons) {
		
		Row row = new Row();
		
		RowLayoutData rld = new RowLayoutData();
		rld.setAlignment(BaseAlignment.WEST);
		rld.setWidth(new Extent(100, Extent.PERCENT));
		tabButtons.setLayoutData(rld);
		row.add(tabButtons);
		
		// The search field is offered only outside design mode and when the application enables
		// it, and even then only if a search index is built.
		if (!Mode.isDesign() && Application.getInstance().showEnterpriseSearch()) { 
			// Counts search index definitions whose status is "enabled"; the first element of the
			// result is taken as that count.
			AttributeQuery query = new AttributeQuery(SearchIndex.DEFINITION, null, AttributeOperator.COUNT).where(SearchIndex.STATUS.isEqualTo("enabled"));
			int numIndexesBuilt = (Integer)query.execute().get(0);
			if (numIndexesBuilt > 0) {		
				Component searchField = createEnterpriseSearchField();
				rld = new RowLayoutData();
				rld.setAlignment(BaseAlignment.EAST);
				rld.setInsets(new Insets(0, 0, 15, 0));
				searchField.setLayoutData(rld);
				row.add(searchField);
			}
		}
		
		Column col = new Column();
		col.add(row);
		
		SplitPaneLayoutData spld = new SplitPaneLayoutData();
		spld.setBackground((BaseColor)Application.getInstance().getStyledProperty(StyledProperty.APP_TAB_BACKGROUND));
		spld.setAlignment(BaseAlignment.SOUTHWEST);
		spld.setOverflow(SplitPaneLayoutData.OVERFLOW_HIDDEN);
		col.setLayoutData(spld);
		
		//ARIA Label
		row.setElementAttribute("role", "navigation");
		row.setElementAttribute("aria-label", Message.MODULES.getTranslatedText());
		
		// tabs in their own left-aligned table
		_split.add(col);
	}
	
	private Component createEnterpriseSearchField() {
		// For Internet Explorer older than version 11 the field gets no placeholder, and a
		// "Search:" label is placed beside it instead.
		boolean noPlaceholder = RequestContext.getInstance().isInternetExplorer() && RequestContext.getInstance().getInternetExplorerVersion() < 11;
		
		BaseTextField search = new BaseTextField();
		if (!noPlaceholder) {
			search.setPlaceholder(Message.SEARCH.getTranslatedText());
		}
		search.setElementAttribute("aria-label", Message.SEARCH.getTranslatedText());
		search.setWidth(new Extent(200));
		BaseColor color = (BaseColor) Application.getInstance().getStyledProperty(StyledProperty.SEARCH_BACKGROUND);
		StringBuilder searchStyle = new StringBuilder();
		// Border colour equals the background colour, so the inset border blends in and only the
		// 10px rounded shape shows.
		searchStyle.append("background:").append(color.toString()).append(";").
					append("border-width:1px;").append("border-style:inset;").append("border-color:").append(color.toString()).append(";").
					append("border-radius:10px;").append("padding:4px 5px 2px 5px;");
		search.setAdditionalStyle(searchStyle.toString());

		color = (BaseColor) Application.getInstance().getStyledProperty(StyledProperty.SEARCH_FOREGROUND);
		search.setForeground(color);
		search.addActionListener(getEnterpriseSearchActionListener());
			
		if (noPlaceholder) {
			Row row = new Row();
			BaseLabel l = new BaseLabel(Message.SEARCH.append(":"));
			l.setForeground((BaseColor)Application.getInstance().getStyledProperty(StyledProperty.APP_TAB_FOREGROUND));
			RowLayoutData rld = new RowLayoutData();
			rld.setInsets(new Insets(0, 0, 5, 0));
			l.setLayoutData(rld);
			row.add(l);
			row.add(search);
			return row;
		}
		return search;
		
	}
	
	/**
	 * Overridable hook so a subclass can change what happens when the user submits a search.
	 */
	protected ActionListener getEnterpriseSearchActionListener() {
		return new DefaultEnterpriseSearchActionListener();
	}
	
	private class DefaultEnterpriseSearchActionListener implements ActionListener {
		public DefaultEnterpriseSearchActionListener() {
			super();
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// The field is cleared before the text is checked, so even blank input leaves it
			// empty; blank or whitespace-only text shows an error message instead of running a
			// search.
			String searchText = ((BaseTextField)e.getSource()).getText();
			((BaseTextField)e.getSource()).setText(null);
			if ((searchText == null) || searchText.trim().equals("")) {
				new MessageDialog(Message.ERROR,MessageCommon.PLEASE_PROVIDE_SEARCH_CRITERIA, Buttons.OK).setVisible(true);
				return;
			}
			try {
				new SearchDialog(searchText).setVisible(true);
			}
			catch (PersistenceException ex) {
				new ErrorDialog(ex).setVisible(true);
			}
		}
	}
	
	/**
	 * Utility method to set the current content for the split pane.
	 * @param content the component to display in the split pane
	 */
	@Override
	public void setContent(Component content) {
		// Any content beyond the header at index 0 is removed first, so the split pane never holds
		// more than the header and one content component.
		if (_split.getComponentCount() > 1) {
			_split.remove(1);
		}
		SplitPaneLayoutData spld = new SplitPaneLayoutData();
		spld.setBackground(BaseColor.DEFAULT_WHITE);
		content.setLayoutData(spld);
		_split.add(content);
	}

	@Override
	public Component getContainer() {
		return _cp;
	}

	/**
	 * Add the given window to the application tabbed pane container.
	 * @param window the window to add 
	 */
	void addWindow(BaseWindow window) {
		_cp.add(window);
	}

	/**
	 * @return a list of open windows
	 */
	List<BaseWindow> getOpenWindows() {
		List<BaseWindow> openWindows = new ArrayList<BaseWindow>();
		// Only direct children of the content pane that are BaseWindow instances are collected, in
		// component order; an empty list means none are open.
		for(Component c : _cp.getComponents()) {
			if (c instanceof BaseWindow) {
				openWindows.add((BaseWindow)c);
			}
		}
		
		return openWindows;
	}
}
