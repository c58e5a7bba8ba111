/*
 * Extends the job form so that the PGP encryption and decryption parameters appear only when the
 * to-site or from-site value is "RMSHome", and adds a character check on the PGP text fields.
 * showJobParameters sets the starting visibility from the current values and attaches listeners to
 * the site, PGP-required and encrypt/decrypt controls. Each listener calls a change handler, and
 * all the handlers read the inherited _parameterControlsByName map and share one list of PGP
 * controls. The handlers show or hide controls, clear values, switch required flags and fill the
 * options field with fixed flag strings.
 */
package com.jalvolio.app.admin.filecopy;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageJob;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

import java.util.ArrayList;
import java.util.regex.Pattern;

import nextapp.echo2.app.event.ActionEvent;

public class FileCopyJobForm extends JobForm
{
	// Rejects values containing shell metacharacters, since they end up on a PGP command line
	private static final String regex = "^((?![\\\\&;|!{}()>#]).)*$";
	/**
	 * Compiled once and shared by every validation. The negative lookahead runs before each
	 * character, so one listed character anywhere fails the match: "abc" matches, "a;b" does not.
	 * An empty string matches. Without DOTALL, "." skips line terminators, so a value holding a
	 * newline also fails.
	 */
	private static final Pattern pattern = Pattern.compile(regex);
	
