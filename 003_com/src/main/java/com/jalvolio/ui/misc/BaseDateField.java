package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.metadata.format.DateFormat;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.util.RenderIdentifierUtil;

import echopointng.DateField;
import echopointng.model.CalendarSelectionModel;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;

/**
 * BaseDateField is a date field that allows
 * a user to either enter a date using a
 * calendar dropdown, or enter the date
 * via a text field.
 */
public class BaseDateField 
	extends DateField
{
	public BaseDateField()
	{
		setStyleName("default");
				
		_textField = new BaseDateTextField();
		setTextField(_textField); 
		// The text field must be set before the format so formatting applies to the custom field.
		setDateFormat( DateFormat.createSimpleDateFormat() );
		
		if( Application.getInstance() != null )
		{
			getDateChooser().setLocale( Application.getInstance().getLocale() );
		}
		
		//For IE7 and below, use a fixed width for the field and its text field
		RequestContext requestContext = RequestContext.getInstance();
		// Fixed 120px width applies only to IE version 7 or lower; other browsers keep the default
		// sizing.
		if (requestContext != null && requestContext.isInternetExplorer() && requestContext.getInternetExplorerVersion() <= 7)
		{
			_textField.setWidth(new Extent(120));
			setWidth(new Extent(120));
		}
		
		getDateChooser().setElementAttribute( "monthDisplayString", Message.MONTH.getTranslatedText() );
		getDateChooser().setElementAttribute( "yearDisplayString", MessageReport.YEAR.getTranslatedText() );
		getDateChooser().setElementAttribute( "previousDisplayString",  Message.PREVIOUS.getTranslatedText());
		getDateChooser().setElementAttribute( "nextDisplayString", Message.NEXT.getTranslatedText() );
		// The chooser is kept out of focus traversal, while the field itself takes focus as an
		// ARIA button that opens a popup.
		getDateChooser().setFocusTraversalParticipant(false);
		
		setElementAttribute("role", "button");
		setElementAttribute("aria-haspopup", "true");
		setElementAttribute("aria-label", MessageAdministration.DATE_CHOOSER.getTranslatedText());
		setFocusTraversalParticipant(true);
	}
	
	
	/**
	 * Guarded by _selectionPending so that updating the text does not start a date-from-text
	 * update that feeds back into this method.
	 */
	protected void updateTextFromDate()
	{
		//Prevent any text changing until all processing is complete
		if (_selectionPending)
			return;
		
		_selectionPending = true;
		CalendarSelectionModel model = getModel();		
		String text = "";		
		if (model.getSelectedDate() != null)
		{
			text = getDateFormat().format( model.getSelectedDate().getTime() );
		}
		
		// _textField is null when this is reached from the superclass constructor, before this
		// constructor assigns the field, hence the fallback to getTextField().
		if (_textField != null)
		{
			_textField.setSelectedDateText( text );			
		}
		else
		{
			//Default update
			getTextField().setText( text );
		}
		
		_selectionPending = false;
	}
	
	
	@Override
	protected void updateDateFromText()
	{
		//Prevent any text changing until all processing is complete
		if (_selectionPending)
			return;		
		_selectionPending = true;
		
		// If the superclass throws, _selectionPending stays true until validate() clears it.
		super.updateDateFromText();		
		_selectionPending = false;
	}
	
	
	@Override
	public void validate()
	{
		super.validate();
		// Clears the guard each validation cycle, so an update that failed part way cannot block
		// text and date updates for good.
		_selectionPending = false;
	}
	
	
	public void setText(String text)
	{
		if (_textField != null)
		{
			_textField.setSelectedDateText( text );
		}
		else
		{
			//Default update
			getTextField().setText( text );
		}		
	}

	
	/**
	 * Text field override to handle multiple
	 * text updates.
	 *
	 */
	private static class BaseDateTextField
		extends BaseTextField
	{
		public BaseDateTextField()
		{
			super();
		}
			
		/**
		 * Drops plain setText calls made within 200 ms of a date pick, so a stale echo of the old
		 * text cannot overwrite the date just chosen.
		 */
		public void setText(String text)
		{
			//Ensure there is not an update with the date selection
			long time = System.currentTimeMillis();
			if (time - _lastSelectionTime > 200)
				super.setText(text);
		}
		
		/**
		 * Writes through at once and starts the 200 ms window during which setText is ignored.
		 */
		public void setSelectedDateText(String text)
		{
			super.setText(text);
			_lastSelectionTime = System.currentTimeMillis();			
		}
		
		private long _lastSelectionTime;
	}
	
	public void associateLabel(Component component)
	{
		// Each id is included only if present. The text field gets the label id alone; the outer
		// field gets the label id followed by the text field id.
		String labelledBy = "";
		if( RenderIdentifierUtil.getClientRenderId(component) != null ) {
			labelledBy = RenderIdentifierUtil.getClientRenderId(component) + " ";	
		}
		getTextField().setElementAttribute( "aria-labelledby", labelledBy);
				
		if( RenderIdentifierUtil.getClientRenderId(getTextField()) != null) {
			labelledBy = labelledBy + RenderIdentifierUtil.getClientRenderId(getTextField());	
		}
		setElementAttribute( "aria-labelledby", labelledBy );
	}
	
	private boolean _selectionPending = false;
	private BaseDateTextField _textField;	
}
