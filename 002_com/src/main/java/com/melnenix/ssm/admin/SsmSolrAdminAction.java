package com.melnenix.ssm.admin;

/**
 * What an administration request to the search index server does.
 */
public enum SsmSolrAdminAction {
	/** Replaces the managed stop words with the request value, one word a line. */
	UPDATE_STOP_WORDS,
	/** Replaces the managed synonyms with the request value, in synonyms.txt lines. */
	UPDATE_SYNONYMS,
	/** Counts the indexed documents of each type named in the request value (blank-separated). */
	GET_INDEX_COUNTS;
}
