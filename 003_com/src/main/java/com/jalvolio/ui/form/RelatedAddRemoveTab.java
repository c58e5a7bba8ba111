/*
 * Tab that shows objects related to a parent in an add/remove control and saves them on demand.
 * createRelatedContent must run first: it creates the save action and the control, which
 * setObject, saveChanges and the table callbacks all use. Any table change enables Save, and
 * loading an object or saving disables it again. Subclasses supply the control, the related data
 * for a parent and the save logic.
 */
package com.jalvolio.ui.form;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.SaveTabAction;
import com.jalvolio.ui.form.control.AddRemoveControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.ColumnLayoutData;

public abstract class RelatedAddRemoveTab extends RelatedTab implements BaseTableListener {

	private SaveTabAction _save;
	private AddRemoveControl _control;
	private Persistent _object;
	
	public RelatedAddRemoveTab(BusinessObjectDefinition<? extends Persistent> bod) {
		this(bod, bod.getPlural());
	}

	public RelatedAddRemoveTab(BusinessObjectDefinition<? extends Persistent> bod, Message label) {
		super(bod, label);
	}
	
	public AddRemoveControl getControl() {
		return _control;
	}
	
	protected BaseTable getTable() {
		return _control.getTable();
	}
	
	protected Component createRelatedContent(Persistent object) {
		Column col = new Column();
	
		// The save action and the control have to exist before setObject is called, because
		// setObject uses both.
		_save = new SaveTabAction(this);
		addStandardDataAction(_save);
		
		Component header = createHeader(object);
		
		// The optional header is placed at the east side with a 10-pixel inset, above the control.
		if (header != null ) {
			ColumnLayoutData cld = new ColumnLayoutData();
			cld.setInsets(new Insets(0,0,0,10));
			cld.setAlignment(BaseAlignment.EAST);
			header.setLayoutData(cld);
			col.add(header);
		}
		
		_object = object;
		
		_control = createAddRemoveControl();
		_control.setMode(FormMode.EDIT);
		setObject(object);
		
		col.add(_control);
		_control.getTable().addListener(this);
		
		// Starts disabled, since nothing has been edited yet.
		_save.setEnabled(false);
		
		return col;
	}
	
	protected Component createHeader(Persistent object) {
		return null;
	}
	
	/**
	 * Reloads the control from getRelatedData and disables Save. Whether the control is editable
	 * and the action bar visible depends only on isUpdatable(object). EDIT mode also needs the
	 * definition to be updatable. For example, if the object is updatable but the definition is
	 * not, the control stays editable and the bar visible, but the mode is VIEW.
	 */
	public void setObject(Persistent object) {
		_object = object;
		_control.setValue(getRelatedData(object));
		_save.setEnabled(false);
		
		if (isUpdatable(object)) {
			_control.setEditable(true);
			setDataActionBarVisible(true);
		}
		else {
			_control.setEditable(false);
			setDataActionBarVisible(false);
		}
		
		if (isUpdatable(object) && getBusinessObjectDefinition().isUpdatable()) {
			getControl().setMode(FormMode.EDIT);
		}
		else {
			getControl().setMode(FormMode.VIEW);
		}
	}

	protected abstract ObjectList<? extends Persistent> getRelatedData(Persistent object);
	
	public void tableStyleChanged(BaseTableEvent e) {
		// do nothing
	}
	
	public void selectionChanged(BaseTableEvent e) {
		// do nothing
	}
	
	/**
	 * Any table change, such as an add or a remove, enables Save.
	 */
	public void tableChanged(BaseTableEvent e) {
		_save.setEnabled(true);
	}
	
	protected void setSaveEnabled(boolean enabled) {
		_save.setEnabled(enabled);
	}
	
	public void newObjectCreated(Persistent object) {
		// do nothing
	}

	public void actionPerformed(BaseTableEvent e) {
		// do nothing
	}

	protected Persistent getObject() {
		return _object;
	}

	public void saveChanges() throws ValidationException, PersistenceException {
		saveChanges(getObject(), _control);
		// Reached only when the save does not throw, so after a failure Save stays enabled and the
		// user can retry.
		_save.setEnabled(false);
	}
	
	protected abstract void saveChanges(Persistent parent, AddRemoveControl control) throws ValidationException, PersistenceException;

	/**
	 * By default this asks the object itself, so the object must not be null unless a subclass
	 * overrides this method.
	 */
	protected boolean isUpdatable(Persistent object) {
		return object.isUpdatable();
	}
	
	protected abstract AddRemoveControl createAddRemoveControl();
	
}