	/**
	 * Runs the base layout first so that _parameterControlsByName is filled, then sets the PGP
	 * visibility from the values already loaded, and only then attaches the change listeners.
	 */
	protected void showJobParameters()
	{
		super.showJobParameters();
		boolean isPGPApplicable = false;
		ArrayList<FormControl> listOfAllPGPControls = new ArrayList<FormControl>();
		FormControl pgpEncryptDecryptRequiredControl = _parameterControlsByName.get(MessageJob.IS_PGP_ENCRYPTION_DECRYPTION_REQUIRED.getUnTranslatedText());
		// The cast assumes the encrypt/decrypt parameter is always rendered as a SelectControl.
		SelectControl encryptDecryptControl = (SelectControl)_parameterControlsByName.get(MessageJob.DECRYPT_ENCRYPT.getUnTranslatedText());
		// Hiding the null option leaves the select with only the options added by
		// doToSiteFromSiteChange.
		if (encryptDecryptControl!=null)
			encryptDecryptControl.setDisplayNullOption(false);
		
		for (String paramName : _parameterControlsByName.keySet())
		{	
			FormControl control = _parameterControlsByName.get(paramName);
			// Collects the five PGP-dependent controls into one list, which later
			// setPGPControlVisibility calls act on together.
			if(paramName.equals(MessageJob.DECRYPT_ENCRYPT.getUnTranslatedText()) || paramName.equals(MessageJob.PGP_PASSWORD.getUnTranslatedText()) || paramName.equals(MessageJob.PGPPASSPHRASE.getUnTranslatedText()) 
					|| paramName.equals(MessageJob.ADD_EXTENSION.getUnTranslatedText()) || paramName.equals(MessageJob.PGP_DECRYPT_ENCRYPT_OPTIONS.getUnTranslatedText()))
			{
				listOfAllPGPControls.add(control);
			}
			if(paramName.equals(MessageJob.TO_SITE.getUnTranslatedText()) || paramName.equals(MessageJob.FROM_SITE.getUnTranslatedText()))
			{
				// The match ignores case, and one matching site is enough to make PGP applicable.
				if(control.getValue()!=null && control.getValue().toString().equalsIgnoreCase("RMSHome"))
					isPGPApplicable = true;
			}
		}	
		if(isPGPApplicable)
		{
			pgpEncryptDecryptRequiredControl.setVisible(true);
			// Any non-null value other than "false" (case ignored) counts as required, so "true"
			// or "TRUE" shows the controls, while null hides them.
			if(pgpEncryptDecryptRequiredControl.getValue()!=null && !pgpEncryptDecryptRequiredControl.getValue().toString().equalsIgnoreCase(Boolean.FALSE.toString()))
			{
				setPGPControlVisibility(listOfAllPGPControls, true, false);
				// Runs after the controls are shown so that the required flags and the options
				// string match the saved selection.
				doEncryptDecryptChange();
			}
			else
				setPGPControlVisibility(listOfAllPGPControls, false, true);
		}
		else
		{
			if(pgpEncryptDecryptRequiredControl!=null)
				pgpEncryptDecryptRequiredControl.setVisible(false);
			// With PGP not applicable, this hides the PGP controls and clears every one of them
			// except the options field.
			setPGPControlVisibility(listOfAllPGPControls, false, true);
		}
		// The listeners capture the list built above, so later events act on the same control
		// instances.
		for (String paramName : _parameterControlsByName.keySet())
		{	
			FormControl control = _parameterControlsByName.get(paramName);
			if(paramName.equals(MessageJob.TO_SITE.getUnTranslatedText()) || paramName.equals(MessageJob.FROM_SITE.getUnTranslatedText()))
			{
				control.addActionListener(new BaseActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						doToSiteFromSiteChange(listOfAllPGPControls);
					}
				});
			}
			if(paramName.equals(MessageJob.IS_PGP_ENCRYPTION_DECRYPTION_REQUIRED.getUnTranslatedText()))
			{
				control.addActionListener(new BaseActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						doPGPEncryptionDecryptionChange(listOfAllPGPControls);
					}
				});
			}
			if(paramName.equals(MessageJob.DECRYPT_ENCRYPT.getUnTranslatedText()))
			{
				control.addActionListener(new BaseActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						doEncryptDecryptChange();
					}
				});
			}	
		}
	}
	/**
	 * The options control is always made non-editable and is never cleared, so it keeps its fixed
	 * flag string. Every other control takes the given visibility, and its value is set to null
	 * when setValueForControl is true.
	 */
	private void setPGPControlVisibility(ArrayList<FormControl> listOfPGPControls, boolean visible, boolean setValueForControl)
	{
		for(FormControl pgpControl : listOfPGPControls){
			if(pgpControl.getName().equalsIgnoreCase(MessageJob.PGP_DECRYPT_ENCRYPT_OPTIONS.getUnTranslatedText()))
			{
				pgpControl.setEditable(false);
				if(visible)
					pgpControl.setVisible(true);
				else
					pgpControl.setVisible(false);
			}
			else
			{
				pgpControl.setVisible(visible);
				if(setValueForControl)
					pgpControl.setValue(null);
			}
		}
	}
	/**
	 * Runs on a site change. The PGP-required flag is shown when either site is "RMSHome".
	 * Otherwise it is hidden, its value is reset, and all PGP controls are hidden and cleared.
	 */
	private void doToSiteFromSiteChange(ArrayList<FormControl> listOfAllPGPControls)
	{
		FormControl toSiteControlValue = _parameterControlsByName.get(MessageJob.TO_SITE.getUnTranslatedText());
		FormControl fromSiteControlValue = _parameterControlsByName.get(MessageJob.FROM_SITE.getUnTranslatedText());
		FormControl isPGPEncryptDecryptRequiredControl = _parameterControlsByName.get(MessageJob.IS_PGP_ENCRYPTION_DECRYPTION_REQUIRED.getUnTranslatedText());
		SelectControl encryptDecryptControl = (SelectControl)_parameterControlsByName.get(MessageJob.DECRYPT_ENCRYPT.getUnTranslatedText());
		FormControl passwordControl = _parameterControlsByName.get(MessageJob.PGP_PASSWORD.getUnTranslatedText());
		FormControl passPhraseControl = _parameterControlsByName.get(MessageJob.PGPPASSPHRASE.getUnTranslatedText());
		FormControl addExtensionControl = _parameterControlsByName.get(MessageJob.ADD_EXTENSION.getUnTranslatedText());
		if((toSiteControlValue.getValue()!=null && toSiteControlValue.getValue().toString().equalsIgnoreCase("RMSHome"))
				|| (fromSiteControlValue.getValue()!=null && fromSiteControlValue.getValue().toString().equalsIgnoreCase("RMSHome")))
		{
			isPGPEncryptDecryptRequiredControl.setVisible(true);
			
			// Removes the old options first so that a choice left from the previous site selection
			// cannot remain.
			encryptDecryptControl.removeAllOptions();
			if(toSiteControlValue.getValue()!=null && toSiteControlValue.getValue().toString().equalsIgnoreCase("RMSHome"))
			{
				encryptDecryptControl.addOption(MessageJob.PGP_DECRYPT.getUnTranslatedText());
				passwordControl.setRequired(false);
				passPhraseControl.setRequired(true);
				addExtensionControl.setRequired(true);
			}
			// When both sites are "RMSHome", both options are added. This block runs last, so its
			// encrypt settings (password required, passphrase and extension optional) win.
			if(fromSiteControlValue.getValue()!=null && fromSiteControlValue.getValue().toString().equalsIgnoreCase("RMSHome"))
			{
				encryptDecryptControl.addOption(MessageJob.PGP_ENCRYPT.getUnTranslatedText());
				passwordControl.setRequired(true);
				passPhraseControl.setRequired(false);
				addExtensionControl.setRequired(false);
			}
		}
		else
		{
			isPGPEncryptDecryptRequiredControl.setVisible(false);			
			isPGPEncryptDecryptRequiredControl.setValue(null);
			setPGPControlVisibility(listOfAllPGPControls, false, true);	
		}
	}
	/**
	 * Reads the PGP-required flag with the same rule as the initial layout: show without clearing,
	 * or hide and clear.
	 */
	private void doPGPEncryptionDecryptionChange(ArrayList<FormControl> listOfAllPGPControls)
	{
		FormControl isPGPEncryptDecryptRequiredControl = _parameterControlsByName.get(MessageJob.IS_PGP_ENCRYPTION_DECRYPTION_REQUIRED.getUnTranslatedText());
		if(isPGPEncryptDecryptRequiredControl.getValue()!=null && !isPGPEncryptDecryptRequiredControl.getValue().toString().equalsIgnoreCase(Boolean.FALSE.toString()))
			setPGPControlVisibility(listOfAllPGPControls, true, false);
		else
			setPGPControlVisibility(listOfAllPGPControls, false, true);
	}
	/**
	 * Sets the required flags and the fixed options string for the chosen mode. A null value, or
	 * one that is neither decrypt nor encrypt, leaves everything unchanged.
	 */
	private void doEncryptDecryptChange()
	{
		SelectControl encryptDecryptControl = (SelectControl)_parameterControlsByName.get(MessageJob.DECRYPT_ENCRYPT.getUnTranslatedText());
		FormControl passwordControl = _parameterControlsByName.get(MessageJob.PGP_PASSWORD.getUnTranslatedText());
		FormControl passPhraseControl = _parameterControlsByName.get(MessageJob.PGPPASSPHRASE.getUnTranslatedText());
		FormControl addExtensionControl = _parameterControlsByName.get(MessageJob.ADD_EXTENSION.getUnTranslatedText());
		FormControl encryptDecryptOptions = _parameterControlsByName.get(MessageJob.PGP_DECRYPT_ENCRYPT_OPTIONS.getUnTranslatedText());
		
		if(encryptDecryptControl.getValue()!=null && encryptDecryptControl.getValue().equals(MessageJob.PGP_DECRYPT.getUnTranslatedText()))
		{
			passwordControl.setRequired(false);
			passPhraseControl.setRequired(true);
			addExtensionControl.setRequired(true);
			// Written into the non-editable options field, which validateControls still checks
			// against the pattern.
			encryptDecryptOptions.setValue(" --yes --batch --no-tty ");
		}
		else if(encryptDecryptControl.getValue()!=null && encryptDecryptControl.getValue().equals(MessageJob.PGP_ENCRYPT.getUnTranslatedText()))
		{
			passwordControl.setRequired(true);
			passPhraseControl.setRequired(false);
			addExtensionControl.setRequired(false);
			encryptDecryptOptions.setValue(" --sign --yes --always-trust ");
		}
	}
    /**
     * Base validation runs first, and its exceptions pass through. Then each of the four PGP text
     * fields that holds a value is matched against the pattern.
     */
    public void validateControls() throws ValidationException
    {
		super.validateControls();		
		for (String paramName : _parameterControlsByName.keySet())
		{	
			if(paramName.equals(MessageJob.PGP_PASSWORD.getUnTranslatedText()) || paramName.equals(MessageJob.PGPPASSPHRASE.getUnTranslatedText()) 
					|| paramName.equals(MessageJob.ADD_EXTENSION.getUnTranslatedText()) || paramName.equals(MessageJob.PGP_DECRYPT_ENCRYPT_OPTIONS.getUnTranslatedText()))
			{
				FormControl control = _parameterControlsByName.get(paramName);
				// Null values are skipped, so empty or hidden fields that were cleared pass.
				if(control.getValue() != null) {
					String pgpCommandOptions = control.getValue().toString();
					if(!pattern.matcher(pgpCommandOptions).matches()){
						String translatedText ="";
						if(paramName.equals(MessageJob.PGP_PASSWORD.getUnTranslatedText())){
							translatedText =MessageJob.PGP_PASSWORD.getTranslatedText();
						}else if(paramName.equals(MessageJob.PGPPASSPHRASE.getUnTranslatedText())){
							translatedText =MessageJob.PGPPASSPHRASE.getTranslatedText();
						}else if(paramName.equals(MessageJob.ADD_EXTENSION.getUnTranslatedText())){
							translatedText =MessageJob.ADD_EXTENSION.getTranslatedText();
						}else if(paramName.equals(MessageJob.PGP_DECRYPT_ENCRYPT_OPTIONS.getUnTranslatedText())){
							translatedText =MessageJob.PGP_DECRYPT_ENCRYPT_OPTIONS.getTranslatedText();
						}
						// Stops at the first failing field reached in key order. The message names
						// that field by its translated label.
						throw new ValidationException(Message.FOUND_INVALID_CHARACTER_IN_FIELD.args(translatedText));
					}
				}
			}
		}
    }

}
