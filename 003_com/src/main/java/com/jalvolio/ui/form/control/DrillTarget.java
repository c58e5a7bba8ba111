/*
 * A value becomes link text, and clicking is enabled only when the value is a Persistent, which is
 * kept as the target. The link listens to itself: a click reaches actionPerformed, which opens the
 * target's form through drillTo and the application's drillTo. If the object no longer exists, an
 * error dialog is shown instead. drillTo is protected so a subclass can open forms differently.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.misc.Hyperlink;

import java.io.Serializable;

import nextapp.echo2.app.event.ActionEvent;

/**
 * A link showing an object, used as the view of a form control; clicking it opens the object's
 * form. A value that is no object is shown as plain text and a missing value as the null text;
 * neither can be clicked.
 */
public class DrillTarget extends Hyperlink implements BaseActionListener {

    private Persistent _target;

    private Message _nullText = Message.NONE;

    /**
     * Records that the null text is on screen, so that setNullText can refresh it in place.
     */
    private boolean _showingNullText = false;

    public DrillTarget() {
        super(Message.BLANK);
        setLineWrap(true);
        addActionListener(this);
    }

    /**
     * Shows a value: an object as a link to it, anything else as text.
     */
    public void setTarget(Object value) {
        _showingNullText = value == null;
        if (value instanceof Persistent) {
            _target = (Persistent) value;
            String display = _target.toDisplay();
            // Falls back to toString when the object has no display text.
            setText(display == null ? _target.toString() : display);
            setEnabled(true);
        } else {
            _target = null;
            if (value == null) {
                // A null _nullText is shown as an empty string.
                setText(_nullText == null ? "" : _nullText.getTranslatedText());
            } else if (value instanceof Message) {
                setText(((Message) value).getTranslatedText());
            } else {
                setText(value.toString());
            }
            // Disabling stops plain text and the null text from being clicked; actionPerformed
            // also returns early when there is no target.
            setEnabled(false);
        }
    }

    /**
     * @return the object shown, or null when the value shown is no object
     */
    public Persistent getTarget() {
        return _target;
    }

    /**
     * Sets the text shown while there is no value.
     */
    public void setNullText(Message nullText) {
        _nullText = nullText;
        if (_showingNullText) {
            setText(nullText == null ? "" : nullText.getTranslatedText());
        }
    }

    /**
     * Opens the form of the object shown.
     */
    public void actionPerformed(ActionEvent e) {
        if (_target == null) {
            return;
        }
        try {
            // Passes false, so logically deleted objects are not opened from this link.
            drillTo(_target.getDefinition(), _target.getIdentifier(), false);
        } catch (NoSuchObjectException ex) {
            new ErrorDialog(ex).setVisible(true);
        }
    }

    /**
     * Opens the form of an object.
     *
     * @param bod                the definition of the object
     * @param id                 its identifier
     * @param showLogicalDeletes whether a logically deleted object may be opened
     * @throws NoSuchObjectException if there is no such object
     */
    protected FormDialog drillTo(BusinessObjectDefinition<? extends Persistent> bod, Serializable id,
                           boolean showLogicalDeletes) throws NoSuchObjectException {
        // Hands the request to the application and returns the FormDialog it opens.
        return Application.getInstance().drillTo(bod, id, showLogicalDeletes);
    }
}
