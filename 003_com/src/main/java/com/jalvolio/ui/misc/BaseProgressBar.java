/*
 * A progress bar with a painted progress string, a fixed 200 by 20 size and a set completed
 * colour, exposed as an ARIA progressbar. The min and max attributes are written once, at
 * construction. A property change listener rewrites aria-valuenow and aria-label each time a
 * change is reported, so the announced text is the translated label followed by the current value.
 */
package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;

import echopointng.ProgressBar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import nextapp.echo2.app.Extent;

public class BaseProgressBar extends ProgressBar
{
    private Message _label;

    public BaseProgressBar()
    {
        // The default range runs from 0 to 100, with no label.
        this(0, 100, null);
    }

    public BaseProgressBar(Message label)
    {
        this(0, 100, label);
    }

    public BaseProgressBar(int min,
                           int max,
                           Message label)
    {
        super(min, max);
        _label = label;

        setProgressStringPainted(true);
        setWidth(new Extent(200));
        setHeight(new Extent(20));

        setCompletedColor(BaseColor.BLUE4);

        setElementAttribute("aria-valuemin", String.valueOf(min));
        setElementAttribute("aria-valuemax", String.valueOf(max));
        setElementAttribute("role", "progressbar");
        setFocusTraversalParticipant(true);

        // Keep the aria value and label in step with property changes
        addPropertyChangeListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(final PropertyChangeEvent e)
            {
                setElementAttribute("aria-valuenow", String.valueOf(((BaseProgressBar) e.getSource()).getValue()));

                if(_label != null) {
                    // For example, a label that translates to "Loading" at value 40 gives
                    // aria-label "Loading 40".
                    setElementAttribute("aria-label", _label.getTranslatedText() + " " + getValue());
                }
                else
                {
                    setElementAttribute("aria-label",String.valueOf(getValue()));
                }
            }
        });
    }

    /** Returns the label that will be associated w/ this widget
     *
     * @return The label message
     */
    public Message getLabel()
    {
        return _label;
    }

    public void setLabel(Message label)
    {
        // A new label reaches aria-label only on the next property change, because nothing is
        // rewritten here.
        _label = label;
    }
}
