package com.jalvolio.bpm.step;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.SerializableValue;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.mail.Email;
import com.jalvolio.mail.EmailAddress;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.StringUtil;
import com.jalvolio.xml.Element;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A step to notify a particular user by sending an inbox item.
 */
public class NotifyUserStep extends Step
{
   private static final long serialVersionUID = 4838058938828560920L;
   
   /**
    * The user or the name of the process designer variable that
    * contains a reference to the user to whom the notification
    * should be sent.
    */
   private SerializableValue _userOrVariableSpec = new SerializableValue();
   
   /** A description of the purpose of the notification. */
   private String _shortDescription;
   
   /** Instructions for the recipient user. */
   private String _userInstructions;
   
   /** The type of notification. */
   private String _notificationType = "notify";

   /** The ToEmail address when notification type is email. */
   private String _toAddress;

   /** The CcEmail address when notification type is email. */
   private String _ccAddress;

   /** The BccEmail address when notification type is email. */
   private String _bccAddress;
   
   /** Suppress the link to the task. */
   private boolean _suppressLink;
   
   /** References to relevant data (documents, etc) for this task. */
   private List<String> _relevantData = new ArrayList<String>();
   
   
   /** Constructor. */
   public NotifyUserStep()
   {
      this(Message.NOTIFY_USER.getUnTranslatedText(), "notify");
   }
   
   /** Constructor. */
   protected NotifyUserStep(String name, String iconName)
   {
      super(name, iconName);
   }
   
   /**
    * Constructor to create a step and initialize it
    * from a serialized representation of the data.
    */
   public NotifyUserStep(BusinessProcess businessProcess, Element step)
   {
      super(businessProcess, step);
      
      if (step.hasAttribute("toAddress"))
      {
         _toAddress = step.getAttribute("toAddress").getValue();
      }
      
      if (step.hasAttribute("ccAddress"))
      {
         _ccAddress = step.getAttribute("ccAddress").getValue();
      }      

      if (step.hasAttribute("bccAddress"))
      {
         _bccAddress = step.getAttribute("bccAddress").getValue();
      }

      // shortDescription and userInstructions are required attributes, while the address
      // attributes, notificationType and suppressLink are optional.
      _shortDescription = step.getAttribute("shortDescription").getValue();
      _userInstructions = step.getAttribute("userInstructions").getValue();
      if (step.hasAttribute("notificationType"))
      {
         _notificationType = step.getAttribute("notificationType").getValue();
      }
      else
      {
         // Older definitions without this attribute fall back to "notify".
         _notificationType = "notify";
      }
      if(step.hasAttribute("suppressLink"))
      {
         _suppressLink = step.getAttribute("suppressLink").getBoolean();
      }
      
      Element userOrVariableSpec = step.getChild("userOrVariableSpec");
      _userOrVariableSpec = new SerializableValue(userOrVariableSpec);

      Element relevantData = step.getChild("relevantData");
      int numElements = relevantData.getChildCount();
      // Order entries by their "index" attribute, not by document order: for each position i, scan
      // all children for the one with index i. This costs n*n lookups. An index missing from
      // 0..n-1 leaves a gap, and a duplicate index keeps only the first match.
      for (int i = 0; i < numElements; ++i)
      {
         for (int j = 0; j < numElements; ++j)
         {
            Element data = relevantData.getChild(j);
            int index = data.getAttribute("index").getInt();
            if (index == i)
            {
               addRelevantData(data.getText());
               break;
            }
         }
      }
   }

   
   /////////////////////////////////////////////////////////
   // Override standard methods
   /////////////////////////////////////////////////////////
   
   /**
    * Returns "Notify User" as the default description.
    * Derived classes can override this to provide a more specific description.
    */
   protected String getDefaultDescription()
   {
      return "Notify User";
   }
   
   
   /////////////////////////////////////////////////////////
   // Getter/setter methods
   /////////////////////////////////////////////////////////

