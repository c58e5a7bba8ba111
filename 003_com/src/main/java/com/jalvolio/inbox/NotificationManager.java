/*
 * Process-wide singleton that delivers a message to a user's inbox. It creates an InboxItem sent
 * from the current application user and saves it. When an attachment is given, it links the
 * attachment through an InboxItemObject that holds the attachment's class name and identifier
 * string.
 */
package com.jalvolio.inbox;

import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;

import java.util.Date;

import org.springframework.transaction.annotation.Transactional;

public class NotificationManager {
	
	private final static NotificationManager s_instance = new NotificationManager();
	
	private NotificationManager()
	{
	}
	
	public static NotificationManager getInstance()
	{
		return s_instance;
	}
	
	public void notifyUser(ApplicationUser user, String subject, String body, String notificationType)
		throws PersistenceException
	{
		notifyUser(user, subject, body, notificationType, (Persistent)null);
	}
	
	/**
	 * Declared to roll back on any Throwable, not only on unchecked exceptions.
	 */
	@Transactional(rollbackFor={Throwable.class})
	public void notifyUser(ApplicationUser user, String subject, String body, String notificationType, Persistent attachment)
		throws PersistenceException
	{
		InboxItem inboxItem = InboxItem.DEFINITION.newInstance();
		inboxItem.setFrom(Application.getInstance().getApplicationUser());
		inboxItem.setTo(user);
		inboxItem.setSubject(subject);
		inboxItem.setBody(body);
		inboxItem.setCreated(new Date());
		inboxItem.setScheduledCompletionDate(new Date());
		inboxItem.setType(notificationType);

		inboxItem.setAttachLink(true);

		// The item is saved before the link object is created and added to it.
		inboxItem.saveOrUpdate();

		if (attachment != null)
		{
			InboxItemObject iio = InboxItemObject.DEFINITION.newInstance();
			iio.setObjectClassName(attachment.getDefinition().getClassName());
			// The identifier is stored in its toString form, and InboxItemObject.getObject
			// converts it back using the key attribute's type.
			iio.setObjectId(attachment.getIdentifier().toString());
			inboxItem.addObject(iio);
			iio.saveOrUpdate();
		}
	}
}
