/*
 * Builds an accessible check box. Every constructor runs initCheckbox, which sets the 16 by 16
 * state icons, the role and an initial aria-checked of false, an aria-label from the translated
 * name, and a render id. setSelected and setText keep aria-checked and aria-label in step with the
 * box. An arbitrary value object rides along through getValue and setValue, and firing an action
 * also asks the Application to mark this box as focused.
 */
package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.util.RenderIdentifierUtil;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.event.ActionEvent;

public class BaseCheckBox 
	extends CheckBox 
{
	public BaseCheckBox()
	{
		this( (String)null );
	}

	public BaseCheckBox( String name )
	{
		this( name, (Component)null );
	}
	
	/**
	 * On this path the name feeds only the aria-label and render id. No visible text is passed to
	 * the CheckBox.
	 */
	public BaseCheckBox( String name, Component trailer )
	{
		initCheckbox( new Message(name) );
		
		if( trailer != null) {
			// The box is labelled by its own client id and the trailer's, separated by a space, so
			// the accessible name combines both elements.
			this.setElementAttribute( "aria-labelledby",  RenderIdentifierUtil.getClientRenderId(this) + " " + RenderIdentifierUtil.getClientRenderId(trailer) );
		}
	}
	
	/**
	 * value must be non-null here, because toString is called on it before anything else.
	 */
	public BaseCheckBox( Object value )
	{
		this( value, new Message(value.toString()) );
	}	
	
	public BaseCheckBox( Object value, Message text )
	{
		super( text.getTranslatedText() );
		_value = value;
		
		// With blank text, a Message built from value.toString() names the box for accessibility
		// instead. The visible text stays what super received from text.
		if( value != null && text.equalsIgnoreCase( Message.BLANK ) ) {
			initCheckbox( new Message(value.toString()) );
		} else {
			initCheckbox(text);			
		}
	}
	
	public void setSelected( boolean newValue )
	{
		super.setSelected( newValue );
		// aria-checked is rewritten on every change, so assistive tools report the same state the
		// box shows.
		setElementAttribute( "aria-checked", String.valueOf( newValue ) );
	}
	
	public void setText( Message newValue )
	{
		setText( newValue.getTranslatedText() );
	}
	
	public void setText( String newValue )
	{
		super.setText( newValue );
		
		// A null text clears the visible text but leaves the previous aria-label in place.
		if( newValue != null ) {
			setElementAttribute( "aria-label", newValue );
		}
	}	
	
	private void initCheckbox(Message name)
	{
		setStateIcon( BaseImage.getImage(ResourcePath.STYLE_ANDUIN_MISC.createPath("checkbox"), null, new Extent(16), new Extent(16)) );
		setSelectedStateIcon( BaseImage.getImage(ResourcePath.STYLE_ANDUIN_MISC.createPath("checkbox-selected"), null, new Extent(16), new Extent(16)) );
		
		setElementAttribute( "role", "checkbox" );
		setElementAttribute( "aria-checked", "false" );
		
		if( name != null ) {
			setElementAttribute( "aria-label", name.getTranslatedText() );
		}
		
		RenderIdentifierUtil.setRenderId( this, name );
	}
	
	public void setValue( Object value ) {
		_value = value;
	}
	
	public Object getValue() {
		return _value;
	}
	
	@Override
	public void fireActionPerformed( ActionEvent e ) {
		// The focus request runs after the listeners have handled the event.
		super.fireActionPerformed( e );
		Application.getInstance().setFocusedComponent(this, true);
	}
	
	private Object _value;
}
