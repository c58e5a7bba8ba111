/*
 * Builds the body of a dialog as a vertical split pane, with a 36-pixel button row at the bottom
 * and a replaceable content component above. The constructor picks the standard buttons from the
 * dialog's Buttons value and wires each to the dialog's doOK, doCancel or doClear. References to
 * them are kept so their labels and enabled state can be changed later. A dialog without buttons
 * collapses the row to zero height, and adding a button later opens it again.
 */
package com.jalvolio.ui.dialog;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.misc.BaseAlignment;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SplitPane;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.SplitPaneLayoutData;

/**
 * The single child of a BaseDialog: a fixed-height row of buttons at the bottom and the dialog's
 * content above it. The standard buttons come from the dialog's Buttons constant and end the
 * dialog through doOK, doCancel or doClear; further buttons are added with addButton.
 */
public class InternalDialogPane extends SplitPane {

    private BaseDialog _dialog;
    private Row _buttonRow;
    private Component _content;
    /**
     * Null when the dialog's Buttons value has no such button; the setters below then do nothing.
     */
    private BaseButton _okButton;
    private BaseButton _cancelButton;
    private BaseButton _clearButton;

    public InternalDialogPane(BaseDialog dialog) {
        // 36 is the height of the bottom pane holding the buttons, and addButton restores the same
        // height.
        super(SplitPane.ORIENTATION_VERTICAL_BOTTOM_TOP, new Extent(36));
        _dialog = dialog;
        setStyleName("default");

        _buttonRow = new Row();
        _buttonRow.setCellSpacing(new Extent(6));
        // Buttons are right-aligned, and whatever does not fit in the row is hidden rather than
        // scrolled.
        SplitPaneLayoutData buttonLayout = new SplitPaneLayoutData();
        buttonLayout.setAlignment(BaseAlignment.EAST);
        buttonLayout.setInsets(new Insets(6, 4, 10, 4));
        buttonLayout.setOverflow(SplitPaneLayoutData.OVERFLOW_HIDDEN);
        _buttonRow.setLayoutData(buttonLayout);
        // The first child of a bottom-to-top split pane is the bottom one.
        add(_buttonRow);

        Buttons buttons = dialog.getButtons();
        // A null Buttons value is treated as NONE, because switching on a null enum throws a
        // NullPointerException.
        if (buttons == null) {
            buttons = Buttons.NONE;
        }
        switch (buttons) {
            // Buttons are appended in the order they are created, so they show as OK, then Cancel,
            // then Clear.
            case OK:
                _okButton = createOkButton(Message.OK);
                break;
            case OK_CANCEL:
                _okButton = createOkButton(Message.OK);
                _cancelButton = createCancelButton(Message.CANCEL);
                break;
            case OK_CANCEL_CLEAR:
                _okButton = createOkButton(Message.OK);
                _cancelButton = createCancelButton(Message.CANCEL);
                _clearButton = new BaseButton(Message.CLEAR);
                _clearButton.setIconName("clear");
                _clearButton.addActionListener(new BaseActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        _dialog.doClear();
                    }
                });
                addButton(_clearButton);
                break;
            case YES_NO:
                // YES_NO reuses the OK and Cancel paths: Yes calls doOK and No calls doCancel.
                _okButton = createOkButton(Message.YES);
                _cancelButton = createCancelButton(Message.NO);
                break;
            case CANCEL:
                _cancelButton = createCancelButton(Message.CANCEL);
                break;
            // The single Close button ends the dialog through doCancel.
            case CLOSE:
                _cancelButton = createCancelButton(Message.CLOSE);
                break;
            default:
                // NONE and CUSTOM: the dialog adds whatever buttons it needs.
                break;
        }
        // With no buttons at all the row takes no room.
        if (buttons == Buttons.NONE) {
            setSeparatorPosition(new Extent(0));
        }
    }

    private BaseButton createOkButton(Message label) {
        BaseButton button = new BaseButton(label);
        button.setIconName("ok");
        button.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                _dialog.doOK();
            }
        });
        addButton(button);
        return button;
    }

    private BaseButton createCancelButton(Message label) {
        BaseButton button = new BaseButton(label);
        button.setIconName("cancel");
        button.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                _dialog.doCancel();
            }
        });
        addButton(button);
        return button;
    }

    public BaseDialog getDialog() {
        return _dialog;
    }

    /**
     * The buttons in the order they show, the standard ones first.
     */
    public Component[] getButtons() {
        return _buttonRow.getComponents();
    }

    public void addButton(Component button) {
        _buttonRow.add(button);
        // A dialog built with NONE gets room for the buttons once it has one.
        if (getSeparatorPosition() != null && getSeparatorPosition().getValue() == 0) {
            // Only a zero position is raised, so a separator set elsewhere stays where it is.
            setSeparatorPosition(new Extent(36));
        }
    }

    public void setContent(Component content) {
        // The previous content is taken out first, so the pane keeps one content child beside the
        // button row. Passing null leaves only the buttons.
        if (_content != null) {
            remove(_content);
        }
        _content = content;
        if (content != null) {
            // Layout data the caller set is kept. Otherwise the content gets 6-pixel insets and
            // scrolls when it overflows.
            if (content.getLayoutData() == null) {
                SplitPaneLayoutData contentLayout = new SplitPaneLayoutData();
                contentLayout.setInsets(new Insets(6));
                contentLayout.setOverflow(SplitPaneLayoutData.OVERFLOW_AUTO);
                content.setLayoutData(contentLayout);
            }
            add(content);
        }
    }

    public Component getContent() {
        return _content;
    }

    public void setOkButtonLabel(String label) {
        // Does nothing when the dialog has no OK button, for example with CLOSE.
        if (_okButton != null) {
            _okButton.setText(label);
        }
    }

    public void setOkButtonEnabled(boolean enabled) {
        if (_okButton != null) {
            _okButton.setEnabled(enabled);
        }
    }

    public void setCancelButtonLabel(String label) {
        if (_cancelButton != null) {
            _cancelButton.setText(label);
        }
    }

    public void setClearButtonLabel(String label) {
        if (_clearButton != null) {
            _clearButton.setText(label);
        }
    }
}
