/*
 * Lets an administrator create a new custom data action for one business object definition within
 * a group's row-level security configuration. A click builds a reference from the definition's ref
 * and the current time. If SQL access is enabled, it opens an implementation dialog seeded with
 * generated default source; otherwise it only shows an information message. Closing the dialog
 * without cancelling passes the edited source and the compiled instance's text to doAddDataAction.
 * That method stores the action through the shared form, commits the group, records a tracking
 * entry, then refreshes the tree and selects the new node.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.SystemProperties;
import com.jalvolio.config.component.ClassImplementationValidator;
import com.jalvolio.config.component.ImplementationDialog;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.action.CustomDataAction;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormCloseHandler;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class NewDataActionAction extends AbstractAction implements FormCloseHandler {
    private static final Logger s_log = Logger.getLogger(NewDataActionAction.class.getName());
    
    private RowLevelSecurityForm _form;
    private ConfigurableTreeNode _root;
    private Group _group;
    private BusinessObjectDefinition<? extends Persistent> _bod;
    private FormDialog _dialog;
    
    public NewDataActionAction(RowLevelSecurityForm form, ConfigurableTreeNode root, Group group, BusinessObjectDefinition<? extends Persistent> bod) {
        super(Message.CREATE_DATA_ACTION, Message.CREATE_A_NEW_DATA_ACTION, BaseImage.getImage(ResourcePath.IMAGE_ICON, "new"));
        _form = form;
        _root = root;
        _group = group;
        _bod = bod;
    }
    
    @Override
    public void setVisible(boolean visible) {
    	super.setVisible(visible);
    }
	
	/* (non-Javadoc)
	 * @see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
	 */
	@Override
    public void actionPerformed(ActionEvent e) {
		// One timestamp feeds both the reference and the default implementation, so they match; a
		// ref "Order" clicked at 1000 gives "Order.1000".
		long ms = System.currentTimeMillis();
		final String ref = _bod.getRef() + "." + ms;
		String impl = null;
		
		// When SQL access is disabled, no dialog opens and nothing is created; the user only sees
		// the message.
		if (SystemProperties.SQL_ACCESS_ENABLED) {
			impl = CustomDataAction.createDefaultImplementation(_bod, ms);
    		final ImplementationDialog dialog = new ImplementationDialog(_group, impl, Message.CREATE_A_CLASS_USING_NORMAL_JAVA_SYNTAX_THAT_EXTENDS_DATA_ACTION_OR_ANY_OF_ITS_SUBCLASSES, 
    				new ClassImplementationValidator(DataAction.class), true);
    		// The listener runs when the dialog closes; a cancelled dialog creates nothing.
    		dialog.addListener(new DialogListener() {
				@Override
				public void dialogClosed(BaseDialog d) {
					if (!d.isCanceled()) {
						String editedImpl = dialog.getImplementation();
						// The compiled instance's text is used later as the name for finding the
						// new tree node.
						DataAction dataAction = (DataAction)dialog.getLastInstanceCompiled();
						NewDataActionAction.this.doAddDataAction(ref, editedImpl, dataAction.getText(), dialog.getConfigurationCommentForTracking());
					}
				}
    		});
    		dialog.setVisible(true);
		} else {
			new MessageDialog(Message.INFORMATION, MessageAdministration.CREATION_OF_DATA_ACTION_IS_DISABLED_PLEASE_CONTACT_SYSTEM_ADMINISTRATOR, Buttons.OK).setVisible(true);
		}
	}
	
	@Transactional(rollbackFor = { Throwable.class }, propagation = Propagation.REQUIRED)
	private void doAddDataAction(final String ref, final String impl, Message text, String configurationComment) {
        // The reference is the one fixed when the action was clicked, not when the dialog closed.
        DataAction dataAction = new CustomDataAction(ref);
        // Both values go through the form before the group commit, so that commit persists the
        // allowed flag and the edited source together.
        _form.setValue(dataAction, DataAction.ALLOWED, Boolean.TRUE);
        _form.setValue(dataAction, DataAction.IMPLEMENTATION, impl);
        // The commit comes before tracking, so a tracking failure still leaves the new data action
        // saved.
        _group.commit();
		// A failure to record the tracking entry does not stop the tree refresh
		try {
	        ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingForConfiguration(dataAction, _group.getAdfGroup(), configurationComment);
	        configurationTracking.setCategory(ConfigurationTracking.CATEGORY_CREATE);
	        configurationTracking.commit();
        } catch (Exception e) {
	        s_log.error(e);
        }
		// The refresh must come first so the new child exists; if looking it up by text fails, the
		// error is printed and no node is selected.
		_root.refresh();
		try {
			AbstractTreeNode child = _root.getChild(text);
			child.setSelected();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

    /**
     * Cancel and save both close the stored dialog; delete leaves it open.
     */
    @Override
    public void closeFormAfterCancel(BaseForm form) {
        _dialog.close();
    }

    @Override
    public void closeFormAfterDelete(BaseForm form) {
        // Intentionally left blank
    }

    @Override
    public void closeFormAfterSave(BaseForm form) {
        _dialog.close();
    }
}
