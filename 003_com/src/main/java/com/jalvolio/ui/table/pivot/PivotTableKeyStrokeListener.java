/*
 * Redirects Tab and Shift key strokes around a pivot table so focus jumps past its invisible
 * marker labels. It reads the table's component list by position once and listens on the given
 * pane. On each stroke it checks the application's focused component: a NoteLabel whose name
 * attribute matches a marker name sends focus to the first header button, the note label, the
 * trailing button or a remembered cell. A flag records whether the beforeLastCell marker has been
 * passed, and it decides where Shift from afterLastCell goes.
 */
package com.jalvolio.ui.table.pivot;

import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.util.ObjectUtil;

import echopointng.KeyStrokeListener;

import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

public class PivotTableKeyStrokeListener extends KeyStrokeListener
{
    private Component _subColumnFirstButton = null;
    private Component _lastCell = null;
    private Component _lineChartButton = null;
    private Component _noteLabel = null;
    private Component _lastCellThroughListener = null;
    private boolean isNotALastCell = true;

    /**
     * Expects at least four entries in the order PivotTable builds them; a shorter list makes
     * List.get throw.
     */
    public PivotTableKeyStrokeListener(Component budgetChartTablePane, List<Component> components)
    {
        _subColumnFirstButton = components.get(0);
        _lastCell = components.get(1);
        _lineChartButton = components.get(2);
        _noteLabel = components.get(3);
        setTarget(budgetChartTablePane);
        addKeyCombination(9);  // tab
        // Shift is registered as its own key code, so it arrives as a command separate from Tab.
        addKeyCombination(16); // shift
        addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
                    String command = e.getActionCommand();
                    String tab = KeyStrokeListener.getMnemonic(9);
                    String shift = KeyStrokeListener.getMnemonic(16);
                    Component focusedComponent = Application.getInstance().getFocusedComponent();
                    if(ObjectUtil.equals(command, tab))
                    {
                        if(focusedComponent instanceof NoteLabel && focusedComponent.getElementAttributes() != null)
                        {
                            String name = ((String)focusedComponent.getElementAttributes().get("name"));
                            // Names are compared ignoring case, and a marker without a name
                            // attribute is ignored.
                            if(name != null && name.equalsIgnoreCase("beforeFirstCell"))
                            {
                                Application.getInstance().setFocusedComponent(_subColumnFirstButton, true);
                            }
                            if(name != null && name.equalsIgnoreCase("beforeLastCell"))
                            {
                                Application.getInstance().setFocusedComponent(_noteLabel, true);
                                // Nothing in this class sets the flag back to true, so later Tab
                                // strokes stop updating the remembered component.
                                isNotALastCell = false;
                            }
                        }
                        if (isNotALastCell)
                        {
                            // Remembers the component focused at this Tab stroke. After the flag
                            // is cleared, it becomes the Shift target from afterLastCell.
                            _lastCellThroughListener = focusedComponent;
                        }
                    }
                    if(ObjectUtil.equals(command, shift))
                    {
                        if(focusedComponent instanceof NoteLabel && focusedComponent.getElementAttributes() != null)
                        {
                            String name = ((String)focusedComponent.getElementAttributes().get("name"));
                            if(name != null && name.equalsIgnoreCase("afterFirstCell"))
                            {
                                Application.getInstance().setFocusedComponent(_lineChartButton, true);
                            }
                            if(name != null && name.equalsIgnoreCase("afterLastCell"))
                            {
                                // If the beforeLastCell marker was reached, focus returns to the
                                // component remembered at the last Tab before it; otherwise it
                                // goes to the last cell taken from the list.
                                if (!isNotALastCell)
                                {
                                    Application.getInstance().setFocusedComponent(_lastCellThroughListener, true);
                                }
                                else
                                {
                                    Application.getInstance().setFocusedComponent(_lastCell, true);
                                }
                            }
                        }
                    }
                }
        });
    }
}
