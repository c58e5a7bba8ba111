/*
 * Keys of the search managers in SearchManagerRegistry, picked by the enterprise flag.
 */
package com.jalvolio.search;

/**
 * The kinds of search manager: LOCAL searches the indexes this server builds itself, REMOTE
 * searches the enterprise index server.
 */
public enum SearchManagerType
{
    LOCAL,
    REMOTE
}
