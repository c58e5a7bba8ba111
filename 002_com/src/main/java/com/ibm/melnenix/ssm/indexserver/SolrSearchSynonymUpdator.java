/*
 * Turns the supplier common name mapping string into the index server's synonym list and sends it,
 * all inside the constructor, so creating the object is the whole operation. The string is
 * lower-cased and split on ";" into entries. Each entry is split on "=" into a name and a comma
 * list of candidates, and each kept entry becomes one "candidates => name" line. A failure while
 * sending is logged and then thrown again as RMException.
 */
package com.ibm.melnenix.ssm.indexserver;

import com.jalvolio.exception.RMException;
import com.jalvolio.log.Logger;

/**
 * Hands the supplier common name mappings ("name=candidate1, candidate2;...", the
 * SupplierCommonName property) to the index server as its synonym list, one mapping a line in the
 * form "candidate1, candidate2 => name", lower case as VSMNameReplacementSemantics compares them.
 * Entries without exactly one "=" are skipped, as there. A failure is thrown, so that the property
 * is not saved with mappings the index server does not use.
 */
public class SolrSearchSynonymUpdator
{
    private static final Logger s_log = Logger.getLogger(SolrSearchSynonymUpdator.class.getName());

    public SolrSearchSynonymUpdator(String commonNameMappings) throws RMException
    {
        StringBuilder lines = new StringBuilder();
        // Lower-casing the whole string first makes both sides of every line lower case. The
        // argument must not be null, because toLowerCase is called on it directly.
        for (String entry : commonNameMappings.toLowerCase().split(";"))
        {
            // Example: "Acme=ACME Corp, acme inc" becomes the parts "acme" and "acme corp, acme
            // inc". "acme=" gives one part, because split drops trailing empty strings. "a=b=c"
            // gives three parts.
            String[] mapping = entry.trim().split("=");
            // Only entries with exactly two parts and a non-blank name go on, so "acme=", "a=b=c"
            // and "=x" are all dropped.
            if (mapping.length == 2 && mapping[0].trim().length() > 0)
            {
                StringBuilder candidates = new StringBuilder();
                for (String candidate : mapping[1].split(","))
                {
                    candidate = candidate.trim();
                    if (candidate.length() > 0)
                    {
                        // The separator goes in only between kept candidates, so blank candidates
                        // such as the middle of "x, ,y" leave no double comma: the result is "x,
                        // y".
                        if (candidates.length() > 0)
                        {
                            candidates.append(", ");
                        }
                        candidates.append(candidate);
                    }
                }
                // If every candidate is blank, no line is written, so the server never receives a
                // bare " => name".
                if (candidates.length() > 0)
                {
                    lines.append(candidates).append(" => ").append(mapping[0].trim()).append('\n');
                }
            }
        }
        try
        {
            // The list is sent even when it is empty, which happens when no entry survives the
            // checks above.
            EnterpriseSolrSearchServer.getInstance().updateSynonyms(lines.toString());
        }
        catch (Exception e)
        {
            s_log.error("Unable to update the synonyms of the index server", e);
            throw new RMException(e);
        }
    }
}
