package com.jalvolio.ui.dialog;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.misc.expression.ExpressionEditor;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.util.RenderIdentifierUtil;
import com.jalvolio.ui.window.BaseWindow;

import java.util.ArrayList;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;

/**
 * A modal or non-modal dialog window whose content and buttons are held by an
 * InternalDialogPane.
 */
public class BaseDialog extends BaseWindow {

	/**
	 * Starts true, so a dialog closed without doOK or doClear reads as cancelled.
	 */
	protected boolean _cancelled = true;
	private ArrayList<DialogListener> _listeners = new ArrayList<DialogListener>();
	private InternalDialogPane _internalDialogPane;
	private boolean _cleared = false;
	private Buttons _buttons;
	private boolean _enforceRowSelection = true;

	/**
	 * Construct a dialog box.
	 * 
	 * @param title
	 *            the dialog title Message
	 * @param buttons
	 *            the dialog buttons as described by the enumerated constant of
	 *            type Buttons
	 * @param height
	 *            the initial height of the dialog in pixels
	 * @param width
	 *            the initial width of the dialog in pixels
	 */
	public BaseDialog(Message title, int width, int height, boolean modal, Buttons buttons) {
		this(title, width, height, modal, buttons, false);
	}

	public BaseDialog(Message title, int width, int height, boolean modal, Buttons buttons,
			boolean maximized) {
		super(title, width, height, modal, maximized);
		_buttons = buttons;
		_internalDialogPane = new InternalDialogPane(this);
		add(_internalDialogPane);
		
		for (Component c : _internalDialogPane.getButtons()) {
			if (c instanceof Button) {
				// Gives each button a render id of the dialog's render id followed by the button
				// text, which keeps buttons in different dialogs apart.
				RenderIdentifierUtil.setRenderId(c, new Message(getRenderId() + ((Button)c).getText()));
			}
		}
	}
	
	/**
	 * Determines whether a valid row must be selected before the dialog will close.
	 * By default this is true.
	 */
	public void setEnforceRowSelection(boolean enforceRowSelection) {
		_enforceRowSelection = enforceRowSelection;
	}

	/**
	 * Gets the buttons of the dialog.
	 * @return The buttons of the dialog.
	 */
	public Buttons getButtons() {
		return _buttons;
	}

	/**
	 * Set the label of the OK button.
	 * 
	 * @param label
	 *            what the OK button should say
	 */
	public void setOkButtonLabel(Message label) {
		_internalDialogPane.setOkButtonLabel(label.getTranslatedText());
	}

	/**
	 * Set the enabled state of the OK button.
	 * 
	 * @param enabled
	 *            the enabled state of the OK button
	 */
	public void setOkButtonEnabled(boolean enabled) {
		_internalDialogPane.setOkButtonEnabled(enabled);
	}

	/**
	 * Set the label of the 'Cancel' button.
	 * 
	 * @param label
	 *            what the 'Cancel' button should say
	 */
	@Deprecated
	public void setCancelButtonLabel(String label) {
		_internalDialogPane.setCancelButtonLabel(label);
	}

	/**
	 * Set the label of the 'Cancel' button.
	 * 
	 * @param label
	 *            what the 'Cancel' button should say
	 */
	public void setCancelButtonLabel(Message label) {
		_internalDialogPane.setCancelButtonLabel(label.getTranslatedText());
	}

	/**
	 * Set the label of the 'Clear' button.
	 * 
	 * @param label
	 *            what the 'Clear' button should say
	 */
	@Deprecated
	public void setClearButtonLabel(String label) {
		_internalDialogPane.setClearButtonLabel(label);
	}

	/**
	 * Set the label of the 'Clear' button.
	 * 
	 * @param label
	 *            what the 'Clear' button should say
	 */
	public void setClearButtonLabel(Message label) {
		_internalDialogPane.setClearButtonLabel(label.getTranslatedText());
	}

