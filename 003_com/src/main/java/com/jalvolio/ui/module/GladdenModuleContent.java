package com.jalvolio.ui.module;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.image.BackgroundImage;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.SelectableComponent;
import com.jalvolio.ui.misc.SelectableComponentContainer;
import com.jalvolio.ui.module.table.GladdenSubModuleContent;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Border;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.GridLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;
import nextapp.echo2.app.list.DefaultListModel;

/**
 * Component which displays Module content utilizing the Gladden style sub-module
 * selection paradigm.
 */
public class GladdenModuleContent extends Column implements SelectableComponentContainer {
	
	/**
	 * Button for Sub-Module selection.
	 * The content is framed by border cells on the top, left and right which are
	 * shown while the button is disabled (selected).
	 */
	private static final class SubModuleButton 
	extends BaseGrid implements BaseActionListener {

		private SubModule _subModule;
		private Component _content;
		private Component _left;
		private Component _top;
		private Component _right;
		
		/**
		 * Constructor
		 * 
		 * @param subModule the sub-module selected by this button, may be null
		 * @param content the content component
		 */
		SubModuleButton(SubModule subModule, Component content) {
			super(3);
			_subModule = subModule;
			_content = content;

			BaseColor borderColor = BaseColor.TABLE_EXTERNAL_BORDER;
			setHeight(new Extent(52));
			setBorder(new Border(0, BaseColor.DEFAULT_WHITE, Border.STYLE_NONE));

			_left = new Column();
			_top = new Column();
			_right = new Column();
			
			// A sub-module that starts selected is drawn as disabled, which shows the border cells
			// and marks it as the current tab.
			if (subModule != null && subModule.isSelected()) {
				setEnabled(false);
			}

			// Add cells.
			GridLayoutData gld;
			
			gld = new GridLayoutData();
			gld.setColumnSpan(3);
			gld.setBackground(borderColor);
			_top.setLayoutData(gld);
			add(_top);
			
			gld = new GridLayoutData();
			gld.setAlignment(BaseAlignment.WEST);
			gld.setBackground(borderColor);
			_left.setLayoutData(gld);
			add(_left);
			
			gld = new GridLayoutData();
			gld.setAlignment(BaseAlignment.CENTERED);
			gld.setInsets(new Insets(10, 0, 10, 0));
			_content.setLayoutData(gld);
			add(_content);

			gld = new GridLayoutData();
			gld.setAlignment(BaseAlignment.EAST);
			gld.setBackground(borderColor);
			_right.setLayoutData(gld);
			add(_right);

			// Row 0 and columns 0 and 2 are one pixel wide, which makes the border cells act as a
			// thin frame around the content.
			setRowHeight(0, new Extent(1));
			setColumnWidth(0, new Extent(1));
			setColumnWidth(2, new Extent(1));
		}

		/**
		 * @see ActionListener#actionPerformed(ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// This listener is only attached to primary buttons, whose sub-module is never null;
			// the "more" button is built with a null sub-module but is never given this listener.
			ApplicationWithModules.getInstanceWithModules().selectSubModule(_subModule);
			// Make current module the default sub-module.
			_subModule.saveAsDefault();
			
			Application app = Application.getInstance();
			if (app != null) {
				app.setFocusedComponent(_content, true);
			}
		}
		
		/**
		 * @see nextapp.echo2.app.Component#setEnabled(boolean)
		 */
		public void setEnabled(boolean enabled) {
			// Only button content is disabled; the select field handles its own enabled look.
			if (_content instanceof BaseButton) {
				_content.setEnabled(enabled);
			}

			// The border cells show only while disabled, so the selected tab appears framed and
			// unselected tabs show no frame.
			if (enabled) {
				_top.setVisible(false);
				_left.setVisible(false);
				_right.setVisible(false);
			} else {
				_top.setVisible(true);
				_left.setVisible(true);
				_right.setVisible(true);
			}
		}
	}
	
