/*
 * Static helpers for the forgot-username and forgot-password flows. getMatchingActiveUsers finds
 * active users by case-insensitive email, and getFirstMatchingUserFromUsername resolves a username
 * to a single user. prepareEmailSubject and prepareEmailBody build the message text, and sendEmail
 * sends it from the admin user's account. The remaining helpers record a password change as field
 * tracking and store a user's security question and answer in personal preferences. The class
 * holds no state; each method does its own persistence work.
 */
package com.jalvolio.ui.dialog;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.mail.Email;
import com.jalvolio.mail.EmailAddress;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.security.AdminUser;
import com.jalvolio.security.PersonalGroup;

import java.util.ArrayList;
import java.util.List;

public class LoginWorkflowUtility
{
  /**
   * Any RMException from creating, committing or sending the email reaches the caller. The
   * temporary account switch is still undone in the finally block.
   */
  public static void sendEmail(String emailSubject, String emailBody, String emailTo)
      throws RMException
  {
    ApplicationUser adminUser = AdminUser.getInstance().getUser();
    boolean clearApplicationInstance = false;

    try
    {
      // use the admin user's application account when none is active.
      if (ApplicationAccount.getInstance() == null)
          {
        ApplicationAccount.setInstance(adminUser.getApplicationAccount());
        // The flag records that this method set the account, so only its own temporary account is
        // cleared afterward and a caller's account stays in place.
        clearApplicationInstance = true;
      }

      Email email = Email.DEFINITION.newInstance();

      email.setBody(emailBody);

      EmailAddress emailAddressTo = EmailAddress.DEFINITION.newInstance();

      emailAddressTo.setAddress(emailTo);
      emailAddressTo.setType("to");

      email.addToAddresse(emailAddressTo);
      email.setUser(adminUser);

      EmailAddress emailAddressFrom = null;

      try
          {
        emailAddressFrom = adminUser.createEmailAddress();

      }
      catch (RMException e)
          {
        emailAddressFrom = EmailAddress.DEFINITION.newInstance();
        emailAddressFrom.setAddress(ApplicationProperties.getSendMailAs());
      }
      emailAddressFrom.setType("from");
      email.setFrom(emailAddressFrom);
      email.setSubject(emailSubject);
      // The email is committed before it is sent, so it is stored even if sending then fails.
      email.commit();
      email.send();

    }
    finally
        {
      if (clearApplicationInstance)
          {
        ApplicationAccount.clearInstance();
      }
    }
  }

  /**
   * With exactly one user, the subject is translated with that user as the argument. With zero or
   * several users, the plain translation is used.
   */
  public static String prepareEmailSubject(List<ApplicationUser> activeUsers, Message subject)
  {
    return (activeUsers.size() == 1) ? subject.getTranslatedText(activeUsers.get(0)) : subject
        .getTranslatedText();
  }

  /**
   * equals is called on the constant, so a null status gives false instead of an exception.
   */
  public static boolean isUserActive(ApplicationUser user)
  {
    return ApplicationUser.ACTIVE.equals(user.getUserStatus());
  }

  /**
   * Never returns null. The result is empty when no user has that email or none of them are
   * active, and it keeps the username order from the query.
   */
  public static List<ApplicationUser> getMatchingActiveUsers(String emailAddress)
  {
    ObjectList<ApplicationUser> users = ApplicationUser.select()
        .where(ApplicationUser.contact().email().isEqualToIgnoreCase(emailAddress))
        .orderBy(ApplicationUser.USERNAME).execute();

    List<ApplicationUser> activeUsers = new ArrayList<ApplicationUser>();

    if (users != null)
        {
      for (ApplicationUser user : users)
      {
        if (isUserActive(user))
            {
          activeUsers.add(user);
        }

      }
    }
    return activeUsers;
  }

  /**
   * Joins each user's body text with "<br>" between entries and none at either end. For three
   * users A, B and C it gives A<br>B<br>C; an empty list gives an empty builder.
   */
  public static StringBuilder prepareEmailBody(List<ApplicationUser> activeUsers)
  {
    StringBuilder emailBody = new StringBuilder();

    boolean first = true;

    for (ApplicationUser user : activeUsers)
    {
      if (first)
      {
        first = false;
      }
      else
      {
        emailBody.append("<br>");
      }
      emailBody.append(user.getForgetUsernameBodyText());
    }
    return emailBody;
  }

  public static ApplicationUser getFirstMatchingUserFromUsername(String username)
  {
    ApplicationUser user = null;

    ObjectList<ApplicationUser> users = ApplicationUser.select()
        .where(ApplicationUser.USERNAME.isEqualToIgnoreCase(username)).execute();

    // A user is returned only when exactly one case-insensitive match exists. Zero matches or an
    // ambiguous username with two or more matches both return null.
    if ((users != null) && (users.size() == 1))
    {
      user = users.get(0);
    }
    return user;
  }

  public static void createTrackingForPasswordChange(ApplicationUser user)
      throws PersistenceException
  {
    // Old and new values are passed as null, so the tracking entry marks that the password changed
    // without holding either value.
    FieldTracking tracking = FieldTracking.createTrackingForUpdate(user, ApplicationUser.PASSWORD,
        null, null, MessageAdministration.USER_HAS_CHANGED_THE_PASSWORD);
    PersistenceService ps = PersistenceService.getInstance();

    ps.saveOrUpdate(tracking);
    // The commit makes the tracking entry persist on its own, without waiting for a later
    // transaction.
    ps.commit();
  }

  public static void saveSecurityQAPreferences(Object securityQuestion, String securityAnswer,
      ApplicationUser user)
  {
    // store the security question and answer in the user's personal preferences.
    UserPreferences up = UserPreferences.getInstance(user);
    PersonalGroup pg = PersonalGroup.getInstance(user, true);

    pg.setValue(up, ApplicationUser.SECURITY_QUESTION, securityQuestion);
    pg.setValue(up, ApplicationUser.SECURITY_ANSWER, securityAnswer);
    // One commit writes both the question and the answer together.
    pg.commit();
  }
}
