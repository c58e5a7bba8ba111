package com.ibm.melnenix.ssm.indexserver.semantics;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.log.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The Name Replacement Semantics uses a list of name mappings provided by the customer to
 * boost indexing and search quality in cases where it is important to recognize known names even though
 * they may contain text that is sufficiently different to preclude their accurate recognition.
 */
public class VSMNameReplacementSemantics 
{
	private static final Logger s_log = Logger.getLogger(VSMNameReplacementSemantics.class.getName());

	// The key is the candidate and the value is the replacement.
	private Map<String, String> replacementWords = new HashMap<String, String>();

	private String repName = new String();
	private String candName = new String();

	public VSMNameReplacementSemantics()
	{
		String commonNames = GatewayProperties.getSupplierCommonNameMappings();	// "Supplier common name mapping", of the form "name=candidate1,candidate2;..."

		// Keys and values are stored lower case, so a caller must lower case a term before lookup
		// or it will never match a mapping.
		String[] commonNamesArray =  commonNames.toLowerCase().split(";");	// Lower case the mappings to enable case insensitive replacement

		for (String name: commonNamesArray)
		{
			name = name.trim();
			// Entries without exactly one "=" are skipped, so "a=b=c" or a bare name adds nothing.
			// When a candidate is listed under two names, the later entry wins.
			String[] mapping = name.split("="); // replacement name on the left, candidates on the right
			if (mapping.length == 2)
			{
				String[] mappedTo = mapping[1].trim().split(",");
				for (String mTo: mappedTo)
				{
					// Add to replacement map with mTo (Candidate) as key and mapping[0] (Replacement name) as value.
					replacementWords.put(mTo.trim(), mapping[0].trim());
				}
			}
		}
	}

	/**
	 * Check if business obj/Line item name contains any of the replacement candidates. If it does, then
	 * the candidate and its replacement name are made available to the caller.
	 * @param name
	 * @return true if name contains a candidate
	 */
	public boolean checkNameContainsReplacementCandidate(String name)
	{
		//Currently checks if a name ends with a candidate but could be expanded to check if a name contains one
		//anywhere
		boolean containsReplacementCandidate = false;
		Set<Map.Entry<String, String>> words = replacementWords.entrySet(); //retrieve entries from the set

		for (Map.Entry<String, String> me : words)
		{

			//Check if the name ends with the candidate
			int candLength = me.getKey().length(); //get the length of the candidate
			// If the candidate is longer than the name the offset is negative, and regionMatches
			// then returns false rather than throwing.
			int offset = name.length()-candLength; //this is the starting position of the candidate within the name
			// Only a suffix match counts. With name "acme corp" and candidate "corp", the offset
			// is 9-4=5 and the region from 5 matches. Note that "acme incorporated" also ends with
			// candidates like "ted", since no word boundary is checked.
			if ( name.regionMatches(offset,me.getKey(),0,candLength) )
			{
				containsReplacementCandidate = true;
				// These fields keep the last hit across calls, so getCandidateName and
				// getReplacementName reflect the most recent successful check only. A failed check
				// leaves the previous values in place.
				candName = me.getKey();
				repName = me.getValue();
				// HashMap iteration order is unspecified, so when several candidates match, which
				// one is reported is not predictable.
				break;
			}
		}
		return containsReplacementCandidate;
	}

	/**
	 * Check if business obj/Line item name contains a replacement name. If it does,
	 * the replacement name is made available to the caller.
	 * @param name
	 * @return true if name contains a replacement name
	 */
	public boolean checkNameContainsReplacementName(String name)
	{
		//Currently checks if a name ends with a replacement name but could be expanded to check if a name contains one
		//anywhere
		boolean containsReplacementName = false;
		Set<Map.Entry<String, String>> words = replacementWords.entrySet(); //retrieve entries from the set

		for (Map.Entry<String, String> me : words)
		{

			//Check if the name ends with the replacement word
			int repLength = me.getValue().length(); //get the length of the replacement
			int offset = name.length()-repLength; //this is the starting position of the replacement within the name
			if ( name.regionMatches(offset, me.getValue(),0,repLength) )
			{
				containsReplacementName = true;
				// candName is left untouched here, so it may still hold a candidate from an
				// earlier call that is unrelated to this repName.
				repName = me.getValue();	// Just replacement name... (candidate not needed)
				break;
			}
		}
		return containsReplacementName;
	}


	/**
	 * Check if business obj/Line item name contains a replacement name anywhere. If it does,
	 * the replacement name is made available to the caller.
	 * @param name
	 * @return true if name contains a replacement name
	 */
	public boolean checkNameContainsReplacementNameAnywhere(String name)
	{
		boolean containsReplacementName = false;
		Set<Map.Entry<String, String>> words = replacementWords.entrySet(); //retrieve entries from the set

		for (Map.Entry<String, String> me : words)
		{
			// Any substring match counts, including inside another word, and the first entry met
			// in hash order wins.
			if (name.contains(me.getValue()))
			{
				containsReplacementName = true;
				repName = me.getValue();	// Just replacement name... (candidate not needed)
				break;
			}
		}
		return containsReplacementName;
	}



	public String getReplacementName()
	{
		return repName;
	}

	public String getCandidateName()
	{
		return candName;
	}

	public boolean isNameReplacement(String name)
	{
		boolean isNameRep = false;
		// This scans every value, so its cost grows with the number of mappings.
		isNameRep = replacementWords.containsValue(name);
		return isNameRep;
	}

	public boolean isNameReplacementCandidate(String term)
	{
		// Returns true only if term input is key (case sensitive) in replacements map (i.e. the term is a candidate for replacement)
		boolean isCandidate = false;
		// The lookup is exact, so the term must be trimmed and lower case to match a stored key.
		String replace = replacementWords.get(term);
		if (replace != null)
		{
			isCandidate = true;
		}

		return isCandidate;
	}

	/**
	 * If term is in replacement map as a key (i.e. it is a candidate for replacement),
	 * replace it with its mapping.
	 * @param term
	 * @return repl or original (if not replacement candidate)
	 */
	public String replace(String term)
	{
		// Replaces input searchTerm with mapped replacement (or if no mapping just returns input searchTerm)
		// Input is expected to already be lower case here.
		String replace = replacementWords.get(term);
		if (replace != null)
		{
			s_log.debug("replace: " + term + " with " + replace);
			return replace;
		}
		else
		{
			s_log.debug("do not replace: " + term);
			return term;
		}
	}

}
