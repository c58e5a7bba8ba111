/*
 * Creates and updates application users from the user data a supplier sends as a UserDTO. create
 * checks the required fields and finds a supplier, using the DTO's first product when none is
 * passed. It then builds the user, its account link, a Contact, an HrInfo and possibly a
 * SuiteApplication, and saves each through PersistenceService. update finds the user by username
 * and overwrites the contact and HR fields, keeping stored names and email when the DTO leaves
 * them blank. Both methods fill the shared _appInstance on demand, and it supplies the creator and
 * account for every new record. Neither method commits, so callers use commitTransaction or
 * rollbackTransaction and then disposeApplicationInstance.
 */
package com.jalvolio.app.mdm.user;

import com.melnenix.vsm.sync.dto.Address;
import com.melnenix.vsm.sync.dto.Phone;
import com.melnenix.vsm.sync.dto.Product;
import com.melnenix.vsm.sync.dto.UserDTO;
import com.jalvolio.app.security.group.DefaultGroup;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationUserAccount;
import com.jalvolio.model.HrInfo;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.personalization.general.DefaultDateFormatPreference;
import com.jalvolio.personalization.general.DefaultLanguagePreference;
import com.jalvolio.personalization.general.DefaultNumberFormatPreference;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.UuidUtil;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Helper class to create and update a User object from the User Data sent by a Supplier.
 *
 */
public class ExternalUserProcessor
{
   /**
    * Session whose user and account are stamped as creator and owner on the records built by
    * create. It stays null until createApplicationInstance or setApplicationInstance runs, and
    * create and update call createApplicationInstance when it is null.
    */
   private Application _appInstance = null;

   /**
    * Authenticates as the admin user, so records made by create are attributed to that user and
    * its account.
    */
   public void createApplicationInstance() throws PersistenceException
   {
      AdminUser sysUser = AdminUser.getInstance();
      _appInstance = Application.createAuthenticatedInstance(sysUser);
   }
   
   public void disposeApplicationInstance()
   {
      // The null check makes repeated calls harmless, and clearing the field lets the next create
      // or update build a fresh instance.
      if ( _appInstance != null )
      {
         _appInstance.dispose();
         _appInstance = null;
      }
   }
   
   public Application getApplicationInstance()
   {
      return _appInstance;
   }

   /**
    * Lets a caller share its own Application instead of the admin one; disposeApplicationInstance
    * will dispose that instance too.
    */
   public void setApplicationInstance(Application application)
   {
      _appInstance = application;
   }

   /**
    * create and update only call saveOrUpdate, so their changes are committed here or discarded by
    * rollbackTransaction.
    */
   public void commitTransaction() throws PersistenceException
   {
      PersistenceService ps = PersistenceService.getInstance();
      ps.commit();
   }
   
   public void rollbackTransaction()
   {
      PersistenceService.rollbackInstance();
   }
   
   private static final Logger s_log = Logger.getLogger(ExternalUserProcessor.class.getName());

   /**
    * Treats null and whitespace-only values alike, so "  " counts as empty just as null does.
    */
   private boolean isEmpty(String value)
   {
      if (value == null) return true;
      if ("".equals(value.trim())) return true;
      
      return false;
   }

