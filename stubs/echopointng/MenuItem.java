/*
 * Stand-in for EchoPointNG's echopointng.MenuItem (one entry of a drop-down menu), written from
 * this project's calls. Built on Echo2's own components so that Echo2 renders it: the entry is a
 * Column whose first child is an Echo2 Button showing the text and icon; a Menu (a subclass) shows
 * its entries below that button while it is open. Clicking the button, or doAction on the model,
 * fires the entry's action listeners with the entry as source and closes the menus it sits in.
 */
package echopointng;

import echopointng.xhtml.XhtmlFragment;

import java.util.EventListener;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Border;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Font;
import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.button.ButtonModel;
import nextapp.echo2.app.button.DefaultButtonModel;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

public class MenuItem extends Column {

    public static final String PROPERTY_OUTSETS = "outsets";

    /** The visible face of the entry: text, icon and the click. */
    private final Button _face;

    private final DefaultButtonModel _model;

    private String _actionCommand;

    /** Whether the entry is to show at all; it shows only while its menu is open, too. */
    private boolean _wanted = true;

    public MenuItem(String text) {
        this(text, null);
    }

    public MenuItem(String text, ImageReference icon) {
        _face = new Button(text, icon);
        _face.setLineWrap(false);
        _face.setRolloverEnabled(true);
        super.add(_face, -1);
        _model = new DefaultButtonModel();
        _model.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                activate();
            }
        });
        _face.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _model.doAction();
            }
        });
    }

    /**
     * The face button, the first child, which renders the entry.
     */
    protected Button getFace() {
        return _face;
    }

    /**
     * What a click does: a plain entry fires its listeners and closes the menus it is in.
     */
    protected void activate() {
        for (Component c = getParent(); c != null; c = c.getParent()) {
            if (c instanceof Menu && !((Menu) c).isKeepAlive()) {
                ((Menu) c).setMenuOpen(false);
            }
        }
        fireActionPerformed(new ActionEvent(this, getActionCommand()));
    }

    public ButtonModel getModel() {
        return _model;
    }

    public void addActionListener(ActionListener l) {
        getEventListenerList().addListener(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        getEventListenerList().removeListener(ActionListener.class, l);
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

    public String getActionCommand() {
        return _actionCommand;
    }

    public void setActionCommand(String actionCommand) {
        _actionCommand = actionCommand;
    }

    public String getText() {
        return _face.getText();
    }

    public void setText(String text) {
        _face.setText(text);
    }

    /**
     * Shows the text of the fragment on the entry.
     */
    public void setText(XhtmlFragment fragment) {
        _face.setText(fragment == null ? null : fragment.getText());
    }

    public ImageReference getIcon() {
        return _face.getIcon();
    }

    public void setIcon(ImageReference icon) {
        _face.setIcon(icon);
    }

    public String getToolTipText() {
        return _face.getToolTipText();
    }

    public void setToolTipText(String text) {
        _face.setToolTipText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        _face.setEnabled(enabled);
    }

    /**
     * Shows or hides the entry; a hidden entry stays hidden when its menu opens.
     */
    @Override
    public void setVisible(boolean visible) {
        _wanted = visible;
        Component parent = getParent();
        super.setVisible(visible && (!(parent instanceof Menu) || ((Menu) parent).isMenuOpen()));
    }

    /**
     * Called by the menu holding this entry when it opens or closes.
     */
    void setShown(boolean menuOpen) {
        super.setVisible(_wanted && menuOpen);
    }

    @Override
    public void setFocusTraversalParticipant(boolean participant) {
        super.setFocusTraversalParticipant(participant);
        _face.setFocusTraversalParticipant(participant);
    }

    public void setAlignment(Alignment alignment) {
        _face.setAlignment(alignment);
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        _face.setFont(font);
    }

    @Override
    public void setForeground(Color color) {
        super.setForeground(color);
        _face.setForeground(color);
    }

    @Override
    public void setInsets(Insets insets) {
        _face.setInsets(insets);
    }

    /**
     * The space around the entry.
     */
    public void setOutsets(Insets outsets) {
        setProperty(PROPERTY_OUTSETS, outsets);
        super.setInsets(outsets);
    }

    public void setHeight(Extent height) {
        _face.setHeight(height);
    }

    public void setWidth(Extent width) {
        _face.setWidth(width);
    }

    public void setIconTextMargin(Extent margin) {
        _face.setIconTextMargin(margin);
    }

    public void setRolloverBackground(Color color) {
        _face.setRolloverBackground(color);
    }

    public void setRolloverForeground(Color color) {
        _face.setRolloverForeground(color);
    }

    public void setRolloverBorder(Border border) {
        _face.setRolloverBorder(border);
    }

    /**
     * Whether the entry's text may wrap onto more lines.
     */
    public void setLineWrap(boolean lineWrap) {
        _face.setLineWrap(lineWrap);
    }

    /**
     * The key that, with the browser's access-key modifier, clicks the entry: the accesskey
     * attribute of its face.
     */
    public void setAccessKey(String accessKey) {
        _face.setElementAttribute("accesskey", accessKey);
    }

    public String getAccessKey() {
        return _face.getElementAttributes().get("accesskey");
    }
}
