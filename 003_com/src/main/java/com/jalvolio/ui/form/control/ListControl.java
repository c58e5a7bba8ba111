/*
 * Shows a collection-valued attribute as a read-only, comma-separated line of translated text and
 * edits it through a popup collection dialog. The inherited "..." button calls doPopup. doPopup
 * loads the shared CollectionEditor with the current value and opens a dialog sized by the popup
 * width and height. When the dialog closes without being canceled, it passes the editor's value
 * back to setValue.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.misc.CollectionEditor;
import com.jalvolio.ui.misc.PopupCollectionDialog;

import java.util.Collection;

/**
 * Base class for specialized text component that presents a popup collection editor dialog, and transfers
 * the edited values to its attribute.
 */
public abstract class ListControl extends PopupControl {
    /**
     * Shared with the dialog: doPopup loads it with the current value and reads it back when the
     * dialog closes.
     */
    private CollectionEditor _editor;
    /**
     * The popup is 500 by 300 unless a subclass calls the setters before doPopup runs.
     */
    private int _popupWidth = 500;
    private int _popupHeight = 300;

    public ListControl(Message label, CollectionEditor editor) {
        super(ControlType.LIST, label, false);
        _editor = editor;
    }

    protected CollectionEditor getEditor() {
        return _editor;
    }

    protected void setPopupWidth(int popupWidth) {
        _popupWidth = popupWidth;
    }

    protected void setPopupHeight(int popupHeight) {
        _popupHeight = popupHeight;
    }

    /* (non-Javadoc)
     * @see com.jalvolio.ui.form.control.PopupControl#setTextfieldValue(java.lang.Object)
     */
    @Override
    protected void setTextfieldValue(Object value) {
        // A null value shows here as an empty string, not as the null text the parent class would
        // use.
        String stringValue = "";
        if (value != null) {
            if (!(value instanceof Collection)) {
                throw new RMRuntimeException("Expected a Collection, got a "
                        + value.getClass().getName() + ", instead!");
            }
            StringBuffer sb = new StringBuffer();
            for (Object o : (Collection) value) {
                // The separator is added only once the buffer holds text, so elements a and b give
                // the translation of a, then ", ", then the translation of b.
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                Message msg = new Message(o.toString());
                sb.append(msg.getTranslatedText());
            }
            stringValue = sb.toString();
        }
        getTextComponent().setText(stringValue);
    }

    /* (non-Javadoc)
     * @see com.jalvolio.ui.form.control.PopupControl#doPopup()
     */
    public void doPopup() {
        _editor.setValue((Collection) getValue());
        PopupCollectionDialog dialog = new PopupCollectionDialog(
                Message.EDIT_HYPHEN_OBJECTS.args(getLabel()),
                _popupWidth,
                _popupHeight,
                _editor);
        dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
                // A canceled dialog leaves the control's value unchanged, even if the editor's
                // contents were modified.
                if (!d.isCanceled()) {
                    setValue(_editor.getValue());
                }
            }
        });
        dialog.setVisible(true);
    }
}
