/*
 * Stand-in for the accessibility members that the project's code calls on Echo2's Component and that
 * Echo2 2.1.1 lacks: HTML element attributes (ARIA roles and labels) kept per component, and the flag
 * that a grid-cell role is set. An inter-type declaration, woven into the echo2-app classes by the build.
 */
package nextapp.echo2.app;

import java.util.LinkedHashMap;
import java.util.Map;

public aspect ComponentElementAttributes {

    private LinkedHashMap<String, String> Component._elementAttributes;

    private boolean Component._gridCellRoleDefined;

    /** Sets (or, with a null value, removes) one attribute of the component's element. */
    public void Component.setElementAttribute(String name, String value) {
        if (value == null) {
            getElementAttributes().remove(name);
        } else {
            getElementAttributes().put(name, value);
        }
    }

    /** The component's element attributes, live: a change to the map changes the component. */
    public Map<String, String> Component.getElementAttributes() {
        if (_elementAttributes == null) {
            _elementAttributes = new LinkedHashMap<String, String>();
        }
        return _elementAttributes;
    }

    public boolean Component.isGridCellRoleDefined() {
        return _gridCellRoleDefined;
    }

    public void Component.setGridCellRoleDefined(boolean gridCellRoleDefined) {
        _gridCellRoleDefined = gridCellRoleDefined;
    }
}