   public ApplicationUser create(UserDTO userDTO, Supplier supplier) throws RMException
   {
      if (_appInstance == null)
      {
         createApplicationInstance();
      }
      
      PersistenceService ps = PersistenceService.getInstance();
      
      // With no supplier passed, the supplier is taken from the first product via
      // getSuiteApplication; if that yields none, the supplier field is reported as required.
      if (supplier == null)
      {
         SuiteApplication suiteApplication = getSuiteApplication(userDTO);
         if (suiteApplication != null)
         {
            supplier =suiteApplication.getSupplier();
         }
         
         if (supplier == null)
         {
            throw new RMException(Message.OBJECT_IS_REQUIRED_FIELD.args(ApplicationUser.SUPPLIER.getName()));
         }
      }
      
      String userName = userDTO.getUserName();
      
      // A contact gets no login name: its username becomes the generated UUID below, so the
      // required and duplicate checks apply only to non-contact users.
      boolean isContact = UserDTO.UserType.Contact.name().equals(userDTO.getType());
      
      if (isContact)
      {
         userName = null;
      }
      else
      {
         if (isEmpty(userName))
         {
            throw new RMException(Message.OBJECT_IS_REQUIRED_FIELD.args(ApplicationUser.USERNAME.getName()));    
         }

         ApplicationUser user = null;
         // findByUsername signals a missing user by throwing RMException, so the exception is the
         // normal path here and a returned user means the name is taken.
         try
         {
            user = (ApplicationUser) ApplicationUser.findByUsername(userName);
         }
         catch (RMException e)
         {
            //ok user does not exist, continue
         }
         if (user != null)
         {
            s_log.error("ExternalUserProcessor::create USER ALREADY EXISTS");
            throw new RMException(Message.FOUND);
         }
      }
      
      // First name, last name and email are required for both users and contacts; blank values
      // fail just like null.
      if (isEmpty(userDTO.getFirstName()))
      {
         throw new RMException(Message.OBJECT_IS_REQUIRED_FIELD.args(Contact.FIRST_NAME.getName()));         
      }

      if (isEmpty(userDTO.getLastName()))
      {
         throw new RMException(Message.OBJECT_IS_REQUIRED_FIELD.args(Contact.LAST_NAME.getName()));         
      }
      
      if (isEmpty(userDTO.getEmailAddress()))
      {
         throw new RMException(Message.OBJECT_IS_REQUIRED_FIELD.args(Contact.EMAIL.getName()));         
      }

      Date now = new Date();

      ApplicationUser  user         = (ApplicationUser)ApplicationUser.DEFINITION.newInstance();
      user.setCreatedBy(_appInstance.getApplicationUser());
      user.setCreationDate(now);
      user.setModificationDate(now);
      user.setDefaultApplicationAccount(_appInstance.getApplicationAccount());
      // Every new user starts in the default group's application group.
      user.setPrimaryApplicationGroup((DefaultGroup.getInstance().getAdfGroup().getApplicationGroup()));
      user.setDisplayName(userDTO.getFirstName() + " " + userDTO.getLastName());
      
      // The UUID is the record's UuId and, for contacts, also its username, which keeps contact
      // usernames distinct.
      String uuId = UuidUtil.newUuid();
      user.setUuId(uuId);
      
      if (isContact)
      {
         user.setType(ApplicationUser.UserType.External_Contact.name());
         user.setUsername(uuId);
         // Contacts get status "None", while users start suspended.
         user.setUserStatus("None");
      }
      else
      {
         user.setType(ApplicationUser.UserType.External_User.name());
         user.setUsername(userName);
         user.setUserStatus(ApplicationUser.SUSPENDED);
      }
      user.setSupplier(supplier);
      // The first user created for a supplier that has no primary contact becomes that contact.
      if (supplier != null && supplier.getPrimaryContact() == null)
      {
         supplier.setPrimaryContact(user);
      }

      
      // Links the user to the session's account; it is saved before the user itself, and the link
      // is attached to the user near the end.
      ApplicationUserAccount appUserAcct = ApplicationUserAccount.DEFINITION.newInstance();
      appUserAcct.setCreatedBy(_appInstance.getApplicationUser());
      appUserAcct.setCreationDate(now);
      appUserAcct.setModificationDate(now);
      appUserAcct.setUser(user);
      appUserAcct.setAccount(_appInstance.getApplicationAccount());
      ps.saveOrUpdate(appUserAcct);


      Contact contact = (Contact)Contact.DEFINITION.newInstance();
      contact.setCreatedBy(_appInstance.getApplicationUser());
      contact.setCreationDate(now);
      contact.setModificationDate(now);
      contact.setSalutation(userDTO.getSalutation());
      contact.setTitle(userDTO.getBusinessTitle());
      contact.setFirstName(userDTO.getFirstName());
      contact.setMiddleName(userDTO.getMiddleName());
      contact.setLastName(userDTO.getLastName());
      contact.setEmail(userDTO.getEmailAddress());
      
      // Address and phones are copied only where the DTO supplies them; see setAddresses and
      // setPhones.
      setAddresses(userDTO, contact);
      setPhones(userDTO, contact);
      
      contact.setUser(user);

      ps.saveOrUpdate(contact);
      
      HrInfo hrInfo = HrInfo.DEFINITION.newInstance();
      hrInfo.setOwnerAccount(_appInstance.getApplicationAccount());
      hrInfo.setCreatedBy(_appInstance.getApplicationUser());
      hrInfo.setCreationDate(now);
      hrInfo.setModificationDate(now);
      hrInfo.setFirstName(userDTO.getFirstName());
      hrInfo.setMiddleName(userDTO.getMiddleName());
      hrInfo.setLastName(userDTO.getLastName());
      hrInfo.setEmailAddress(userDTO.getEmailAddress());
      
      hrInfo.setUser(user);
      
      ps.saveOrUpdate(hrInfo);
      
      // Only the first product named "SLM" becomes a SuiteApplication, because the loop breaks
      // after saving it; other products are ignored here.
      SuiteApplication suiteApplication = null;
      List<Product> products = userDTO.getProducts();
      if (products != null)
      {
         for (Product product: products)
         {
            String name = product.getSuiteApp();
            if ("SLM".equals(name))
            {
               suiteApplication = SuiteApplication.DEFINITION.newInstance();
               suiteApplication.setName(name);
               suiteApplication.setSupplier(supplier);
               suiteApplication.setEnabled(product.getEnabled());
               suiteApplication.setFirstDayOfTheWeekPref(product.getFirstDayOfTheWeek());
               suiteApplication.setUser(user);
               ps.saveOrUpdate(suiteApplication);
               break;
            }
         }
      }

      //No SLM product given, so use the supplier's data source as the application
      if (suiteApplication == null && supplier.getDataSource() != null)
      {
         // Fallback: the application is named after the supplier's data source, and it is enabled
         // only when the user is a contact.
         String name = supplier.getDataSource().getName();
         suiteApplication = SuiteApplication.DEFINITION.newInstance();
         suiteApplication.setName(name);
         suiteApplication.setSupplier(supplier);
         if (user.isContactType())
         {
            suiteApplication.setEnabled(true);
         }
         suiteApplication.setUser(user);
         ps.saveOrUpdate(suiteApplication);
      }

      
      // The parts saved above are attached to the user, and the user is saved last so it refers to
      // all of them.
      user.addApplicationUserAccount(appUserAcct);
      user.setContact(contact);
      user.setHrInfo(hrInfo);
      if (suiteApplication != null)
      {
         user.addApplication(suiteApplication);
      }
      
      // Runs before the final save, so a preference rejected by validation stops create before the
      // user itself is saved.
      setUserPreferences(userDTO, user);
      
      ps.saveOrUpdate(user);

      return user;
   }

