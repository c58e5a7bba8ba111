/*
 * Application used without a browser. It builds a single headless window and reports no modules,
 * no top-level business objects and no version. Commands given to it are kept in a list instead of
 * being sent: callers read the list with getCommands and empty it with clearCommands, and until
 * they clear it the commands keep piling up.
 */
package com.jalvolio.ui.app;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.window.ApplicationWindow;
import com.jalvolio.ui.window.HeadlessApplicationWindow;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Command;
import nextapp.echo2.app.Window;

/**
 * The application a request without a browser runs in (a web service or message call). It has
 * a window only so that components can be built, no modules, and it keeps the commands it is
 * given (such as downloads) for the caller to collect.
 */
public class HeadlessApplication extends ApplicationWithModules implements Headless {

    private List<Command> _commands = new ArrayList<Command>();

    public HeadlessApplication() {
        super(NAME);
        // The window is made here in the constructor, before any caller can use the application.
        init();
    }

    /**
     * Builds the window once; later calls return it.
     */
    @Override
    public Window init() {
        if (_win == null) {
            _win = createApplicationWindow();
        }
        return _win;
    }

    @Override
    protected ApplicationWindow createApplicationWindow() {
        return new HeadlessApplicationWindow();
    }

    @Override
    public void enqueueCommand(Command command) {
        // The command is only kept in memory; nothing here sends it.
        _commands.add(command);
    }

    /**
     * The commands given so far, as a snapshot.
     */
    @Override
    public Command[] getCommands() {
        // A new array is returned on each call, so clearing the list afterwards leaves the
        // commands already returned intact.
        return _commands.toArray(new Command[_commands.size()]);
    }

    @Override
    public void clearCommands() {
        _commands.clear();
    }

    /**
     * A headless application shows no modules.
     */
    @Override
    public List<Module> getAllModules() {
        // A new empty list is returned on each call, so a caller that adds to it changes nothing
        // here.
        return new ArrayList<Module>();
    }

    /**
     * No business objects are offered on screens here; callers must allow for null.
     */
    @Override
    public List<BusinessObjectDefinition<? extends Persistent>> getTopLevelBusinessObjects() {
        return null;
    }

    /**
     * There is no versioned title to show; callers must allow for null.
     */
    @Override
    public String getVersion() {
        return null;
    }
}
