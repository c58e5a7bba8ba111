package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.LocaleButton;
import com.jalvolio.ui.window.BaseWindow;

import nextapp.echo2.app.event.ActionEvent;

/**
 * A button for navigating between open windows.
 * 
 */
public class NavigateWindowButton extends LocaleButton implements BaseActionListener {

	/**
	 * Creates a new button for navigating between open windows.
	 */
	public NavigateWindowButton() {
		super(new Message(""));
		setLineWrap(false);
		setStyleName("ts");
		setFocusTraversalParticipant(false);
		// Alt+Z style access key cycles the windows from the keyboard.
		setElementAttribute("accesskey", "Z");
		addActionListener(this);
	}

	/**
	 * @see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {

		// Bring the lowest window above the highest one
		int highestZIndex = 0;

		BaseWindow window = Application.getInstance().getHighestWindow(true);
		if (window != null) {
			highestZIndex = window.getZIndex();
		}

		window = Application.getInstance().getLowestWindow();
		if (window != null) {
			if (window.isMinimized()) {
				window.setMinimized(false);
			}
			// Lifts the lowest window one above the highest z-index, so repeated presses cycle
			// through all open windows; with no windows the index starts from 0.
			window.setZIndex(highestZIndex + 1);
		}

	}
}
