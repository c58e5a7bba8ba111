/*
 * Removes categories from a user. actionPerformed collects the categories of the selected
 * UserCategory rows and asks for confirmation. On OK it stores them with setCategories and runs
 * performAction, which deletes every link whose category is in that list. When something was
 * removed, it tracks the old and the remaining categories and syncs the user. setUser must come
 * first.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.UserCategory;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Unlinks categories from a user: on the user's category tab the selected ones, after a
 * confirmation; a web service sets them with {@link #setCategories(List)} and runs
 * {@link #performAction()}. The change is tracked on the user and the user is synchronized.
 */
public class RemoveCategoriesFromUserAction extends DataAction {

	private ApplicationUser _user;
	private List<Category> _categories = new ArrayList<Category>();

	public RemoveCategoriesFromUserAction() {
		super(UserCategory.DEFINITION, Message.REMOVE, MessageVSM.REMOVE_CATEGORIES_FROM_THIS_USER,
			BaseImage.getImage(ResourcePath.IMAGE_ICON, "remove"), false, false);
	}

	public void setUser(ApplicationUser user) {
		_user = user;
	}

	public void setCategories(List<Category> categories) {
		_categories = (categories == null) ? new ArrayList<Category>() : categories;
	}

	@Override
	public void resetState() {
		super.resetState();
		// Enabled only with a user and at least one selected row.
		setEnabled(_user != null && getTable() != null && getTable().getSelectionCount() > 0);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The selection is read before the dialog opens and kept final for the listener, so the
		// confirmed removal uses the rows selected when the action ran.
		final List<Category> selected = new ArrayList<Category>();
		for (Persistent object : getSelectedObjects()) {
			selected.add(((UserCategory) object).getCategory());
		}
		MessageDialog dialog = new MessageDialog(MessageVSM.REMOVE_CATEGORIES,
			MessageVSM.ARE_YOU_SURE_YOU_WANT_TO_REMOVE_THE_SELECTED_CATEGORIES_FROM_THIS_USER, Buttons.OK_CANCEL);
		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled()) {
					setCategories(selected);
					try {
						performAction();
						refresh();
					} catch (RMException ex) {
						new ErrorDialog(ex).setVisible(true);
					}
				}
			}
		});
		dialog.setVisible(true);
	}

	/**
	 * Unlinks the categories set with {@link #setCategories(List)} that are linked.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	public void performAction() throws RMException {
		List<Category> oldCategories = new ArrayList<Category>();
		List<Category> newCategories = new ArrayList<Category>();
		List<UserCategory> toDelete = new ArrayList<UserCategory>();
		// One pass sorts the links: every category goes into oldCategories, and also into toDelete
		// or newCategories depending on whether _categories contains it, by equals.
		for (UserCategory userCategory : _user.getUserCategories()) {
			oldCategories.add(userCategory.getCategory());
			if (_categories.contains(userCategory.getCategory())) {
				toDelete.add(userCategory);
			} else {
				newCategories.add(userCategory.getCategory());
			}
		}
		// Links are removed in a second loop, after the user's categories have been fully read.
		for (UserCategory userCategory : toDelete) {
			_user.removeUserCategory(userCategory);
			userCategory.delete();
		}
		if (!toDelete.isEmpty()) {
			// Example: linked A, B, C with _categories [B] tracks old [A, B, C] and new [A, C];
			// removing all passes null as the new value. Categories that are not linked are
			// ignored, and nothing is tracked when none matched.
			_user.createTrackingForUser(MessageVSM.CATEGORIES, oldCategories, newCategories.isEmpty() ? null : newCategories);
			_user.sync();
		}
	}
}
