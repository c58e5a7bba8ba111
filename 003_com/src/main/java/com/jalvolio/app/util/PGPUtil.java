/*
 * Runs the external gpg program to decrypt or encrypt files on disk, building each command as an
 * argument array rather than a shell string. Both public paths follow the same sequence: build the
 * arguments, start the process, feed the passphrase through standard input and close it, drain
 * standard error and then standard output into the log, wait for exit, and turn a nonzero exit
 * code into an RMException. The gpg path comes from ApplicationProperties.GPG_EXECUTABLE_PATH and
 * falls back to /usr/local/bin/gpg when that value is null or empty. The private helpers keep the
 * passphrase out of log lines and split option strings into separate arguments.
 */
package com.jalvolio.app.util;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageJob;
import com.jalvolio.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class PGPUtil {
	
	private static final Logger s_log = Logger.getLogger(PGPUtil.class.getName());
	
	/**
	 * Replaces every occurrence of the secret in the text so it can be logged.
	 */
	private static String mask(String text, String secret)
	{
		// An empty secret returns the text unchanged, because String.replace with an empty target
		// would insert the mask between every character; for example mask("gpg --passphrase abc",
		// "abc") gives "gpg --passphrase ********".
		if (text == null || secret == null || secret.isEmpty()) {
			return text;
		}
		return text.replace(secret, "********");
	}
	
	/**
	 * Splits an option string on whitespace and appends each option as its own argument.
	 */
	private static void addOptions(List<String> args, String options)
	{
		if (options == null) {
			return;
		}
		// StringTokenizer splits on spaces, tabs, newlines, carriage returns and form feeds and
		// ignores quotes, so "--armor --yes" becomes two arguments and "--comment 'a b'" becomes
		// three; an empty string adds nothing.
		StringTokenizer st = new StringTokenizer(options);
		while (st.hasMoreTokens()) {
			args.add(st.nextToken());
		}
	}
	
	/**
	 * Writes the passphrase to the standard input of gpg, which reads it via --passphrase-fd 0.
	 */
	private static void writePassphrase(Process process, String passPhrase) throws IOException
	{
		OutputStream os = process.getOutputStream();
		try {
			// The trailing newline ends the line gpg reads from descriptor 0, and the bytes use
			// the platform default charset.
			os.write((passPhrase + "\n").getBytes());
			os.flush();
		} finally {
			// Closing stdin in the finally block gives gpg end of input even if the write fails;
			// nothing more can be sent to the process after this.
			os.close();
		}
	}
	
	public void decrypt(String filename, String password, String ext) throws RMException
	{
		// An empty option string adds no arguments, so this behaves like the four-argument form
		// with no extra options.
		decrypt(filename,password,ext,"");
	}	
	/**
	 * decrypt file with GPG
	 * @param filename file to decrypt
	 * @param password password for decryption
	 * @param ext out file extension
	 * @param decryptOptions extra options passed to gpg
	 * @throws RMException
	 */
	public void decrypt(String filename, String password, String ext, String decryptOptions) throws RMException {
		StringBuffer errorBuffer 		= new StringBuffer();
		final String gpg = ApplicationProperties.GPG_EXECUTABLE_PATH;
		// The command string feeds only the debug log; the process is started from the args list
		// that is built alongside it.
		String command = ((gpg != null && !gpg.isEmpty())? gpg : "/usr/local/bin/gpg") + " ";
		List<String> args = new ArrayList<String>();
		args.add((gpg != null && !gpg.isEmpty())? gpg : "/usr/local/bin/gpg");
		if(decryptOptions != null)
		{
			command +=(" "+ decryptOptions );
			addOptions(args, decryptOptions);
		}
		command += (" --passphrase-fd 0 --output " + filename+"."+ext+" --decrypt "+filename);
		args.add("--passphrase-fd");
		args.add("0");
		args.add("--output");
		// The decrypted output is written next to the input with ext appended, so data.pgp with
		// ext txt becomes data.pgp.txt.
		args.add(filename+"."+ext);
		args.add("--decrypt");
		args.add(String.valueOf(filename));
		// The password is passed on standard input; the log line still masks it in case it occurs in the options.
		s_log.debug("Full Command: " + mask(command, password));
  
		Process process 		= null;
		InputStream is			= null;
		InputStreamReader isr 	= null;
		BufferedReader br 		= null;
		String line 			= null;
		
		try {
			
			// Starting from an array hands each argument to gpg unchanged, so spaces in a file
			// name do not split it.
			process 			= Runtime.getRuntime().exec(args.toArray(new String[args.size()]));
			// gpg reads the passphrase from descriptor 0, so the passphrase is sent and stdin is
			// closed before the output streams are read.
			writePassphrase(process, String.valueOf(password));
			s_log.info("Command Executed");
			is          		= process.getErrorStream();
			isr          		= new InputStreamReader(is);
            br           		= new BufferedReader(isr);
			
            // Standard error is read to its end first, then standard output; lines from both are
            // logged and joined into errorBuffer without separators.
            while((line = br.readLine()) != null) {
                s_log.info(line);
                errorBuffer.append(line);
            }			
			
            is          		= process.getInputStream();
            isr          		= new InputStreamReader(is);
            br           		= new BufferedReader(isr);

            while((line = br.readLine()) != null) {
                s_log.info(line);
                errorBuffer.append(line);
            }

		}
		catch (IOException io){
			s_log.error(io);
			// Output captured before the failure goes into the exception message, so the gpg
			// diagnostics stay with the error.
			if (errorBuffer.length() > 0) {
				throw new RMException(new Message("Error on command line : "+errorBuffer),io);
			}
			else {
				throw new RMException(io);
			}
		}

		int result = 0;
		try {
			process.waitFor();
		} catch (InterruptedException e) {
			throw new RMException(e);
		}
		try {
		    // waitFor has already blocked until gpg exited, so exitValue returns the exit code
		    // here.
		    result = process.exitValue();
		}
		catch (IllegalThreadStateException itse) {
			throw new RMException(itse);
		}
		// Any nonzero exit code is reported through GPG_COMMAND_FAILED_WITH_RESULT, with the code
		// as its argument.
		if (result != 0) {
			throw new RMException(MessageJob.GPG_COMMAND_FAILED_WITH_RESULT.args(result));
		}
		else {
			s_log.debug("Result of run is " + result);
		}
    }
	public void encrypt(String filename, String keyName) throws RMException 
	{
		// Null options and a null passphrase add no option arguments and no --passphrase-fd, so
		// gpg runs with just the recipient and the file.
		encrypt(filename, keyName,null,null);
	}	
	public void encrypt(String filename, String recipient,String passPhrase) throws RMException 
	{
		// An empty option string contributes no arguments, while a non-empty passphrase still adds
		// --passphrase-fd 0.
		encrypt(filename, recipient,passPhrase,"");
	}
	
	/**
	 * encrypt file against given GPG pub key
	 * @param filename file to encrypt
	 * @param recipient pub key name to find
	 * @param passPhrase passphrase used to sign the file
	 * @param encryptOptions extra options passed to gpg
	 * @throws RMException
	 */
	public void encrypt(String filename, String recipient,String passPhrase,String encryptOptions) throws RMException
	{
		String gpg = ApplicationProperties.GPG_EXECUTABLE_PATH;
		StringBuffer errorBuffer 		= new StringBuffer();
		if (gpg == null || gpg.isEmpty())
		{
			gpg = "/usr/local/bin/gpg";
		}
		s_log.debug("Using GPG at " + gpg);
		// Logs every parameter with each occurrence of the passphrase masked.
		s_log.debug(mask("gpg " + gpg + " filename " + filename + " recipient " + recipient + " passPhrase " + passPhrase + " encryptOptions " + encryptOptions, passPhrase));
  
		String command = gpg;
		List<String> args = new ArrayList<String>();
		args.add(gpg);
		if(encryptOptions != null)
		{
			command += (" " + encryptOptions);
			addOptions(args, encryptOptions);
		}
		// --passphrase-fd 0 is added only for a non-empty passphrase, which matches the later
		// write to stdin.
		if(passPhrase != null && passPhrase.length()>0 )
		{
			command += (" --passphrase-fd 0");
			args.add("--passphrase-fd");
			args.add("0");
		}
		
		command += (" --recipient " +recipient+" --encrypt " +filename+ " ");
		args.add("--recipient");
		args.add(String.valueOf(recipient));
		args.add("--encrypt");
		args.add(String.valueOf(filename));
		s_log.debug("Full Command to encrypt : " + mask(command, passPhrase));
 
		Process process 		= null;
		InputStream is			= null;
		InputStreamReader isr 	= null;
		BufferedReader br 		= null;
		String line 			= null;
		try {
			// The recipient must not be null, because indexOf is called on it. A recipient and
			// passphrase without spaces use the split argument list. A space in either, such as a
			// recipient of "ops team", switches to the branch below, which adds --no-tty, --batch,
			// --yes and --always-trust, plus --sign when a passphrase is given.
			if(recipient.indexOf(" ") < 0 && (passPhrase == null || passPhrase.indexOf(" ") < 0))
			{
				process = Runtime.getRuntime().exec(args.toArray(new String[args.size()]));
				if(passPhrase != null && passPhrase.length()>0 )
				{
					writePassphrase(process, passPhrase);
				}
				s_log.debug("command executed");
			}
			else
			{
				Vector<String> cmd 		= new Vector<String>();
				cmd.add(gpg);
				if(encryptOptions != null && encryptOptions.length()>0)
				{					
					// In this branch the whole option string goes in as a single argument instead
					// of being split by addOptions.
					cmd.add(encryptOptions);
				}
				cmd.add("--no-tty");   
				cmd.add("--batch");
				if(passPhrase != null && passPhrase.length()>0 )
				{
					cmd.add("--passphrase-fd");
					cmd.add("0");
					cmd.add("--sign"); 
				}
				cmd.add("--yes");  
				
				cmd.add("--always-trust");
				if( recipient != null && recipient.length()>0)
				{
					cmd.add("--recipient");
					cmd.add(recipient);
				}
				
				cmd.add("--encrypt");
				cmd.add(filename);
				String[] cmdStr = new String[cmd.size()];
				// Each argument is logged with the passphrase masked and is passed through
				// Utility.cleanString before execution.
				for(int i = 0 ; i < cmd.size() ; i++)
				{
					s_log.warn(mask(cmd.get(i), passPhrase));
					cmdStr[i] = com.jalvolio.util.Utility.cleanString(cmd.get(i));
				}
				process 		= Runtime.getRuntime().exec(cmdStr);  
				if(passPhrase != null && passPhrase.length()>0 )
				{
					// The passphrase written here also goes through cleanString, in the same way
					// as the arguments.
					writePassphrase(process, com.jalvolio.util.Utility.cleanString(passPhrase));
				}
				s_log.warn("Successfully encrypted the file.");
			}
			is          		= process.getErrorStream();
			isr          		= new InputStreamReader(is);
            br           		= new BufferedReader(isr);
			
            // As in decrypt, standard error is drained fully before standard output; the Line0 and
            // Line2 prefixes show which stream each logged line came from.
            while((line = br.readLine()) != null) {
                s_log.info("Line0:" + line);
                errorBuffer.append("Line0:"+line);
            }			
			
            is          		= process.getInputStream();
            isr          		= new InputStreamReader(is);
            br           		= new BufferedReader(isr);

            while((line = br.readLine()) != null) {
                s_log.info("Line2:" + line);
                errorBuffer.append("Line2:" + line);
            }

		}
		catch (IOException io){
			s_log.error(io);
			if (errorBuffer.length() > 0) {
				throw new RMException(new Message("Error on command line : "+errorBuffer),io);
			}
			else {
				throw new RMException(io);
			}
		}

		int result = 0;
		try {
			process.waitFor();
		} catch (InterruptedException e) {
			// Interruption and exit-state failures are logged before being rethrown as
			// RMException.
			s_log.error(e);
			throw new RMException(e);
		}
		try {
		    result = process.exitValue();
		}
		catch (IllegalThreadStateException itse) {
			s_log.error(itse);
			throw new RMException(itse);
		}
		if (result != 0) {
			throw new RMException(MessageJob.GPG_COMMAND_FAILED_WITH_RESULT.args(result));
		}
		else {
			s_log.debug("Result of run is " + result);
		}
    }

}
