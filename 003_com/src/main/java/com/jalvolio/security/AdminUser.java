package com.jalvolio.security;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.ApplicationUserAccount;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.JDBCUtil;

import java.util.Calendar;
import java.util.Date;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Represents the initial system admin user
 * 
 */
public class AdminUser extends SystemUser
{
	
	/**
	 * Brings the stored admin user up to date: default password, default application account and
	 * the System Administrator role.
	 */
	private static class InitApplicationUserUtil {
		
		
		
		private InitApplicationUserUtil() {
			// Blank Private Constructor Marked To Force Only Internal Methods 
			
		}

		/**
		 * Rollback is set for any Throwable, so a runtime failure in any step undoes every earlier
		 * write in the same transaction.
		 */
		@Transactional(propagation=Propagation.REQUIRED, rollbackFor=Throwable.class)
		private ApplicationUser initApplicationUser() throws PersistenceException
		{
			ApplicationUser user;
			ObjectList users = null;

			// At most one row is accepted; any user found is then read from index 0.
			users = ApplicationUser.select().where(ApplicationUser.USERNAME.isEqualTo(USERNAME)).execute();
			if (users.size() > 1)
			{
				// This is unexpected. Shouldn't be more than one admin user in the database.
				throw new RMRuntimeException("Found more than one user named " + USERNAME + "!");
			}

			// Get the admin user that already exists in the database
			user = (ApplicationUser) users.get(0);

			// The password is written only when the stored one is null or blank, so an existing
			// admin password is never overwritten here.
			String hashedPassword = getHashedPassword(user, "admin");
			if ((user.getPassword() == null || user.getPassword().trim().length() == 0) && hashedPassword != null)
			{
				// The admin user has no password yet, so store the default one.
				JDBCUtil.executeUpdate("update application_user set password = '" + hashedPassword + "' where username = '" + USERNAME + "'");
				// Reload so the in-memory user holds the password that was written directly in
				// SQL.
				user.refresh();
			}

			// A missing default account, or the placeholder "AA-admin" (compared ignoring case),
			// is replaced by the account named after the application.
			if (user.getDefaultApplicationAccount() == null || user.getDefaultApplicationAccount().getId().equalsIgnoreCase("AA-admin"))
			{
				ApplicationAccount appAcct = SystemUser.getApplicationAccount(Application.NAME);
				user.setDefaultApplicationAccount(appAcct);
				// Commit the user before the link row is built, so the link refers to the saved
				// user.
				user.commit();

				ApplicationUserAccount appUserAcct = ApplicationUserAccount.DEFINITION.newInstance();
				appUserAcct.setUser(user);
				appUserAcct.setAccount(appAcct);

				user.addApplicationUserAccount(appUserAcct);
				appUserAcct.saveOrUpdate();
			}
			// This check makes the role grant idempotent: on later startups no duplicate group row
			// is added.
			ObjectList sysAdminRoles = ApplicationUserGroup.select().where(ApplicationUserGroup.user().username().isEqualTo(USERNAME).and(ApplicationUserGroup.GROUP_REF.isEqualTo("Roles.Root.System Administrator"))).execute();
			if (sysAdminRoles.isEmpty())
			{
				// Existing users need to get the System Administrator role if they don't have it already
				ApplicationUserGroup appUserGroup = ApplicationUserGroup.DEFINITION.newInstance();
				appUserGroup.setGroupRef("Roles.Root.System Administrator");
				appUserGroup.setUser(user);
				appUserGroup.saveOrUpdate();
			}
			user.saveOrUpdate();
			return user;

		}
		
	}


	/**
	 * This runs before the static block, so the singleton exists before the database row is
	 * checked. USERNAME is a compile-time constant, so it is already set here.
	 */
	private static AdminUser s_instance = new AdminUser();

	private static final String USERNAME = "admin";

	static {
		// The check runs once, at class load. A persistence failure is rethrown unchecked, so the
		// class fails to initialise.
		try {
			new InitApplicationUserUtil().initApplicationUser();
			// the default account may have just been set: the singleton takes it up
			s_instance = new AdminUser();
		} catch (PersistenceException exception) {
			throw new RMRuntimeException(exception);
		}
		
	}

	private AdminUser()
	{
		super(USERNAME, "System", "Administrator", Application.NAME, Application.NAME);
	}

	public static AdminUser getInstance()
	{
		return s_instance;
	}

	public void resetPassword(String hashedPassword)
	{
		if (hashedPassword != null)
		{
			// A null hash is ignored, leaving the current password in place.
			getUserId().setPassword(hashedPassword);
		}
	}

	@Override
	protected Date getInitialExpirationDate()
	{
		// Expiry is set to the current moment.
		Calendar cal = Calendar.getInstance();
		return cal.getTime();
	}

}
