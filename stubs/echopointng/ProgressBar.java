/*
 * Stand-in for EchoPointNG's echopointng.ProgressBar (a bar filled in proportion to a value),
 * written from this project's calls. Built on Echo2's Grid so that Echo2 renders it: two cells in
 * one row, the first in the completed colour with a width of the completed share, the second for
 * the rest; the first cell shows the percentage when the progress string is painted. A change of
 * value is reported as the property "value".
 */
package echopointng;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.layout.GridLayoutData;

public class ProgressBar extends Grid {

    public static final String VALUE_CHANGED_PROPERTY = "value";

    private final int _minimum;
    private final int _maximum;
    private int _value;
    private boolean _progressStringPainted = false;
    private Color _completedColor = Color.BLUE;
    private final Label _completed = new Label();
    private final Label _remaining = new Label();

    public ProgressBar(int minimum, int maximum) {
        super(2);
        _minimum = minimum;
        _maximum = maximum;
        _value = minimum;
        super.add(_completed, -1);
        super.add(_remaining, -1);
        update();
    }

    public int getValue() {
        return _value;
    }

    /**
     * Sets the value, kept within the minimum and maximum.
     */
    public void setValue(int value) {
        int newValue = Math.max(_minimum, Math.min(_maximum, value));
        int oldValue = _value;
        _value = newValue;
        update();
        firePropertyChange(VALUE_CHANGED_PROPERTY, Integer.valueOf(oldValue), Integer.valueOf(newValue));
    }

    public void setProgressStringPainted(boolean painted) {
        _progressStringPainted = painted;
        update();
    }

    public void setCompletedColor(Color color) {
        _completedColor = color;
        update();
    }

    /**
     * The completed share in whole percent.
     */
    public int getPercentComplete() {
        if (_maximum <= _minimum) {
            return 100;
        }
        return (int) (100L * (_value - _minimum) / (_maximum - _minimum));
    }

    private void update() {
        int percent = getPercentComplete();
        GridLayoutData completedLayout = new GridLayoutData();
        completedLayout.setBackground(_completedColor);
        _completed.setLayoutData(completedLayout);
        _completed.setText(_progressStringPainted ? percent + "%" : null);
        _completed.setVisible(percent > 0);
        _remaining.setVisible(percent < 100);
        setColumnWidth(0, new Extent(percent, Extent.PERCENT));
        setColumnWidth(1, new Extent(100 - percent, Extent.PERCENT));
    }

    @Override
    public boolean isValidChild(Component child) {
        return child == _completed || child == _remaining;
    }
}