   public void update(UserDTO userDTO) throws RMException
   {
      if (_appInstance == null)
      {
         createApplicationInstance();
      }

      PersistenceService ps = PersistenceService.getInstance();

      String userName = userDTO.getUserName();
      // Only null is rejected here; the existence check is left to findByUsername.
      if (userName == null)
      {
         throw new RMException(Message.OBJECT_IS_REQUIRED_FIELD.args(ApplicationUser.USERNAME.getName()));
      }
      
      ApplicationUser user = null;
      
      try
      {
         user = (ApplicationUser) ApplicationUser.findByUsername(userName);
      }
      catch(RMException e)
      {
         // The original exception is rethrown, so a missing user reaches the caller as
         // RMException.
         s_log.error("ExternalUserProcessor::update USER DOES NOT EXIST");
         throw e;
      }

      Date now = new Date();
      
      user.setModificationDate(now);
      
      Contact contact = (Contact)user.getContact();      
      
      // Blank DTO values keep the stored ones. For example, a DTO first name of "" with a stored
      // "Ann" keeps "Ann". Salutation, title and middle name are always overwritten, even with
      // null.
      String firstName = contact.getFirstName();
      if (!isEmpty(userDTO.getFirstName()))
      {
         firstName = userDTO.getFirstName();
      }
      String lastName = contact.getLastName();
      if (!isEmpty(userDTO.getLastName()))
      {
         lastName = userDTO.getLastName();
      }
      String email = contact.getEmail();
      if (!isEmpty(userDTO.getEmailAddress()))
      {
         email = userDTO.getEmailAddress();
      }
      user.setDisplayName(firstName + " " + lastName);
      
      contact.setModificationDate(now);
      contact.setSalutation(userDTO.getSalutation());
      contact.setTitle(userDTO.getBusinessTitle());
      contact.setFirstName(firstName);
      contact.setMiddleName(userDTO.getMiddleName());
      contact.setLastName(lastName);
      contact.setEmail(email);
      
      // The address is replaced only when the DTO has addresses, and only the phone types present
      // in the DTO are changed.
      setAddresses(userDTO, contact);
      setPhones(userDTO, contact);
      
      ps.saveOrUpdate(contact);
      
      HrInfo hrInfo = user.getHrInfo();
      hrInfo.setModificationDate(now);
      
      hrInfo.setFirstName(firstName);
      hrInfo.setMiddleName(userDTO.getMiddleName());
      hrInfo.setLastName(lastName);
      hrInfo.setEmailAddress(email);
      
      ps.saveOrUpdate(hrInfo);

      
      // update leaves the supplier, status and applications untouched; only contact, HR and
      // preference data change.
      setUserPreferences(userDTO, user);
      
      ps.saveOrUpdate(user);

   }
   
