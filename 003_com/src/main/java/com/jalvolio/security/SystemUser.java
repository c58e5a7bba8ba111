/*
 * Ties a system identity defined in code to stored user records. The constructor finds the user by
 * username or, when none exists, creates a contact, a user and an account link, then captures the
 * resulting ids in a UserId. Account and group lookups follow the same find-or-create pattern by
 * name and fail when the name matches more than one record. Passwords are generated and hashed
 * only when the configured authentication provider is the default one. Subclasses choose the
 * username and names and call a constructor, which reaches persistence right away.
 */
package com.jalvolio.security;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationGroup;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.ApplicationUserAccount;
import com.jalvolio.model.Contact;
import com.jalvolio.model.CustomerAccount;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.auth.AuthenticationProvider;
import com.jalvolio.security.auth.AuthenticationProviderFactory;
import com.jalvolio.security.auth.DefaultAuthenticationProvider;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;

import org.springframework.transaction.annotation.Transactional;

public abstract class SystemUser 
{
    private static final Logger s_log = Logger.getLogger(SystemUser.class.getName());
    
    private UserId _userId;
    private final String _firstName;
    private final String _lastName;
    private final String _appAcctName;
    private final String _appGroupName;
    
    /**
     * Defaults both the application account name and the group name to "System".
     */
    protected SystemUser(String username, String firstName, String lastName)
    {
    	this(username, firstName, lastName, "System", "System");
    }

    /**
     * Any failure, including the duplicate-username error, is logged and rethrown wrapped in a
     * further RMRuntimeException; when a subclass builds its instance in a static field, that
     * failure becomes an initialization error of the subclass.
     */
    protected SystemUser(String username, String firstName, String lastName, String appAcctName, String appGroupName)
	{
	    // The name fields are set before the lookup because createUser and its helpers read them.
	    _firstName = firstName;
	    _lastName = lastName;
	    _appAcctName = appAcctName;
	    _appGroupName = appGroupName;
	    try {
		    ApplicationUser user = null;
		    ObjectList users =  ApplicationUser.select().where(ApplicationUser.USERNAME.isEqualTo(username)).execute();
		    if (users.size() == 1) {
		        user = (ApplicationUser) users.get(0);
		    }
		    else if (users.size() > 1) {
                throw new RMRuntimeException("Found more than one user with username '" + username + "'!");
            }
		    else {
		        // With no match, the user is created together with its contact and account link.
		        user = createUser(username);
		    }
		    ApplicationAccount defaultAppAcct = user.getDefaultApplicationAccount();
		    // The UserId is taken once, so later changes to the stored user, such as a new
		    // password, do not reach it, while getUser reads the record again.
		    _userId = new UserId(defaultAppAcct.getId(), defaultAppAcct.getCompanyName(), 
		            user.getId(), user.getUsername(), user.getPassword());
	    } catch (Throwable t) {
	        s_log.error(t);
	        throw new RMRuntimeException(t);
	    }
	}
	
	public UserId getUserId() 
	{
	    return _userId;
	}
	
	/**
	 * Loads the user by the id captured at construction; a missing record becomes an
	 * RMRuntimeException.
	 */
	public ApplicationUser getUser() 
	{
		try {
			return ApplicationUser.findByKey(_userId.getUserId());
		} catch (NoSuchObjectException e) {
			throw new RMRuntimeException(e);
		}
	}

    private ApplicationAccount getApplicationAccount() 
    {
        return getApplicationAccount(_appAcctName);
    }
    
	/**
	 * Finds the account by company name, creating it when absent. A new customer account and
	 * application account are linked to each other, and the application account is committed with
	 * workflows off. More than one match is an error.
	 */
	protected static ApplicationAccount getApplicationAccount(String appAcctName) 
    {
        ObjectList accounts = ApplicationAccount.select().where(ApplicationAccount.COMPANY_NAME.isEqualTo(appAcctName)).execute();
        if (accounts.isEmpty()) {
            CustomerAccount customerAccount = CustomerAccount.DEFINITION.newInstance();
            customerAccount.setCompanyName(appAcctName);
            customerAccount.setRecordState(new Double(0.0));
            ApplicationAccount applicationAccount = ApplicationAccount.DEFINITION.newInstance();
            applicationAccount.setCompanyName(appAcctName);
            applicationAccount.setRecordState(new Double(0.0));
            applicationAccount.setOrderClass(ApplicationAccount.ORDER_CLASS_INTERNAL);
            applicationAccount.setCustomerAccount(customerAccount);
            customerAccount.setApplicationAccount(applicationAccount);
            try {
                applicationAccount.setWorkflowsEnabled(false);
                applicationAccount.commit();
                return applicationAccount;
            } catch (PersistenceException e) {
                throw new RMRuntimeException(e);
            }
        } else if (accounts.size() > 1) {
            throw new RMRuntimeException("Found more than one application account named " + appAcctName + "!"); 
        }
        else {
            return (ApplicationAccount) accounts.get(0);
        }
    }

