/*
 * Builds the main window's component tree and routes navigation requests into it. The constructor
 * puts the header above the tabbed pane in a fixed split. When there are several application
 * accounts, it wraps that split in a second split with a dataset footer, and it adds a modal
 * dimmer last. Later calls select modules and sub-modules through the tabbed pane and search its
 * tabs for a sub-module that matches a business object definition. They also pass window and
 * favorites actions to the header's menu bar. Both fields are set once in the constructor, and
 * every other method reads them.
 */
package com.jalvolio.ui.app;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.Announcement;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseContentPane;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseSplitPane;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.table.GladdenSubModuleContent;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.style.gladden.GladdenStyleSheet;
import com.jalvolio.ui.tab.BaseTab;
import com.jalvolio.ui.util.RenderIdentifierUtil;
import com.jalvolio.ui.window.BaseWindow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;
import nextapp.echo2.app.layout.SplitPaneLayoutData;

import tucana.echo2.app.ModalDimmer;

/**
 * Main content pane in application. Contains ApplicationHeader and
 * ApplicationTabbedPane, which, in turn contains Module and WindowPane
 */
public class ApplicationContentPane extends BaseContentPane {
    /**
     * Used only for debug messages that report how many milliseconds a sub-module lookup took.
     */
    private static final Logger s_log = Logger.getLogger(ApplicationContentPane.class.getName());
    ///////////////////////////////////////////////////////////////////////////
    // VARIABLES
    ///////////////////////////////////////////////////////////////////////////
    private ApplicationHeader _header;
    /**
     * Holds the module tabs and the open windows; the selection, lookup and window methods all go
     * through it.
     */
    private ApplicationTabbedPane _tabbedPane;

    ///////////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    ///////////////////////////////////////////////////////////////////////////
    protected ApplicationHeader createApplicationHeader(List<Module> modules) {
        // Chosen by the constructor when the application has no announcement list; the header
        // builds its menu from these modules.
        return new ApplicationHeader(modules);
    }

    protected ApplicationHeader createApplicationHeader(List<Module> modules, List<Announcement> announcements) {
        // Chosen when an announcement list exists; the constructor has already marked
        // announcements visible before this call.
        return new AnnouncementApplicationHeader(modules, announcements);
    }

    ///////////////////////////////////////////////////////////////////////////

    public ApplicationContentPane(List<Module> modules) {
        Application app = Application.getInstance();
        // Only a null list picks the plain header; any non-null list, even an empty one, picks the
        // announcement header.
        if (app.getAnnouncements() == null) {
            _header = createApplicationHeader(modules);  // pass in modules to create menu
        }
        else {
            app.setAnnouncementsVisible(true);
            _header = createApplicationHeader(modules, app.getAnnouncements());
        }
        // The header takes the fixed top part of this split, sized by the header's own height.
        BaseSplitPane split = createOuterSplitPane(_header);
        _tabbedPane = createApplicationTabbedPane(modules);

        // The tabbed pane's container fills the lower part of the outer split.
        split.add(_tabbedPane.getContainer());
        List<ApplicationAccount> applicationAccounts = app.getApplicationAccounts();
        // The footer split is built only with two or more accounts; with zero or one, the outer
        // split becomes this pane's direct child.
        if (applicationAccounts.size() > 1) {
            int height = 22;
            if (RequestContext.getInstance().isInternetExplorer()) {
                // The footer is 22 pixels high, or 24 when the request is reported as coming from
                // Internet Explorer.
                height = 24;
            }
            // Bottom-to-top orientation puts the first child added, the footer, in the fixed lower
            // part at that height, with the outer split above it.
            BaseSplitPane footerSplit = new BaseSplitPane(BaseSplitPane.ORIENTATION_VERTICAL_BOTTOM_TOP, height);
            footerSplit.setResizable(false);
            footerSplit.setSeparatorHeight(new Extent(0));
            Component footer = createFooter(applicationAccounts);
            SplitPaneLayoutData spld = new SplitPaneLayoutData();
            spld.setBackground(BaseColor.SPLIT_PANE_SEPARATOR);
            spld.setAlignment(BaseAlignment.EAST);
            spld.setInsets(new Insets(0, 3, 1, 0));
            // The layout data colours the footer area, right-aligns it and sets small insets (3
            // top, 1 right).
            footer.setLayoutData(spld);
            footerSplit.add(footer);
            footerSplit.add(split);
            add(footerSplit);
        }
        else {
            add(split);
        }

        // added last, after the split panes, so that it comes last in the
        // rendering/update order
        ModalDimmer dimmer = new ModalDimmer();
        dimmer.setDimOpacity(.2f);
        dimmer.setDimAnimationSpeed(100f);
        add(dimmer);
    }

