/*
 * Shows a 16 by 16 icon that toggles a balloon popup holding the help text as a column of short
 * labels. The text is first wrapped at a short threshold and rewrapped at a longer one when that
 * gives too many lines. setText rebuilds the popup the same way.
 */
package com.jalvolio.ui.image;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.util.RenderIdentifierUtil;
import com.jalvolio.util.ResourcePath;

import echopointng.BalloonHelp;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Label;

/**
 * A clickable help icon. When the component is clicked, a balloon help is 
 * visible with the text
 * 
 */
public class InformationIcon 
extends BalloonHelp
implements PropertyChangeListener
{

	/**
	 * Lines break once they pass 15 characters; if that gives more than 7 lines, reset wraps again
	 * at 60.
	 */
	private static final int DEFAULT_LINE_BREAK_THRESHOLD = 15;
	
	private static final int LONG_LINE_BREAK_THRESHOLD = 60;
	
	private static final int MAXIMUM_NUMBER_OF_HELP_TEXT_LINES = 7;

	private Message _text;
	
	private Column _popupComponent;

	public InformationIcon(String iconName, Message text)
	{
		this(BaseImage.getImage(ResourcePath.IMAGE_ICON, iconName), text);
	}
	
	public InformationIcon(BaseImage img, Message text)
	{
		super();
		
		_text = text;
		_popupComponent = new Column();
		RenderIdentifierUtil.setRenderId(this, text);
		setPopUp(_popupComponent);
		setWidth(new Extent(16));
		setHeight(new Extent(16));
		// reset fills the popup column, so the column must be created before this call.
		reset();
		setToggleIcon(img);
		_popupComponent.addPropertyChangeListener(this);
		setPopUpAlignment(BaseAlignment.NORTHWEST);
		setPopUpAlwaysOnTop(true);
		setElementAttribute("role", "img");
		if (text != null)
		{
			setElementAttribute("alt", text.getTranslatedText());
			setElementAttribute("aria-label", text.getTranslatedText());
		}
	}
	
	public void setText(Message text)
	{
		_text = text;
		reset();
	}
	
	private void reset()
	{
		// Old labels are cleared so only the current text is shown; a null text becomes an empty
		// string and leaves the popup empty.
		_popupComponent.removeAll();

		String helpText = null;
		if (_text != null)
		{
			helpText = _text.getTranslatedText();
		}
		else
		{
			helpText = "";
		}
		List<String> helpTextLines = getHelpTextLines(helpText, DEFAULT_LINE_BREAK_THRESHOLD);
		if (helpTextLines.size() > MAXIMUM_NUMBER_OF_HELP_TEXT_LINES)
		{
			helpTextLines = getHelpTextLines(helpText, LONG_LINE_BREAK_THRESHOLD);
		}
		Label label = null;
		for (String line : helpTextLines)
		{
			//Append one-character lines to the previous line
			if (line.length() <= 1 && label != null)
			{
				// The previous label is always the last one added, so putting its replacement at
				// the end keeps the lines in order.
				_popupComponent.remove(label);
				label = new Label(label.getText() + " " +  line);
				_popupComponent.add(label);
			}
			else
			{
				label = new Label(line);
				_popupComponent.add(label);
			}
		}
	}

	//Splits the text into lines, breaking once a line exceeds the given threshold
	private List<String> getHelpTextLines(String s, int lineBreakThreshold)
	{
		// Splits on spaces only and breaks after the word that pushes a line past the threshold,
		// so a line can be longer than the threshold. With a threshold of 15, "one two three four
		// five six" gives "one two three four" (18 characters, broken after four) and then "five
		// six" from the remainder.
		StringTokenizer tokenizer = new StringTokenizer(s, " ");
		StringBuffer currentLine = new StringBuffer();
		List<String> helpTextLines = new ArrayList<String>();
		
		while (tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken();
			// Add a space if this isn't the first word on the line
			if (currentLine.length() > 0)
			{
				currentLine.append(' ');
			}
			currentLine.append(token);
			if (currentLine.length() > lineBreakThreshold)
			{
				helpTextLines.add(currentLine.toString());
				currentLine = new StringBuffer();
			}
		}
		
		if (currentLine.length() > 0)
		{
			helpTextLines.add(currentLine.toString());
		}
		return helpTextLines;
	}	
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
	}
		
	
}
