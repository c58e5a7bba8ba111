/*
 * A form control for a size: a select field offering three preset Size values plus a custom entry,
 * and width and height fields that are visible only while custom is chosen. doSizeTypeChanged sets
 * that visibility after each select change, at construction and after setControlValue.
 * getControlValue returns a selected preset as is, or otherwise builds a new Size from the two
 * text fields.
 */
package com.jalvolio.config.component;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseSelectField;
import com.jalvolio.ui.misc.BaseTextField;
import com.jalvolio.ui.misc.Size;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;

class SizeControl extends FormControl {

    private BaseSelectField _select;

    private BaseLabel _widthLabel;
    private BaseTextField _width;

    private BaseLabel _heightLabel;
    private BaseTextField _height;

    SizeControl() {
        super(ControlType.CUSTOM, new Row(), Message.SIZE, true);
        Row row = (Row) getControl();
        _select = new BaseSelectField(Message.SIZE);
        // Options are the maximized, narrow and wide presets followed by the custom message, which
        // is not a Size.
        _select.addOption(Size.MAXIMIZED);
        _select.addOption(Size.NARROW);
        _select.addOption(Size.WIDE);
        _select.addOption(Message.CUSTOM);
        _select.addActionListener(new BaseActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doSizeTypeChanged();
            }
        });
        row.add(_select);

        _widthLabel = new BaseLabel(Message.WIDTH.append(":"));
        RowLayoutData rld = new RowLayoutData();
        rld.setInsets(new Insets(10, 0, 0, 0));
        _widthLabel.setLayoutData(rld);
        row.add(_widthLabel);

        _width = new BaseTextField();
        rld = new RowLayoutData();
        rld.setInsets(new Insets(5, 0, 0, 0));
        _width.setLayoutData(rld);
        row.add(_width);

        _heightLabel = new BaseLabel(Message.HEIGHT.append(":"));
        rld = new RowLayoutData();
        rld.setInsets(new Insets(10, 0, 0, 0));
        _heightLabel.setLayoutData(rld);
        row.add(_heightLabel);

        _height = new BaseTextField();
        rld = new RowLayoutData();
        rld.setInsets(new Insets(5, 0, 0, 0));
        _height.setLayoutData(rld);
        row.add(_height);
        // Makes field visibility match whatever the select field holds before any value is set.
        doSizeTypeChanged();
    }

    private void doSizeTypeChanged() {
        Object selectedItem = _select.getSelectedItem();
        // Only the custom message shows the fields; a preset Size or no selection hides them.
        if (selectedItem instanceof Message && selectedItem == Message.CUSTOM) {
            _widthLabel.setVisible(true);
            _width.setVisible(true);
            _heightLabel.setVisible(true);
            _height.setVisible(true);
        } else {
            _widthLabel.setVisible(false);
            _width.setVisible(false);
            _heightLabel.setVisible(false);
            _height.setVisible(false);
        }
    }

    @Override
    protected Object getControlValue() {
        Object selectedItem = _select.getSelectedItem();
        if (selectedItem instanceof Size) {
            return selectedItem;
        }
        
        int width = Integer.parseInt(_width.getText());
        int height = Integer.parseInt(_height.getText());
        return new Size(width, height);
    }

    @Override
    public Extent getWidth() {
        return null;
    }

    @Override
    protected void setControlValue(Object value) {
        Size size = (Size) value;
        if (size.isMaximized()) {
            _select.setSelectedItem(value);
        } else if (size.isNarrow()) {
            _select.setSelectedItem(value);
        } else if (size.isWide()) {
            _select.setSelectedItem(value);
        } else {
            _select.setSelectedItem(Message.CUSTOM);
            int width = ((Size) value).getWidth();
            int height = ((Size) value).getHeight();

            _width.setText("" + width);
            _height.setText("" + height);
        }
        
        doSizeTypeChanged();
    }

    @Override
    public void setWidth(Extent width) {
    }
}