    ///////////////////////////////////////////////////////////////////////////

    protected ApplicationTabbedPane createApplicationTabbedPane(List<Module> modules) {
        // Overridable factory, called during this constructor; the modules are passed on so the
        // tabbed pane can build its tabs from them.
        return new ApplicationTabbedPane(modules);  // pass in modules to create tabs
    }

    ///////////////////////////////////////////////////////////////////////////

    private Component createFooter(List<ApplicationAccount> applicationAccounts) {
        // Returns a column holding one right-aligned row with the dataset label and a
        // DatasetButton. The size check repeats the constructor's, so with one or no accounts the
        // column comes back empty.
        Column col = new Column();
        Application app = Application.getInstance();
        if (applicationAccounts.size() > 1) {
            Row row = new Row();
            Message label = ComponentFactory.getInstance().getDatasetLabel();
            BaseLabel datasetLabel = new BaseLabel(label);
            datasetLabel.setForeground(BaseColor.GRAY4);
            datasetLabel.setFont(BaseFont.DEFAULT_BOLD);
            row.add(datasetLabel);
            int numApplicationAccounts = applicationAccounts.size();
            List<String> datasetNames = new ArrayList<String>();
            for (int i = 0; i < numApplicationAccounts; i++) {
                ApplicationAccount applicationAccount = applicationAccounts.get(i);
                // Don't add system & unit-test in list of datasets
                // to restrict user to other datasets
                if (!applicationAccount.toString().equalsIgnoreCase("System") && !applicationAccount.toString().equalsIgnoreCase("unit-test")) {
                    datasetNames.add(applicationAccount.toString());
                }
            }
            // Natural String order is case-sensitive: accounts Beta, alpha and System give [Beta,
            // alpha], because uppercase letters sort first. The all-datasets entry is then put at
            // index 0, ahead of the sorted names.
            Collections.sort(datasetNames);
            datasetNames.add(0, Message.ALL_IN_PARENTHESES.getUnTranslatedText());
            String currentDatasetName = Message.ALL_IN_PARENTHESES.getUnTranslatedText();
            // Without an account id the button starts on the all-datasets entry; otherwise it
            // starts on the current account's toString value.
            if (app.getApplicationAccountId() != null) {
                currentDatasetName = app.getApplicationAccount().toString();
            }
            DatasetButton datasets = new DatasetButton(datasetNames, currentDatasetName);
            RowLayoutData rld = new RowLayoutData();
            rld.setInsets(new Insets(5, 0, 0, 0));
            datasets.setLayoutData(rld);
            row.add(datasets);
            if (RequestContext.getInstance().isInternetExplorer()) {
                // For IE, chain the label element and the dataset button
                // via aria-describedby.
                datasets.setElementAttribute("aria-describedby", RenderIdentifierUtil.getClientRenderId(datasetLabel));
            }
            ColumnLayoutData cld = new ColumnLayoutData();
            cld.setAlignment(BaseAlignment.EAST);
            row.setLayoutData(cld);
            // Exposes the row as a complementary landmark, named by the translated dataset label.
            row.setElementAttribute("role", "complementary");
            row.setElementAttribute("aria-label", label.getTranslatedText());
            col.add(row);
        }
        return col;
    }

    ///////////////////////////////////////////////////////////////////////////

    protected BaseSplitPane createOuterSplitPane(ApplicationHeader header) {
        // A non-resizable vertical split whose zero-height separator sits at header.getHeight()
        // pixels (38 for the base header), so the header area keeps a fixed size.
        BaseSplitPane split = new BaseSplitPane(BaseSplitPane.ORIENTATION_VERTICAL);
        split.setSeparatorPosition(new Extent(header.getHeight()));
        split.setResizable(false);
        split.setSeparatorHeight(new Extent(0));
        split.add(header);
        return split;
    }

    ///////////////////////////////////////////////////////////////////////////

