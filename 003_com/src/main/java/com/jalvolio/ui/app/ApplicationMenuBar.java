/*
 * Builds the application's top menu bar from the modules it is given. The constructor walks each
 * module's sub-modules once and collects insert, search and view actions into maps keyed by module
 * or table sub-module. It then renders the Create, Search and View menus from those maps in sorted
 * order, followed by Favorites and Window. Design mode narrows which modules are considered and
 * drops Favorites. reloadFavorites rebuilds the Favorites menu from bookmarks, and addWindowMenu
 * and removeWindowMenu keep one Window item per open window. newInstance builds a replacement bar
 * and registers it on the header.
 */
package com.jalvolio.ui.app;

import com.jalvolio.app.admin.bpm.BusinessProcessSubModule;
import com.jalvolio.app.admin.bpm.WorkflowSubModule;
import com.jalvolio.app.admin.group.GroupSubModule;
import com.jalvolio.app.admin.implementation.ImplementationSubModule;
import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.app.user.ViewQueryToolAction;
import com.jalvolio.app.util.UtilitySubModule;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.action.Action;
import com.jalvolio.ui.action.AddToFavoritesAction;
import com.jalvolio.ui.action.ArrangeAllWindowsAction;
import com.jalvolio.ui.action.CloseAllWindowsAction;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.EditFavoritesAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.action.SearchAction;
import com.jalvolio.ui.action.SelectNodeAction;
import com.jalvolio.ui.action.SelectWindowAction;
import com.jalvolio.ui.action.ShowHideAnnouncementsAction;
import com.jalvolio.ui.action.StartTracingAction;
import com.jalvolio.ui.action.ViewAction;
import com.jalvolio.ui.dialog.LoginDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.menu.BaseMenu;
import com.jalvolio.ui.menu.BaseMenuBar;
import com.jalvolio.ui.menu.BaseMenuItem;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseXhtmlFragment;
import com.jalvolio.ui.misc.bookmark.Bookmark;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SearchableSubModule;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.report.ClarityModule;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.style.StyledProperty;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.util.RenderIdentifierUtil;
import com.jalvolio.ui.window.BaseWindow;
import com.jalvolio.util.DefaultComparator;
import com.jalvolio.util.Mode;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;

import echopointng.MenuItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.event.ActionEvent;

/**
 * Application menu bar based on the set of modules that are available.
 */
public class ApplicationMenuBar extends BaseMenuBar {
    
    /** Logger. */
    private static final Logger s_log = Logger.getLogger(ApplicationMenuBar.class.getName());

    /**
     * Reference to the parent header.
     */
    private ApplicationHeader _header;
    
    /**
     * Available modules.
     */
    private List<Module> _modules;
    
    /**
     * Window menu.
     */
    private BaseMenu _window;
    
    /**
     * Favorites menu.
     */
    private BaseMenu _favorites;
    
    /**
     * Show/Hide Announcements action.
     */
    private ShowHideAnnouncementsAction _showHideAnnouncementsAction;
    
