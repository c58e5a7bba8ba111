/*
 * Builds a menu bar with one icon-only home menu, whose single item takes the user back to a
 * chosen home module. The constructor picks that module once, through getHomeAction, so the choice
 * reflects the user's preference and the module flags at the time the bar is built. newInstance
 * builds a fresh bar from the same header and module list, which repeats that choice.
 */
package com.jalvolio.app.gateway;

import com.jalvolio.i18n.Message;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.action.Action;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationHeader;
import com.jalvolio.ui.app.ApplicationTabbedPane;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.menu.BaseMenu;
import com.jalvolio.ui.menu.BaseMenuBar;
import com.jalvolio.ui.module.Module;
import com.jalvolio.util.ResourcePath;

import java.util.List;

import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;

/**
 * Displays a menu bar with a home link.
 */
public class HomeMenuBar
    extends BaseMenuBar {

    private ApplicationHeader _header;
    /**
     * Global modules searched for the home module; getHomeAction needs at least one, because with
     * no preference match and no default it falls back to the first entry.
     */
    private List<Module> _modules;

    /**
     * Constructs the <code>HomeMenuBar</code>.
     * 
     * @param header the <code>ApplicationHeader</code>
     * @param modules the list of global <code>Modules</code>
     */
    public HomeMenuBar(ApplicationHeader header, List<Module> modules) {
        super(true);
        _header = header;
        _modules = modules;

        // The home menu shows only the home icon, padded by 9 on the left and right.
        BaseMenu home = new BaseMenu(null, true, true);
        home.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "home"));
        home.setInsets(new Insets(0, 9, 0, 9));

        home.addMenuItem(getHomeAction());
        add(home);
    }

    /**
     * Returns an <code>Action</code> to navigate to the default module's content page.
     * 
     * @return <code>Action</code>
     */
    protected Action getHomeAction() {
        Module homeModule = null;

        // A stored module reference takes precedence; it is compared by equality with each
        // module's ref and the first match wins.
        String preferencesDefaultModuleRef = UserPreferences.getInstance().getString(Module.PREFERENCE_DEFAULT);
        if (preferencesDefaultModuleRef != null) {
            for (Module module : _modules) {
                if (module.getRef().equals(preferencesDefaultModuleRef)) {
                    // home screen default overrides system default
                    homeModule = module;
                    break;
                }
            }
        }

        // otherwise let the modules tell us the default; the first one wins
        if (homeModule == null) {
            for (Module module : _modules) {
                if (module.isDefault()) {
                    homeModule = module;
                    break;
                }
            }
        }

        // Last resort: with no preference match and no module flagged default, the first module in
        // the list is home; an empty list makes get(0) throw.
        if (homeModule == null) {
            homeModule = _modules.get(0);
        }

        // Final copy so the anonymous action can capture the resolved module.
        final Module module = homeModule;
        return new AbstractAction(Message.HOME, Message.HOME, null) {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Open windows are closed before switching, so the home tab is left in front.
                Application.getInstance().closeAllWindows();
                ((ApplicationTabbedPane) module.getSelectableComponentContainer()).selectTab(module);
                // Clearing and then setting the selection makes the module go from deselected to
                // selected even when it was already selected.
                module.setSelected(false);
                module.setSelected(true);
            }
        };
    }

    /**
     * @see com.jalvolio.ui.menu.BaseMenuBar#newInstance()
     */
    @Override
    public BaseMenuBar newInstance() {
        return new HomeMenuBar(_header, _modules);
    }
}
