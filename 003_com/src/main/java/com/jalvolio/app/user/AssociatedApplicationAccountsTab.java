/*
 * Lets a user form edit the links between a user and application accounts through an add/remove
 * control. Loading reads the accounts from the user's link rows. Saving compares the assigned
 * accounts with those rows, deletes the links no longer wanted, creates links for newly assigned
 * accounts, and then saves and commits the user.
 */
package com.jalvolio.app.user;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.ApplicationUserAccount;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.RelatedAddRemoveTab;
import com.jalvolio.ui.form.control.AddRemoveControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab of a user form listing the application accounts the user may work in; they are changed by
 * moving accounts between the accounts of the signed-in user and the user's own.
 */
public class AssociatedApplicationAccountsTab extends RelatedAddRemoveTab
{
    public AssociatedApplicationAccountsTab()
    {
        super(ApplicationAccount.DEFINITION);
    }

    @Override
    protected AddRemoveControl createAddRemoveControl()
    {
        return new AccountsControl();
    }

    @Override
    protected ObjectList<ApplicationAccount> getRelatedData(Persistent object)
    {
        ObjectList<ApplicationAccount> accounts = new DefaultObjectList<ApplicationAccount>();
        ApplicationUser user = (ApplicationUser) object;
        // An unsaved user has no links yet, so the tab starts empty.
        if (user.isSaved())
        {
            for (ApplicationUserAccount userAccount : user.getApplicationUserAccounts())
            {
                accounts.add(userAccount.getAccount());
            }
        }
        return accounts;
    }

    /**
     * Links the user to the assigned accounts: links to accounts no longer assigned are removed, new
     * ones added.
     */
    @Override
    protected void saveChanges(Persistent object, AddRemoveControl control) throws ValidationException, PersistenceException
    {
        ApplicationUser user = (ApplicationUser) object;
        List<ApplicationAccount> toAdd = new ArrayList<ApplicationAccount>();
        // Copies the assigned table's values into a list that shrinks as existing links are
        // matched.
        for (Object account : (List<?>) control.getValue())
        {
            toAdd.add((ApplicationAccount) account);
        }
        // Iterates over a copy because links are removed from the user inside the loop. For
        // example, with A and B linked and A and C assigned: A is kept and dropped from toAdd, B's
        // link is deleted, and only C gets a new link.
        for (ApplicationUserAccount userAccount : new ArrayList<ApplicationUserAccount>(user.getApplicationUserAccounts()))
        {
            // Matching relies on the account objects' equals.
            if (toAdd.contains(userAccount.getAccount()))
            {
                toAdd.remove(userAccount.getAccount());
            }
            else
            {
                user.removeApplicationUserAccount(userAccount);
                userAccount.delete();
            }
        }
        // Whatever is left has no link yet, so each gets a new link row attached to the user.
        for (ApplicationAccount account : toAdd)
        {
            ApplicationUserAccount userAccount = ApplicationUserAccount.DEFINITION.newInstance();
            userAccount.setAccount(account);
            user.addApplicationUserAccount(userAccount);
        }
        // The user is saved and committed here, within the tab's own save, and this covers both
        // the deleted and the new link rows.
        PersistenceService.getInstance().saveOrUpdate(user);
        PersistenceService.getInstance().commit();
    }

    /**
     * The accounts of the signed-in user are available, the user's own assigned.
     */
    private static final class AccountsControl extends AddRemoveControl
    {
        private AccountsControl()
        {
            super(ApplicationAccount.DEFINITION.createDefaultTable(), ApplicationAccount.DEFINITION.createDefaultTable(),
                Message.AVAILABLE_OBJECTS.args(ApplicationAccount.DEFINITION.getPlural()),
                Message.ASSIGNED_OBJECTS.args(ApplicationAccount.DEFINITION.getPlural()), false);
        }

        @Override
        protected List getChooseFromObjects()
        {
            // Only accounts the signed-in user is linked to can be chosen.
            return Application.getInstance().getApplicationUser().getApplicationAccounts();
        }
    }
}
