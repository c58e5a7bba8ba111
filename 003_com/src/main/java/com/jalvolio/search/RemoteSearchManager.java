package com.jalvolio.search;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchManager;

/**
 * Searches the enterprise index server (the Solr server at ssm.indexserver.url), which indexes
 * the objects of all applications.
 */
public class RemoteSearchManager extends EnterpriseSolrSearchManager
{
}
