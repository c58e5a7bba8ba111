/*
 * Serves a paged group by query as a list of all its groups while holding only one page of them.
 * The total is cached, taken from the held page when the first page is short and otherwise from
 * countGroups. Reading outside the held page runs a copy of the query for the page containing that
 * index.
 */
package com.jalvolio.or;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a paged group by query: one page of groups; reading a group of another page runs
 * the query for that page. Its size is the number of all groups.
 */
public class PagedGroupByList extends GroupByList {

    private static final long serialVersionUID = 1L;

    private final GroupByQuery _query;
    private final int _pageSize;
    private int _firstResult;
    private int _totalCount = -1;

    public PagedGroupByList(GroupByQuery query, List<GroupByResult> page) {
        super(page);
        _query = new GroupByQuery(query);
        _pageSize = query.getPageSize();
        _firstResult = query.getFirstResult();
    }

    public GroupByQuery getQuery() {
        return _query;
    }

    public int getTotalCount() {
        if (_totalCount < 0) {
            // A short first page is complete: page size 10 with 4 groups gives 4 without counting.
            if (_firstResult == 0 && getData().size() < _pageSize) {
                _totalCount = getData().size();
            } else {
                try {
                    _totalCount = _query.countGroups();
                } catch (PersistenceException e) {
                    // size() cannot throw a checked exception, so the persistence failure is
                    // wrapped in a runtime exception.
                    throw new com.jalvolio.exception.RMRuntimeException(e);
                }
            }
        }
        return _totalCount;
    }

    @Override
    public int size() {
        return getTotalCount();
    }

    @Override
    public GroupByResult get(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size());
        }
        if (index < _firstResult || index >= _firstResult + getData().size()) {
            // Aligns to the page start: index 23 with page size 10 gives 20; page size 0 gives 0.
            int first = _pageSize > 0 ? (index / _pageSize) * _pageSize : 0;
            GroupByQuery pageQuery = new GroupByQuery(_query);
            pageQuery.setFirstResult(first);
            pageQuery.setPageSize(_pageSize);
            setData(new ArrayList<GroupByResult>(pageQuery.execute().getData()));
            _firstResult = first;
        }
        return getData().get(index - _firstResult);
    }
}
