package com.ibm.melnenix.ssm.indexserver.semantics;

import com.jalvolio.app.gateway.GatewayProperties;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *
 * The Stop Word Semantics allows customers to have an effect on the indexing and search processes by identifying words
 * that may be ignored.
 *
 *
 */
public class VSMStopWordSemantics
{

	Set<String> _customStopWordsSet;

	public VSMStopWordSemantics()
	{
		String stopWords = GatewayProperties.getSearchStopWords();
		// Empty entries become an empty-string stop word. This includes an empty property value,
		// which yields a single "" entry.
		String[] stopWordsArray = stopWords.split(",");

		//Clean up these words.
		List<String> customStopWordsList = new ArrayList<String>();
		for(String stop: stopWordsArray)
		{
			customStopWordsList.add(stop.trim());
		}
		//Convert to a HashSet for lookup.
		_customStopWordsSet = new HashSet<String>(customStopWordsList);
	}

	public boolean isStopWord(String word)
	{
		boolean isStopWord = false;

		// Matching is exact and case sensitive. Stop words are not lower cased here.
		isStopWord = _customStopWordsSet.contains(word);
		return isStopWord;
	}

}
