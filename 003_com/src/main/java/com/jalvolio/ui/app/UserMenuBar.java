/*
 * Builds the menu bar for the logged-in user, and leaves it empty when there is no application or
 * no user. The constructor picks one of two layouts from the header-logo alignment property. In
 * both, the inbox item comes first with a refreshed count, then the profile and options items
 * (outside design mode, when permitted), then a separator and the sign-out and help items. In the
 * UX layout everything sits in one icon menu on a 64 px white bar. Otherwise the user menu is
 * labelled with the display name and a separate icon-only help menu holds help-about. newInstance
 * reruns the constructor, so each copy reads the current application state again.
 */
package com.jalvolio.ui.app;

import com.jalvolio.app.user.ViewPreferencesAction;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.EditOptionsAction;
import com.jalvolio.ui.action.HelpAboutAction;
import com.jalvolio.ui.action.InboxAction;
import com.jalvolio.ui.action.LogoutAction;
import com.jalvolio.ui.action.UserProfileAction;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.menu.BaseMenu;
import com.jalvolio.ui.menu.BaseMenuBar;
import com.jalvolio.ui.menu.BaseMenuItem;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseXhtmlFragment;
import com.jalvolio.ui.style.StyledProperty;
import com.jalvolio.ui.util.RenderIdentifierUtil;
import com.jalvolio.util.Mode;
import com.jalvolio.util.ResourcePath;

import java.io.Serializable;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

/**
 * Menu bar holding the current user's menu and the help menu.
 */
public class UserMenuBar extends BaseMenuBar
{
    private static final Logger s_log = Logger.getLogger(UserMenuBar.class.getName());

    /**
     * Constructor.
     */
    public UserMenuBar()
    {
        super(true);
        Application app = Application.getInstance();
        // Returning here leaves the bar with no menus at all, and newInstance gives the same empty
        // bar while these conditions hold.
        if (app == null || app.getApplicationUser() == null)
        {
            // nothing to show without an application and a logged-in user
            return;
        }
        
        BaseMenu userMenu = null;
        
        // user menu will depend on whether we are in ux style branding or standard branding
        boolean isUXStyling = String.valueOf(3).equals(
                Application.getInstance().getStyledPropertyAsString(StyledProperty.ALIGN_HEADER_LOGO));
        // isUXStyling is true only when the ALIGN_HEADER_LOGO property text is exactly "3"; a null
        // or any other value selects the standard layout.
        if (isUXStyling)
        {
            // ux styling
            userMenu = new BaseMenu(null, true, true);
            // The same style name serves as the CSS class of the icon div and as the render id, so
            // renaming it changes both the icon and the identifier.
            String style = "icon-user-profile_24-darkgrey";
            userMenu.setText(new BaseXhtmlFragment(
                    "<div class=\"" + style + "\"></div>"));
            RenderIdentifierUtil.setRenderId(userMenu, new Message(style));
            add(userMenu);
        }
        else
        {
            // In the standard layout the menu is labelled with the user's display name, and line
            // wrap lets a long name wrap instead of widening the bar.
            userMenu = addMenu(new Message(app.getApplicationUser().getDisplayName()));
            userMenu.setLineWrap(true);
        }
        // Create new Inbox Menu Item
        InboxAction inboxAction = app.getInboxAction();
        // The count is refreshed each time a bar is built, so a new bar shows the current inbox
        // count.
        inboxAction.updateCount();
        ((BaseMenuItem)userMenu.addMenuItem(inboxAction)).applyUXStyle();
 
        // In design mode the profile and options items are left out; the inbox, separator,
        // sign-out and help items still appear.
        if(!Mode.isDesign())
        {
            // If the current user's user object can be found, add edit user profile action
            try
            {
                // The lookup result is discarded; only whether it throws matters. A missing user
                // object skips the profile item silently, and any other RMException is logged and
                // also skips it, because the add comes after the lookup inside the try.
                ApplicationUser.DEFINITION.findByKey((Serializable)RuntimeParameter.USER_ID.resolve());
                ((BaseMenuItem)userMenu.addMenuItem(new UserProfileAction())).applyUXStyle();
            }
            catch (NoSuchObjectException nsoe)
            {
                // User's user object could not be found, do nothing
            }
            catch (RMException re)
            {
                // log exception
                s_log.error(re);
            }
    
            ViewPreferencesAction viewPreferencesAction = new ViewPreferencesAction();
            // The ViewPreferencesAction only serves as the permission check; the item actually
            // added is an EditOptionsAction.
            if (viewPreferencesAction.isAllowed())
            {
                ((BaseMenuItem)userMenu.addMenuItem(new EditOptionsAction())).applyUXStyle();
            }
        }

        // separator before sign out section
        userMenu.addSeparator(isUXStyling);
        // In the UX layout, help-about and sign-out both go into the single user menu below the
        // separator.
        if (isUXStyling)
        {
            ((BaseMenuItem)userMenu.addMenuItem(new HelpAboutAction())).applyUXStyle();
            ((BaseMenuItem)userMenu.addMenuItem(new LogoutAction())).applyUXStyle();
            // A fixed 64 px width fits the icon-only menu.
            setWidth(new Extent(64, Extent.PX));
            setBackground(BaseColor.DEFAULT_WHITE);
        }
        else
        {
            // sign out
            userMenu.addMenuItem(new LogoutAction());
            // The help menu shows only an icon, padded 9 px on the left and right.
            BaseMenu help = new BaseMenu(null, true, true);
            help.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "help"));
            help.setInsets(new Insets(0, 9, 0, 9));
            add(help);
            // Because the help menu has no text, the aria-label gives it an accessible name taken
            // from the translated help message.
            help.setElementAttribute("aria-label", Message.HELP.getTranslatedText());
            help.addMenuItem(new HelpAboutAction());
        }
    }

    /**
     * @see com.jalvolio.ui.menu.BaseMenuBar#newInstance()
     */
    @Override
    public BaseMenuBar newInstance()
    {
        return new UserMenuBar();
    }
}