   /**
    * Returns the users to whom the notification should be sent.
    * @return A list of users.
    * @throws RMException If the definition of the process is invalid.
    */
   public List<ApplicationUser> getUser() throws RMException
   {
      // A stored ApplicationUser gives one recipient. A String names a process variable, which may
      // hold a user or an AdfGroup that expands to all of its members. A null spec returns null
      // rather than an empty list, and any other stored type is a runtime error.
      Object userOrVariableSpec = _userOrVariableSpec.get();
      List<ApplicationUser> users = new ArrayList<ApplicationUser>();
      
      if (userOrVariableSpec == null)
      {
         return null;
      }
      else if (userOrVariableSpec instanceof ApplicationUser)
      {
         users.add((ApplicationUser)userOrVariableSpec);
         return users;
      }
      else if (userOrVariableSpec instanceof String)
      {
         Object user = getBusinessProcess().get((String)userOrVariableSpec);
         if (user instanceof ApplicationUser)
         {
            users.add((ApplicationUser)user);
         }
         else if (user instanceof AdfGroup)
         {
            Expression where = ApplicationUser.applicationUserGroups().groupRef().isEqualTo(((AdfGroup)user).getRef());
            users.addAll(ApplicationUser.select().where(where).execute());
            return users;
         }
         // A variable that holds neither a user nor a group yields an empty list, so no inbox item
         // is created and no error is raised.
         return users;
      }
      else
      {
         throw new RMRuntimeException();
      }
   }

   
   /**
    * Sets the user to whom the notification should be sent.
    * @param user A user.
    */
   public void setUser(ApplicationUser user)
   {
      _userOrVariableSpec.set(user);
   }

   
   /**
    * If the user to which this should be assigned is specified
    * by a variable name, this method returns the variable name.
    * If not, this method returns null.
    */
   public String getUserVariableSpec()
   {
      // A failure to read the spec is treated the same as having no variable spec.
      Object value = null;
      try
      {
         value = _userOrVariableSpec.get();
      }
      catch (RMException e)
      {
      }
      if ((value != null) && 
          (value instanceof String))
      {
         return (String)value;
      }
      else
      {
         return null;
      }
   }

   
   /**
    * Sets the user to which this should be assigned indirectly
    * by using a variable.
    */
   public void setUserVariableSpec(String userVariableSpec)
   {
      _userOrVariableSpec.set(userVariableSpec);
   }


   /**
    * Returns the short description from the activity definition.
    */
   public String getShortDescription()
   {
      return _shortDescription;
   }


   /**
    * Sets the short description that explains the purpose of the notification.
    */
   public void setShortDescription(String shortDescription)
   {
      this._shortDescription = shortDescription;
   }


   /**
    * Returns the instructions for the recipient of the notification.
    */
   public String getUserInstructions()
   {
      return _userInstructions;
   }


   /**
    * Sets the instructions for the recipient of the notification.
    */
   public void setUserInstructions(String userInstructions)
   {
      _userInstructions = userInstructions;
   }


   public String getNotificationType()
   {
      if (_notificationType == null)
      {
         // A null type, for example one set through the setter, is reported as "notify".
         return "notify";
      }
      else
      {
         return _notificationType;
      }
   }


   public void setNotificationType(String notificationType)
   {
      _notificationType = notificationType;
   }


   /**
    * Returns a list of references to relevant data about this task.
    */
   public List<String> getRelevantData()
   {
      return _relevantData;
   }
   
   
   /**
    * Sets the list of references to relevant data about this task.
    */
   public void setRelevantData(List<String> relevantData)
   {
      _relevantData = relevantData;
   }
   
   
   /**
    * Adds a new reference to a piece of relevant data about this task.
    */
   private void addRelevantData(String s)
   {
      _relevantData.add(s);
   }
   
   
   /**
    * Returns the ToEmail address.
    */
   public String getToAddress()
   {
      return _toAddress;
   }
   
   
   /**
    * Sets the ToEmail address.
    */
   public void setToAddress(String toAddress)
   {
      this._toAddress = toAddress;
   }
   
   
   /**
    * Returns the CcEmail address.
    */
   public String getCcAddress()
   {
      return _ccAddress;
   }
   
   
   /**
    * Sets the CcEmail address.
    */
   public void setCcAddress(String ccAddress)
   {
      this._ccAddress = ccAddress;
   }
   
   
   /**
    * Returns the BccEmail address.
    */
   public String getBccAddress()
   {
      return _bccAddress;
   }
   
   
   /**
    * Sets the BccEmail address.
    */
   public void setBccAddress(String bccAddress)
   {
      this._bccAddress = bccAddress;
   }
   
   /**
    * Sets the boolean value for including the attachment link.
    * @param suppressLink boolean for whether or not to include the attachment link.
    */
   public void setSuppressLink(boolean suppressLink)
   {
      this._suppressLink = suppressLink;
   }
   
   /**
    * Returns the boolean value for inclusion of the attachment link.
    * @return The boolean value for whether or not to include the attachment link.
    */
   public boolean isSuppressLink()
   {
      return _suppressLink;
   }