   /**
    * Only the first address is used. The country is looked up by its code, and the state is looked
    * up within that country by its short name.
    */
   private void setAddresses(UserDTO userDTO, Contact contact) throws RMException
   {
      Address address = null;
      List<Address> addresses = userDTO.getAddresses();
      if (addresses != null && addresses.size() > 0)
      {
         address = addresses.get(0);

         contact.setAddressLine1(address.getStreet1());
         contact.setAddressLine2(address.getStreet2());
         contact.setCity(address.getCity());
         Country country = Country.getCountry(address.getCountryCode());
         contact.setCountryObject(country);
         State state = State.getState(country, address.getStateShortName());
         contact.setStateObject(state);
         contact.setPostalCode(address.getZip());
         contact.setPoBoxNumber(address.getPoBox());
         contact.setPoCity(address.getPoCity());
         contact.setPoZip(address.getPoZip());
      }
   }

   /**
    * Phones are matched by type name. A later entry of the same type overwrites an earlier one,
    * and unknown types are skipped.
    */
   private void setPhones(UserDTO userDTO, Contact contact)
   {
      List<Phone> phones = userDTO.getPhones();
      if (phones != null)
      {
         for (Phone phone : phones)
         {
            String type = phone.getType();
            if (UserDTO.PhoneType.Main.name().equals(type))
            {
               contact.setPhone(phone.getPhoneNumber());
               contact.setPhoneExt(phone.getPhoneExtension());
               continue;
            }
            if (UserDTO.PhoneType.Alternate.name().equals(type))
            {
               contact.setAlternatePhone(phone.getPhoneNumber());
               contact.setAlternatePhoneExt(phone.getPhoneExtension());
               continue;
            }
            if (UserDTO.PhoneType.Fax.name().equals(type))
            {
               contact.setFax(phone.getPhoneNumber());
               continue;
            }
            if (UserDTO.PhoneType.Pager.name().equals(type))
            {
               contact.setPager(phone.getPhoneNumber());
               continue;
            }
         }
      }
   }


   /**
    * Contacts get no preferences. Each non-null value is validated before it is set, and the
    * locale string must also match a Language constant for valueOf.
    */
   private void setUserPreferences(UserDTO userDTO, ApplicationUser user) throws RMException
   {
      if (!user.isContactType())
      {
         String languageString = userDTO.getLocale();
         if (languageString != null)
         {
            DefaultLanguagePreference.validateValue(languageString);
            Language language = Language.valueOf(languageString);
            user.setLanguage(language);
         }

         String dateFormat = userDTO.getDateFormat();
         if (dateFormat != null)
         {
            DefaultDateFormatPreference.validateValue(dateFormat);
            user.setDateFormat(dateFormat);
         }

         String numberFormat = userDTO.getNumberFormat();
         if (numberFormat != null)
         {
            DefaultNumberFormatPreference.validateValue(numberFormat);
            user.setNumberFormat(numberFormat);
         }
      }
   }

   /**
    * Looks only at the first product, since the loop returns on its first pass. It builds an
    * unsaved SuiteApplication whose supplier is set only when the product has a data-source app id
    * that matches a supplier in the data source named after the product's suite app. Returns null
    * when the list is null or empty.
    */
   private SuiteApplication getSuiteApplication(UserDTO userDTO)
   {
      List<Product> products = userDTO.getProducts();
      if (products != null)
      {
         for (Product product: products)
         {
            String name = product.getSuiteApp();
            SuiteApplication suiteApplication = SuiteApplication.DEFINITION.newInstance();
            suiteApplication.setName(name);

            if (product.getDataSourceAppId() != null)
            {
               DataSource dataSource = DataSource.findByName(name);
               Supplier supplier = findByDataSourceAppId(dataSource, String.valueOf(product.getDataSourceAppId()));

               if (supplier != null)
               {
                  suiteApplication.setSupplier(supplier);
                  suiteApplication.setEnabled(product.getEnabled());
               }
            }

            if ("SLM".equals(name))
            {
               suiteApplication.setFirstDayOfTheWeekPref(product.getFirstDayOfTheWeek());
            }

            return suiteApplication;
         }
      }
      return null;
   }

   /**
    * Matches on both app id and data source, so equal ids in different data sources don't collide.
    * Returns the first match or null.
    */
   public Supplier findByDataSourceAppId(DataSource dataSource, String dataSourceAppId)
   {
      ObjectList<Supplier> resultObjects =
         Supplier.DEFINITION.select().where(Supplier.DATA_SOURCE_APP_ID.isEqualTo(dataSourceAppId)).
                                    and(Supplier.DATA_SOURCE.isEqualTo(dataSource)).execute();

      if (resultObjects.isEmpty())
      {
         return null;
      }
      else
      {
         return resultObjects.get(0);
      }
   }

}
