/*
 * Serves a paged attribute query as a list of all matching values while holding just one page. The
 * total is found once and cached; it is skipped when the first page is already short, otherwise it
 * comes from a count query. Reading an index outside the held page runs a copy of the query for
 * the page that contains it and replaces the held page.
 */
package com.jalvolio.or;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a paged attribute query. It holds one page of values; reading a value of another
 * page runs the query for that page. Its size is the number of all rows the query matches.
 */
public class PagedAttributeList<E> extends AttributeList<E> {

    private static final long serialVersionUID = 1L;

    private final AttributeQuery _query;
    private final int _pageSize;
    private int _firstResult;
    /**
     * -1 marks a total not yet known.
     */
    private int _totalCount = -1;

    public PagedAttributeList(AttributeQuery query) {
        this(query, new ArrayList<E>());
    }

    public PagedAttributeList(AttributeQuery query, List<E> page) {
        super(page);
        // The query is copied, so later changes to the caller's query do not affect the pages read
        // here.
        _query = new AttributeQuery(query);
        _pageSize = query.getPageSize();
        _firstResult = query.getFirstResult();
    }

    public AttributeQuery getQuery() {
        return _query;
    }

    public int getPageSize() {
        return _pageSize;
    }

    public int getFirstResult() {
        return _firstResult;
    }

    public int getTotalCount() {
        if (_totalCount < 0) {
            List<E> page = getData();
            // A first page shorter than the page size holds everything: page size 20 with 7 values
            // gives 7 without a query. With page size 0 the test never passes, so the count query
            // runs.
            if (_firstResult == 0 && page.size() < _pageSize) {
                _totalCount = page.size();
            } else {
                Object count = _query.createCountQuery().execute().get(0);
                _totalCount = count == null ? 0 : ((Number) count).intValue();
            }
        }
        return _totalCount;
    }

    @Override
    public int size() {
        return getTotalCount();
    }

    @Override
    public E get(int index) {
        // The bounds check uses size(), which may itself run the count query.
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size());
        }
        if (index < _firstResult || index >= _firstResult + getData().size()) {
            loadPage(index);
        }
        return getData().get(index - _firstResult);
    }

    @SuppressWarnings("unchecked")
    private void loadPage(int index) {
        // Rounds down to the start of the page: index 45 with page size 20 gives 40; page size 0
        // gives 0.
        int first = _pageSize > 0 ? (index / _pageSize) * _pageSize : 0;
        // Works on a copy, so the stored query keeps its first page settings.
        AttributeQuery pageQuery = new AttributeQuery(_query);
        pageQuery.setFirstResult(first);
        pageQuery.setPageSize(_pageSize);
        AttributeList<E> result = pageQuery.execute();
        setData(new ArrayList<E>(result.getData()));
        _firstResult = first;
    }
}