   /**
    * Runtime method to execute the step.
    */
   public boolean executeStep()
      throws StepException
   {
      try
      {
         // A variable spec or a direct user means the recipients come from that spec, so the step
         // creates inbox items only. Otherwise the To/Cc/Bcc fields decide, per address, between
         // an email and an inbox item.
         if (getUserVariableSpec() != null || getUser() != null)
         {
            createInboxItem();
         }
         else
         {
            sendEmailOrInboxItem();
         }
         return true;
      }
      catch (StepException e)
      {
         throw e;
      }
      catch (RMException e)
      {
         throw new StepException(e);
      }
   }


   /**
    * Create an inbox item where the object assigned is the
    * user specified  in the activity definition.
    */
   protected void createInboxItem()
      throws RMException
   {
      createInboxItem(null);
   }

   
   /**
    * Create an inbox item where the object is assigned to <code>to</code>
    * unless it is null. If <code>to</code> is null then the 
    * user specified  in the activity definition is used.
    */
   protected void createInboxItem(ApplicationUser to)
   	throws RMException
   {
      ApplicationUser from = Application.getInstance().getApplicationUser();
      List<ApplicationUser> toUsers = new ArrayList<ApplicationUser>();
      if (to != null)
      {
      	toUsers.add(to);
      }
      else
      {
      	// getUser() can return null when no recipient is set, and addAll then throws a
      	// NullPointerException instead of the NO_USER error below.
      	toUsers.addAll(getUser());
      }
      
      for (ApplicationUser user : toUsers)
      {
      	to = user;
	      // This catches null entries inside the recipient list. Checks run per recipient, so
	      // items already added for earlier users remain when a later one fails.
	      if (to == null)
	      {
	         throw new StepException(Message.NO_USER_TO_ASSIGN_TASK_TO);
	      }
	      
	      String subject = getShortDescription();
	      // Placeholders are resolved before the emptiness check, so a subject made only of
	      // references to empty variables still counts as missing.
	      subject = resolveRuntimeParameters(subject);
	      if (StringUtil.isEmptyString(subject))
	      {
	         throw new StepException(Message.SUBJECT_IS_MISSING);
	      }
	
	      String body = getUserInstructions();
	      body = resolveRuntimeParameters(body);
	      if (StringUtil.isEmptyString(body))
	      {
	         throw new StepException(Message.USER_INSTRUCTIONS_ARE_MISSING);
	      }
	      
	      InboxItem inboxItem = InboxItem.DEFINITION.newInstance();
	      inboxItem.setBusinessProcess(getBusinessProcess());
	      inboxItem.setTo(to);
	      inboxItem.setFrom(from);
	      inboxItem.setCreated(new Date());
	      inboxItem.setScheduledCompletionDate(new Date());
	      inboxItem.setStepId(getId());
	      inboxItem.setStatus("unread");
	      inboxItem.setType(getNotificationType()); 
	      inboxItem.setSubject(subject);
	      inboxItem.setBody(body);
	      if (_suppressLink)
	         inboxItem.setAttachLink(false);
	      else
	         inboxItem.setAttachLink(true);
	      
	      // Only variables holding Persistent objects are linked; all other values are silently
	      // ignored. Each linked object is also attached to the process.
	      for (String variableSpec : getRelevantData())
	      {
	         Object value = getBusinessProcess().get(variableSpec);
	         if (value instanceof Persistent)
	         {
	            Persistent relatedObject = (Persistent)value;
	            inboxItem.linkTo(relatedObject);
	            getBusinessProcess().attachObject(relatedObject);
	         }
	      }
	      // The item links to the process itself only when the business process is a real process.
	      if (getBusinessProcess().isProcess())
	      {
	      	inboxItem.linkTo(getBusinessProcess());
	      }
	      
	      getBusinessProcess().addInboxItem(inboxItem);
      }
   }

   
   /**
    * Create an email with the To, Cc, Bcc addresses if user is not found 
    * given the specified address in each field of the Notify User step. 
    * Otherwise, call 'createInboxItem(ApplicationUser to)'. 
    */
   protected void sendEmailOrInboxItem()
      throws RMException
   {     
	   try
	   {
	      // create an Email object and store it in DB.
	      Email email = Email.DEFINITION.newInstance();
	      
	      // parse all the address (To, Cc, Bcc) and create inbox item 
	      // if the address resembles the user or create email.addresse objects
	      // without actually creating the objects in DB.
	      parseEmailAddressOrCreateInboxItem(email, getToAddress(), "to");
	      parseEmailAddressOrCreateInboxItem(email, getCcAddress(), "cc");
	      parseEmailAddressOrCreateInboxItem(email, getBccAddress(), "bcc");
	      // The email is committed and sent only if at least one address did not resolve to a
	      // user. When every address matched a user, only inbox items are created.
	      if (email.getToAddresseCount() > 0 || 
	    		  email.getCcAddresseCount() > 0 || email.getBccAddresseCount() > 0)
	      {
		      // set subject and body of the email object and commit.
		      email.setSubject(resolveRuntimeParameters(getShortDescription()));
		      email.setBody(resolveRuntimeParameters(getUserInstructions()));
		      
		      email.commit();
		      // send the email
		      email.send();
	      }	      
      }
	   catch (Throwable t)
	   {
	      // Every failure, including runtime errors, reaches the caller as an RMException, which
	      // executeStep then wraps in a StepException.
	      throw new RMException(t);
	   }	   	   
   }
   
