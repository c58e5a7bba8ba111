/*
 * A button rendered and announced as a link that works in one of two ways. Bound to an Action, it
 * mirrors that action's text, enabled state, icon, tooltip, visibility and boldness through
 * property change events. Given a URL, a click opens that URL in a new browser window. setFont
 * keeps the rollover font underlined and forces bold while the bound action is bold.
 */
package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.action.Action;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.LocaleButton;
import com.jalvolio.ui.image.BaseImage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventListener;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Font;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.webcontainer.command.BrowserOpenWindowCommand;

public class Hyperlink extends LocaleButton implements PropertyChangeListener {
    /**
     * Makes sure the URL-opening listener is added only once, however often setURL is called.
     */
    private boolean _listening = false;
    private String _url;
    private Action _action;
    /**
     * Passed to the browser as the window features string; setURL with a null features argument
     * keeps the current value.
     */
    private String _features = 
            "menubar,resizable,scrollbars,addressbar,status,statusbar,tabs,location,toolbar";
    
	public Hyperlink(Action action) {
		super(action.getText(), "default");
		setAction(action);
		setAttributes(action.getText());
	}

	public Hyperlink(Message text) {
		this(text, null);
	}
	
	public Hyperlink(Message text, Message ariaLabelMessage) {
		super(text, "default");
		setLineWrap(false);
		// With a null or empty aria message, the aria-label falls back to the visible text.
		if (ariaLabelMessage == null || ariaLabelMessage.length() <= 0) {
			setAttributes(text);
		} else {
			setAttributes(ariaLabelMessage);
		}
	}
	
	public Hyperlink(Message message, Insets insets, boolean isEnabled) {
		this(message, insets, isEnabled, null);
	}
	
	public Hyperlink(Message message, Insets insets, boolean isEnabled, Message ariaLabelMessage) {
		this(message, ariaLabelMessage);
		setInsets(insets);
		setEnabled(isEnabled);
	}
	
	private void setAttributes(Message text) {
		setFocusTraversalParticipant(true);
		setElementAttribute("role", "link");
		
		if (text != null) {
			setElementAttribute("aria-label", text.getTranslatedText());
		}
	}
    
    public void setURL(String url, String features) {
        if (features != null) {
            _features = features;
        }
        setURL(url);
    }
    
    public void setURL(String url) {
        if (!_listening) {
            addActionListener(new BaseActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doOpenURL();
                }
            });
            _listening = true;
        }
        _url = url;
    }
    
    private void doOpenURL() {
        // With no URL set, a click does nothing.
        if (_url != null) {
            // The current time in milliseconds serves as the window name, so clicks at different
            // moments open separate windows rather than reusing one.
            BrowserOpenWindowCommand cmd = new BrowserOpenWindowCommand(
                    _url, "" + System.currentTimeMillis(), _features);
            
            Application.getInstance().enqueueCommand(cmd);
        }
    }

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// Applies each Action property change to this link by property name; names not listed here
		// are ignored.
		if (e.getPropertyName().equals("text"))
			setText(e.getNewValue().toString());
		else if (e.getPropertyName().equals("enabled"))
			setEnabled((Boolean)e.getNewValue());
		else if (e.getPropertyName().equals("icon"))
			setIcon((BaseImage)e.getNewValue());
		else if (e.getPropertyName().equals("description"))
			setToolTipText((String)e.getNewValue());
		else if (e.getPropertyName().equals("visible"))
			setVisible((Boolean)e.getNewValue());
		else if (e.getPropertyName().equals("bold")) {
			Font font = (Font)getRenderProperty("font");
			// Every setFont call here passes through the override below, which forces bold while
			// the bound action is bold and rebuilds the rollover font.
			boolean bold = (Boolean)e.getNewValue();
			if (font == null) {
				if (bold)
					setFont(BaseFont.DEFAULT_BOLD_UNDERLINED);
				else
					setFont(BaseFont.DEFAULT_UNDERLINED);
			} else {
				if (bold) {
					if (font.isUnderline())
						setFont(new Font(font.getTypeface(), Font.BOLD|Font.UNDERLINE, font.getSize()));
					else
						setFont(new Font(font.getTypeface(), Font.BOLD, font.getSize()));
				} else {
					if (font.isUnderline())
						setFont(new Font(font.getTypeface(), Font.UNDERLINE, font.getSize()));
					else
						setFont(new Font(font.getTypeface(), Font.PLAIN, font.getSize()));
				}
			}
			if (bold) {
				setFont(BaseFont.DEFAULT_BOLD);
			} else { 
				setFont(BaseFont.DEFAULT);
			}
			
			
		}
	}

	@Override
	public void setFont(Font font) {
		// While the bound action is bold, any requested font becomes bold and keeps its underline
		// flag.
		if (_action != null) {
			if (_action.isBold()) {
				if (font.isUnderline())
					font = new Font(font.getTypeface(), Font.BOLD|Font.UNDERLINE, font.getSize());
				else
					font = new Font(font.getTypeface(), Font.BOLD, font.getSize());
			}
		}
		
		super.setFont(font);
		// The rollover font is always underlined and bold only if the final font is bold; for
		// example, a plain 10 point font gets an underlined 10 point rollover.
		Font rolloverFont = null;
		if (font.isBold())
			rolloverFont = new Font(font.getTypeface(), Font.BOLD|Font.UNDERLINE, font.getSize());
		else
			rolloverFont = new Font(font.getTypeface(), Font.UNDERLINE, font.getSize());
		setRolloverFont(rolloverFont);
	}

	@Override
	public void setForeground(Color fg) {
		super.setForeground(fg);
	}

	/**
	 * Rebinds the link. It drops every BaseActionListener and detaches from the old action first,
	 * so clicks and property events reach only the new action.
	 */
	public void setAction(Action action) {
		//	remove previous event listeners
		for (EventListener l : getEventListenerList().getListeners(BaseActionListener.class))
			removeActionListener((BaseActionListener)l);
		
		//	remove listener from existing action
		if (_action != null)
			_action.removeListener(this);
		
		// Set before any setFont call below, so that setFont's bold check sees the new action.
		_action = action;
		
		// A null action leaves the link disabled and showing the literal text "None".
		if (action == null) {
			setText("None");
			setEnabled(false);
		} else {
			if (action.isBold()) {
				Font font = (Font)getRenderProperty("font");
				if (font == null)
					setFont(BaseFont.DEFAULT_BOLD_UNDERLINED);
				else
					setFont(new Font(font.getTypeface(), Font.BOLD|Font.UNDERLINE, font.getSize()));
			}
			
			Message text = action.getText();
			// Blank action text is replaced with Message.NONE and disables the link, whatever the
			// action's own enabled state is.
			if ((text == null) || (text.trim().length() == 0)) {
				text = Message.NONE;
				setEnabled(false);
			} else
				setEnabled(action.isEnabled());
			
			setText(text);
			
			addActionListener(action);
			
			action.addListener(this);
		}
	}
	
	/**
	 * Keeps aria-disabled in step with the enabled state, so assistive technology reports the
	 * disabled state as well.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			setElementAttribute("aria-disabled", "false");
		} else {
			setElementAttribute("aria-disabled", "true");
		}
	}
}
