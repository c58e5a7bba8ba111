package com.jalvolio.ui.form.control;

import com.jalvolio.app.currency.CurrencyTable;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.currency.MultiCurrencyAware;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.Currency;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.button.LocaleButton;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.ui.util.RenderIdentifierUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * A control to edit a column of {@link Format#CURRENCY} type. Shows a button
 * for the currency and an editable text component for the amount.
 * 
 */
public class CurrencyControl extends NumberControl implements BaseActionListener,
			MultiCurrencyAware {

	private Currency _currency;

	private LocaleButton _currencyButton;

	private Currency _convertToCurrency;

	private static final int CHAR_WIDTH = 9;

	/**
	 * Create a CurrencyControl with default alignment for view-mode where the
	 * viewModeLabel and the control are aligned horizontally.
	 * 
	 * @param label
	 *            the label for the control
	 * @param required
	 *            indicates if the control must be provided a value
	 */
	public CurrencyControl(Message label, boolean required) {
		this(label, required, null);
	}

	/**
	 * Create a CurrencyControl with the specified alignment for view-mode
	 * 
	 * @param label
	 *            the label for the control
	 * @param required
	 *            indicates if the control must be provided a value
	 * @param viewModeLabelAlignment
	 *            if not-null, view-mode label and control are aligned
	 *            horizontally and label is rendered as a column header
	 */
	public CurrencyControl(Message label, boolean required, BaseAlignment viewModeLabelAlignment) {
		// The Row holds the currency button followed by the amount text.
		super(new Row(), label, required, 15, viewModeLabelAlignment, Format.CURRENCY);

		Row row = (Row) getControl();

		_currencyButton = new LocaleButton(Message.BLANK);
		_currencyButton.setHeight(new Extent(16));
		_currencyButton.setWidth(new Extent(CHAR_WIDTH));
		_currencyButton.addActionListener(this);
		// The button is skipped when tabbing so keyboard entry goes straight from field to field.
		_currencyButton.setFocusTraversalParticipant(false); // Do NOT want to
																// tab to the
																// button

		row.add(_currencyButton);

		// Adjust the layout for Internet Explorer due to the width of the button and text components below
		if (RequestContext.getInstance() != null && RequestContext.getInstance().isInternetExplorer()) {
			RowLayoutData rld = new RowLayoutData();
			rld.setWidth(new Extent(99));
			rld.setInsets(new Insets(0, 0, 10, 0));
			getTextComponent().setLayoutData(rld);
		}

		row.add(getTextComponent());

		// This has to run after the button and text component exist, because setCurrency writes to
		// the button and reads the control value.
		setCurrency(Currency.getInstance());
	}

	/**
	 * @see com.jalvolio.ui.form.control.BaseControl#getTargetControls()
	 */
	protected Component[] getTargetControls() {
		return new Component[] { getTextComponent() };
	}

	/**
	 * @see com.jalvolio.ui.form.control.BaseControl#validateValue(boolean)
	 */
	public void validateValue(boolean skipRequiredFieldsValidation) throws ValidationException {
		String text = getText();

		if (text != null) {
			text = text.trim();
			if (text.length() == 0) {
				text = null;
			} else if ((StringUtil.getOnlyNumerics(text).length()) > 14) {
				throw new ValidationException(Message.CURRENCY_VALUE_TOO_LONG.args(getAttribute().getName()));

			}
		}

		// An empty field fails only when it is required and required checks are not skipped.
		// Otherwise it passes with no currency check.
		if (text == null && isRequired() && !skipRequiredFieldsValidation) {
			setErrorMessage(Message.VALUE_IS_REQUIRED);
			throw new ValidationException(Message.YOU_MUST_PROVIDE_A_VALUE_FOR_OBJECTS.args(getLabel()));
		}

		if (text != null) {
			try {
				getCurrency().validateValue(text);
			} catch (ValidationException e) {
				setErrorMessage(Message.INVALID_AMOUNT);
				throw e;
			}
		}

		// The error message is cleared only after every check has passed.
		clearErrorMessage();
	}

	/**
	 * Override of super.getControlValue to return either a CurrencyAmount or
	 * null based on mode
	 */
	@Override
	protected Object getControlValue() {
		Object val = null;
		if (getMode() == FormMode.EDIT) {
			val = getCurrencyAmount();
		}
		return val;
	}

	/**
	 * Get the CurrencyAmount value for the amount/currency entered by the user
	 * for this control. Has no return value if {@link #validateValue(boolean)}
	 * against this control fails.
	 * 
	 * @return the CurrencyAmount value entered by the user or null if the user
	 *         has not entered a value for this control
	 */
	public CurrencyAmount getCurrencyAmount() {
		// getText returns null for blank or whitespace-only input, so an empty field yields null
		// instead of a zero amount.
		String text = getText();

		if (text == null)
			return null;

		Currency currency = getCurrency();
		Number value = currency.parseAmount(text);
		return new CurrencyAmount(currency, value);
	}

	/**
	 * Get the Currency for this control. Note that if the currency for this
	 * control has been set by a call to {@link #convertToCurrency(Currency)},
	 * the value returned is the one specified in that call.
	 * 
	 * @return the current Currency for this control.
	 */
	public Currency getCurrency() {
		// While converting, the convert-to currency wins over the one set by setCurrency or chosen
		// with the button.
		if (_convertToCurrency != null)
			return _convertToCurrency;
		return _currency;
	}

	/**
	 * Get the entered text value for this control after having removed any
	 * surrounding or leading empty spaces. If empty, returns null.
	 * 
	 * @return the entered text for this control
	 */
	private String getText() {
		String text = getTextComponent().getText();
		if (text != null) {
			text = text.trim();
			if (text.length() == 0)
				text = null;
		}

		return text;
	}

	/**
	 * Set the currency used by this control. The button on the control is set
	 * to reflect the new currency.
	 * 
	 * @param currency
	 *            the currency to use for this control
	 */
	public void setCurrency(Currency currency) {
		// A convert-to currency overrides _currency in getCurrency, so changing the base currency
		// while converting is refused rather than silently hidden.
		if (_convertToCurrency != null)
			throw new RMRuntimeException("Can't change the currency of a CurrencyControl when in convert-to mode!");

		_currency = currency;

		String symbol = currency.getSymbol();
		if (symbol != null) {
			_currencyButton.setText(symbol);
			// The button grows by CHAR_WIDTH pixels per symbol character. A three-character symbol
			// gives 27 pixels.
			_currencyButton.setWidth(new Extent(CHAR_WIDTH * symbol.length()));
		}
		_currencyButton.setToolTipText(currency.getCurrencyName());

		// getControlValue returns a value only in edit mode, so only an entered amount is
		// re-tagged with the new currency and written back. View-mode values stay as they are.
		Object value = getControlValue();
		if (value != null) {
			((CurrencyAmount) value).setCurrency(currency);
			setControlValue(value);
			super.setValue(value);
		}

		// The null text shows a zero amount in the new currency, so an empty field still displays
		// its currency's format.
		setNullText(new Message(new CurrencyAmount(currency, Integer.valueOf(0)).toString()));
	}

	/**
	 * @see com.jalvolio.ui.form.control.BaseControl#setControlValue(java.lang.Object)
	 */
	@SuppressWarnings("boxing")
	protected void setControlValue(Object value) {
		// Null is allowed and clears the text. Any other type besides CurrencyAmount is a
		// programming error.
		if (value != null && !(value instanceof CurrencyAmount))
			throw new RMRuntimeException("Expecting a CurrencyAmount, got a " + value.getClass().getName() + ", instead!");

		if (_convertToCurrency != null)
			throw new RMRuntimeException("Not expecting to be given a new value while converted to " + _convertToCurrency);

		if (value == null) {
			getTextComponent().setText("");
		} else {
			CurrencyAmount currencyAmount = (CurrencyAmount) value;
			// An amount with no currency takes the default currency, so format and the currency
			// check below never see null.
			if (currencyAmount.getCurrency() == null) {
				currencyAmount.setCurrency(Currency.getInstance());
			}

			Number amount = currencyAmount.getAmount();

			// Grouping separators are left out while editing, so the text the user edits parses
			// back through the currency without stripping separators.
			boolean useGrouping = true;
			if (ObjectUtil.equals(getMode(), FormMode.EDIT)) {
				useGrouping = false;
			}
			getTextComponent().setText(currencyAmount.getCurrency().format(amount, false, false, useGrouping));
			// setCurrency calls setValue, which comes back here. By then _currency already equals
			// the amount's currency, so this check stops the recursion after one round.
			if (!ObjectUtil.equals(_currency, currencyAmount.getCurrency()))
				setCurrency(currencyAmount.getCurrency());
		}
	}

	/**
	 * @see com.jalvolio.currency.MultiCurrencyAware#convertToCurrency(com.jalvolio.model.Currency)
	 */
	public void convertToCurrency(Currency currency) {
		// Conversion is display-only, so it is allowed only in view mode. Passing null ends
		// conversion and restores the base currency's null text.
		if (getMode() != FormMode.VIEW)
			throw new RMRuntimeException("setCurrency called when control not in view mode!");

		_convertToCurrency = currency;
		if (_convertToCurrency != null)
			setNullText(new Message(new CurrencyAmount(_convertToCurrency, Integer.valueOf(0)).toString()));
		else if (_currency != null)
			setNullText(new Message(new CurrencyAmount(_currency, Integer.valueOf(0)).toString()));
		updateViewModeLabel();
	}

	/**
	 * Converts the passed in data to a displayable string.
	 * 
	 * @param value
	 *            the value to be converted
	 * @return the Message representing the value
	 */
	public Message getDisplayValue(Object value) {
		// The stored amount is not changed. Only the displayed value is converted into the
		// convert-to currency.
		if ((value != null) && (value instanceof CurrencyAmount) && (_convertToCurrency != null)) {
			CurrencyAmount currencyAmount = (CurrencyAmount) value;
			value = currencyAmount.toCurrency(_convertToCurrency);
		}

		return super.getDisplayValue(value);
	}

	public void setCurrencyButtonEnabled(boolean currencyEnabled) {
		_currencyButton.setEnabled(currencyEnabled);
	}

	public void setCurrencyButtonVisible(boolean currencyVisible) {
		_currencyButton.setVisible(currencyVisible);
	}

	/**
	 * Shows a pop-up currencyDialog to allow the user to choose another
	 * currency.
	 */
	public void actionPerformed(ActionEvent e) {
		// The current convert-to currency, if any, is preselected in the dialog.
		new PopupCurrencyDialog(this, getLabel().append(" Currency"), _convertToCurrency).setVisible(true);
	}

	/**
	 * This is deliberately a no-op. The widths are set from the symbol length in setCurrency.
	 */
	public void setWidth(Extent width) {

		// this is disabled since it can only handle one character at a time
		// ... not currencies with multiple characters.
	}

	/**
	 * Get the button showing the currency for the control. May be used to alter
	 * its state.
	 * 
	 * @return the currency button used by this control.
	 */
	public LocaleButton getButton() {
		return _currencyButton;
	}

	public CurrencyAmount parseFormatted(String fromStringAmount) {
		String code = null;
		Double amount = 0.;

		// The currency code is taken as whatever follows the last space. A trailing space, as in
		// "12.50 ", counts as having no code.
		int codeStart = fromStringAmount.lastIndexOf(" ");
		if (codeStart == -1 || codeStart == (fromStringAmount.length() - 1)) {
			// may not have code
			try {
				// With no code, commas are removed and the amount has no currency. For example,
				// "1,250.00" gives 1250.0 with a null currency. Unparsable text returns null.
				fromStringAmount = fromStringAmount.replace(",", "");
				amount = new Double(fromStringAmount);
				CurrencyAmount toCurrencyAmount = new CurrencyAmount(Integer.valueOf(0));
				toCurrencyAmount.setCurrency(null);
				toCurrencyAmount.setAmount(amount);
				return toCurrencyAmount;
			} catch (NumberFormatException e) {
				// no-op ...can be caught outside of here.
				return null;
			}

		} else {
			code = fromStringAmount.substring(codeStart).trim();
		}

		try {
			// When a currency is found, its symbol is cut from the front by length. A
			// one-character symbol in front of "1,250.00 " followed by a code leaves "1,250.00".
			// When no currency is found, nothing is cut, so the code stays in the text and parsing
			// returns null.
			Currency currency = Currency.DEFINITION.findByKey(code);
			if (currency != null) {
				String symbol = currency.getSymbol();
				if (symbol != null) {
					fromStringAmount = fromStringAmount.substring(symbol.length(), codeStart);
				}
			}

			try {
				fromStringAmount = fromStringAmount.replace(",", "");
				amount = new Double(fromStringAmount);
			} catch (NumberFormatException e) {
				// no-op ...can be caught outside of here.
				return null;
			}

			CurrencyAmount toCurrencyAmount = new CurrencyAmount(Integer.valueOf(0));
			toCurrencyAmount.setCurrency(currency);
			toCurrencyAmount.setAmount(amount);

			return toCurrencyAmount;
		} catch (NoSuchObjectException e) {
			// A failed key lookup is reported in a dialog and treated like unparsable text.
			new ErrorDialog(e).setVisible(true);
			return null;
		}
	}

	/**
	 * Get the value represented by the passed in default String as stored in
	 * metadata if it is not empty. If empty, falls back to the default of the
	 * superclass.
	 * 
	 * @param stringDefault value as found in xml or metadata format. May be null
	 * @return the value as converted to the expected type for this control
	 */
	public Object getDefault(String stringDefault) {
		// A blank default falls back to the superclass. A non-blank default that does not parse is
		// an error instead of being ignored.
		if (stringDefault != null && stringDefault.trim().length() > 0) {
			CurrencyAmount toCurrencyAmount = parseFormatted(stringDefault);

			if (toCurrencyAmount == null)
				throw new RMRuntimeException("Expecting CurrencyAmount formatted string, got '" + stringDefault + "', instead!");

			return toCurrencyAmount;
		}

		return super.getDefault(stringDefault);
	}

	private void doCurrencyChanged(Currency currency) {
		if (_convertToCurrency != null)
			throw new RMRuntimeException("Not expecting doCurrencyChanged while converted to " + _convertToCurrency);

		// Choosing the currency already shown does nothing, so the entered value is not rewritten.
		if (!ObjectUtil.equals(_currency, currency))
			setCurrency(currency);
	}

	/**
	 * Sets the value, negating a non-zero amount when the control is set to
	 * invert values.
	 */
	@Override
	public void setValue(Object value) {
		if (value != null && value instanceof CurrencyAmount) {
			CurrencyAmount ca = (CurrencyAmount) value;
			// The amount is negated on the way in and again in getValue, so an inverting control
			// round-trips. For example, setting 25 stores -25, and getValue returns 25 again. Zero
			// is left alone so it never becomes -0.0.
			if (ca.getAmount().doubleValue() != 0.0 && getShouldInvert()) {
				value = new CurrencyAmount(ca.getCurrency(), Double.valueOf(-1.0 * ca.getAmount().doubleValue()));
			}
		}

		// Only edit mode pushes the value into the text component. setControlValue throws while a
		// convert-to currency is set, and that can only happen in view mode.
		if (getMode() == FormMode.EDIT) {
			setControlValue(value);
		}

		super.setValue(value);
	}

	/**
	 * Gets the value, negating a non-zero amount when the control is set to
	 * invert values.
	 */
	@Override
	public Object getValue() {
		// This mirrors the negation in setValue. Any change to one side must be made to the other,
		// or inverted amounts come back with the wrong sign.
		Object value = super.getValue();
		if (value != null && value instanceof CurrencyAmount) {
			CurrencyAmount ca = (CurrencyAmount) value;
			if (ca.getAmount().doubleValue() != 0.0 && getShouldInvert()) {
				value = new CurrencyAmount(ca.getCurrency(), Double.valueOf(-1.0 * ca.getAmount().doubleValue()));
			}
		}
		return value;
	}

	/* *************** Inner class ********************* */
	private static class PopupCurrencyDialog extends BaseDialog implements BaseTableListener {
		private CurrencyControl _currencyControl;

		private PopupCurrencyDialog(CurrencyControl currencyControl, Message title, Currency currency) {
			super(title, 450, 600, true, Buttons.OK_CANCEL);
			_currencyControl = currencyControl;

			CurrencyTable table = new CurrencyTable();
			table.setMode(TableMode.POPUP_LIST);
			// A page size of 0 keeps all currencies on one page, so selectObject can reach any
			// row.
			table.setPageSize(0); // never break-up into pages
			table.addListener(this);

			table.setRowLevelSecurity(Currency.selectAllActiveCurrencies());
			table.executeDefaultQuery();

			if (currency != null)
				table.selectObject(currency);

			setContent(table);
		}

		public void doOK() {
			BaseTable table = (BaseTable) getContent();

			// OK needs exactly one selected row. Each failing case shows a message and leaves the
			// dialog open.
			if (table.getRowCount() == 0) {
				// no rows - error alert
				new MessageDialog(Message.ERROR, Message.NO_VALUE_TO_SELECT, Buttons.OK).setVisible(true);
				return;
			}

			if (table.getSelectionCount() == 0) {
				// no selection - error alert
				new MessageDialog(Message.ERROR, Message.PLEASE_SELECT_A_ROW, Buttons.OK).setVisible(true);
				return;
			}

			if (table.getSelectionCount() > 1) {
				// multiple selection - error alert
				new MessageDialog(Message.ERROR, Message.PLEASE_SELECT_A_SINGLE_ROW, Buttons.OK).setVisible(true);
				return;
			}

			_currencyControl.doCurrencyChanged((Currency) table.getSelectedObject());
			super.doOK();
		}

		/**
		 * @see com.jalvolio.ui.table.BaseTableListener#actionPerformed(com.jalvolio.ui.table.BaseTableEvent)
		 */
		public void actionPerformed(BaseTableEvent e) {
			// Activating a row picks that currency and closes the dialog without the OK checks.
			BaseTable table = (BaseTable) getContent();
			_currencyControl.doCurrencyChanged((Currency) table.getSelectedObject());
			close();
		}

		/**
		 * @see com.jalvolio.ui.table.BaseTableListener#selectionChanged(com.jalvolio.ui.table.BaseTableEvent)
		 */
		public void selectionChanged(BaseTableEvent e) {
			// NOOP
		}

		/**
		 * @see com.jalvolio.ui.table.BaseTableListener#tableChanged(com.jalvolio.ui.table.BaseTableEvent)
		 */
		public void tableChanged(BaseTableEvent e) {
			// NOOP
		}

		/**
		 * @see com.jalvolio.ui.table.BaseTableListener#tableStyleChanged(com.jalvolio.ui.table.BaseTableEvent)
		 */
		public void tableStyleChanged(BaseTableEvent e) {
			// NOOP
		}

		/**
		 * @see com.jalvolio.ui.table.BaseTableListener#newObjectCreated(com.jalvolio.or.Persistent)
		 */
		public void newObjectCreated(Persistent object) {
			// NOOP
		}
	}

	/**
	 * Render Id is used to set an attribute on our TextComponent. This
	 * attribute's value can then be used in our DOM to find our text field on
	 * the client. We do this in order to facilitate client side accessibility
	 * weaving.
	 */
	public String getFormControlRenderId() {
		return RenderIdentifierUtil.getClientRenderId(getTextComponent());
	}

	/**
	 * Overridden so that we can display the currency symbol as well.
	 */
	public String getLabelForAccessibility() {
		String labelForAccessibility = "";
		// Service requests get an empty accessibility label.
		if (!ServiceRequestContext.isServiceRequest()) {
			labelForAccessibility = MessageCommon.OBJECT_0_SPACE_BRACE_OBJECT_1.args(super.getLabelForAccessibility(),
					Currency.getInstance().getSymbol()).getTranslatedText();
		}
		return labelForAccessibility;
	}

}
