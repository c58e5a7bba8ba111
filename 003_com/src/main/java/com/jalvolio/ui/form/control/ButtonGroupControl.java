/*
 * Presents a set of choices as one form control in one of three styles: checkboxes or
 * caller-supplied buttons placed in a bordered row, or radio buttons sharing one group placed
 * directly in the control's column. addChoice builds or accepts each widget and tags it with a
 * render id taken from the control label. Checkbox and radio clicks are sent back out to
 * registered listeners with this control as the source. Values are read and written by walking the
 * container tree recursively. A checkbox value is a comma-joined String or a List, depending on
 * the declared data type.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.BaseButtonGroup;
import com.jalvolio.ui.button.BaseRadioButton;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.util.RenderIdentifierUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.GridLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

public class ButtonGroupControl extends FormControl implements BaseActionListener {

	/**
	 * The style chooses both the layout built by the constructor and the widget that addChoice
	 * creates.
	 */
	public static enum Style {
		RADIO,
		CHECKBOX,
		BUTTON,
		;
	}

	/**
	 * Only CHECKBOX uses this: String.class gives a comma-separated value, List.class or
	 * ArrayList.class gives a List, and any other type throws when reading or when setting a
	 * non-null value.
	 */
	private Class _dataType;
	private Style _style;
	/**
	 * Holds the choice widgets: the control's own Column for RADIO, a nested Row otherwise, and a
	 * BaseGrid after either orientation setter runs.
	 */
	private Component _buttonContainer;
	/**
	 * Created here only for RADIO, and again by removeAllChoices; otherwise it stays null.
	 */
	private BaseButtonGroup _group;
	/**
	 * Created lazily, so it is null until the first addActionListener call.
	 */
	private List<BaseActionListener> _actionListeners;

	public ButtonGroupControl(Message label, boolean required, Class dataType) {
		this(label, required, dataType, Style.CHECKBOX);
	}

	public ButtonGroupControl(Message label, boolean required, Class dataType, Style style) {
		super(ControlType.BUTTON, new Column(), label, required);
		_dataType = dataType;
		_style = style;
		switch(_style) {
			case BUTTON:
			case CHECKBOX:
				// BUTTON and CHECKBOX nest a bordered Row inside the Column, with a 5-pixel bottom
				// inset below it.
				_buttonContainer = new Row();
				((Row)_buttonContainer).setBorder( new Border( 1, BaseColor.CONTROL_BORDER, Border.STYLE_SOLID ) );
				ColumnLayoutData cld = new ColumnLayoutData();
				cld.setInsets(new Insets(0, 0, 0, 5));
				_buttonContainer.setLayoutData(cld);
				getControl().add(_buttonContainer);
				break;
			case RADIO:
				// For RADIO the container and getControl() are the same Column, so buttons sit
				// directly in it.
				_buttonContainer = getControl();
				_group = new BaseButtonGroup();
				break;
			default:
				throw new RMRuntimeException();
		}
	}

	/**
	 * Moves every existing choice into a new full-width grid and clears its layout data, since the
	 * Row insets no longer apply. In Echo2, adding a component to a new parent detaches it from
	 * the old one. Choices added later get no layout data, because the container is no longer a
	 * Row.
	 */
	public void setVerticalOrientation(int numColumns) {
		Component[] components = _buttonContainer.getComponents();
		_buttonContainer = new BaseGrid();
		((BaseGrid)_buttonContainer).setWidth(new Extent(100, Extent.PERCENT));
		for(Component c : components) {
			c.setLayoutData(null);
			_buttonContainer.add(c);
		}
		((BaseGrid)_buttonContainer).setVerticalOrientation(numColumns);
		// Clearing the column drops the old Row; for RADIO the column is already empty after the
		// moves.
		getControl().removeAll();
		ColumnLayoutData cld = new ColumnLayoutData();
		cld.setInsets(new Insets(0, 0, 0, 5));
		_buttonContainer.setLayoutData(cld);
		getControl().add(_buttonContainer);
	}

	/**
	 * Same rebuild as the vertical case, but each moved choice gets a 20-pixel right inset and the
	 * grid gets no percentage width.
	 */
	public void setHorizontalOrientation(int numRows) {
		Component[] components = _buttonContainer.getComponents();
		_buttonContainer = new BaseGrid();
		for(Component c : components) {
			GridLayoutData gld = new GridLayoutData();
			gld.setInsets(new Insets( 0, 0, 20, 0 ));
			c.setLayoutData(gld);
			_buttonContainer.add(c);
		}
		((BaseGrid)_buttonContainer).setHorizontalOrientation(numRows);
		getControl().removeAll();
		ColumnLayoutData cld = new ColumnLayoutData();
		cld.setInsets(new Insets(0, 0, 0, 5));
		_buttonContainer.setLayoutData(cld);
		getControl().add(_buttonContainer);
	}

	/**
	 * Receives clicks from checkboxes and radio buttons added by addChoice. It fires a new event
	 * whose source is this control and whose command is "actionPerformed", so listeners see the
	 * group and not the clicked widget.
	 */
	public void actionPerformed(ActionEvent e) {
		if (_actionListeners != null) {
			ActionEvent e2 = new ActionEvent(this, "actionPerformed");
			for (BaseActionListener l : _actionListeners) {
				l.actionPerformed(e2);
			}
		}
	}

	public void addActionListener(BaseActionListener l) {
		if (_actionListeners == null) {
			_actionListeners = new ArrayList<BaseActionListener>();
		}
		// A listener added twice is stored once, so it is notified once.
		if (!_actionListeners.contains(l)) {
			_actionListeners.add(l);
		}
	}

	public void removeActionListener(BaseActionListener l) {
		if (_actionListeners != null) {
			_actionListeners.remove(l);
		}
	}

	public Component addChoice(Object choice) {
		// The label is the choice's toString(); a null choice throws NullPointerException.
		return addChoice(choice, getLabel(choice));
	}

	protected Message getLabel(Object value) {
		return new Message(value.toString());
	}

	public Component addChoice(Object choice, Message label) {
		Component c = null;
		switch(_style) {
			case BUTTON :
				// The choice must itself be a BaseButton, or the cast throws. It is added as is,
				// with no listener, so its clicks do not reach this control's listeners.
				BaseButton bb = (BaseButton)choice;
				// The render id combines the control label with the choice label and is set only
				// when the control has a label.
				if (getLabel() != null) {
					RenderIdentifierUtil.setRenderId(bb, getLabel().append(label));
				}
				// In a Row each choice gets a 10-pixel right inset for spacing; inside a BaseGrid
				// nothing is set.
				if (_buttonContainer instanceof Row) {
					RowLayoutData rld = new RowLayoutData();
					rld.setInsets(new Insets(0, 0, 10, 0));
					bb.setLayoutData(rld);
				} else if (_buttonContainer instanceof BaseGrid) {

				}
				_buttonContainer.add(bb);
				c = bb;
				break;
			case CHECKBOX:
				BaseCheckBox cbx = new BaseCheckBox(choice, label);
				if (getLabel() != null) {
					RenderIdentifierUtil.setRenderId(cbx, getLabel().append(label));
				}
				if (_buttonContainer instanceof Row) {
					RowLayoutData rld = new RowLayoutData();
					rld.setInsets(new Insets(0, 0, 10, 0));
					cbx.setLayoutData(rld);
				} else if (_buttonContainer instanceof BaseGrid) {

				}
				_buttonContainer.add(cbx);
				cbx.addActionListener(this);
				c = cbx;
				break;
			case RADIO :
				// Every radio button is built with the shared _group.
				BaseRadioButton rb = new BaseRadioButton(_group, choice, label);
				if (getLabel() != null) {
					RenderIdentifierUtil.setRenderId(rb, getLabel().append(label));
				}
				_buttonContainer.add(rb);
				rb.addActionListener(this);
				c = rb;
				break;
			default:
				throw new RMRuntimeException();
		}
		return c;
	}

	@SuppressWarnings("unchecked")
	protected Object getControlValue() {
		// BUTTON style throws here. For example, checked boxes with values a and c give "a,c" for
		// a String data type or [a, c] for a List; RADIO returns the first selected button's
		// value, or null when none is selected.
		switch(_style) {
			case CHECKBOX : {
				if (_dataType == String.class) {
					StringBuffer sb = new StringBuffer();
					// The order follows the depth-first order of widgets in the container.
					for (BaseCheckBox cbx : getCheckBoxes(_buttonContainer)) {
						if (cbx.isSelected()) {
							if (sb.length() > 0) {
								sb.append(",");
							}
							sb.append(cbx.getValue());
						}
					}
					return sb.toString();
				} else if ((_dataType == List.class) || (_dataType == ArrayList.class)) {
					List values = new ArrayList();
					for (BaseCheckBox cbx : getCheckBoxes(_buttonContainer)) {
						if (cbx.isSelected()) {
							values.add(cbx.getValue());
						}
					}
					return values;
				} else {
					throw new RMRuntimeException();
				}
			}
			case RADIO: {
				for (BaseRadioButton rb : getRadioButtons(_buttonContainer)) {
					if (rb.isSelected()) {
						return rb.getValue();
					}
				}
				return null;
			}
			default:
				throw new RMRuntimeException();
		}
	}

	public List<BaseCheckBox> getCheckBoxes() {
		return getCheckBoxes(_buttonContainer);
	}

	/**
	 * Recursively descends into every child that is not a checkbox, so checkboxes nested in rows
	 * or grids are found; a fresh list is built on each call.
	 */
	private static List<BaseCheckBox> getCheckBoxes(Component parent) {
        List<BaseCheckBox> checkBoxes = new ArrayList<BaseCheckBox>();
		for(Component c : parent.getComponents()) {
            if (c instanceof BaseCheckBox) {
                checkBoxes.add((BaseCheckBox)c);
            } else {
                checkBoxes.addAll(getCheckBoxes(c));
            }
        }
        return checkBoxes;
	}

	public List<BaseRadioButton> getRadioButtons() {
		return getRadioButtons(_buttonContainer);
	}

	private static List<BaseRadioButton> getRadioButtons(Component parent) {
        List<BaseRadioButton> radioButtons = new ArrayList<BaseRadioButton>();
        for (Component c : parent.getComponents()) {
            if (c instanceof BaseRadioButton) {
                radioButtons.add((BaseRadioButton)c);
            } else {
                radioButtons.addAll(getRadioButtons(c));
            }
        }
        return radioButtons;
	}

	public Extent getWidth() {
		// Returns null and setWidth ignores its argument, so the width comes from the container
		// layout.
		return null;
	}

	/** {@inheritDoc} */
	@SuppressWarnings("unchecked")
	protected void setControlValue(Object value) {
		// For CHECKBOX a null value clears every box. For RADIO, when no button's value matches,
		// nothing is changed and a previous selection stays.
		switch(_style) {
			case CHECKBOX : {
				Collection values = null;
				if (value == null) {
                    values = new ArrayList();
				} else if (_dataType == String.class) {
					if (value instanceof String) {
						// A String such as "a,c" is split on commas, and each part then selects a
						// matching checkbox.
						values = StringUtil.toList((String)value, ",");
					} else {
						throw new IllegalArgumentException("Expecting a String, got a " + value.getClass().getName() + "!");
					}
				} else if ((_dataType == List.class) || (_dataType == ArrayList.class)) {
					if (value instanceof List) {
						values = (Collection)value;
					} else {
						throw new IllegalArgumentException("Expecting a List, got a " + value.getClass().getName() + "!");
					}
				} else {
					// Reached only for a non-null value with an unsupported data type.
					throw new RMRuntimeException("Expecting a String or List, got a " + value.getClass().getName() + "!");
				}
				// Clearing first makes the new value replace the selection instead of merging with
				// it.
				for (BaseCheckBox cbx : getCheckBoxes(_buttonContainer)) {
					cbx.setSelected(false);
				}
				for (Object element : values) {
					// The break selects only the first box matching each element; elements that
					// match no box are ignored.
					for (BaseCheckBox cbx : getCheckBoxes(_buttonContainer)) {
						if(ObjectUtil.equals(cbx.getValue(), element)) {
							cbx.setSelected(true);
							break;
						}
					}
				}
				break;
			}
			case RADIO:
				for (BaseRadioButton rb : getRadioButtons(_buttonContainer)) {
					if(ObjectUtil.equals(rb.getValue(), value)) {
						rb.setSelected(true);
						return;
					}
				}
				break;
			default:
				throw new RMRuntimeException();
		}
	}

	public void setWidth(Extent width) {/* No-Op */}

	protected void removeAllChoices() {
		// A new group is made so that radio buttons added afterwards do not share a group with the
		// removed ones; after an orientation change the grid itself is kept.
		_buttonContainer.removeAll();
		_group = new BaseButtonGroup();
	}

	public Component getLabelControl(boolean buildIfRequired) {
		// The label is built once, on the first request with buildIfRequired and a non-null label,
		// then passed to associateLabel; later calls return the cached _controlLabel.
		if (buildIfRequired && _controlLabel == null && getLabel() != null) {
			super.getLabelControl(true);
			associateLabel(getControlLabel());
		}
		return _controlLabel;
	}

	protected Component[] getTargetControls() {
		// Falls back to the superclass before the constructor assigns _buttonContainer; after that
		// the targets are the container's direct children, which are the individual choice
		// widgets.
		if (_buttonContainer == null) {
			return super.getTargetControls();
		}
		return _buttonContainer.getComponents();
	}

}
