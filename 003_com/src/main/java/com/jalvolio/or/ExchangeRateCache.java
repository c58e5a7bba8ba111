/*
 * Converts amounts into one base currency by finding the rate in effect for a currency on a date.
 * getRate and getExchangeRate take their rates from getRates. getRates reads a currency's rates
 * from the database the first time that currency is asked for and keeps them in an access-ordered
 * map that may drop the least recently used currency. Each successful lookup adds to the exact or
 * close match count until clearCounts or clear. Every path to the shared maps runs inside a
 * synchronized method, since even a get reorders the access-ordered map.
 */
package com.jalvolio.or;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.model.ExchangeRate;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The exchange rates into one currency (the cache's base currency), read per currency when first
 * needed and kept. The rate of a date is the rate of that date, else the last rate before it
 * (a close match), else the first rate after it; rates stored the other way round are inverted.
 * It counts, per currency, how many conversions used an exact and how many a close match, so that
 * reports can tell which rates were used.
 */
public class ExchangeRateCache {

    private final String _baseCurrencyCode;
    private final int _maxCurrencies;
    /** Rates into the base currency by currency code, sorted by date; least recently used first. */
    private final LinkedHashMap<String, List<ExchangeRate>> _ratesByCurrency;
    private final Map<String, Integer> _exactMatchCounts = new HashMap<String, Integer>();
    private final Map<String, Integer> _closeMatchCounts = new HashMap<String, Integer>();

    /** The rates into the system's base currency. */
    public ExchangeRateCache() {
        this(ApplicationProperties.getBaseCurrency());
    }

    public ExchangeRateCache(String baseCurrencyCode) {
        this(baseCurrencyCode, 0);
    }

    /**
     * @param maxCurrencies how many currencies' rates are kept at most (the least recently used
     *            are dropped); 0 for no limit
     */
    public ExchangeRateCache(String baseCurrencyCode, int maxCurrencies) {
        _baseCurrencyCode = baseCurrencyCode;
        _maxCurrencies = maxCurrencies;
        // The third argument, true, makes the map follow access order. Each get then moves the
        // currency to the end, so the eldest entry is the least recently used one.
        _ratesByCurrency = new LinkedHashMap<String, List<ExchangeRate>>(16, 0.75f, true) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<String, List<ExchangeRate>> eldest) {
                // Called by the map after each put. With a limit of 2, reading a third currency
                // drops whichever of the other two was used least recently; with 0 nothing is ever
                // dropped.
                return _maxCurrencies > 0 && size() > _maxCurrencies;
            }
        };
    }

    public String getBaseCurrencyCode() {
        return _baseCurrencyCode;
    }

    /**
     * The rate that converts an amount of the currency into the base currency on the date (today
     * when null).
     *
     * @throws PersistenceCurrencyException when there is no rate for the currency
     */
    public Double getRate(String currencyCode, Date date) throws PersistenceCurrencyException {
        // A null or base currency converts at 1, with no database read and no count.
        if (currencyCode == null || currencyCode.equals(_baseCurrencyCode)) {
            return Double.valueOf(1.0);
        }
        return getExchangeRate(currencyCode, date).getCurrencyRate();
    }

    /**
     * The exchange rate from the currency into the base currency in effect on the date (today
     * when null).
     */
    public synchronized ExchangeRate getExchangeRate(String currencyCode, Date date) throws PersistenceCurrencyException {
        if (date == null) {
            date = new Date();
        }
        // Reached only when getExchangeRate is called directly. It returns a new rate of 1.0 dated
        // on the requested date and counts neither kind of match.
        if (currencyCode.equals(_baseCurrencyCode)) {
            return new ExchangeRate(currencyCode, _baseCurrencyCode, date, 1.0);
        }
        List<ExchangeRate> rates = getRates(currencyCode);
        ExchangeRate before = null;
        ExchangeRate after = null;
        // Relies on the list being sorted by date. before ends as the last rate dated on or before
        // the date, and the loop stops at the first later rate. For example, with rates of 1, 10
        // and 20 March, a date of 15 March gives before = 10 March, while 1 February gives after =
        // 1 March. Rates without a date are skipped.
        for (ExchangeRate rate : rates) {
            Date d = rate.getCurrencyDate();
            if (d == null) {
                continue;
            }
            if (!d.after(date)) {
                before = rate;
            } else {
                after = rate;
                break;
            }
        }
        // A rate on or before the date always wins; a later rate is used only when every dated
        // rate is later.
        ExchangeRate found = before != null ? before : after;
        if (found == null) {
            throw new PersistenceCurrencyException(currencyCode, _baseCurrencyCode, date);
        }
        // Compares to the millisecond. So a date carrying a time of day counts as a close match
        // against a rate stored at midnight of that day.
        if (found.getCurrencyDate().getTime() == date.getTime()) {
            count(_exactMatchCounts, currencyCode);
        } else {
            count(_closeMatchCounts, currencyCode);
        }
        return found;
    }

    private static void count(Map<String, Integer> counts, String currencyCode) {
        Integer n = counts.get(currencyCode);
        counts.put(currencyCode, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
    }

    /**
     * The rates into the base currency, sorted by date: those stored that way, and the inverse of
     * those stored from the base currency into the currency.
     */
    private List<ExchangeRate> getRates(String currencyCode) {
        // The list is built once per currency and kept even when empty. A currency without rates
        // therefore throws on every call without another database read, until clear or until it is
        // dropped.
        List<ExchangeRate> rates = _ratesByCurrency.get(currencyCode);
        if (rates == null) {
            rates = new ArrayList<ExchangeRate>();
            ObjectList<ExchangeRate> direct = ExchangeRate.select()
                    .where(ExchangeRate.CURRENCY_CODE.isEqualTo(currencyCode)
                            .and(ExchangeRate.BASE_CURRENCY_CODE.isEqualTo(_baseCurrencyCode)))
                    .orderBy(ExchangeRate.CURRENCY_DATE).execute();
            rates.addAll(direct);
            // Inverse rates are read only when there are no direct ones, so the two kinds never
            // mix. Each is turned round with the same date, e.g. a stored 0.8 becomes 1.25, which
            // keeps the list in date order.
            if (rates.isEmpty()) {
                ObjectList<ExchangeRate> inverse = ExchangeRate.select()
                        .where(ExchangeRate.CURRENCY_CODE.isEqualTo(_baseCurrencyCode)
                                .and(ExchangeRate.BASE_CURRENCY_CODE.isEqualTo(currencyCode)))
                        .orderBy(ExchangeRate.CURRENCY_DATE).execute();
                for (ExchangeRate rate : inverse) {
                    // A null or zero rate has no inverse and is left out.
                    if (rate.getCurrencyRate() != null && rate.getCurrencyRate().doubleValue() != 0) {
                        rates.add(new ExchangeRate(currencyCode, _baseCurrencyCode, rate.getCurrencyDate(),
                                1 / rate.getCurrencyRate().doubleValue()));
                    }
                }
            }
            _ratesByCurrency.put(currencyCode, rates);
        }
        return rates;
    }

    /** The number of conversions that found a rate of their exact date, by currency. */
    public synchronized Map<String, Integer> getExactMatchCountsByFromCurrency() {
        // Returns a copy, so the caller's map stays the same through later lookups and needs no
        // lock.
        return new HashMap<String, Integer>(_exactMatchCounts);
    }

    /** The number of conversions that used a rate of another date, by currency. */
    public synchronized Map<String, Integer> getCloseMatchCountsByFromCurrency() {
        return new HashMap<String, Integer>(_closeMatchCounts);
    }

    public synchronized void clearCounts() {
        _exactMatchCounts.clear();
        _closeMatchCounts.clear();
    }

    /** Drops the rates read, so that they are read again. */
    public synchronized void clear() {
        // Also resets the counts, so a cleared cache starts with neither rates nor counts.
        _ratesByCurrency.clear();
        clearCounts();
    }
}