	/**
	 * Secondary Sub-Module selection component.
	 * SecondarySubModule is a <code>SelectField</code> which displays the names
	 * of Sub-Modules not individually displayed in the Gladden sub-module
	 * selection area.
	 */
	private static final class SecondarySubModules extends SelectField
	implements BaseActionListener {
		
		/**
		 * Constructor.
		 * 
		 * @param subModules a Collection of Sub-Modules to render
		 */
		SecondarySubModules(List<SubModule> subModules) {
			super();
			
			setWidth(new Extent(150));
			
			DefaultListModel model = (DefaultListModel) getModel();
			// Index 0 is a "More..." placeholder, not a sub-module; the action handler skips any
			// item that is not a SubModule.
			model.add(Message.MORE_DOT_DOT_DOT);
			for (SubModule subModule : subModules) {
				model.add(subModule);
			}
			
			setRolloverEnabled(true);
			setRolloverForeground(BaseColor.JALVOLIO_BLUE);
			
			setSelectedIndex(0);
			
			addActionListener(this);
		}
		
		/**
		 * @see nextapp.echo2.app.Component#setEnabled(boolean)
		 */
		public void setEnabled(boolean enabled) {
			// This does not call the base setEnabled, so the field stays usable; only its
			// background and font change to mark the selected state.
			if (enabled) {
				setBackground(BaseColor.DEFAULT_WHITE);
				setFont(BaseFont.DEFAULT);
			} else {
				setBackground(null);
				setFont(BaseFont.DEFAULT_BOLD);
			}
		}
		
		/**
		 * Determine if specified Sub-Module is represented in the list item model.
		 * 
		 * @param subModule
		 * @return true if sub module is present
		 */
		private boolean contains(SubModule subModule) {
			int size = getModel().size();
			for (int i = 0; i < size; ++i) {
				// The match is by reference, not equals.
				if (getModel().get(i) == subModule) {
					return true;
				}
			}
			return false;
		}
		
		/**
		 * @see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// Picking the placeholder selects nothing but still moves focus back to the field.
			if (getSelectedItem() instanceof SubModule) {
				SubModule subModule = (SubModule) getSelectedItem();
				ApplicationWithModules.getInstanceWithModules().selectSubModule(subModule);
				// Make current module the default sub-module.
				subModule.saveAsDefault();
			}
			
			Application app = Application.getInstance();
			if (app != null) {
				app.setFocusedComponent(this, true);
			}
		}
	}

	private List<SubModuleButton> _buttons = new ArrayList<SubModuleButton>();
	private SecondarySubModules _more;
	private SubModuleButton _moreButton;
	private Column _subModuleContainer = new Column();

	/**
	 * Constructor.
	 * 
	 * @param primarySubModules a Collection of the module's primary (main) sub-modules
	 * @param secondarySubModules a Collection of the module's secondary sub-modules
	 */
	GladdenModuleContent(List<SubModule> primarySubModules, List<SubModule> secondarySubModules) {
		Column buffer;
		
		// Add spacer above sub-module tabs.
		buffer = new Column();
		ColumnLayoutData cld = new ColumnLayoutData();
		cld.setHeight(new Extent(10));
		cld.setBackground(BaseColor.GLADDEN_OFF_WHITE);
		
		buffer.setLayoutData(cld);
		add(buffer);

		// The outer container, contains main and secondary sub-module selection areas.
		Row outer = new Row();

		// The left (primary) container, contains primary sub-module selection buttons.
		Row left = new Row();

		// Add left spacer to left container.
		buffer = new Column();
		RowLayoutData rld = new RowLayoutData();
		rld.setWidth(new Extent(10));
		buffer.setLayoutData(rld);
		left.add(buffer);
		
		// Create and add buttons to left container.
		for (SubModule subModule : primarySubModules) {
			// Each sub-module is given this object as its container before any button is made for
			// it.
			subModule.setContainer(this);

			BaseButton button = new BaseButton(subModule.getLabel());
			button.setAlignment(BaseAlignment.NORTH);
			button.setDisabledFont(BaseFont.DEFAULT_BOLD);
			button.setDisabledIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, subModule.getIconName() + "24"));
			button.setFont(BaseFont.DEFAULT);
			button.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON24_DISABLED, subModule.getIconName()));
			button.setLineWrap(false);
			
			// Rollover is turned on only when a request context exists and the browser is not
			// Internet Explorer 6.
			if (RequestContext.getInstance() != null && !RequestContext.getInstance().isInternetExplorer6()) {
				button.setRolloverEnabled(true);
			}
			button.setRolloverIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON24_HOT, subModule.getIconName()));
			
			button.setStyleName(null);
			button.setTextPosition(Alignment.ALIGN_BOTTOM);
			
			SubModuleButton smb = new SubModuleButton(subModule, button);
			button.addActionListener(smb);
			
			rld = new RowLayoutData();
			smb.setLayoutData(rld);
			left.add(smb);
			_buttons.add(smb);
		}
		
		// Add left container to outer container.
		rld = new RowLayoutData();
		rld.setAlignment(BaseAlignment.WEST);
		rld.setWidth(new Extent(100, Extent.PERCENT));
		left.setLayoutData(rld);
		outer.add(left);
		
		// Create and add secondary container.
		Row right = new Row();

		// Create and add 'more' button.
		if (!secondarySubModules.isEmpty()) {
			for (SubModule subModule : secondarySubModules) {
				subModule.setContainer(this);
			}

			_more = new SecondarySubModules(secondarySubModules);
			// The "more" button has no sub-module of its own; its selected state is driven from
			// selectSubModule through contains.
			_moreButton = new SubModuleButton(null, _more);
			rld = new RowLayoutData();
			_moreButton.setLayoutData(rld);
			right.add(_moreButton);
		}
		
		// Add right spacer to right container.
		buffer = new Column();
		rld = new RowLayoutData();
		rld.setInsets(new Insets(0, 0, 10, 0));
		buffer.setLayoutData(rld);
		right.add(buffer);
		
		// Add right container to outer container.
		rld = new RowLayoutData();
		rld.setAlignment(BaseAlignment.EAST);
		right.setLayoutData(rld);
		outer.add(right);
		
		// Add outer container.
		cld = new ColumnLayoutData();
		cld.setAlignment(BaseAlignment.SOUTH);
		cld.setBackgroundImage(BackgroundImage.createHorizontalBackgroundImage(
				BaseImage.getImage(ResourcePath.STYLE_GLADDEN_TAB, "submodule-unselected-bg")));
		cld.setHeight(new Extent(52));
		outer.setLayoutData(cld);
		
		outer.setElementAttribute("role", "navigation");
		outer.setElementAttribute("aria-label", MessageAdministration.SUB_MODULES.getTranslatedText());
		
		add(outer);

		// Add spacer below sub-module tabs.
		buffer = new Column();
		cld = new ColumnLayoutData();
		cld.setHeight(new Extent(5));
		buffer.setLayoutData(cld);
		add(buffer);

		// Add active module space below sub-module selection tabs.
		cld = new ColumnLayoutData();
		_subModuleContainer.setLayoutData(cld);
		
		_subModuleContainer.setElementAttribute("role", "main");
		_subModuleContainer.setElementAttribute("aria-label", MessageAdministration.CONTENT.args("").getTranslatedText());
		
		add(_subModuleContainer);
	}

	/**
	 * Selects a sub-module.
	 * 
	 * @param subModule the sub-module to select
	 * @param queryName the default query label to display
	 */
	public void selectSubModule(SubModule subModule, Message queryName) {
		// The persistence instance is closed before switching, so the new sub-module does not
		// carry over the old one's session.
		PersistenceService.closeInstance();
		
		Component content = null;
		
		// Every other selected primary sub-module is cleared and its tree collapsed, leaving at
		// most one selected.
		for (SubModuleButton smb : _buttons) {
			if (smb._subModule != subModule) {
				if (smb._subModule.isSelected()) {
					smb._subModule.setSelected(false);
					smb._subModule.getSubModuleRoot().setCollapsed();
				}
			}
		}
		if (_more != null) {
			int size = _more.getModel().size();
			for (int i = 0; i < size; ++i) {
				if (_more.getModel().get(i) instanceof SubModule){
					SubModule sm = (SubModule) _more.getModel().get(i);
					// Every other selected secondary sub-module is cleared and its tree
					// collapsed.
					if (_more.getModel().get(i) != subModule) {
						if (sm != subModule && sm.isSelected()) {
							sm.setSelected(false);
							sm.getSubModuleRoot().setCollapsed();
						}
					}
				}
			}
		}
		
		subModule.setSelected(true);
		
		// Only the tab whose sub-module matches is disabled and shown on white; all others are
		// re-enabled with no background.
		for (SubModuleButton smb : _buttons) {
			if (smb._subModule == subModule) {
				smb.setEnabled(false);
				RowLayoutData rld = (RowLayoutData) smb.getLayoutData();
				rld.setBackground(BaseColor.DEFAULT_WHITE);
				smb.setLayoutData(rld);
			} else {
				smb.setEnabled(true);
				RowLayoutData rld = (RowLayoutData) smb.getLayoutData();
				rld.setBackground(null);
				smb.setLayoutData(rld);
			}
		}
		
		if (_more != null) {
			if (_more.contains(subModule)) {
				_more.setSelectedItem(subModule);
				_moreButton.setEnabled(false);
				RowLayoutData rld = (RowLayoutData) _moreButton.getLayoutData();
				rld.setBackground(BaseColor.DEFAULT_WHITE);
				_moreButton.setLayoutData(rld);
				// When the target lives in the secondary list, the field shows it and the "more"
				// button takes the selected look.
				subModule.setSelected(true);
			} else {
				// When the target is a primary one, the field goes back to the placeholder and
				// every secondary sub-module is marked unselected.
				_more.setSelectedIndex(0);
				_moreButton.setEnabled(true);
				RowLayoutData rld = (RowLayoutData) _moreButton.getLayoutData();
				rld.setBackground(null);
				_moreButton.setLayoutData(rld);

				int size = _more.getModel().size();
				for (int i = 0; i < size; ++i) {
					if (_more.getModel().get(i) instanceof SubModule){
						((SubModule) _more.getModel().get(i)).setSelected(false);
					}
				}
			}
		}

		// The old content is removed before the new content is found, so a null result leaves the
		// area empty.
		_subModuleContainer.removeAll();

		SelectableComponentContainer container = subModule.getSelectableComponentContainer();
		if (container instanceof GladdenSubModuleContent) {
			content = (Component)container;
			// With no query name given, the sub-module's default query name is used, and no query
			// is chosen if that is also null.
			if (queryName == null) {
				queryName = ((GladdenSubModuleContent) content).getDefaultQueryName();
			}
			if (queryName != null) {
				((GladdenSubModuleContent) content).selectQuery(queryName);
			}
		} else if (container instanceof Module) {
			content = ((Module) container).getContent();
		} else {
			content = subModule.getContent();
		}
		
		if (content != null) {
			ColumnLayoutData cld = new ColumnLayoutData();
			content.setLayoutData(cld);
			_subModuleContainer.add(content);
		}
	}
	
	/**
	 * @see com.jalvolio.ui.misc.SelectableComponentContainer#getContainer()
	 */
	public Component getContainer() {
		return _subModuleContainer;
	}
	
	/**
	 * @see com.jalvolio.ui.misc.SelectableComponentContainer#setContent(nextapp.echo2.app.Component)
	 */
	public void setContent(Component content) {
		// Any existing content is replaced rather than added to, so the area always holds at most
		// one component.
		_subModuleContainer.removeAll();

		ColumnLayoutData cld = new ColumnLayoutData();
		content.setLayoutData(cld);
		_subModuleContainer.add(content);
	}

	/**
	 * @see com.jalvolio.ui.misc.SelectableComponentContainer#setSelectionEnabled(com.jalvolio.ui.misc.SelectableComponent, boolean)
	 */
	public void setSelectionEnabled(SelectableComponent component, boolean enabled) {
		// This container does not support enabling, labeling or hiding individual selections; all
		// three calls throw.
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.jalvolio.ui.misc.SelectableComponentContainer#setSelectionLabel(com.jalvolio.ui.misc.SelectableComponent, com.jalvolio.i18n.Message)
	 */
	public void setSelectionLabel(SelectableComponent component, Message label) {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.jalvolio.ui.misc.SelectableComponentContainer#setSelectionVisible(com.jalvolio.ui.misc.SelectableComponent, boolean)
	 */
	public void setSelectionVisible(SelectableComponent component, boolean visible) {
		throw new UnsupportedOperationException();
	}
}
