/*
 * Stand-in for the Axis 1.4 (wsdl2java) class Search_Result generated from the Equifax CIS DM web service
 * WSDL (namespace "EFXDMWS"), which this project does not carry; written from this project's calls
 * (app.mdm.discovery.equifax Discovery, Search, Details). A plain bean: the stubs in this package
 * (de)serialize it with Axis' bean serializer, its properties named as the getters.
 */
package com.jalvolio.app.mdm.discovery.equifax.generated;

/**
 * Wraps a result array, compared by identity: no equals or hashCode, unlike Axis wsdl2java beans.
 */
public class Search_Result implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private SearchResult[] _SearchResult;

    public Search_Result() {
    }

    public Search_Result(SearchResult[] pSearchResult) {
        this._SearchResult = pSearchResult;
    }

    public SearchResult[] getSearchResult() {
        return _SearchResult;
    }

    public void setSearchResult(SearchResult[] value) {
        this._SearchResult = value;
    }
}
