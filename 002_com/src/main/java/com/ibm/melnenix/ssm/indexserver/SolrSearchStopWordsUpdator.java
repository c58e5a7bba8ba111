/*
 * Does its whole job in the constructor, turning the comma list into lines and sending them to the
 * index server at once.
 */
package com.ibm.melnenix.ssm.indexserver;

import com.jalvolio.exception.RMException;
import com.jalvolio.log.Logger;

/**
 * Hands the search stop words (the comma-separated list of the SearchStopWords property) to the
 * index server, which keeps them as its stop word list, one word a line. A failure is thrown, so
 * that the property is not saved with words the index server does not use.
 */
public class SolrSearchStopWordsUpdator
{
    private static final Logger s_log = Logger.getLogger(SolrSearchStopWordsUpdator.class.getName());

    public SolrSearchStopWordsUpdator(String stopWords) throws RMException
    {
        StringBuilder lines = new StringBuilder();
        // Example: " a, ,b" gives a and b, each followed by a newline; blank entries are dropped,
        // and a null argument throws NullPointerException here.
        for (String word : stopWords.split(","))
        {
            word = word.trim();
            if (word.length() > 0)
            {
                lines.append(word).append('\n');
            }
        }
        try
        {
            EnterpriseSolrSearchServer.getInstance().updateStopWords(lines.toString());
        }
        catch (Exception e)
        {
            s_log.error("Unable to update the stop words of the index server", e);
            // The cause travels inside the RMException after it is logged.
            throw new RMException(e);
        }
    }
}
