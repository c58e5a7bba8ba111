package com.jalvolio.ui.app;

import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.report.ClarityModule;
import com.jalvolio.ui.style.StyleSheetFactory;
import com.jalvolio.util.Mode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.StyleSheet;
import nextapp.echo2.app.Window;

/**
 * Represents the user interface for an application composed of modules.
 */
public abstract class ApplicationWithModules extends Application {

    /**
     * Logger for UI initialization messages.
     */
    private static final Logger s_log = Logger.getLogger(ApplicationWithModules.class.getName());

    /**
     * Null before initUI succeeds and again after logout. Several delegating methods below do not
     * check for null and would throw a NullPointerException in those states.
     */
    private ApplicationContentPane _applicationContentPane;

    /**
     * Constructor.
     * 
     * @param title the window title
     */
    protected ApplicationWithModules(String title) {
        super(title);
    }

    /*
     * Returns tab pages for this web application
     * 
     * @return tab pages for this web application
     */
    public abstract List<Module> getAllModules();

    /**
     * Initializes the UI using a set of modules.
     * 
     * @see com.jalvolio.ui.app.Application#initUI(nextapp.echo2.app.Window, com.jalvolio.ui.dialog.BaseDialog)
     */
    @Override
    public boolean initUI(Window win, BaseDialog loginDialog) {
        // Returns false without building the UI when the user has no permitted modules. In that
        // case, closing the error dialog disposes of the application.
        s_log.debug("initializing UI...");
        List<Module> allowedModules = getAllowedModules();

        if (allowedModules.isEmpty()) {
            MessageDialog dialog = new MessageDialog(Message.ERROR, Message.WE_ARE_UNABLE_TO_AUTHORIZE_ACCESS_AT_THIS_TIME, Buttons.OK);
            dialog.addListener(new DialogListener() {
                @Override
                public void dialogClosed(BaseDialog d) {
                    ApplicationWithModules.this.dispose();
                }
            });
            dialog.setVisible(true);

            return false;
        }

        if (ApplicationProperties.enableDefaultSkinPreference()) {
            //check the user preference for a default style sheet
            StyleSheet styleSheet = StyleSheetFactory.getInstance().getStyleSheet(UserPreferences.getInstance().getString(StyleSheetFactory.PREFERENCE_DEFAULT));
            // Compares the style sheets by their toString() value and switches only when the
            // preferred sheet differs from the current one.
            if (styleSheet != null && !styleSheet.toString().equals(getStyleSheet().toString())) {
                setStyleSheet(styleSheet, false);
            }
        }

        // With more than 8 modules, every module uses its short label, presumably so the tabs fit
        // in the strip.
        if (allowedModules.size() > 8) {
            for (Module module : allowedModules) {
                module.setLabel(module.getShortLabel());
            }
        }

        // Must be created before selectModule, which delegates to this pane.
        _applicationContentPane = ComponentFactory.getInstance().createApplicationContentPane(allowedModules);

        // Determine which module to render by default.

        Module moduleToSelect = null;

        // Examine user preference for selected module.
        String defaultModuleRef = UserPreferences.getInstance().getString(Module.PREFERENCE_DEFAULT);
        // Selection order: the user's preferred module ref first, then the first module marked as
        // default, then the first allowed module. The list is known to be non-empty at this point.
        if (defaultModuleRef != null) {
            for (Module module : allowedModules) {
                if (module.getRef().equals(defaultModuleRef)) {
                    moduleToSelect = module;
                    break;
                }
            }
        }

        // Select module marked as default.
        if (moduleToSelect == null) {
            for (Module module : allowedModules) {
                if (module.isDefault()) {
                    moduleToSelect = module;
                    break;
                }
            }
        }

        // No user preference/default, select the first module.
        if (moduleToSelect == null) {
            moduleToSelect = allowedModules.get(0);
        }

        selectModule(moduleToSelect);

        // Single sign-on passes no login dialog, so the null check is needed.
        if (loginDialog != null) {
            // In the event of a single signon (no login dialog instantiated) this will be null.
            loginDialog.close();
        }
        win.setContent(_applicationContentPane);
        return true;
    }

    /**
     * A module is kept only when its definition, if any, is allowed and the module itself is
     * allowed. In design mode only administration and Clarity modules remain. Clarity modules are
     * always dropped when Clarity is disabled. Module order is preserved.
     */
    public List<Module> getAllowedModules() {
        List<Module> allowedModules = new ArrayList<Module>();
        for (Module module : getAllModules()) {
            BusinessObjectDefinition bod = module.getBusinessObjectDefinition();
            if ((bod == null || bod.isAllowed()) && module.isAllowed()
                    && ((!Mode.isDesign() || module instanceof AdministrationModule || module instanceof ClarityModule) && !(module instanceof ClarityModule && !ApplicationProperties.IS_CLARITY_ENABLED))) {
                allowedModules.add(module);
            }
        }
        return allowedModules;
    }

