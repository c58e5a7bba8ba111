/*
 * Stand-in for EchoPointNG's echopointng.GroupBox (a framed box with a title), written from this
 * project's calls. Built on Echo2's Column so that Echo2 renders it: a bordered column whose first
 * child is the title label.
 */
package echopointng;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Label;

public class GroupBox extends Column {

    private Label _titleLabel;

    public GroupBox() {
        super();
        setBorder(new Border(1, Color.LIGHTGRAY, Border.STYLE_GROOVE));
        setInsets(new Insets(6));
        setCellSpacing(new Extent(4));
    }

    public Label getTitleLabel() {
        return _titleLabel;
    }

    public void setTitleLabel(Label titleLabel) {
        if (_titleLabel != null) {
            remove(_titleLabel);
        }
        _titleLabel = titleLabel;
        if (titleLabel != null) {
            add(titleLabel, 0);
        }
    }
}