   private void addAddress(Email email, EmailAddress emailAddress, String type)
   {
	   if (type.equals("to"))
	   {
		   email.addToAddresse(emailAddress);
	   }
	   else if (type.equals("cc"))
	   {
		   email.addCcAddresse(emailAddress);
	   }
	   else if (type.equals("bcc"))
	   {
		   email.addBccAddresse(emailAddress);
	   }
   }
   
   private void searchForUser(String mailAddress, EmailAddress emailAddress, Email email, String type) throws RMException
   {
	   // if the address is a reference to a variable name then get the EmailAddress 
	   // from the variable recursively till we finally get to a real EmailAddress or an User
	   if (mailAddress.startsWith("[@"))
	   {
		   // Strip only the outer brackets, so "[@manager]" becomes "@manager", the variable-name
		   // form that getBusinessProcess().get expects.
		   String variableSpec = mailAddress.substring(1, mailAddress.length()-1);
		   // The variable must hold a String of addresses; any other type fails the cast. The
		   // value is parsed again with the same rules, so nested variable references are followed
		   // until real addresses or users are reached.
		   String emailAddresses = (String)getBusinessProcess().get(variableSpec);		      		      
		   parseEmailAddressOrCreateInboxItem(email, emailAddresses, type); 
		   return;
	   }		   
	   List<ApplicationUser> users = ApplicationUser.findByEmail(mailAddress); 
	   if (users.size() > 0)
	   {
		   // Only the first user that matches the address gets an inbox item; the break ends the
		   // loop after one pass. An address that matches a user never becomes an email recipient.
		   for (ApplicationUser to : users)
		   {
		      createInboxItem(to);
		      break;
		   }
	   }
	   else
	   {
		   emailAddress.setAddress(mailAddress);
		   addAddress(email, emailAddress, type);
	   }   
   }
   
   // parses a string of addresses separated by commas or semicolons
   // and creates email addresse objects associated to the Email object.
   private void parseEmailAddressOrCreateInboxItem(Email email, String emailAddrString, String type) throws RMException
   {      
	   if (emailAddrString == null || emailAddrString.trim().length() <= 0)
	   {
		   return;
	   }
	   // A separator at position 0 does not count, so ";a@x" is handled as a single address,
	   // separator included. A separator anywhere later splits the string on both ';' and ',', and
	   // empty tokens are skipped.
	   if ((emailAddrString.indexOf(";")  > 0) || (emailAddrString.indexOf(",") > 0))
	   {
		   StringTokenizer emailList = new StringTokenizer(emailAddrString, ";,");
		   while (emailList.hasMoreTokens())
		   {
			   String address = emailList.nextToken().trim();
			   EmailAddress emailAddress = EmailAddress.DEFINITION.newInstance();
			   
			   // get the name and email address
			   if (address.indexOf("<") >= 0 && address.indexOf(">") >= 0)
			   {
				   // Only "Name <addr>" form: the text before '<' becomes the display name,
				   // untrimmed, and the text between '<' and the first '>' is the address. For
				   // "Bob <b@x>", name is "Bob " and address is "b@x".
				   String name = address.substring(0, address.indexOf("<"));
				   emailAddress.setName(name);       
				   String mailAddress = address.substring(address.indexOf("<")+1, address.indexOf(">"));
				   searchForUser(mailAddress, emailAddress, email, type);
			   }
			   else
			   {
				   searchForUser(address, emailAddress, email, type);
			   }
		   }
	   }
	   else
	   {
		   EmailAddress emailAddress = EmailAddress.DEFINITION.newInstance();
		   
		   // get the name and email address
		   if (emailAddrString.indexOf("<") >= 0 && emailAddrString.indexOf(">") >= 0)
		   {
			   String name = emailAddrString.substring(0, emailAddrString.indexOf("<"));
			   emailAddress.setName(name);       
			   String mailAddress = emailAddrString.substring(emailAddrString.indexOf("<")+1, emailAddrString.indexOf(">"));
			   searchForUser(mailAddress, emailAddress, email, type); 
		   }
		   else
		   {
			   searchForUser(emailAddrString, emailAddress, email, type);
		   }
	   }
   }
   
   
   List<String> getReferencedVariableNames()
   {
      ArrayList<String> referencedVariableNames = new ArrayList<String>();
      String variableName = getUserVariableSpec();
      if (variableName != null)
      {
         // Only the part before the first '.' is reported, so "@order.owner" counts as a reference
         // to "@order".
         int index = variableName.indexOf(".");
         if (index != -1)
         {
            variableName = variableName.substring(0, index);
         }
         referencedVariableNames.add(variableName);
      }
      return referencedVariableNames;
   }
   