	/**
	 * Add a DialogListener to be notified when the dialog closes. The listener
	 * will be automatically removed if notified.
	 * 
	 * @param l
	 *            the DialogListener to add
	 */
	public void addListener(DialogListener l) {
		// The same listener is added at most once, going by equals.
		if (!_listeners.contains(l)) {
			_listeners.add(l);
		}
	}

	/**
	 * Remove a DialogListener to be notified when the dialog closes.
	 * 
	 * @param l
	 *            the DialogListener to remove
	 */
	public void removeListener(DialogListener l) {
		_listeners.remove(l);
	}

	private void fireDialogClosed() {
		// Iterates over a copy, so a listener that adds or removes listeners during dialogClosed
		// does not disturb this loop.
		ArrayList<DialogListener> listeners = new ArrayList<DialogListener>(_listeners);
		for (DialogListener l : listeners) {
			l.dialogClosed(this);
		}
		// Listeners are dropped after one notification, so reopening the dialog requires
		// registering them again.
		_listeners.clear();
	}

	/**
	 * Whether the dialog was cancelled.
	 * 
	 * @return whether the dialog was cancelled
	 */
	public boolean isCanceled() {
		return _cancelled;
	}

	protected void setCanceled(boolean cancelled) {
		_cancelled = cancelled;
	}

	/**
	 * Set the content of the dialog. This is just a convenience.
	 * 
	 * @param content
	 *            the content to set for the dialog
	 */
	public void setContent(Component content) {
		_internalDialogPane.setContent(content);
	}

	/**
	 * Get the content of the dialog. This is just a convenience.
	 * 
	 * @return the content of the dialog
	 */
	public Component getContent() {
		return _internalDialogPane.getContent();
	}

	/**
	 * Add a button to the dialog.
	 * 
	 * @param button
	 *            the button to add
	 */
	public void addButton(Component button) {
		_internalDialogPane.addButton(button);
	}

	/**
	 * Close the dialog with an indicator that the OK button was pressed.
	 * 
	 * @see DialogListener
	 */
	public void doOK() {
		doOK(_enforceRowSelection);
	}
	
	/**
	 * Close the dialog with an indicator that the OK button was pressed.
	 * 
	 * @see DialogListener
	 */
	public void doOK(boolean enforceRowSelection) {
		Component content = getContent();
		// The row check applies only when the content itself is a BaseTable and not an
		// ExpressionEditor. Tables nested deeper in the content are not checked.
		if (!(content instanceof ExpressionEditor) &&
             enforceRowSelection && (content instanceof BaseTable)) {
			BaseTable table = (BaseTable) getContent();
			if (table.getSelectionCount() == 0) {
				new MessageDialog(Message.ERROR, Message.PLEASE_SELECT_A_ROW, Buttons.OK)
						.setVisible(true);
				// With no row selected, the dialog stays open and _cancelled stays unchanged.
				return;
			}
		}
		
		// Set before close so that listeners notified from close see the outcome.
		_cancelled = false;
		close();
	}

	/**
	 * Close the dialog with an indicator that the Cancel button was pressed.
	 * 
	 * @see DialogListener
	 */
	public void doCancel() {
		_cancelled = true;
		close();
	}

	/**
	 * Close the dialog with an indicator that the Clear button was pressed.
	 * 
	 * @see DialogListener
	 */
	public void doClear() {
		_cancelled = false;
		// A clear counts as not cancelled. Nothing here resets _cleared, so it stays true if the
		// dialog is used again.
		_cleared = true;
		close();
	}

	public boolean isCleared() {
		return _cleared;
	}

	/**
	 * Close the dialog and notify any DialogListeners of the close.
	 * 
	 * @see DialogListener
	 */
	@Override
	public void close() {
		// The window is closed before listeners are notified, so listeners observe it already
		// closed.
		super.close();
		fireDialogClosed();
	}

	public InternalDialogPane getInternalDialogPane() {
		return _internalDialogPane;
	}

	/**
	 * The accessible name of the dialog's title bar, e.g. the form's validation errors so that a
	 * screen reader announces them; null gives the title bar back its title as name.
	 */
	public void setTitleARIALabel(String label) {
		setElementAttribute("aria-label", label);
	}
}
