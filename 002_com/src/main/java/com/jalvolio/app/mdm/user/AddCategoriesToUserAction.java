/*
 * Adds categories to a user's links. actionPerformed offers the master-source categories not yet
 * linked in a multi-select popup. On confirm, doAddCategories turns the selection into a list,
 * stores it with setCategories and runs performAction. performAction creates and saves one
 * UserCategory per unlinked category, then records tracking and syncs the user when anything was
 * added. setUser must be called first, since every path reads _user.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.UserCategory;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Links categories of the master category hierarchy to an internal user: on the user's category
 * tab the user picks them among the ones not linked yet; a web service sets them with
 * {@link #setCategories(List)} and runs {@link #performAction()}. The change is tracked on the user
 * and the user is synchronized.
 */
public class AddCategoriesToUserAction extends DataAction {

	/**
	 * Set by setUser and read by resetState, actionPerformed and performAction.
	 */
	private ApplicationUser _user;
	/**
	 * The categories the next performAction links; never null, because setCategories turns null
	 * into an empty list.
	 */
	private List<Category> _categories = new ArrayList<Category>();

	public AddCategoriesToUserAction() {
		super(UserCategory.DEFINITION, Message.ADD.append("..."), MessageVSM.ADD_CATEGORIES_TO_THIS_USER,
			BaseImage.getImage(ResourcePath.IMAGE_ICON, "add"), false, false);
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
		// The action is enabled only for a user that is set and already saved.
		setEnabled(_user != null && _user.isSaved());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		List<Long> linkedIds = new ArrayList<Long>();
		for (UserCategory userCategory : _user.getUserCategories()) {
			linkedIds.add(userCategory.getCategory().getId());
		}
		BaseTable table = Category.DEFINITION.createDefaultTable();
		table.removeInsertAction();
		// Only categories whose data source is named Master are offered, on top of the normal
		// row-level security.
		ObjectQuery rls = Category.DEFINITION.getRowLevelSecurity().and(Category.dataSource().name().isEqualTo("Master"));
		// The not-in filter is added only when some ids are linked, so no empty id list goes into
		// the query.
		if (!linkedIds.isEmpty()) {
			rls = rls.and(Category.ID.isNotContainedIn(linkedIds));
		}
		table.setRowLevelSecurity(rls);
		table.executeDefaultQuery();

		PopupListDialog dialog = new PopupListDialog(getDescription(), table);
		dialog.setCloseOnClear(false);
		dialog.setMultiSelectMode(true);
		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				// A canceled dialog adds nothing.
				if (!d.isCanceled()) {
					doAddCategories(((PopupListDialog) d).getValueSelected());
				}
			}
		});
		dialog.setVisible(true);
	}

	@SuppressWarnings("unchecked")
	private void doAddCategories(Object selected) {
		List<Category> categories = new ArrayList<Category>();
		// The dialog may return a collection in multi-select mode or a single Category; anything
		// else, or an empty collection, ends here with no change.
		if (selected instanceof Collection) {
			categories.addAll((Collection<Category>) selected);
		} else if (selected instanceof Category) {
			categories.add((Category) selected);
		}
		if (categories.isEmpty()) {
			return;
		}
		setCategories(categories);
		try {
			performAction();
			// The table is refreshed only after a successful save; an RMException shows an error
			// dialog instead.
			refresh();
		} catch (RMException e) {
			new ErrorDialog(e).setVisible(true);
		}
	}

	/**
	 * Links the categories set with {@link #setCategories(List)} that are not linked yet.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	public void performAction() throws RMException {
		// oldCategories is the state before the change, for tracking; newCategories starts as a
		// copy and grows with each category added.
		List<Category> oldCategories = new ArrayList<Category>();
		for (UserCategory userCategory : _user.getUserCategories()) {
			oldCategories.add(userCategory.getCategory());
		}
		List<Category> newCategories = new ArrayList<Category>(oldCategories);
		PersistenceService ps = PersistenceService.getInstance();
		for (Category category : _categories) {
			// Categories already linked to the user are skipped.
			if (!_user.isLinkedToCatagory(category)) {
				UserCategory userCategory = UserCategory.DEFINITION.newInstance();
				userCategory.setCategory(category);
				userCategory.setType("category");
				_user.addUserCategory(userCategory);
				ps.saveOrUpdate(userCategory);
				newCategories.add(category);
			}
		}
		// The sizes differ only when something was added; e.g. 2 linked plus 1 new gives 2 against
		// 3, so tracking and sync run. A user with no earlier categories is tracked with null as
		// the old value.
		if (newCategories.size() != oldCategories.size()) {
			_user.createTrackingForUser(MessageVSM.CATEGORIES, oldCategories.isEmpty() ? null : oldCategories, newCategories);
			_user.sync();
		}
	}
}
