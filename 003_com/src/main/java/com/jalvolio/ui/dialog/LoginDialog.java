/*
 * Builds the application's login window and submits it. The constructor lays out username and
 * password fields, optional forgot-username and forgot-password links, login and cancel buttons
 * and footer labels in one column. It prefills the username from a cookie or, in dev mode, from
 * Java user preferences. Clicks on the login button and action events from either text field all
 * go to doOK. doOK checks for non-blank input, logs the attempt and passes this dialog to
 * Application.doLogin; any throwable is logged as a failed login and shown in an ErrorDialog.
 */
package com.jalvolio.ui.dialog;

import com.jalvolio.config.AppServerContextProperties;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.log.ActivityLogger;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.Headless;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BasePasswordField;
import com.jalvolio.ui.misc.BaseTextField;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.style.RMFillImageBorder;
import com.jalvolio.util.Mode;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.servlet.http.Cookie;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.PasswordField;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

public class LoginDialog extends BaseDialog implements BaseActionListener
{
  private TextField _username;
  /**
   * Both hyperlinks stay null unless the security question/answer feature is enabled and the app
   * is not in design mode.
   */
  private Hyperlink _forgotUserName;
  private Hyperlink _forgotPassword;
  private PasswordField _password;

  public LoginDialog(Message title)
  {
    // Starts at 550 by 400 with no standard buttons; the login and cancel buttons are added below
    // as ordinary content.
    super(title, 550, 400, true, Buttons.NONE);
    
    setClosable(false);
    setMaximizable(false);
    setMinimizable(false);
    setOkButtonLabel(Message.LOGIN);
    setPositionX(null);
    setPositionY(null);
    
    RMFillImageBorder fillImgBorder = new RMFillImageBorder();
    fillImgBorder.setColor(BaseColor.GRAY);
    fillImgBorder.setBorderInsets(new Insets(1, 1, 1, 1));
    fillImgBorder.setContentInsets(new Insets(1, 1, 1, 1));

    setBorder(fillImgBorder);
    
    Column col = new Column();
    ColumnLayoutData cld = new ColumnLayoutData();

    BaseLabel pl1 = new BaseLabel(MessageCommon.PLEASE_ENTER_YOUR_INFO);
    cld = new ColumnLayoutData();
    cld.setInsets(new Insets(0, 0, 0, 0));
    cld.setAlignment(BaseAlignment.ALIGN_LEFT);
    cld.setHeight(new Extent(40));
    pl1.setLayoutData(cld);
    col.add(pl1);  
      
    BaseLabel l1 = new BaseLabel(MessageCommon.APP_USER_NAME.append(":"));
    cld = new ColumnLayoutData();
    cld.setInsets(new Insets(0, 0, 0, 0));
    cld.setAlignment(BaseAlignment.ALIGN_LEFT);
    l1.setLayoutData(cld);
    col.add(l1);
    _username = new BaseTextField();
    // Echo 2 uses renderID for html component id
    _username.setRenderId("username");

    Application app = Application.getInstance();
    // Cookie prefill is skipped when there is no application instance, in headless runs, or when
    // remembering the login id is switched off.
    if ((app != null) && !(app instanceof Headless) && ApplicationProperties.shouldRememberLoginId())
        {

          Cookie[] cookies = Application.getInstance().getContext().getCookies();

          if (cookies != null)
            {
          for (Cookie cookie : cookies)
              {
                // The cookie name is matched case-insensitively and the loop stops at the first
                // match, so a later duplicate cookie is ignored.
                if (cookie.getName().equalsIgnoreCase("username"))
                    {
                  _username.setText(cookie.getValue());
                  break;
                }
              }
            }
        }

    // Echo's TextField fires an action event when Enter is pressed, so Enter in the username field
    // submits the same way the login button does.
    _username.addActionListener(this);
    _username.setWidth(new Extent(150));
    cld = new ColumnLayoutData();
    cld.setInsets(new Insets(0, 0, 0, 0));
    cld.setAlignment(BaseAlignment.ALIGN_LEFT);
    cld.setHeight(new Extent(30));
    _username.setLayoutData(cld);
    col.add(_username);

    BaseLabel l2 = new BaseLabel(Message.PASSWORD.append(":"));
    cld = new ColumnLayoutData();
    cld.setInsets(new Insets(0, 0, 0, 0));
    cld.setAlignment(BaseAlignment.ALIGN_LEFT);
    l2.setLayoutData(cld);
    col.add(l2);
    _password = new BasePasswordField();
    // Echo 2 uses renderID for html component id
    _password.setRenderId("password");

    // Enter in the password field also submits, through actionPerformed and then doOK.
    _password.addActionListener(this);
    _password.setWidth(new Extent(150));
    cld = new ColumnLayoutData();
    cld.setInsets(new Insets(0, 0, 0, 0));
    cld.setAlignment(BaseAlignment.ALIGN_LEFT);
    cld.setHeight(new Extent(40));
    _password.setLayoutData(cld);

    col.add(_password);

    // The links row is added only outside design mode and only when security questions are
    // enabled.
    if (!Mode.isDesign() && ApplicationProperties.isUserSecurityQuestionAnswerEnabled())
        {
      final Row row = new Row();
      
      _forgotUserName = new Hyperlink(MessageAdministration.FORGOT_USERNAME);
      _forgotUserName.addActionListener(new BaseActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
            {
          // Both links call the same handler, and the enum value selects the dialog title and the
          // flow.
          doForgotUserNamePassword(ForgetUserNamePasswordEnum.FORGET_USERNAME);
        }

      });
      _forgotUserName.setWidth(new Extent(140));
      RowLayoutData rld = new RowLayoutData();
      
      rld.setWidth(new Extent(140));
      rld.setAlignment(BaseAlignment.WEST);
      rld.setInsets(new Insets(0, 0, 0, 10));
      
      _forgotUserName.setLayoutData(rld);
      row.add(_forgotUserName);
      
      BaseLabel pipeLabel = new BaseLabel("|");
      RowLayoutData rldpipe = new RowLayoutData();
      
      rldpipe.setWidth(new Extent(3));
      rldpipe.setAlignment(BaseAlignment.WEST);
      rldpipe.setInsets(new Insets(0, 0, 20, 10));
      pipeLabel.setLayoutData(rldpipe);
      row.add(pipeLabel);
      
      _forgotPassword = new Hyperlink(MessageAdministration.FORGOT_PASSWORD);
      _forgotPassword.addActionListener(new BaseActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
            {
          doForgotUserNamePassword(ForgetUserNamePasswordEnum.FORGET_PASSWORD);
        }

      });
      _forgotPassword.setWidth(new Extent(150));
      RowLayoutData rld1 = new RowLayoutData();
      
