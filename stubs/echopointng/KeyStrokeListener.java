/*
 * Stand-in for EchoPointNG's echopointng.KeyStrokeListener (a component that reports chosen key
 * combinations pressed in the browser as action events), written from this project's calls. It
 * keeps the key combinations and their action commands and fires the action listeners when a
 * registered combination comes in as input. Built on Echo2's Label so that Echo2 renders it (as an
 * empty label); Echo2's own client code sends no key strokes, so combinations arrive only through
 * processInput.
 */
package echopointng;

import java.util.EventListener;
import java.util.LinkedHashMap;
import java.util.Map;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

public class KeyStrokeListener extends Label {

    /** Modifier flags, ORed with the key code. */
    public static final int ALT_MASK = 0x1000;
    public static final int CONTROL_MASK = 0x2000;
    public static final int SHIFT_MASK = 0x4000;

    /** The name of the input carrying a pressed key combination (an Integer). */
    public static final String INPUT_KEY_PRESSED = "keyPressed";

    private final Map<Integer, String> _combinations = new LinkedHashMap<Integer, String>();

    private Component _target;

    public KeyStrokeListener() {
        super();
    }

    /**
     * The component whose key strokes are listened to; none means the whole window.
     */
    public void setTarget(Component target) {
        _target = target;
    }

    /**
     * Listens for the combination, reported with its mnemonic as action command.
     */
    public void addKeyCombination(int keyCombination) {
        addKeyCombination(keyCombination, getMnemonic(keyCombination));
    }

    public void addKeyCombination(int keyCombination, String actionCommand) {
        _combinations.put(Integer.valueOf(keyCombination), actionCommand);
    }

    /**
     * A name for the combination, such as "Ctrl+Shift+39" for control, shift and key code 39.
     */
    public static String getMnemonic(int keyCombination) {
        StringBuffer sb = new StringBuffer();
        if ((keyCombination & CONTROL_MASK) != 0) {
            sb.append("Ctrl+");
        }
        if ((keyCombination & ALT_MASK) != 0) {
            sb.append("Alt+");
        }
        if ((keyCombination & SHIFT_MASK) != 0) {
            sb.append("Shift+");
        }
        sb.append(keyCombination & 0x0fff);
        return sb.toString();
    }

    public void addActionListener(ActionListener l) {
        getEventListenerList().addListener(ActionListener.class, l);
    }

    @Override
    public void processInput(String inputName, Object inputValue) {
        super.processInput(inputName, inputValue);
        if (INPUT_KEY_PRESSED.equals(inputName) && inputValue instanceof Integer) {
            String command = _combinations.get(inputValue);
            if (command != null) {
                fireActionPerformed(new ActionEvent(this, command));
            }
        }
    }

    protected void fireActionPerformed(ActionEvent e) {
        if (!hasEventListenerList()) {
            return;
        }
        EventListener[] listeners = getEventListenerList().getListeners(ActionListener.class);
        for (int i = 0; i < listeners.length; ++i) {
            ((ActionListener) listeners[i]).actionPerformed(e);
        }
    }
}