    @Override
    public void doLogout() {
        super.doLogout();
        // Cleared so the null-guarded getters return null after logout.
        _applicationContentPane = null;
    }

    @Override
    public void setApplicationAccount(ApplicationAccount applicationAccount) {
        super.setApplicationAccount(applicationAccount);
        // Only modules with sub-modules are told about the account change.
        Module selectedModule = getSelectedModule();
        if (selectedModule instanceof ModuleWithSubModules) {
            ((ModuleWithSubModules) selectedModule).notifyApplicationAccountChanged();
        }
    }

    @Override
    public void reloadLanguages() {

    }

    /**
     * Notifies the application content (menubar) that the favorites have changed.
     */
    @Override
    public void reloadFavorites() {
        _applicationContentPane.reloadFavorites();
    }

    /**
     * Returns the modules used by the pane.
     * 
     * @return the modules
     */
    public Collection<Module> getModules() {
        return _applicationContentPane.getModules();
    }

    /**
     * Accepts a recommendation to select a module.
     */
    public void selectModule(Module module) {
        _applicationContentPane.selectModule(module);
    }

    /**
     * Sets the selected sub-module for the tab associated with the given sub-module.
     * 
     * @param subModule Tab page to select.
     */
    public void selectSubModule(SubModule subModule) {
        _applicationContentPane.selectSubModule(subModule);
    }

    /**
     * Sets the selected sub-module, and requests that the sub-module select the component for the given child display object.
     * 
     * @param subModule Tab page to select.
     * @param childDisplayValue display value of child record to select (if applicable)
     */
    public void selectSubModule(SubModule subModule, Message childDisplayValue) {
        _applicationContentPane.selectSubModule(subModule, childDisplayValue);
    }

    /**
     * Returns the sub-module corresponding to the given object class (if applicable).
     * 
     * @param bod - business object definition corresponding to the classes of objects for which the sub-module is responsible
     */
    public SubModule getSubModuleFor(BusinessObjectDefinition bod) {
        return this._applicationContentPane.getSubModuleFor(bod);
    }

    /**
     * Returns the sub-module corresponding to the given object class (if applicable).
     * 
     * @param bod - business object definition corresponding to the classes of objects for which the sub-module is responsible
     * @param searchSelectedTabFirst - if true, first search the currently selected tab for the given sub-module.
     */
    public SubModule getSubModuleFor(BusinessObjectDefinition bod, boolean searchSelectedTabFirst) {
        return this._applicationContentPane.getSubModuleFor(bod, searchSelectedTabFirst);
    }

    /**
     * Returns the sub-module corresponding to the given object class (if applicable).
     * 
     * @param bod - business object definition corresponding to the classes of objects for which the sub-module is responsible
     */
    public SubModule getSubModuleFor(BusinessObjectDefinition bod, Message label) {
        return this._applicationContentPane.getSubModuleFor(bod, label);
    }

    /**
     * Returns first SubModule found on the given module.
     * 
     * @param module the module to search
     * @param bod the bod to search for
     * @return First sub-module found on the given module.
     */
    public SubModule getSubModuleFor(Module module, BusinessObjectDefinition bod) {
        return this._applicationContentPane.getSubModuleFor(module, bod);
    }
    
    /**
     * Returns first SubModule found on the given module.
     * 
     * @param bod the bod to search for
     * @param label the label to search for
     * @return First sub-module found on the given module.
     */
    public SubModule getSubModuleFor(Module module, BusinessObjectDefinition bod, Message label) {
        return this._applicationContentPane.getSubModuleFor(module, bod, label);
    }

    /**
     * Returns the selected module.
     * 
     * @return the selected module
     */
    public Module getSelectedModule() {
        // Returns null when the UI is not initialized or the user has logged out.
        if (_applicationContentPane != null) {
            return _applicationContentPane.getSelectedModule();
        }
        return null;
    }

    /**
     * Returns the sub module currently selected by the user.
     * 
     * @return the selected sub module.
     */
    public SubModule getSelectedSubModule() {
        if (_applicationContentPane != null) {
            return _applicationContentPane.getSelectedSubModuleFor(_applicationContentPane.getSelectedModule());
        }
        return null;
    }

    /**
     * Returns the application's menu bar.
     * 
     * @return the application's menu bar
     */
    public ApplicationMenuBar getMenuBar() {
        return _applicationContentPane.getMenuBar();
    }

    /**
     * Returns the singleton application instance as an ApplicationWithModules. This method is used by dialogs and other GUI objects.
     * 
     * @return the singleton instance of the ApplicationWithModules
     */
    public static ApplicationWithModules getInstanceWithModules() {
        // Throws a ClassCastException if the running application is not an ApplicationWithModules.
        return (ApplicationWithModules) Application.getInstance();
    }
}
