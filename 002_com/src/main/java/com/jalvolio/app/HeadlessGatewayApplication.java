package com.jalvolio.app;

import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.branding.Branding;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Headless;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.window.ApplicationWindow;
import com.jalvolio.ui.window.HeadlessApplicationWindow;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Command;
import nextapp.echo2.app.Window;

/**
 * A headless instance of {@link GatewayApplication} that runs without a
 * user session.
 */
public class HeadlessGatewayApplication extends GatewayApplication implements Headless {

    /**
     * Commands are held here for a caller to collect with getCommands and reset with
     * clearCommands.
     */
    private List<Command> _commands = new ArrayList<Command>();

    /**
     * Constructs a new {@link HeadlessGatewayApplication}.
     */
    public HeadlessGatewayApplication() {
	super(BrandingUtility.getProperty(Branding.BROWSER_TITLE.getName()));
	// init is called from the constructor, so the window exists as soon as the instance does.
	init();
    }

    /**
     *
     * @see com.jalvolio.ui.app.AbstractWebApplication#init()
     */
    public Window init() {
	// Repeated calls return the same window rather than building a new one.
	if (_win == null) {
	    _win = createApplicationWindow();
	}
	return _win;
    }

    /**
     * @return Return an instance of {@link HeadlessApplicationWindow}
     */
    protected ApplicationWindow createApplicationWindow() {
	return new HeadlessApplicationWindow();
    }

    /**
     * Stores the command in the list of enqueued commands.
     * @param command
     */
    public void enqueueCommand(Command command) {
	_commands.add(command);
    }

    /**
     * @return Array of the enqueued commands
     */
    public Command[] getCommands() {
	// Returns a snapshot array, so later enqueues or clears do not change an array already
	// returned.
	Command[] commands = new Command[_commands.size()];
	int count = 0;
	for (Command command : _commands) {
	    commands[count] = command;
	    count++;
	}
	return commands;
    }

    public void clearCommands() {
	_commands.clear();
    }

    /*
     * no modules for headless
     *
     * @see com.jalvolio.ui.app.WebApplicationWithModules#getAllModules()
     */
    public List<Module> getAllModules() {
	return (new ArrayList<Module>());
    }

    /* (non-Javadoc)
     * @see com.jalvolio.ui.app.Application#getTopLevelBusinessObjects()
     */
    @Override
    public List<BusinessObjectDefinition<? extends Persistent>> getTopLevelBusinessObjects() {
	// Callers get null here, not an empty list, and need to handle that.
	return null;
    }

    /* (non-Javadoc)
     * @see com.jalvolio.app.GatewayApplication#getVersion()
     */
    public String getVersion() {
	// Overrides the versioned title with null, so callers must allow for no version string.
	return null;
    }

}