      rld1.setWidth(new Extent(150));
      rld1.setAlignment(BaseAlignment.WEST);
      rld1.setInsets(new Insets(10, 0, 0, 10));
      _forgotPassword.setLayoutData(rld1);
      row.add(_forgotPassword);
      
      col.add(row);
      // The extra links row needs 30 more pixels, raising the height from 400 to 430.
      setHeight(430);
    }

    BaseLabel pleaseNote = new BaseLabel(MessageCommon.APP_LOGIN_MESSAGE);
    cld = new ColumnLayoutData();
    cld.setInsets(new Insets(0, 0, 0, 0));
    cld.setAlignment(BaseAlignment.ALIGN_LEFT);
    cld.setHeight(new Extent(50));
    pleaseNote.setLayoutData(cld);
    col.add(pleaseNote);
    
    BaseButton login = new BaseButton(Message.LOGIN.append("  "));
    login.addActionListener(new BaseActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
          {
        doOK();
      }

    });

    BaseButton cancel = new BaseButton(Message.CANCEL);
    cancel.getWidth();

    cancel.addActionListener(new BaseActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
          {
        doCancel();
      }

    });
     
    Row row = new Row();

    RowLayoutData rld = new RowLayoutData();
    rld.setInsets(new Insets(2, 0, 0, 0));
    cancel.setLayoutData(rld);
    row.add(login);
    row.add(cancel);

    cld = new ColumnLayoutData();
    cld.setAlignment(BaseAlignment.ALIGN_LEFT);
    cld.setHeight(new Extent(50));
    row.setLayoutData(cld);
    col.add(row);
    
    BaseLabel blankLabel = new BaseLabel(ApplicationProperties.getLoginDialogBannerText());
    cld = new ColumnLayoutData();
    cld.setAlignment(BaseAlignment.ALIGN_LEFT);
    blankLabel.setLayoutData(cld);
    col.add(blankLabel);
    
    BaseLabel lcNote2 = new BaseLabel(MessageCommon.IBM_COPYRIGHT_LOGIN_WITH_PRODUCT_DELIVERY_YEAR
      .args(AppServerContextProperties.LAST_PRODUCT_DELIVERY_YEAR));
    cld = new ColumnLayoutData();
    cld.setInsets(new Insets(0, 15, 0, 0));
    cld.setAlignment(BaseAlignment.ALIGN_LEFT);
    lcNote2.setLayoutData(cld);
    col.add(lcNote2);

    setContent(col);

    // This runs after the cookie prefill, so in dev mode the stored preference values, or "demo"
    // when none are stored, replace any cookie value.
    if (Mode.isDev())
        {
      Preferences prefs = Preferences.userRoot();

      _username.setText(prefs.get("username", "demo"));
      _password.setText(prefs.get("password", "demo"));
    }

    setClosable(false);
    setResizable(false);

    // Internet Explorer gets 7 extra pixels of height. For example, with the links shown, 430
    // becomes 437.
    if (RequestContext.getInstance() != null && RequestContext.getInstance().isInternetExplorer())
        {
      setHeight(getHeight().getValue() + 7);
    }
    setTitleFont(BaseFont.DEFAULT_BOLD);
    setTitleForeground(BaseColor.DEFAULT_WHITE);
  }

  /**
   * Returns the raw field text. Unlike doOK's local copies, it is not trimmed, so a username typed
   * as " bob " comes back with its spaces.
   */
  public String getUsername()
  {
    return _username.getText();
  }

  public String getPassword()
  {
    return _password.getText();
  }

  @Override
  public void doOK()
  {
    // Trimming here means a username made only of spaces counts as empty. getUsername still
    // returns the untrimmed text.
    String username = _username.getText().trim();

    try
    {
      if (username.length() == 0)
          {
        new MessageDialog(Message.ERROR, Message.YOU_MUST_SUPPLY_A_VALUE_FOR_USERNAME, Buttons.OK).setVisible(true);
        return;
      }

      // The attempt is logged once the username is known to be non-blank, before the password is
      // checked. A blank password therefore still leaves an attempt entry.
      ActivityLogger.log("Login attempted: " + username);

      String password = _password.getText().trim();
      
      if (password.length() == 0)
          {
        new MessageDialog(Message.ERROR, Message.YOU_MUST_SUPPLY_A_VALUE_FOR_PASSWORD, Buttons.OK).setVisible(true);
        return;
      }

      // Dev mode saves the entered credentials to the Java user preferences that the constructor
      // reads on the next start.
      if (Mode.isDev())
      {
        Preferences prefs = Preferences.userRoot();

        prefs.put("username", username);
        prefs.put("password", password);

        try
          {
          // flush writes the changes to the backing store and sync reloads from it. A
          // BackingStoreException is wrapped unchecked and caught by the outer catch, where it is
          // reported as a failed login.
          prefs.flush();
          prefs.sync();
        }
          catch (BackingStoreException e)
          {
          throw new RMRuntimeException(e);
        }
      }
        
      // Reached only when both trimmed values are non-empty.
      Application.getInstance().doLogin(this);
    }
    catch (Throwable t)
    {
      ActivityLogger.log("Login failed: " + username);

      new ErrorDialog(t).setVisible(true);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    doOK();
  }

  public void setUsername(String username)
  {
    _username.setText(username);
  }

  public void setPassword(String password)
  {
    _password.setText(password);
  }

  /**
   * Chooses the dialog title from the option. If the admin user has no email address, it shows a
   * feature-not-available message in place of the reset dialog. The check looks at the admin
   * account, not at the person who is logging in.
   */
  private void doForgotUserNamePassword(ForgetUserNamePasswordEnum option)
  {
    Message titleMsg = null;

    if (option.equals(ForgetUserNamePasswordEnum.FORGET_PASSWORD))
    {
      titleMsg = MessageAdministration.FORGOT_PASSWORD_TITLE;
    }
    else
    {  
      titleMsg = MessageAdministration.FORGOT_USERNAME_TITLE;
    }
      
    if (AdminUser.getInstance().getUser().getEmail() == null)
        {
      new MessageDialog(titleMsg, MessageAdministration.FEATURE_NOT_AVAILABLE, Buttons.OK).setVisible(true);
    }
    else
    {
      new ForgetUserNamePasswordDialog(titleMsg, option).setVisible(true);
    }
  }

	  
	/**
	 * Clears the username and password text components.
	 */
	@Override
	public void doCancel()
	{
		_username.setText("");
		_password.setText("");
	}

}
