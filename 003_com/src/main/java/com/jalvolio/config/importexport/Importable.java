/*
 * Base of the importables that ImportFactory makes. It keeps the source element and the import
 * group, and derives the new-or-update flag shown to the user from the subclass's exists check.
 * Subclasses supply exists and save, may replace getImportGroup, and record what they depend on
 * through setDependencies.
 */
package com.jalvolio.config.importexport;

import com.jalvolio.app.admin.util.ComponentDescription;
import com.jalvolio.i18n.Message;
import com.jalvolio.security.Group;
import com.jalvolio.xml.Element;

/**
 * One component read from an import file, ready to be saved: the branch of the file that
 * describes it, the group it is imported under and a description of the components it depends
 * on. Instances are made by {@link ImportFactory}; the import utility lists them beside the other
 * component descriptions and calls {@link #save()} for those the user chose.
 */
public abstract class Importable extends ComponentDescription {

    private static final long serialVersionUID = 1L;

    private final Group _group;
    private final Element _root;
    /**
     * Starts as Message.NONE, so getDependencies returns null only if a subclass sets null.
     */
    private Message _dependencies = Message.NONE;

    /**
     * @param name  the name shown for the component
     * @param type  the component type (the name of the root element)
     * @param group the group the component is imported under
     * @param root  the element describing the component
     */
    protected Importable(String name, String type, Group group, Element root) {
        super(name, type, true, false);
        _group = group;
        _root = root;
    }

    /**
     * @return the element describing the component
     */
    public Element getRoot() {
        return _root;
    }

    /**
     * @return a description, for the user, of the components this one depends on
     */
    public Message getDependencies() {
        return _dependencies;
    }

    protected void setDependencies(Message dependencies) {
        _dependencies = dependencies;
    }

    /**
     * @return the group the component is saved under; subclasses may choose another one for some
     *         kinds of component
     */
    protected Group getImportGroup() {
        return _group;
    }

    /**
     * @return whether the component already exists on this system
     */
    protected abstract boolean exists();

    /**
     * A component that exists is shown as an update. A failure to find out counts as new.
     */
    @Override
    public boolean isNew() {
        try {
            // exists is called again on every isNew call and never cached, so the answer follows
            // the current state of the system.
            return !exists();
        } catch (RuntimeException e) {
            // Only RuntimeException is caught; errors and other throwables still propagate to the
            // caller.
            return true;
        }
    }

    /**
     * Saves the component (and whatever it needs) under the import group. Failures are reported
     * in the result rather than thrown.
     */
    public abstract ImportResult save();
}
