/*
 * Makes one form control follow another. Each helper adds an action listener to the parent
 * control. When the parent fires, the listener reads the parent's current value and pushes
 * something derived from it into the child. link copies a value read through the child's attribute
 * path. currencyLink only passes a Currency on to a CurrencyControl child. The parent is taken
 * from the event source, so events must come from a FormControl.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.Currency;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;

import nextapp.echo2.app.event.ActionEvent;

public class FormControlUtil {
	/**
	 * establish parent/child control dependencies.  sets the child's value based on the parent's value
	 * @param child
	 */
	public static void link(final FormControl parent, final FormControl child) {
		// The child must be bound to an AttributePath, because the listener later casts to it and
		// reads its sub-path. Anything else is rejected with RMRuntimeException when linking, not
		// on the first event.
		Attribute attr = child.getAttribute();
		if (attr == null || !(attr instanceof AttributePath)) {
			throw new RMRuntimeException();
		}
		parent.addActionListener(new ControlListener(child));
	}

	/**
	 * establish parent/child control dependencies for Currency controls. 
	 * sets the currency of the child control based on the currency of the parent control
	 * @param parent
	 */
	public static void currencyLink(final FormControl parent, final FormControl child) {
		parent.addActionListener(new CurrencyControlListener(child));
	}

	private static final class ControlListener implements BaseActionListener {
		private FormControl _child;

		private ControlListener(FormControl child) {
			_child = child;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			AttributePath attrPath = (AttributePath) _child.getAttribute();
			FormControl parent = (FormControl) e.getSource();
			Object parentValue = parent.getValue();
			// A null or non-persistent parent value clears the child rather than leaving its old
			// value.
			if (parentValue != null && parentValue instanceof Persistent) {
				AttributePath subPath = attrPath.getSubAttributePath();
				// A CurrencyControl child whose sub-path is a currency attribute gets the currency
				// amount. Any other child gets the plain value at the sub-path.
				Object childValue = _child instanceof CurrencyControl && 
				subPath.isCurrency() ? 
						((Persistent) parentValue).getCurrencyAmount(subPath) : 
							((Persistent) parentValue).getValue(subPath);
						_child.setValue(childValue);
			} else {
				_child.setValue(null);
			}
		}
	}

	private static final class CurrencyControlListener implements BaseActionListener {
		private FormControl _child;

		private CurrencyControlListener(FormControl child) {
			_child = child;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			FormControl parent = (FormControl) e.getSource();
			Object parentValue = parent.getValue();
			// Only a Currency parent value with a CurrencyControl child changes anything. Every
			// other case leaves the child as it is.
			if (parentValue != null && parentValue instanceof Currency && _child instanceof CurrencyControl) {
				Currency currency = (Currency) parentValue;
				CurrencyControl currencyChildControl = (CurrencyControl) _child;
				if (currency != null) {
					currencyChildControl.setCurrency(currency);
				}
			}
		}
	}
}
