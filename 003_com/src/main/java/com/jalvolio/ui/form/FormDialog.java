/*
 * Shows a BaseForm inside a dialog and links the dialog's buttons and closing to the form's save
 * and cancel handling. The constructor sets render ids and background and then attaches the form
 * through setForm, which registers the dialog as a listener and, when asked to, as the form's
 * close handler. OK runs a SaveAction and Cancel runs a CancelAction on the current form. The form
 * then calls back through the closeFormAfter methods, which close only the dialog itself. A flag
 * stops close from running twice when closing the form leads back into the dialog.
 */
package com.jalvolio.ui.form;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageBuffer;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.action.CancelAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.StyledProperty;
import com.jalvolio.ui.util.RenderIdentifierUtil;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

public class FormDialog extends BaseDialog implements FormListener, FormCloseHandler, FormContainer {
	
	private boolean _handleFormClose = false;
	private BaseForm _form;
	private boolean _closeInProgress = false;
	
	/**
	 * Opens maximized when the form is not in view mode, though the constructor below then applies
	 * the form's own maximize preference.
	 */
	public FormDialog(BaseForm form, Buttons buttons, boolean handleFormClose) {
		this(form, buttons, handleFormClose, !form.isViewMode());
	}

	public FormDialog(BaseForm form, Buttons buttons, boolean handleFormClose, boolean maximized) {
		super(form.getTitle(), form.getPreferredWidth(), form.getPreferredHeight(), false, buttons, maximized);
		
		// The dialog's render id is the form's ref followed by "dialog". Each button's id is the
		// dialog's render id followed by the button text, so buttons can be told apart by their
		// labels.
		RenderIdentifierUtil.setRenderId(this, new Message(form.getRef() + "dialog"));
		for (Component c: getInternalDialogPane().getButtons()) {
			if (c instanceof Button) {
				RenderIdentifierUtil.setRenderId(c, new Message(getRenderId() + ((Button) c).getText()));
			}
		}
		
		_handleFormClose = handleFormClose;
		setMaximized(form.prefersMaximized());
		
		getInternalDialogPane().setBackground((BaseColor) Application.getInstance().getStyledProperty(StyledProperty.FORM_BACKGROUND));
		
		setForm(form);
	}
	
	public BaseForm getForm() {
		return _form;
	}
	
	/**
	 * Runs the cancel through a CancelAction bound to the current form, so cancelling from the
	 * dialog behaves like the form's own cancel.
	 */
	@Override
	public void doCancel() {
		CancelAction cancel = new CancelAction(_form.getBusinessObjectDefinition());
		cancel.setForm(_form);
		cancel.actionPerformed(new ActionEvent(this, "actionPerformed"));
	}

	@Override
	public void doOK() {
		SaveAction save = new SaveAction(_form.getBusinessObjectDefinition());
		save.setForm(_form);
		
		// A ValidationException lists its reasons in one error message, one reason per line.
		// Persistence and other RM failures go to an ErrorDialog instead. In every case the dialog
		// stays open.
		try {
			save.doSave();
		}
		catch (ValidationException e) {
			MessageBuffer text = new MessageBuffer();
			
			for (Message reason: e.getReasons()) {
				if (text.length() > 0) {
					text.append("\n");
				}
				text.append(reason);
			}
			
			new MessageDialog(Message.ERROR, text.toString(), Buttons.OK).setVisible(true);
		}
		catch (PersistenceException e) {
			new ErrorDialog(e).setVisible(true);
		}
		catch (RMException e) {
			new ErrorDialog(e).setVisible(true);
		}
		finally {
			// Runs after success and after failure, so no workflow listener outlives this save
			// attempt.
			if (getForm() != null) {
				getForm().clearAllWorkflowListeners();
			}
		}
	}
		
	@Override
	public void closeFormAfterCancel(BaseForm form) {
		// Calls the superclass close directly so that _form.close() is not run a second time.
		super.close();
	}

	@Override
	public void closeFormAfterSave(BaseForm form) {
		// A save or a delete counts as a non-cancelled close, unlike closeFormAfterCancel, which
		// leaves the flag as it is.
		_cancelled = false;
		super.close();
	}
	
	@Override
	public void closeFormAfterDelete(BaseForm form) {
		_cancelled = false;
		super.close();
	}
	
	public void setForm(BaseForm form) {
		// Detaches the previous form so it no longer sends events to this dialog.
		if (_form != null) {
			_form.removeListener(this);
		}
		
		_form = form;
		_form.addListener(this);
		
		form.getIcon();
		
		// With the close handler set and every post-insert, post-update and post-cancel action set
		// to CLOSE, each finished save or cancel ends in a closeFormAfter call on this dialog.
		if (_handleFormClose) {
			form.setCloseHandler(this);
			form.setPostCancelInsertAction(BaseForm.PostCancelInsertAction.CLOSE);
			form.setPostCancelUpdateAction(BaseForm.PostCancelUpdateAction.CLOSE);
			form.setPostInsertAction(BaseForm.PostInsertAction.CLOSE);
			form.setPostUpdateAction(BaseForm.PostUpdateAction.CLOSE);
		}
		
		// Any button set other than NONE or CANCEL can save, so the form opens in EDIT mode.
		if (getButtons() != Buttons.NONE && getButtons() != Buttons.CANCEL) {
			form.setMode(FormMode.EDIT);
		}
		
		setContent(form);
	}

	/**
	 * Throws if the dialog is not visible. A nested call made while _form.close() is running
	 * returns without effect because of _closeInProgress. The superclass close runs only if the
	 * dialog is still visible once the form has closed.
	 */
	public void close() {
		if (!_closeInProgress) {
			if (!isVisible()) {
				throw new RMRuntimeException();
			}
			
			_closeInProgress = true;
			
			_form.close();
			
			if (isVisible()) {
				super.close();
			}
			
			_closeInProgress = false;
		}
	}

	public void formSaved(BaseForm form) {
		setTitle(form.getTitle());
	}
	
	public void formCancelled(BaseForm form) {
		// do nothing
	}

	public void formDeleted(BaseForm form) {
		// do nothing
	}
	
	public void formObjectSet(BaseForm form) {
		// do nothing
	}

	public void formReplaced(BaseForm oldForm, BaseForm newForm) {
		// Only the reference changes. Later OK, Cancel and close calls act on newForm.
		_form = newForm;
	}

	public void formModeChanged(BaseForm form) {
		// do nothing		
	}

	public void formRelatedDataChanged(BaseForm form) {
		// do nothing		
	}
	
}