    /**
     * Construct an ApplicationMenuBar.
     * 
     * @param header the header
     * @param modules the modules
     */
    ApplicationMenuBar(ApplicationHeader header, List<Module> modules) {
        super(true);
        // The header and module list are kept because getHomeAction, newInstance and the
        // announcements check use them after construction.
        _header = header;
        _modules = modules;
        
        // Only modules that implement "ModuleWithSubModules" need to be considered.
        if (_header.showInsertSearchView()) {
            // Every qualifying module gets an entry here, even if its list stays empty, so the
            // isEmpty tests below only show whether any module qualified. The Create or Search
            // menu can therefore appear with no module sub-menus.
            Map<ModuleWithSubModules, ArrayList<Action>> insertActionsByModule = new HashMap<>();
            Map<ModuleWithSubModules, ArrayList<Action>> searchActionsByModule = new HashMap<>();
            // Keyed by table sub-module rather than module, and filled only when a sub-module
            // produced at least one view, so a missing entry means no views.
            Map<TableSubModule, ArrayList<Action>> viewActionsBySubModule = new HashMap<>();
            
            // Loop through all modules and their sub-modules.
            for (Module module : modules) {
                // Only process modules that implement "ModuleWithSubModules".
                if (module instanceof ModuleWithSubModules && !(module instanceof ClarityModule)) {
                    // In design mode, only the administration module is considered.
                    if (!Mode.isDesign() || module instanceof AdministrationModule) {
                        ModuleWithSubModules mwsm = (ModuleWithSubModules) module;
                        ArrayList<Action> createActions = new ArrayList<>();
                        ArrayList<Action> searchActions = new ArrayList<>();
                        // The lists are registered before they are filled; later adds go through
                        // these same references, so the maps see them without another put.
                        insertActionsByModule.put(mwsm, createActions);
                        searchActionsByModule.put(mwsm, searchActions);
                        
                        // Loop through all sub-modules associated with the module.
                        for (SubModule subModule : mwsm.getSubModules()) {
                            if (subModule instanceof TableSubModule) {
                                TableSubModule tsm = (TableSubModule) subModule;
                                
                                // Sub-module must be added in menu bar and "allowed" if in design mode.
                                if (tsm.shouldBeAddedInMenuBar() && (!Mode.isDesign() || isSubModuleAllowed(subModule))) {
                                    // The search check at the end of this block is outside the
                                    // null test on bod, so a sub-module without a definition can
                                    // still get a SearchAction, with a null definition.
                                    BusinessObjectDefinition<? extends Persistent> bod = subModule.getBusinessObjectDefinition();
                                    if (bod != null) {
                                        // Add a Create/Insert menu item if business object definition is insertable.
                                        // Only the Create item is left out if the module does not want create in the menu bar.
                                        if (bod.isInsertable() && module.shouldShowCreateInMenubar(bod)) {
                                            DataAction insert = new InsertAction(mwsm, bod, tsm.getBusinessObjectName(), tsm.getIconName(), tsm.getLabel());
                                            createActions.add(insert);
                                        }
                                        
                                        // Process all queries.
                                        ArrayList<Action> viewActions = new ArrayList<>();
                                        List<String> viewNames = new ArrayList<>();
                                        
                                        // Reset table before reading its row level security and queries.
                                        tsm.resetTable();
                                        // If reading row-level security throws, the error is
                                        // logged and continue skips the rest of this sub-module,
                                        // including its view and search actions. The Create action
                                        // added above stays.
                                        ObjectQuery rls = null;
                                        try {
                                            rls = tsm.getTable().getRowLevelSecurity();
                                        } catch (Throwable t) {
                                            s_log.error(t);
                                            continue; // do next submodule
                                        }
                                        
                                        // Add the "All" view from the row-level security if the sub-module is "all" visible.
                                        if (tsm.isAllVisible() && rls != null) {
                                            // The row-level security query becomes the first view,
                                            // and its translated name is recorded so that a query
                                            // with the same translated name is skipped below.
                                            Message rlsName = rls.getName();
                                            viewActions.add(new ViewAction(mwsm, bod, rlsName, tsm.getLabel()));
                                            viewNames.add(rlsName.getTranslatedText());
                                        }
                                        
                                        // Add every query, skipping duplicates.  Unless the sub-module is "all" visible,
                                        // row-level security and "All <table>" queries are not included.
                                        Collection<ObjectQuery<? extends Persistent>> queries = tsm.getTable().getQueries();
                                        for (ObjectQuery query : queries) {
                                            // When the sub-module is not "all" visible, row-level
                                            // security queries and queries whose name starts with
                                            // the ALL_TEXT message plus a space are dropped.
                                            // Duplicates by translated name are always dropped,
                                            // and the first one met in the collection's order
                                            // wins. For example, if two queries both translate to
                                            // the same text, only the first becomes a ViewAction.
                                            if ((tsm.isAllVisible() || (!query.isRowLevelSecurity() && !query.getName().startsWith(Message.ALL_TEXT.append(" "))))
                                                && !viewNames.contains(query.getName().getTranslatedText())) {
                                                viewActions.add(new ViewAction(mwsm, bod, query.getName(), tsm.getLabel()));
                                                viewNames.add(query.getName().getTranslatedText()); // no dups
                                            }
                                        }
                                        
                                        // If there are any views to add.
                                        if (viewActions.size() > 0) {
                                            // Sub-modules with no remaining views get no entry, so
                                            // the View loop below gives them no sub-menu.
                                            viewActionsBySubModule.put(tsm, viewActions);
                                        }
                                    }
                                    
                                    // Add a sub-module search menu if search is visible.
                                    if (tsm.isSearchVisible()) {
                                        // Search uses the sub-module's own icon and label, and
                                        // does not depend on the business object definition being
                                        // insertable or having views.
                                        searchActions.add(new SearchAction(mwsm, bod, subModule.getIconName(), subModule.getLabel()));
                                    }
                                }
                            } else if (subModule instanceof SearchableSubModule) {
                                // Add all nodes in the sub-module's search tree.
                                for (AbstractTreeNode node : subModule.getSubModuleRoot().getChildren()) {
                                    // Each direct child of the search tree's root becomes one
                                    // SelectNodeAction; grandchildren are not added. These
                                    // sub-modules skip the menu-bar and design-mode checks that
                                    // table sub-modules pass.
                                    searchActions.add(new SelectNodeAction(subModule, node, subModule.getIconName()));
                                }
                            }
                        }
                    }
                }
            }
            
            // Create Menu.
            if (!insertActionsByModule.isEmpty()) {
                BaseMenu create = addMenu(Message.CREATE);
                create.setAccessKey("C");
                create.setElementAttribute("aria-label", Message.CREATE.toString());
                // TreeSet orders the modules by their natural ordering, so the keys must be
                // mutually comparable; two modules that compare as equal collapse into one, and
                // only one of their action lists is shown.
                Iterator<ModuleWithSubModules> iterator = new TreeSet<>(insertActionsByModule.keySet()).iterator();
                
                // Loop through all modules in sorted order and add to create menu per module.
                while (iterator.hasNext()) {
                    ModuleWithSubModules module = iterator.next();
                    ArrayList<Action> createActions = insertActionsByModule.get(module);
                    if (!createActions.isEmpty()) {
                        // Sort actions.
                        Collections.sort(createActions, new DefaultComparator());
                        // A module sub-menu is added only when its list is non-empty, after
                        // sorting the actions with DefaultComparator.
                        BaseMenu moduleMenu = create.addMenu(module.getLabel());
                        for (Action action : createActions) {
                            moduleMenu.addMenuItem(action);
                        }
                    }
                }
            }
            
            // Search menu.
            if (!searchActionsByModule.isEmpty()) {
                // Built the same way as the Create menu: modules sorted through a TreeSet, and one
                // sub-menu per module with at least one search action.
                BaseMenu search = addMenu(Message.SEARCH);
                search.setAccessKey("S");
                search.setElementAttribute("aria-label", Message.SEARCH.toString());
                
                // Loop through all modules in sorted order.
                Iterator<ModuleWithSubModules> iterator = new TreeSet<>(searchActionsByModule.keySet()).iterator();
                while (iterator.hasNext()) {
                    ModuleWithSubModules module = iterator.next();
                    ArrayList<Action> searchActions = searchActionsByModule.get(module);
                    if (!searchActions.isEmpty()) {
                        // Sort actions.
                        Collections.sort(searchActions, new DefaultComparator());
                        BaseMenu moduleMenu = search.addMenu(module.getLabel());
                        for (Action action : searchActions) {
                            moduleMenu.addMenuItem(action);
                        }
                    }
                }
            }
            
            // View menu.
            BaseMenu view = addMenu(Message.VIEW);
            // The View menu is always added in this branch, even with no views, because the
            // tracing and query tool items may still go into it.
            view.setAccessKey("V");
            view.setElementAttribute("aria-label", Message.VIEW.toString());
            
            // Sort modules.
            List<Module> sortedModules = new ArrayList(modules);
            // This sorts a copy of the full module list, including ClarityModule and, in design
            // mode, non-administration modules. Those have no entries in viewActionsBySubModule,
            // so they add nothing.
            Collections.sort(sortedModules, new DefaultComparator());
           
            // Loop through all modules in sorted order.
            for (Module module : sortedModules) {
                // Only process modules that implement "ModuleWithSubModules".
                if (module instanceof ModuleWithSubModules) {
                    // Views are looked up per table sub-module, so they appear in the module's
                    // getSubModules order, not in the map's order.
                    ModuleWithSubModules mwsm = (ModuleWithSubModules) module;
                    BaseMenu moduleMenu = null;
                    
                    // Loop through all sub-modules and add views.
                    for (SubModule subModule : mwsm.getSubModules()) {
                        if (subModule instanceof TableSubModule) {
                            TableSubModule tsm = (TableSubModule) subModule;
                            ArrayList<Action> viewActions = viewActionsBySubModule.get(tsm);
                            if (viewActions != null) {
                                // The module sub-menu is created on the first sub-module that has
                                // views, so modules without views leave no empty sub-menu.
                                if (moduleMenu == null) {
                                    moduleMenu = view.addMenu(module.getLabel());
                                }
                                BaseMenu subModuleMenu = moduleMenu.addMenu(tsm.getBusinessObjectPlural());
                                for (Action action : viewActions) {
                                    subModuleMenu.addMenuItem(action);
                                }
                            }
                        }
                    }
                }
            }
            
            // Add separator only if the view menu has entries.
            if (view.getComponentCount() > 0) {
                // The separator is added only when earlier entries exist, so that tracing or the
                // query tool does not sit under a leading separator.
                view.addSeparator();
            }
            
            // Tracing action at the end of the "View" menu, if allowed.
            StartTracingAction startTracingAction = new StartTracingAction();
            // The tracing item is added only when the action reports it is allowed; otherwise the
            // View menu may end with the separator.
            if (startTracingAction.isAllowed()) {
                view.addMenuItem(startTracingAction);
            }
            
            // The query tool is offered only in design mode, and only if the action allows it.
            if (Mode.isDesign()) {
                // Open query tool
                ViewQueryToolAction viewQueryToolAction = new ViewQueryToolAction();
                if (viewQueryToolAction.isAllowed()) {
                    view.addMenuItem(viewQueryToolAction);
                }
            }
        } else if (Mode.isDesign()) {
            // View Menu only containing Query tool
            BaseMenu view = addMenu(Message.VIEW);
            // With insert, search and view menus switched off, design mode still gets a View menu
            // holding only the query tool, and it stays empty if that tool is not allowed.
            view.setAccessKey("V");

            // Open query tool
            ViewQueryToolAction viewQueryToolAction = new ViewQueryToolAction();
            if (viewQueryToolAction.isAllowed()) {
                view.addMenuItem(viewQueryToolAction);
            }
        }
        
        // UX styling is on only when the ALIGN_HEADER_LOGO styled property reads exactly "3". It
        // switches Favorites and Window to icon menus and fixes the bar's width and background.
        // reloadFavorites repeats the same test.
        boolean isUXStyling = String.valueOf(3)
            .equals(Application.getInstance().getStyledPropertyAsString(StyledProperty.ALIGN_HEADER_LOGO));
        
        // Favorites.  Do not show Favorites in design mode.
        if (!Mode.isDesign()) {
            if (isUXStyling) {
                // The UX variant builds the menu by hand, with an icon span and the translated
                // Shortcuts label escaped by StringUtil.forXML. Its render id comes from the style
                // name, and add appends it at the current position in the bar.
                _favorites = new BaseMenu(null, true, true);
                String style = "icon-shortcut_24-darkgrey";
                _favorites.setText(new BaseXhtmlFragment("<div><span class=\"" + style + "\"></span>"
                    + "<span class=\"sub-text\">" + StringUtil.forXML(MessageAdministration.SHORTCUTS.getTranslatedText()) + "</span></div>"));
                RenderIdentifierUtil.setRenderId(_favorites, new Message(style));
                add(_favorites);
            } else {
                _favorites = addMenu(Message.FAVORITES);
            }
            _favorites.setAccessKey("F");
            _favorites.setElementAttribute("aria-label", Message.FAVORITES.toString());
            // This must follow the assignment of _favorites, since reloadFavorites fills that menu
            // and starts by clearing it.
            reloadFavorites();
        }
        
        if (isUXStyling) {
            // In UX styling the Window menu is a home icon whose first item is the Home action
            // from getHomeAction, followed by a separator.
            _window = new BaseMenu(null, true, true);
            String style = "icon-home_24-darkgrey";
            _window.setText(new BaseXhtmlFragment("<div class=\"" + style + "\"></div>"));
            RenderIdentifierUtil.setRenderId(_window, new Message(style));
            add(_window);
            ((BaseMenuItem) _window.addMenuItem(getHomeAction())).applyUXStyle();
            _window.addSeparator(true);
        } else {
            _window = addMenu(Message.WINDOW);
        }
        _window.setAccessKey("W");
        _window.setElementAttribute("aria-label", Message.WINDOW.toString());
        
        ((BaseMenuItem) _window.addMenuItem(new ArrangeAllWindowsAction())).applyUXStyle();
        // Items added by ComponentFactory.augmentWindowMenu land between this separator and the
        // Close All item.
        _window.addSeparator(isUXStyling);
        ComponentFactory.getInstance().augmentWindowMenu(_window);
        ((BaseMenuItem) _window.addMenuItem(new CloseAllWindowsAction())).applyUXStyle();

        // Windows already open, such as when the bar is rebuilt by newInstance, are listed
        // straight away; login dialogs are left out.
        List<BaseWindow> openWindows = Application.getInstance().getOpenWindows();
        for (BaseWindow window : openWindows) {
            if (!(window instanceof LoginDialog)) {
                addWindowMenu(window);
            }
        }
        
        // Only an AnnouncementApplicationHeader gets the show/hide item. For any other header the
        // field stays null, and so does its getter.
        if (_header instanceof AnnouncementApplicationHeader) {
            _window.addSeparator();
            _showHideAnnouncementsAction = new ShowHideAnnouncementsAction();
            _showHideAnnouncementsAction.setHeader((AnnouncementApplicationHeader) _header);
            _window.addMenuItem(_showHideAnnouncementsAction);
        }
        
        if (isUXStyling) {
            // UX styling fixes the bar at 128 pixels wide on a white background.
            setWidth(new Extent(128, Extent.PX));
            setBackground(BaseColor.DEFAULT_WHITE);
        }
    }
    