    /**
     * Hides/show the content of the application.
     * @param visible
     */
    public void setApplicationContentVisible(boolean visible) {
        // Only the first BaseSplitPane found directly inside the tabbed pane's container is
        // toggled; if there is none, nothing changes.
        Component c = _tabbedPane.getContainer();
        for (Component child : c.getComponents()) {
            if (child instanceof BaseSplitPane) {
                ((BaseSplitPane)child).setVisible(visible);
                break;
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    void selectModule(Module module) {
   		_tabbedPane.selectTab(module);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Methods for finding and selecting a Module/SubModule on appropriate TAB
    ///////////////////////////////////////////////////////////////////////////

    void selectSubModule(SubModule subModule) {
        // A null child value makes the sub-module itself the selection inside its module.
        selectSubModule(subModule, null);
    }

    void selectSubModule(SubModule subModule, Message childDisplayValue) {
        ModuleWithSubModules module = subModule.getModule();

        // The module's tab is always brought forward before any sub-module or child is selected.
        selectModule(module);
        if (childDisplayValue != null) {
            // With a child value, the sub-module is selected inside its module only under the
            // Gladden style sheet. The child is then selected by display value in every style, and
            // a Gladden content container also opens the matching folder without the extra flag.
            if (Application.getInstance().getStyleSheet() instanceof GladdenStyleSheet) {
                module.selectSubModule(subModule);
            }
            subModule.selectChild(childDisplayValue);
            if (subModule.getSelectableComponentContainer() instanceof GladdenSubModuleContent) {
                GladdenSubModuleContent container = (GladdenSubModuleContent)subModule.getSelectableComponentContainer();
                container.selectFolder(childDisplayValue, false);
            }
        }
        else {
            module.selectSubModule(subModule);
        }
    }

    Module getSelectedModule() {
   		return (Module)_tabbedPane.getSelectedTab();
    }

    /**
	 * This method determines the first subModule for the selected
	 * business object definition that it can find.
	 * @param bod
	 * @return
	 */
	SubModule getSubModuleFor(BusinessObjectDefinition bod) {
		// A null label makes the search match on the business object definition alone.
		return getSubModuleFor(bod, null);
	}

	/**
	 * This method determines the first subModule for the selected
	 * business object definition that it can find whose label matches
	 * the supplied label.
	 * @param bod
	 * @param label
	 * @return
	 */
	SubModule getSubModuleFor(BusinessObjectDefinition bod, Message label) {
		// step thru tabs looking at subModules to find a subModule that we can select for this bod
		for (BaseTab tab : _tabbedPane.getTabs()) {
			// Tabs are tried in tab order, and tabs without sub-modules are skipped. The first
			// module that holds a match wins: with tabs A (no match) and B (match), A's exception
			// is swallowed and B's sub-module is returned.
			if (tab instanceof ModuleWithSubModules) {
				ModuleWithSubModules module = (ModuleWithSubModules)tab;
				try {
					return getSubModuleFor(module, bod, label);
				} catch (RMRuntimeException e) {
					// do nothing -- we just haven't found a suitable subModule yet...
				}
			}
		}
		// we have not been able to find and select the desired subModule
		throw new RMRuntimeException("Could not locate a subModule for " + bod + "!");
	}

	/**
	 * Find a subModule for the supplied business object definition within
	 * the supplied module.
	 * @param module
	 * @param bod
	 * @return
	 */
	public SubModule getSubModuleFor(Module module, BusinessObjectDefinition bod) {
		// Passes a null label, so only the definition has to match.
		return getSubModuleFor(module, bod, null);
	}

	/**
	 * Find a subModule for the supplied business object definition within
	 * the supplied module whose label matches the supplied label.
	 * @param module
	 * @param bod
	 * @param label
	 * @return
	 */
	public SubModule getSubModuleFor(Module module, BusinessObjectDefinition bod, Message label) {
		long t0 = System.currentTimeMillis();
		// A module that is not a ModuleWithSubModules has nothing to search and goes straight to
		// the exception below.
		if (module instanceof ModuleWithSubModules) {
			ModuleWithSubModules mwsm = (ModuleWithSubModules)module;
			for (SubModule subModule : mwsm.getSubModules()) {
				if (label == null) {
					// Definitions are compared by identity, so an equal but separate definition
					// object does not match.
					if (subModule.getBusinessObjectDefinition() == bod) {
						long t1 = System.currentTimeMillis();
						s_log.debug("it took " + (t1-t0) + " to find an appropriate subModule for " + bod);
						return subModule;
					}
				} else {
					// With a label, a sub-module needs both the same definition instance and an
					// equal label; the first such sub-module in list order is returned.
					if (subModule.getBusinessObjectDefinition() == bod && subModule.getLabel().equals(label)) {
						long t1 = System.currentTimeMillis();
						s_log.debug("it took " + (t1-t0) + " to find an appropriate subModule for " + bod);
						return subModule;
					}
				}
			}
		}
		// Signals that there is no match; the tab-wide search catches this and moves on to the
		// next module.
		throw new RMRuntimeException("Could not locate a subModule for " + bod + " in " + module + "!");
	}

	/**
     * This method determines the first subModule that looks appropriate for
     * the selected business object definition that it can find.
     *
     * <p>If searchSelectedTabFirst is true, look in the currently selected tab first.</p>
     *
     * @param bod
     * @param searchSelectedTabFirst
     * @return
     */
    public SubModule getSubModuleFor(BusinessObjectDefinition bod, boolean searchSelectedTabFirst) {
        // When asked, the selected tab is tried first, so a match in the current module beats
        // earlier tabs. If it fails, every tab is searched, the selected one included.
        if (searchSelectedTabFirst) {
            BaseTab selectedTab = _tabbedPane.getSelectedTab();
            if (selectedTab != null && (selectedTab instanceof ModuleWithSubModules)) {
                ModuleWithSubModules module = (ModuleWithSubModules)selectedTab;
                try {
                    return getSubModuleFor(module, bod);
                } catch (RMRuntimeException e) {
                    // fall through to invoke getSubModuleFor(bod) below
                }
            }
        }
        return getSubModuleFor(bod);
    }

    /**
     * Returns the first sub-module whose isSelected is true. It returns null, instead of throwing,
     * for a module without sub-modules or with none selected.
     */
    public SubModule getSelectedSubModuleFor(Module module) {
    	long t0 = System.currentTimeMillis();
		if (module instanceof ModuleWithSubModules) {
			ModuleWithSubModules mwsm = (ModuleWithSubModules)module;
			for (SubModule subModule : mwsm.getSubModules()) {
				if (subModule.isSelected()) {
					long t1 = System.currentTimeMillis();
					s_log.debug("it took " + (t1-t0) + " to find selected subModule for " + module);
					return subModule;
				}
			}
		}
		return null;
    }

    public Collection<Module> getModules() {
        // A new list is built on each call; it holds only the tabs that are Modules, in tab order.
        ArrayList<Module> modules = new ArrayList<Module>();
        for (BaseTab tab : _tabbedPane.getTabs()) {
            if (tab instanceof Module) {
                Module module = (Module)tab;
                modules.add(module);
            }
        }
        return modules;
    }

    ///////////////////////////////////////////////////////////////////////////
    // WINDOW Logic
    ///////////////////////////////////////////////////////////////////////////

    ApplicationMenuBar getMenuBar() {
        // The menu bar belongs to the header, so the window and favorites methods below all reach
        // it through this call.
        return _header.getMenuBar();
    }

    ///////////////////////////////////////////////////////////////////////////

    void addWindow(BaseWindow window) {
        // The window is added to the tabbed pane first and then gets its entry in the menu bar's
        // window menu.
        _tabbedPane.addWindow(window);
        getMenuBar().addWindowMenu(window);
    }

    ///////////////////////////////////////////////////////////////////////////

    void removeWindow(BaseWindow window) {
        getMenuBar().removeWindowMenu(window);
    }

    ///////////////////////////////////////////////////////////////////////////

    public List<BaseWindow> getOpenWindows() {
        return _tabbedPane.getOpenWindows();
    }

    ///////////////////////////////////////////////////////////////////////////

    /**
     * Return the last added window
     * @return
     *      The window most recently added
     */
    public BaseWindow getMostRecentlyOpenedWindow() {
        // Walks the whole list and keeps the last element. The result is whichever window
        // getOpenWindows lists last, or null when none are open.
        BaseWindow lastWindowAdded = null;
        for (BaseWindow window : getOpenWindows()) {
            lastWindowAdded = window;
        }
        return lastWindowAdded;
    }

    ///////////////////////////////////////////////////////////////////////////
    // FAVORITE REPORTS / QUERIES
    ///////////////////////////////////////////////////////////////////////////

    void reloadFavorites() {
        getMenuBar().reloadFavorites();
    }

    ///////////////////////////////////////////////////////////////////////////
}
