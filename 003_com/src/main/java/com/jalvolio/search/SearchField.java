/*
 * Lists the field names written to and read from each index. getName and toString both give the
 * index name, such as "dataSource" for DATA_SOURCE.
 */
package com.jalvolio.search;

/**
 * The fields of an indexed document, with the name each has in the index.
 */
public enum SearchField
{
    KEY("key"),
    TYPE("type"),
    TITLE("title"),
    CONTENTS("contents"),
    DATA_SOURCE("dataSource");

    private String _name;

    SearchField(String name)
    {
        _name = name;
    }

    /**
     * @return the name of the field in the index
     */
    public String getName()
    {
        return _name;
    }

    public String toString()
    {
        return _name;
    }
}
