/*
 * Pairs a Number amount with an optional Currency and an optional date, and exposes them as a
 * Number whose accessors read a null amount as zero. subtract and toCurrency return new instances
 * rather than changing this one. toCurrency requires both currency and date and passes them to
 * ExchangeRate.getRates. compareTo orders by numeric value alone.
 */
package com.jalvolio.currency;

import com.jalvolio.exception.CurrencyException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.Currency;
import com.jalvolio.model.ExchangeRate;
import com.jalvolio.or.PersistenceCurrencyException;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.util.ObjectUtil;

import java.util.Date;

public class CurrencyAmount extends Number implements Comparable {

	/**
	For Serialization version
	*/
	private static final long serialVersionUID = -8987701164385132880L;
	
	//~ Instance Variables =====================================================================
	private Currency _currency;
	/**
	 * May be null, which the xxxValue accessors report as zero.
	 */
	private Number _amount;
	private Date _date;

	//~ Constructors ===========================================================================

	public CurrencyAmount(Number amount) {
		this(null, amount);
	}

	public CurrencyAmount(Currency currency, Number amount) {
		this(currency, amount, null);
	}

	public CurrencyAmount(Currency currency, Number amount, Date date) {
		_currency = currency;
		_amount = amount;
		_date = date;
	}

	//~ Methods ================================================================================
	public Currency getCurrency() {
		return _currency;
	}

	public Number getAmount() {
		return _amount;
	}

	public Date getDate() {
		return _date;
	}

	public void setDate(Date date) {
		_date = date;
	}

	public void setAmount(double amount) {
		// The original Number type is replaced by a Double, so later reads of getAmount return a
		// Double.
		_amount = new Double(amount);
	}

	public double doubleValue() {
		if (_amount == null) {
			return 0d;
		} else {
			return _amount.doubleValue();
		}
	}

	public float floatValue() {
		if (_amount == null) {
			return 0.0f;
		} else {
			return _amount.floatValue();
		}
	}

	public int intValue() {
		if (_amount == null) {
			return 0;
		} else {
			return _amount.intValue();
		}
	}

	public long longValue() {
		if (_amount == null) {
			return 0L;
		} else {
			return _amount.longValue();
		}
	}

	public CurrencyAmount subtract(CurrencyAmount currencyAmt) {
		// Currencies are compared with ObjectUtil.equals. The result keeps this currency but
		// carries no date, so it cannot go straight into toCurrency.
		if (!ObjectUtil.equals(this.getCurrency(), currencyAmt.getCurrency())) {
			throw new IllegalArgumentException("Can't substract two CurrencyAmounts from each other if they're not in the same currency (ours=" + this.getCurrency() + ", theirs=" + currencyAmt.getCurrency() + ")");
		}

		return new CurrencyAmount(this.getCurrency(), this.getAmount().doubleValue() - currencyAmt.getAmount().doubleValue());
	}

	public void setCurrency(Currency currency) {
		_currency = currency;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();

		if (_currency != null) {
			sb.append(_currency.getSymbol());
		}

		// The text is built as symbol, amount, space and currency code. The amount comes from the
		// currency's own formatting, or from a two-place number formatter over this object when
		// that display format is off.
		if (ComponentFactory.getInstance().useCurrencyDisplayFormat()) {
			if (_currency != null) {
				sb.append(_currency.format(_amount, false, false));
			} else if (_amount != null) {
				sb.append(_amount.toString());
			} else {
				sb.append("0.00");
			}
		} else {
			sb.append(Format.getNumberFormatter(2).getFormattedValue(this));
		}

		if (_currency != null) {
			sb.append(" ");
			sb.append(_currency.getCurrencyCode());
		}

		return sb.toString();
	}

	public CurrencyAmount toCurrency(Currency targetCurrency) throws CurrencyException {
		if (_currency == null) {
			throw new CurrencyException(Message.CURRENCY_IS_NULL);
		}

		if (_date == null) {
			throw new CurrencyException(Message.DATE_IS_NULL);
		}

		ExchangeRate[] rates = null;

		try {
			rates = ExchangeRate.getRates(_currency, targetCurrency, _date);
		} catch (PersistenceCurrencyException e) {
			throw new CurrencyException(Message.INSUFFICIENT_EXCHANGE_RATE_DATA_TO_PERFORM_THIS_CONVERSION);
		}

		// Only the first rate is read, plus a second when exactly two come back, and their product
		// becomes the factor. A negative value at either stage is treated as insufficient data.
		double rate = rates[0].getCurrencyRate();

		if (rate < 0d) {
			throw new CurrencyException(Message.INSUFFICIENT_EXCHANGE_RATE_DATA_TO_PERFORM_THIS_CONVERSION);
		}

		if (rates.length == 2) {
			// For example, 100 with rates 0.8 and 1.25 gives a factor of 1.0 and 100 in the target
			// currency, keeping this date.
			rate *= rates[1].getCurrencyRate();

			if (rate < 0) {
				throw new CurrencyException(Message.INSUFFICIENT_EXCHANGE_RATE_DATA_TO_PERFORM_THIS_CONVERSION);
			}
		}

		return new CurrencyAmount(targetCurrency, _amount.doubleValue() * rate, _date);
	}

	public int compareTo(Object o) {
		double value1 = this.doubleValue();
		// The argument is cast to CurrencyAmount and currencies are ignored, so equal values in
		// two currencies compare as 0.
		double value2 = ((CurrencyAmount)o).doubleValue();
		if(value1 == value2) return 0;
		else if(value1 < value2) return -1;
		else return 1;
	}
}