   protected Element createStepElement()
   {
      Element step = new Element("step");
      step.setAttribute("shortDescription", getShortDescription());
      step.setAttribute("userInstructions", getUserInstructions());
      step.setAttribute("notificationType", getNotificationType());
      step.setAttribute("toAddress", getToAddress());
      step.setAttribute("ccAddress", getCcAddress());
      step.setAttribute("bccAddress", getBccAddress());
      // Written as the text "true" or "false" and read back with getBoolean.
      step.setAttribute("suppressLink", _suppressLink+"");
      
      Element userOrVariableSpec = _userOrVariableSpec.createElement();
      userOrVariableSpec.setName("userOrVariableSpec");
      step.addChild(userOrVariableSpec);
      
      Element relevantDataElement = step.addChild("relevantData");
      int numRelevantData = getRelevantData().size();
      for (int i = 0; i < numRelevantData; ++i)
      {
         Element data = relevantDataElement.addChild("data");
         // The position in the list is saved as "index" so the constructor can restore the
         // original order.
         data.setAttribute("index", ""+i);
         data.setText(getRelevantData().get(i));
      }
      
      return step;
   }


   /**
    * Replaces each "[@variable]" reference in the text with the
    * value of that variable in the business process.
    */
   private String resolveRuntimeParameters(String s)
      throws RMException
   {
      if (s == null)
      {
         return "";
      }
      
      // After each replacement the search restarts from the beginning of the string. A variable
      // whose value itself contains "[@...]" is therefore expanded again, and a value that
      // reproduces its own reference never terminates.
      int startWith = s.indexOf("[@");
      while (startWith != -1)
      {
         int endAt = s.indexOf("]", startWith); 
         // An opening "[@" with no closing ']' stops all further substitution, and the rest of the
         // text is left as written.
         if (endAt == -1)
         {
            // Invalid dereference.
            break;
         }
         else
         {
            String parameter = s.substring(startWith, endAt + 1);
            // The variable spec keeps the '@' and drops the brackets, so "[@x]" looks up "@x". An
            // unset variable becomes an empty string.
            String variableSpec = s.substring(startWith + 1, endAt);
            Object value = getBusinessProcess().get(variableSpec);
            if (value == null)
            {
               value = "";
            }
            s = StringUtil.replace(s, parameter, value.toString());
         }
         
         startWith = s.indexOf("[@");
      }
      
      return s;
   }
   
   
   protected String toDisplay()
   {
      String user = getUserVariableSpec();
      // Only specs that start with '@' are shown by their designer label; any other string is
      // displayed as is.
      if ((user != null) && (user.startsWith("@")))
      {
         // Display the name of the process designer variable.
         user = getBusinessProcess().getLabel(user).getUnTranslatedText();
      }
      else
      {
         try
         {
            // getUser() runs twice here, which can mean two group queries.
            if (user == null && getUser() != null)
            {
               // When getUser() fails, the exception message is displayed in place of the user.
               user = getUser().toString();
            }
         }
         catch (RMException e)
         {
            user = e.getMessage();
         }
      }
      if (user == null)
      {
         user = "?";
      }
      
      return MessageAdministration.NOTIFY_USER_STEP.args(user, getShortDescription()).getTranslatedText();
   }

}
