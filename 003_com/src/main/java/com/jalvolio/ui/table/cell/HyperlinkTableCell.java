package com.jalvolio.ui.table.cell;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.util.RenderIdentifierUtil;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

/**
 * A hyperlink cell of a {@link BaseTable}; clicking it triggers the table's
 * action for the cell's row and attribute.
 */
public class HyperlinkTableCell extends Button
		implements BaseActionListener {
	
	private final int _row;
	private final Attribute _attribute;
	private final BaseAlignment _alignment;
	private final boolean _lineWrap;
	
	/**
	 * Creates a table cell link with the specified text.
	 * 
	 * @param text The text to display.
	 */
	public HyperlinkTableCell(int row, Attribute attribute, Object text, 
			BaseAlignment alignment, boolean lineWrap) {
		// Strings and messages are translated; any other type is cast to String, so other objects
		// fail at the cast.
		this(row, attribute, getTranslatedText(text), alignment, lineWrap); 
	}
	
	/**
	 * Creates a table cell link with the specified text.
	 * 
	 * @param text The text to display.
	 */
	public HyperlinkTableCell(int row, Attribute attribute, String text, 
			BaseAlignment alignment, boolean lineWrap) {
		super(text);
		_row = row;
		_attribute = attribute;
		_alignment = alignment;
		_lineWrap = lineWrap;
		
		resetStyle();
		// The render id combines the column label and row, so it is unique per cell within one
		// table.
		RenderIdentifierUtil.setRenderId(this, attribute.getColumnLabel().append(row));
		setElementAttribute("role", "link");
	}

	/**
	 * Resets the style to the appropriate style based on current row and 
	 * alignment values.
	 */
	private void resetStyle() {
		EvenOdd evenOdd = EvenOdd.ODD;
		// Style names encode alignment, parity and whether the link is active: for example an
		// enabled east-aligned even cell is "tcreh".
		if (_row % 2 == 0) {
			evenOdd = EvenOdd.EVEN;
		}
		if (_alignment == BaseAlignment.WEST) {
			if (evenOdd == EvenOdd.EVEN) {
				if(isEnabled()){
					setStyleName("tcleh");
				}else{
					setStyleName("tcle");
				}
			} else if (evenOdd == EvenOdd.ODD) {
				if(isEnabled()){
					setStyleName("tcloh");
				}else{
					setStyleName("tclo");
				}
			} else {
				throw new RMRuntimeException();
			}
		} else if (_alignment == BaseAlignment.EAST) {
			if (evenOdd == EvenOdd.EVEN) {
				if(isEnabled()){
					setStyleName("tcreh");
				}else{
					setStyleName("tcre");					
				}
			} else if (evenOdd == EvenOdd.ODD) {
				if(isEnabled()){
					setStyleName("tcroh");
				}else{
					setStyleName("tcro");
				}
			} else {
				throw new RMRuntimeException();
			}
		} else {
			// Only west and east alignment are supported; any other alignment fails here.
			throw new RMRuntimeException();
		}
		
		if (!_lineWrap) {
			setLineWrap(false);
		}
		
		// Called again on every setEnabled, so the earlier registration is dropped first and the
		// cell stays its own listener once.
		this.removeActionListener(this);
		this.addActionListener(this);
	}

    /**
     * @see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
     */
    @Override
    @Transactional(rollbackFor = Throwable.class)
    public void actionPerformed(ActionEvent e) {
    		try {
    			// Checked failures are shown in an error dialog rather than passed on.
    			this.getTable().doActionPerformed(_row, _attribute);
    		} catch (RMException e2) {
    			new ErrorDialog(e2).setVisible(true);
    		}
    }
    
	/**
	 * Returns the table which this cell resides on. 
	 * 
	 * @return the parent table component
	 */
	protected BaseTable getTable() {
	    Component parent = getParent();
	    // Walks up the parents until a table is found; the cell must be placed inside a table or
	    // this fails at the root.
	    while (!(parent instanceof BaseTable)) {
	        parent = parent.getParent();
	    }
	    return (BaseTable) parent;
	}

	/**
	 * Returns the row.
	 * 
	 * @return the row
	 */
	protected int getRow() {
		return _row;
	}

	/**
	 * Set whether the cell is enabled.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if(enabled){
			setElementAttribute("aria-disabled", "false");
		}else{
			setElementAttribute("aria-disabled", "true");
		}
		// Restyles so the hyperlink style appears only while the cell is enabled.
		resetStyle();
	}

	/** Gets text for the button */
	private static String getTranslatedText(Object text) {
		if (text instanceof String) {
			text = new Message((String)text);
		}
		if (text instanceof Message) {
			return ((Message) text).getTranslatedText();
		}
		return (String)text;
	}

	/**
	 * The text content.
	 */
	public void setText(String text) {
		super.setText(text);
		setElementAttribute("aria-label", this.getText());
	}
}
