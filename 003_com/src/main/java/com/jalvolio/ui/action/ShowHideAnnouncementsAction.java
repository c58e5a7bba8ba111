/*
 * Toggles the announcement banner. The constructor picks the hide or show label from the
 * application's current visibility flag. Each action flips the label, asks the header given
 * through setHeader to add or remove the banner, and then stores the new flag in the application.
 * setHeader must therefore be called before the action first runs.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.ui.app.AnnouncementApplicationHeader;
import com.jalvolio.ui.app.Application;

import nextapp.echo2.app.event.ActionEvent;

public class ShowHideAnnouncementsAction extends DataAction
{
   private AnnouncementApplicationHeader _header;
   
   public void setHeader(AnnouncementApplicationHeader header)
   {
	   _header=header;
   }
   public ShowHideAnnouncementsAction()    {
		  super(ApplicationUser.DEFINITION, MessageAdministration.ANNOUNCEMENT_BANNER_HIDE, MessageAdministration.ANNOUNCEMENT_BANNER_HIDE, null, false, false);
		  
		  Application app = Application.getInstance();
		  // With no application instance yet, the hide label set by the super constructor stays.
		  if (app != null)
		  {
			if (app.isAnnouncementsVisible())
			{
		       		setText(MessageAdministration.ANNOUNCEMENT_BANNER_HIDE);
		       		setDescription(MessageAdministration.ANNOUNCEMENT_BANNER_HIDE);
			}
			else
			{
					setText(MessageAdministration.ANNOUNCEMENT_BANNER_SHOW);
					setDescription(MessageAdministration.ANNOUNCEMENT_BANNER_SHOW);
			}
		  }
	   }

		@Override
		public void actionPerformed(ActionEvent e)
		{
			Application app = Application.getInstance();
			if(	app.isAnnouncementsVisible())
			{
				setText(MessageAdministration.ANNOUNCEMENT_BANNER_SHOW);
				setDescription(MessageAdministration.ANNOUNCEMENT_BANNER_SHOW);
				// The header toggles itself from its own banner index, and the application flag is
				// updated afterwards to match it.
				_header.showHideAnnouncements();
				app.setAnnouncementsVisible(false);
			}
			else
			{
				setText(MessageAdministration.ANNOUNCEMENT_BANNER_HIDE);
				setDescription(MessageAdministration.ANNOUNCEMENT_BANNER_HIDE);
				_header.showHideAnnouncements();
				app.setAnnouncementsVisible(true);
			}
		}
}
