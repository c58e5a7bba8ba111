package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.LocaleButton;
import com.jalvolio.ui.form.AbstractFormTab;
import com.jalvolio.ui.form.AttachmentTab;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.ReportsTab;
import com.jalvolio.ui.form.TrackingTab;
import com.jalvolio.ui.tab.BaseTab;
import com.jalvolio.ui.tab.BaseTabbedPane;
import com.jalvolio.ui.tab.TabButton;
import com.jalvolio.ui.window.BaseWindow;

import java.util.Iterator;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Hidden button that selects a form tab by its access key.
 */
public class SelectTabButton
		extends LocaleButton
		implements BaseActionListener {

	protected String _hotKey;

	/**
	 * Creates a new button.
	 */
	public SelectTabButton() {

		this(null);
	}

	/**
	 * Creates a new button.
	 * 
	 * @param keyPressed
	 *            the access key of the button
	 */
	public SelectTabButton(final String keyPressed) {

		// The label is empty and the button is left out of focus traversal; it acts only through
		// its HTML accesskey attribute.
		super(new Message(""));
		_hotKey = keyPressed;
		setElementAttribute("accesskey", _hotKey);
		setLineWrap(false);
		setStyleName("ts");
		setFocusTraversalParticipant(false);
		addActionListener(this);

	}

	/**
	 * {@inheritDoc}
	 */
	public void actionPerformed(final ActionEvent actionEvent) {

		BaseWindow highestWindow =
				Application.getInstance()
						.getHighestWindow(true);
		// Hot keys only act when the topmost window is a form dialog.
		if (highestWindow instanceof FormDialog) {
			BaseForm form = ((FormDialog) highestWindow).getForm();
			int i = 0;
			Iterator iter = form.getTabs()
					.iterator();
			while (iter.hasNext()) {
				BaseTab tab = (BaseTab) iter.next();
				// Only visible form tabs are counted, so a digit key matches the position among
				// visible tabs, starting from 0.
				if (tab.isVisible() && tab instanceof AbstractFormTab) {
					BaseTabbedPane tabPane = tab.getTabbedPane();
					// H, P and U select the tracking, reports and attachment
					// tabs; a digit selects the visible form tab at that index
					if ((_hotKey.equalsIgnoreCase("H") && tab instanceof TrackingTab)
							|| (_hotKey.equalsIgnoreCase("P") && tab instanceof ReportsTab)
							|| (_hotKey.equalsIgnoreCase("U") && tab instanceof AttachmentTab)
							|| (_hotKey.equalsIgnoreCase(String.valueOf(i)))) {
						tabPane.selectTab(tab);
						// The tab button map may be null, in which case the tab is selected but no
						// button gets focus.
						if (tabPane.getSelectedTabButtonsByTab() != null)
							(tabPane
									.getSelectedTabButtonsByTab()
									.get(
											tab))
									.setFocus();
						break;
					}
					i++;
				}
			}

		}
	}
}
