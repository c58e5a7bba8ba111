/*
 * Lays out a horizontal bar as a grid holding three Rows, added in left, center, right order and
 * aligned west, centered and east, so callers place components by side through addLeft, addCenter
 * and addRight or the Row getters. Width comes from the current RequestContext: 99% for Internet
 * Explorer and 100% otherwise, and autoAdjustControlWidth later switches between the same two
 * values, but only for other browsers.
 */
package com.jalvolio.ui.misc;

import com.jalvolio.ui.servlet.RequestContext;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.layout.GridLayoutData;

public class BaseBar extends BaseGrid
{
	public BaseBar()
	{
		this(null);
	}
	
	public BaseBar(String styleName)
	{
		// The Rows are added to the grid in left, center, right order, so reordering the three add
		// calls below would move the sides.
		super( 3 );
		
		if( styleName != null ) {
			setStyleName(styleName);
		}
		
		GridLayoutData gld;

		_left = new Row();
		gld = new GridLayoutData();
		gld.setAlignment( BaseAlignment.WEST );
		_left.setLayoutData( gld );
		add( _left );
		
		_center = new Row();
		gld = new GridLayoutData();
		gld.setAlignment( BaseAlignment.CENTERED );
		_center.setLayoutData( gld );
		add( _center );

		_right = new Row();
		gld = new GridLayoutData();
		gld.setAlignment( BaseAlignment.EAST );
		_right.setLayoutData( gld );
		add( _right );

		//For Internet Explorer, decrement the width by 1%
		RequestContext context = RequestContext.getInstance();
		// A null context, when there is no current request, takes the 100% branch.
		if (context != null && context.isInternetExplorer())
		{
			setWidth( new Extent( 99, Extent.PERCENT ) );
		}
		else
		{
			setWidth( new Extent( 100, Extent.PERCENT ) );
		}
	}
	
	
	public void addLeft( Component c )
	{
		_left.add( c );
	}

	
	public void addCenter( Component c )
	{
		_center.add( c );
	}

	
	public void addRight( Component c )
	{
		_right.add( c );
	}

	
	/**
	 * index is the position among the right Row's existing children, so 0 puts the component
	 * before everything already on the right.
	 */
	public void addRight( Component c, int index )
	{
		_right.add( c, index );
	}

	
	public Row getLeftRow()
	{
		return _left;
	}

	
	public Row getCenterRow()
	{
		return _center;
	}

	
	public Row getRightRow()
	{
		return _right;
	}
	
	
	public void removeAllFromRight()
	{
		_right.removeAll();
	}

	
	public void removeAllFromLeft()
	{
		_left.removeAll();
	}

	
	public void setLeftVisible( boolean visible )
	{
		_left.setVisible( visible );
	}
	
	
	/**
	 * The color is pushed to each Row as well as to the grid, so the three cells match the bar
	 * instead of keeping their own background.
	 */
	public void setBackground(Color background)
	{
		super.setBackground(background);
		_left.setBackground(background);
		_center.setBackground(background);
		_right.setBackground(background);
	}
	
	
	/**
	 * Does nothing when there is no request context or the browser is Internet Explorer, which
	 * keeps the constructor's 99%. For other browsers a visible control gets 99% and a hidden one
	 * 100%.
	 */
	public void autoAdjustControlWidth(boolean isVisible)
	{
		RequestContext context = RequestContext.getInstance();
		if (context != null && !context.isInternetExplorer())
		{
			if (isVisible)
			{
				setWidth( new Extent( 99, Extent.PERCENT ) );				
			}
			else
			{
				setWidth( new Extent( 100, Extent.PERCENT ) );				
			}
		}
	}

	
	private Row _left;
	private Row _center;
	private Row _right;
}
