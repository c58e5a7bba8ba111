package com.jalvolio.ui.app;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.dialog.LoginDialog;
import com.jalvolio.ui.image.BackgroundImage;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.image.ViewIcon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseContentPane;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * Draws the application header with the logo and the login dialog in a full page.
 */
public class LoginContentPane
   extends BaseContentPane
{
   private LoginDialog _login;   
   
   /**
    * Creates a new LoginContentPane.
    */
   LoginContentPane(Message applicationLongName)
   {
      // Clearing the style name keeps the default content pane style off this full-page login
      // layout.
      setStyleName(null);

      Component header = createHeader(applicationLongName);
      add(header);
      
      _login = new LoginDialog(Message.LOGIN);
      // The dialog is fixed in place as part of the page, not a floating window.
      _login.setMovable(false);
      add(_login);
   }
   
   public LoginDialog getLoginDialog()
   {
      return _login;
   }
   
   private static Component createHeader(Message applicationLongName)
   {
      Column col = new Column();
      
      Row row = new Row();
      
      //Build label using the application long name
      BaseLabel temAppLongName = new BaseLabel(applicationLongName);
      temAppLongName.setFont(BaseFont.DEFAULT_BOLD);
      temAppLongName.setForeground(BaseColor.DEFAULT_WHITE);
      temAppLongName.setLineWrap(false);
      // The top inset of 15 pushes the name down within the 38-pixel header bar.
      temAppLongName.setInsets(new Insets(15, 0, 0, 0));
      RowLayoutData rld = new RowLayoutData();
      row.add(temAppLongName);
         
      // Build the logo
      BaseImage logoImg = BaseImage.getImage(ResourcePath.STYLE_IBM_APP,"banner-logo-ibm");
      // 88 by 38 matches the 38-pixel bar height set below, so the logo fills the bar vertically.
      Icon logo = new ViewIcon(logoImg,88,38);
      logo.setWidth(new Extent(88));
      logo.setHeight(new Extent(38));
      rld = new RowLayoutData();
      rld.setAlignment(BaseAlignment.ALIGN_RIGHT);
      // The width is in percent, so the logo cell takes the whole remaining row width and its
      // right alignment pushes the logo to the right edge.
      rld.setWidth(new Extent(100,Extent.PERCENT));
      logo.setLayoutData(rld);
      row.add(logo);

      //Build login page welcome
      Column welcomeCol = new Column();
      welcomeCol.add(row);
      
      ColumnLayoutData cld = new ColumnLayoutData();
      // The menu background is repeated horizontally behind the whole header row.
      cld.setBackgroundImage(BackgroundImage.createHorizontalBackgroundImage(BaseImage.getImage(ResourcePath.STYLE_IBM_MENU, "menu-bg")));
      cld.setHeight(new Extent(38));
      cld.setAlignment(BaseAlignment.ALIGN_RIGHT);
      welcomeCol.setLayoutData(cld);
      
      col.add(welcomeCol);      
      
      return col;      
   }
}
