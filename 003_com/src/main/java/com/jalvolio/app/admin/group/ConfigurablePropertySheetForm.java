package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageBuffer;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.group.PropertySheetControlGroup;
import com.jalvolio.ui.misc.BaseAlignment;

import java.util.Iterator;

import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;

/**
 * A property sheet form that is backed by a Configurable. It formats the list of controls in 
 * a way similar to a "property sheet" in Microsoft Windows. The form makes sure that all
 * configurable properties specified in getEditableProperties are added and displayed in a 
 * property sheet form. To get a rendered Component for any other property, use the getControl
 * method; specifying the Configurable and the ConfigurableProperty for which to render.
 * 
 *
 */
public abstract class ConfigurablePropertySheetForm extends ConfigurableForm
{
	
	/**
	 * Ctor.
	 * @param root The root configurable tree node.
	 * @param group The group that contains the configuration.
	 * @param configurable The configurable to edit.
	 */
	protected ConfigurablePropertySheetForm(ConfigurableTreeNode root, Group group, Configurable configurable) {
		// All flags are false, unlike the internal row forms, which pass true.
		super(root, group, configurable, false, false, false, false, false);
		setActionBarVisible(false);
		PropertySheetControlGroup pscg = new PropertySheetControlGroup(this);
		addGroup(pscg);
		addPropertySheetControls();
		
		Row row = new Row();
		
		if(showRevert()) {
			BaseButton revert = new BaseButton(Message.REVERT);
			revert.addActionListener(new BaseActionListener() {
				public void actionPerformed(ActionEvent e) {
					doRevertPrompt();
				}
			});
			row.add(revert);
		}
				
		BaseButton apply = new BaseButton(Message.APPLY);
		apply.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent e) {
				doApply();
			}
		});
		row.add(apply);
		
		ColumnLayoutData cld = new ColumnLayoutData();
		cld.setAlignment(BaseAlignment.EAST);
		row.setLayoutData(cld);
		
		add(row);
		
		// Switching to VIEW and then EDIT forces every control to rebuild in edit mode before the
		// original values are captured.
		setMode(FormMode.VIEW);
		setMode(FormMode.EDIT);
		
		// Must run last so that the captured baseline matches the values now in the controls.
		initOrigValuesMapForTracking();
	}
	
	/**
	 * Initializes the orig values map for tracking modified data with the current control values,
	 * to avoid marking all the fields as being modified.
	 */
	@Override
	protected void initOrigValuesMapForTracking(){
		super.initOrigValuesMapForTracking();
		//and we need to initialize orig values map for tracking what we have just added from getControl
		for (ConfigurableProperty configurableProperty : getControlsByProperty().keySet()){
			getOrigValuesMapForTracking().put(configurableProperty, getControlsByProperty().get(configurableProperty).getValue());
		}
	}

	/**
	 * Adds all the property sheet controls in the editable properties to this form.
	 * This method may be overridden by subclasses that have extra actions they want
	 * to perform.
	 */
	protected void addPropertySheetControls() {
		// Add each of the "editable" properties
		for (ConfigurableProperty property : getEditableProperties()) {
			FormControl ctrl = getControl(getConfigurable(), property);
			
			addControl(ctrl);
		}
	}
	
	/**
	 * Whether to show the revert button; by default only for base configurables.
	 * Subclasses may override this.
	 */
	protected boolean showRevert(){ 
		return getConfigurable().isBase(); 
	}
	
	protected void doApply() {
		try {
			saveChanges();
			
		} catch(ValidationException e) {
			MessageBuffer text = new MessageBuffer();
			// The validation reasons are joined one per line into a single dialog.
			for(Iterator<Message> it = e.getReasons().iterator(); it.hasNext(); ) {
				if(text.length() > 0) {
					text.append("\n");
				}
				
				text.append(it.next());
			}

			MessageDialog md = new MessageDialog(Message.ERROR, text.toMessage(), Buttons.OK);
			md.setVisible(true);
			
			md.addListener(new DialogListener() {

				@Override
				public void dialogClosed(BaseDialog dialog) {
					// Refreshing after the dialog closes redraws the form from its stored state
					// after the failed save.
					refresh();
				}
			});
			
		} catch(PersistenceException e) {
			new ErrorDialog(e).setVisible(true);

		} catch(RMException e) {
			new ErrorDialog(e).setVisible(true);
		}
	}
}
