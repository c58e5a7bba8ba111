/*
 * Edits the connection settings of an FTP site through form controls for server, username, port,
 * password, initial directory and parser. `setObject` fills the controls from an
 * `FtpSiteConnection` built on the site, and `applyChanges` reads them back and writes a single
 * connection-parameters value onto the same site. The three protected getters supply the
 * connection type and TLS command-channel flags that go into those parameters.
 */
package com.jalvolio.app.site;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.ftp.FtpSiteConnection;
import com.jalvolio.file.site.Site;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.control.NumberControl;
import com.jalvolio.ui.form.control.PasswordControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;

public class FtpSiteForm extends SiteForm {
	

	private TextFieldControl _server;
	private NumberControl _port;
	private TextFieldControl _username;
	private PasswordControl _password;
	private TextFieldControl _initialDir;
	private SelectControl _parser;
	
	public FtpSiteForm() {
		
		_server = new TextFieldControl(Message.SERVER, true);
		addControl(_server);
		
		_username = new TextFieldControl(Message.USERNAME, true);
		addControl(_username);
		
		// The port is optional: an integer with zero decimal places, so an empty field falls back
		// to the default in `applyChanges`.
		_port = new NumberControl(Message.PORT, false, SimpleType.INTEGER, 0, Format.getNumberFormatter(0));
		addControl(_port);
		
		_password = new PasswordControl(Message.PASSWORD, true);
		addControl(_password);
		
		_initialDir = new TextFieldControl(Message.INITIAL_DIRECTORY, false);
		addControl(_initialDir);
		
		_parser = new SelectControl(Message.PARSER, false);
		_parser.setNullText(Message.DEFAULT);
		_parser.addOption("com.jalvolio.file.ftp.ZosFtpFileParser",Message.Z_OS);
		addControl(_parser);
	
	}
	
	@Override
	public void setObject( Persistent object )
	{
		super.setObject( object );
		Site site = (Site)object;
		// The controls are filled from the parsed connection rather than from the site directly,
		// so `setObject` must run before `applyChanges` for `getObject` to return the same site.
		FtpSiteConnection con = new FtpSiteConnection( site );
		_server.setValue(con.getServer());
		_port.setValue(con.getPort());
		_username.setValue(con.getUsername());
		_password.setValue(con.getUnencryptedPassword());
		_initialDir.setValue(con.getInitialDirectory());
		_parser.setValue(con.getParser());
	}
	
	@Override
	public void applyChanges() throws ValidationException {
		super.applyChanges();
		String server = (String)_server.getValue();
		// Port 21 is used when the field is left empty; a value is parsed via `toString`, so a
		// number of any boxed type works.
		int port = 21;
		if ( _port.getValue() != null ) {
			port = Integer.parseInt( _port.getValue().toString() );
		}
		String username = (String)_username.getValue();
		String unencryptedPassword = (String)_password.getValue();
		String initialDir = (String)_initialDir.getValue();
		String parser = (String)_parser.getValue();
		
		// All fields are packed into one parameters value, which replaces whatever connection
		// parameters the site held before.
		String connectionParameters = FtpSiteConnection.createConnectionParameters(server, port, username, unencryptedPassword, getType(), initialDir, 
				getClearCommandChannelAfterConnecting(), getShutdownSSLafterCCC(), parser );
		Site site = (Site)getObject();
		site.setConnectionParameters( connectionParameters );
	}
	
	/**
	 * Overridable hooks whose values are passed unchanged into the connection parameters; as
	 * shown, the type is "Normal", the command channel is not cleared, and SSL shutdown after CCC
	 * is set.
	 */
	protected boolean getClearCommandChannelAfterConnecting() {
		return false;
	}
	protected boolean getShutdownSSLafterCCC() {
		return true;
	}
	protected String getType() {
		return "Normal";
	}

}
