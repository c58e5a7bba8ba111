/*
 * Presents a query's full result as a list while holding only one page of objects in memory. get()
 * checks the requested index against the cached page; for an index outside it, a new query built
 * from the stored one is run for the page holding that index, and the page and its start are
 * replaced. size() relies on getTotalCount(), which counts once and caches the result. add() and
 * refresh() keep that cached count in step with the page.
 */
package com.jalvolio.or;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * The result of a paged object query. It holds one page of objects; reading an object of another
 * page runs the query for that page. Its size is the number of all objects the query matches,
 * counted once when first asked.
 */
public class PagedObjectList<E extends Persistent> extends AbstractList<E> implements ObjectList<E>, Serializable {

    private static final long serialVersionUID = 1L;

    private final ObjectQuery<E> _query;
    private final int _pageSize;
    private int _firstResult;
    private List<E> _page;
    /**
     * -1 means not yet counted; any value from zero up is the cached count.
     */
    private int _totalCount = -1;

    public PagedObjectList(ObjectQuery<E> query, List<E> page) {
        _query = new ObjectQuery<E>(query);
        _pageSize = query.getPageSize();
        _firstResult = query.getFirstResult();
        // The given page is copied into a new list, so the caller can change its own list without
        // affecting this one; a null page becomes empty.
        _page = page == null ? new ArrayList<E>() : new ArrayList<E>(page);
    }

    public ObjectQuery<E> getQuery() {
        return _query;
    }

    public int getPageSize() {
        return _pageSize;
    }

    public int getFirstResult() {
        return _firstResult;
    }

    /** The objects of the current page. */
    public List<E> getObjects() {
        return _page;
    }

    /**
     * The number of objects the query matches. A page shorter than the page size that starts the
     * list gives the count without asking the database.
     */
    public int getTotalCount() {
        if (_totalCount < 0) {
            // Example: page size 20, first result 0 and 7 objects loaded means the query matched
            // exactly 7, so no count query runs. A full first page could have more objects behind
            // it, so it is counted.
            if (_firstResult == 0 && _page.size() < _pageSize) {
                _totalCount = _page.size();
            } else {
                AttributeQuery countQuery = _query.createCountQuery();
                Object count = countQuery.execute().get(0);
                // A null count is taken as no rows.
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
        // The bounds check uses the total count, so the first get() may run the count query.
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size());
        }
        if (index < _firstResult || index >= _firstResult + _page.size()) {
            loadPage(index);
        }
        return _page.get(index - _firstResult);
    }

    private void loadPage(int index) {
        // Rounds the index down to a page boundary. With page size 20, index 45 gives first result
        // 40; the loaded page holds indices 40 to 59, and index 45 is read as _page.get(5). A page
        // size of zero or less loads from the start.
        int first = _pageSize > 0 ? (index / _pageSize) * _pageSize : 0;
        ObjectQuery<E> pageQuery = new ObjectQuery<E>(_query);
        pageQuery.setFirstResult(first);
        pageQuery.setPageSize(_pageSize);
        ObjectList<E> result = pageQuery.execute();
        _page = new ArrayList<E>(result.getObjects());
        _firstResult = first;
    }

    /**
     * Adds an object to the page at the position (e.g. appended at its end); the count grows by
     * one.
     */
    @Override
    public void add(int index, E element) {
        // Makes sure the count is known before it is incremented below; otherwise the -1 marker
        // would become 0.
        getTotalCount();
        // Unlike get(), the index one past the page's end counts as inside the page, so appending
        // stays on the current page.
        if (index < _firstResult || index > _firstResult + _page.size()) {
            loadPage(index);
        }
        _page.add(index - _firstResult, element);
        _totalCount++;
    }

    /**
     * Drops the count and the page, so that they are read again.
     */
    public void refresh() {
        _totalCount = -1;
        // Reloads the page at the current first result, which is already on a page boundary.
        loadPage(_firstResult);
    }

    /**
     * Orders the objects by the attributes: the query is run in that order from the first page.
     */
    public void sort(List<OrderBy> orderBy) {
        // The new order is stored on the query this list keeps, so later page loads use it too;
        // the cached count is kept, since ordering doesn't change it.
        _query.setOrderBy(orderBy);
        _firstResult = 0;
        loadPage(0);
    }
}
