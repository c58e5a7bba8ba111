/*
 * A currency dropdown for reports. Its empty choice reads "Convert to" and leaves the amounts in
 * their own currency. A wrapped note trails the dropdown; updateCurrencies fills it with the
 * exchange rates a run used and hides it when there are none.
 */
package com.jalvolio.ui.report;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.Currency;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.misc.NoteLabel;

import java.util.Map;
import java.util.TreeMap;

/**
 * Dropdown of the active currencies a report's amounts may be converted to ("Convert to"; no
 * choice keeps the results' own currency). After a run it lists the exchange rates used.
 */
public class ReportCurrencyControl extends SelectControl {

    private final NoteLabel _exchangeRates;

    public ReportCurrencyControl() {
        super(Message.CURRENCY, false);
        setDisplayNullOption(true);
        setNullText(Message.CONVERT_TO);
        // Options are loaded once, at construction, from the currencies active at that moment. A
        // currency activated later appears only in a control made afterwards.
        for (Currency currency : Currency.selectAllActiveCurrencies().execute()) {
            addOption(currency);
        }
        setMode(FormMode.EDIT);
        _exchangeRates = new NoteLabel("");
        _exchangeRates.setLineWrap(true);
        _exchangeRates.setVisible(false);
        setTrailer(_exchangeRates);
    }

    /**
     * Shows the exchange rates of the last run, by currency code ("EUR 0.92, GBP 0.79"); none
     * hides the list.
     */
    public void updateCurrencies(Map<String, Double> exchangeRatesUsed) {
        // A null or empty map clears the text as well as hiding the note, so rates from an earlier
        // run cannot reappear.
        if (exchangeRatesUsed == null || exchangeRatesUsed.isEmpty()) {
            _exchangeRates.setText("");
            _exchangeRates.setVisible(false);
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap lists the codes alphabetically whatever the caller's map order.
        // For example, {GBP=0.79, EUR=0.92} gives "EUR 0.92, GBP 0.79". Each rate prints as
        // Double's toString.
        for (Map.Entry<String, Double> entry : new TreeMap<String, Double>(exchangeRatesUsed).entrySet()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(entry.getKey()).append(' ').append(entry.getValue());
        }
        _exchangeRates.setText(MessageAdministration.EXCHANGE_RATE.getTranslatedText() + ": " + sb);
        _exchangeRates.setVisible(true);
    }
}
