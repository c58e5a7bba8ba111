/*
 * Holds the outcome of an attribute query as a modifiable list that hands every element operation
 * to an inner list. Alongside the results it keeps the currency they are in, the exchange rates
 * applied and execution messages. Results arrive through addData or the List methods, and sort
 * reorders them in memory by a list of OrderBy terms, reading each term's attribute from
 * persistent rows or comparing plain values directly.
 */
package com.jalvolio.or;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.util.DefaultComparator;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The result of an attribute query: the values (one attribute, or an operator over it) or the
 * rows (an AttributeListObject each) it returned, with the currency the amounts are in, the
 * exchange rates used to convert them and messages on how the result was reached.
 */
public class AttributeList<E> extends AbstractList<E> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Every list operation goes to this list, so it must not be null; setData replaces it as a
     * whole.
     */
    private List<E> _data;
    private String _resultsCurrencyCode;
    /**
     * Kept in insertion order; setting a rate for a code already present replaces the old rate but
     * keeps its position.
     */
    private final Map<String, Double> _exchangeRatesUsed = new LinkedHashMap<String, Double>();
    private final List<Message> _executionMessages = new ArrayList<Message>();

    public AttributeList() {
        _data = new ArrayList<E>();
    }

    public AttributeList(Collection<? extends E> data) {
        // Copies the collection, so later changes to it are not seen; null gives an empty list.
        _data = data == null ? new ArrayList<E>() : new ArrayList<E>(data);
    }

    /** The values held now: all of them, or the current page of a paged list. */
    public List<E> getData() {
        return _data;
    }

    protected void setData(List<E> data) {
        _data = data;
    }

    public void addData(E value) {
        _data.add(value);
    }

    @Override
    public E get(int index) {
        return _data.get(index);
    }

    @Override
    public int size() {
        return _data.size();
    }

    @Override
    public void add(int index, E element) {
        _data.add(index, element);
    }

    @Override
    public E set(int index, E element) {
        return _data.set(index, element);
    }

    @Override
    public E remove(int index) {
        return _data.remove(index);
    }

    public String getResultsCurrencyCode() {
        return _resultsCurrencyCode;
    }

    public void setResultsCurrencyCode(String resultsCurrencyCode) {
        _resultsCurrencyCode = resultsCurrencyCode;
    }

    /** Currency code to the rate used to convert amounts of that currency. */
    public Map<String, Double> getExchangeRatesUsed() {
        return _exchangeRatesUsed;
    }

    public void setExchangeRateUsed(String currencyCode, Double rate) {
        _exchangeRatesUsed.put(currencyCode, rate);
    }

    public List<Message> getExecutionMessages() {
        return _executionMessages;
    }

    public void addExecutionMessage(Message message) {
        // Null messages and messages equal to one already held are dropped, so each message
        // appears once.
        if (message != null && !_executionMessages.contains(message)) {
            _executionMessages.add(message);
        }
    }

    /**
     * Sorts the rows by the sort terms, in memory; used where the database cannot sort, e.g. on
     * calculated attributes. Rows must be persistent objects (attribute list objects).
     */
    @SuppressWarnings("unchecked")
    public void sort(final List<OrderBy> orderBy) {
        if (orderBy == null || orderBy.isEmpty()) {
            return;
        }
        final Comparator<Object> values = new DefaultComparator();
        Collections.sort(_data, new Comparator<E>() {
            public int compare(E a, E b) {
                for (OrderBy ob : orderBy) {
                    Attribute attribute = ob.getAttribute();
                    // Rows that are not Persistent are compared as themselves, so a list of plain
                    // values is sorted by value whatever attribute the term names.
                    Object va = a instanceof Persistent ? ((Persistent) a).getValue(attribute) : a;
                    Object vb = b instanceof Persistent ? ((Persistent) b).getValue(attribute) : b;
                    int c = values.compare(va, vb);
                    if (c != 0) {
                        // The first term on which two rows differ decides, and DESCENDING negates
                        // it. For example, with terms name ascending then amount descending, rows
                        // (A,5) and (A,9) tie on name; if the comparator ranks 5 before 9, the
                        // negation puts (A,9) first.
                        return ob.getDirection() == SortDirection.DESCENDING ? -c : c;
                    }
                }
                // Rows equal on every term keep their order, since Collections.sort is stable.
                return 0;
            }
        });
    }
}