    /**
     * Same find-or-create rule for the primary group, keyed by the configured group name, with
     * creation and modification dates set to now.
     */
    private ApplicationGroup getApplicationGroup() 
    {
        ObjectList groups = ApplicationGroup.select().where(ApplicationGroup.GROUP_NAME.isEqualTo(_appGroupName)).execute();
        if (groups.isEmpty()) {
            ApplicationGroup applicationGroup = ApplicationGroup.DEFINITION.newInstance();
            applicationGroup.setGroupName(_appGroupName);
            applicationGroup.setRecordState(new Double(0.0));
            applicationGroup.setCreationDate(new Date());
            applicationGroup.setDefaultConfirmEmail("noone@mailhost.example");
            applicationGroup.setGroupShortName(_appGroupName);
            applicationGroup.setModificationDate(new Date());
            try {
                applicationGroup.setWorkflowsEnabled(false);
                applicationGroup.commit();
                return applicationGroup;
            } catch (PersistenceException e) {
                throw new RMRuntimeException(e);
            }
        } else if (groups.size() > 1) {
            throw new RMRuntimeException("Found more than one application group named " + _appGroupName + "!"); 
        }
        else {
            return (ApplicationGroup) groups.get(0);
        }
    }
    
    /**
     * Saves in dependency order: the contact first, then the user that references it, then the
     * link between the user and its default account, which is also added to the user's own
     * collection.
     */
    @Transactional(rollbackFor = Throwable.class)
	private ApplicationUser createUser(String username) throws PersistenceException {
	    Contact contact = Contact.DEFINITION.newInstance();
	    contact.setFirstName(_firstName);
	    contact.setLastName(_lastName);
	    contact.setRecordState(new Double(0.0));
        contact.setWorkflowsEnabled(false);
	    contact.saveOrUpdate();
	    ApplicationUser user = ApplicationUser.DEFINITION.newInstance();
	    user.setUsername(username);
	    user.setExpirationDate(getInitialExpirationDate());
	    user.setDisplayName(_firstName + " " + _lastName);
	    user.setRecordState(new Double(0.0));
	    ApplicationAccount defaultAppAcct = getApplicationAccount();
        user.setDefaultApplicationAccount(defaultAppAcct);
	    user.setPrimaryApplicationGroup(getApplicationGroup());
	    user.setContact(contact);
	    // A generated password is set only under the default provider; with any other provider the
	    // user gets no password here.
	    AuthenticationProvider ap = AuthenticationProviderFactory.getInstance().getAuthenticationProvider();
	    if (ap instanceof DefaultAuthenticationProvider)
	    {
	        DefaultAuthenticationProvider dap = (DefaultAuthenticationProvider)ap;
	        dap.setPassword(user, generatePassword());
	    }
        user.setWorkflowsEnabled(false);
	    user.saveOrUpdate();
	    ApplicationUserAccount appUserAcct = ApplicationUserAccount.DEFINITION.newInstance();
	    appUserAcct.setUser(user);
	    appUserAcct.setAccount(defaultAppAcct);
	    user.addApplicationUserAccount(appUserAcct);
	    appUserAcct.saveOrUpdate();
	    return user;
	}

	/**
	 * 160 random bits written in base 32 give at most 32 characters, since each character carries
	 * 5 bits; leading zero bits make the result shorter.
	 */
	private static String generatePassword()
	{
	    return new BigInteger(160, new SecureRandom()).toString(32);
	}

	/**
	 * Hashes through the default provider and returns null when another provider is configured.
	 */
	protected static String getHashedPassword(ApplicationUser user, String password) 
	{
		AuthenticationProvider ap = AuthenticationProviderFactory.getInstance().getAuthenticationProvider();
		if (ap instanceof DefaultAuthenticationProvider) {
		    DefaultAuthenticationProvider dap = (DefaultAuthenticationProvider)ap;
		    return dap.getHashedPassword(user, password);
		} else {
			return null;
		}
			
	}

	
    /**
     * Ten years from now. createUser calls this during the constructor, so an override runs before
     * the subclass's own fields are set.
     */
    protected Date getInitialExpirationDate()
    {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, 10);
        return cal.getTime();
    }

}