    /**
     * Returns null unless the header is an AnnouncementApplicationHeader.
     */
    public ShowHideAnnouncementsAction getShowHideAnnouncementsAction() {
        return _showHideAnnouncementsAction;
    }
    
    /**
     * Reload favorites.
     */
    void reloadFavorites() {
        // Clearing first lets repeated calls rebuild from scratch. This needs _favorites to be
        // set, which the constructor does only outside design mode.
        _favorites.removeAll();
        ((BaseMenuItem) _favorites.addMenuItem(new AddToFavoritesAction())).applyUXStyle();
        // The menu is rebuilt as Add to Favorites, a separator, one sub-menu per bookmarked
        // business object type, and then Edit Favorites.
        boolean isUXStyling = String.valueOf(3)
            .equals(Application.getInstance().getStyledPropertyAsString(StyledProperty.ALIGN_HEADER_LOGO));
        _favorites.addSeparator(isUXStyling);
        PersonalGroup personalGroup = PersonalGroup.getInstance();

        // Load bookmarks.
        Collection bookmarks = personalGroup.createInstances(null, "Favorite.", "bookmark");
        // Bookmarks are grouped by business object definition. The first bookmark of a type
        // creates its sub-menu, with that type's icon and plural label, and later bookmarks of the
        // same type reuse it.
        Map<BusinessObjectDefinition<? extends Persistent>, BaseMenu> menusByBod = new HashMap<>();
        boolean hasBookmarks = false;
        // The cast assumes every instance created for the "Favorite." bookmark list is a Bookmark.
        for (Bookmark bookmark : (List<Bookmark>) bookmarks) {
            // Bookmarks that cannot drill are skipped entirely and do not count toward
            // hasBookmarks.
            if (bookmark.canDrill()) {
                // The type is found in MetadataManager by the bookmark's drill-to class name and
                // cast to a business object definition.
                BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>)
                        MetadataManager.getInstance().getType(bookmark.getDrillToClassName());
                BaseMenu menu = menusByBod.get(bod);
                if (menu == null) {
                    BaseImage icon = BaseImage.getImage(ResourcePath.IMAGE_ICON, bod.getIconPath());
                    menu = _favorites.addMenu(icon, bod.getPlural());
                    menu.applyUXStyle();
                    menusByBod.put(bod, menu);
                }
                ((BaseMenuItem) menu.addMenuItem(bookmark)).applyUXStyle();
                hasBookmarks = true;
            }
        }
        // The second separator appears only if at least one bookmark was shown, so Add and Edit
        // are never split by two adjacent separators.
        if (hasBookmarks) {
            _favorites.addSeparator(isUXStyling);
        }
        ((BaseMenuItem) _favorites.addMenuItem(new EditFavoritesAction())).applyUXStyle();
    }
    
    /**
     * Add a window menu.
     */
    public void addWindowMenu(BaseWindow window) {
        // The new item goes before the last two components of the Window menu. When the header
        // supports announcements, that places it above the trailing separator and the show/hide
        // item. Successive calls keep the windows in the order they were added.
        _window.add(new WindowMenuItem(window), _window.getComponentCount() - 2);
    }

    public void removeWindowMenu(BaseWindow window) {
        // Windows are matched by identity, and only the first matching item is removed; if none
        // matches, the menu is left unchanged.
        for (MenuItem menuItem : _window.getMenuItems()) {
            if (menuItem instanceof WindowMenuItem) {
                BaseWindow aWin = ((WindowMenuItem) menuItem).getWindow();
                if (aWin == window) {
                    _window.remove(menuItem);
                    return;
                }
            }
        }
    }

    /**
     * Test to see if a sub-module is allowed in design mode.
     * 
     * @param subModule the sub-module
     * 
     * @return true if allowed
     */
    private boolean isSubModuleAllowed(SubModule subModule) {
        // Returns true for the six listed sub-module types. The constructor calls it only in
        // design mode, and only for TableSubModule instances.
        return subModule instanceof BusinessProcessSubModule
            || subModule instanceof WorkflowSubModule
            || subModule instanceof TableSubModule
            || subModule instanceof ImplementationSubModule
            || subModule instanceof GroupSubModule
            || subModule instanceof UtilitySubModule;
    }
    
    /**
     * Return the home action.
     * 
     * @return the home action
     */
    protected Action getHomeAction() {
        // see if there's a default module set in user preferences that matches a module
        Module defaultModule = null;
        // The home module is chosen in order: the module whose ref matches the user's preference,
        // else the first module flagged as default, else the first module. For example, if the
        // preference names no existing ref and only the second of three modules is flagged as
        // default, that second module is used.
        String defaultModuleRef = UserPreferences.getInstance().getString(Module.PREFERENCE_DEFAULT);
        if (defaultModuleRef != null) {
            for (Module module : _modules) {
                if (module.getRef().equals(defaultModuleRef)) {
                    defaultModule = module;
                    break;
                }
            }
        }
        
        // if we didn't find a default from the user's preferences, see if there is
        // a module flagged as default
        if (defaultModule == null) {
            for (Module module : _modules) {
                if (module.isDefault()) {
                    defaultModule = module;
                    break;
                }
            }
        }
        
        // If we still didn't find a default, just use the first module as our default.
        if (defaultModule == null) {
            // With an empty module list, get(0) throws IndexOutOfBoundsException.
            defaultModule = _modules.get(0);
        }
        
        // A final copy is needed so that the anonymous action below can capture the chosen module.
        final Module module = defaultModule;
        return new AbstractAction(Message.HOME, Message.HOME, null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Home closes all windows and selects the module's tab, which assumes its
                // container is an ApplicationTabbedPane.
                Application.getInstance().closeAllWindows();
                ((ApplicationTabbedPane) module.getSelectableComponentContainer()).selectTab(module);
                // re-select the module
                module.setSelected(false);
                // Setting the module to false and then true forces a change of selected state,
                // even when the module is already selected.
                module.setSelected(true);
            }
        };
    }
    
    /**
     * Individual window menu item.
     */
    private static final class WindowMenuItem extends BaseMenuItem {
        
        /**
         * Window.
         */
        private BaseWindow _window;
        
        /**
         * Constructor.
         * @param window window
         */
        private WindowMenuItem(BaseWindow window) {
            // The item runs a SelectWindowAction for its window. The window is kept so
            // removeWindowMenu can find this item by identity.
            super(new SelectWindowAction(window), false);
            applyUXStyle();
            _window = window;
        }
        
        private BaseWindow getWindow() {
            return _window;
        }
    }

    @Override
    public BaseMenuBar newInstance() {
        // The replacement bar is built from the same header and modules, and it is written into
        // the header's _menuBar so the header refers to the new bar rather than to this one.
        ApplicationMenuBar mb = new ApplicationMenuBar(_header, _modules);
        _header._menuBar = mb;
        return mb;
    }
    
}
