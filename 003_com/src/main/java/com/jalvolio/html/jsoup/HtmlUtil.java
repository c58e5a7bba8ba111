/*
 * Sanitizes HTML with Jsoup against a relaxed whitelist, either for one string or by rewriting in
 * place every html, htm and css file found recursively under a directory.
 */
package com.jalvolio.html.jsoup;

import com.jalvolio.log.Logger;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.StreamUtil;

import java.io.File;
import java.util.Collection;

import org.apache.commons.io.FileUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Whitelist;

public class HtmlUtil {
	private final static Logger	s_log	= Logger.getLogger(HtmlUtil.class.getName());

	
	/**
	 * Shared by every clean call; relative links are kept as written instead of being rewritten to
	 * absolute ones.
	 */
	private static Whitelist whitelist = Whitelist.relaxed().preserveRelativeLinks(true);

	
	public static String cleanUp(String html) {

		// Null or empty input is returned unchanged without touching the request context.
		if (html != null && html.length() > 0) {
			s_log.debug("Jsoup input: " + html);
			// Disabling pretty printing stops Jsoup from reformatting whitespace and line breaks;
			// the current request's base URL is used to resolve relative links during checking.
			html = Jsoup.clean(html, RequestContext.getInstance().getBaseUrl(), whitelist, new Document.OutputSettings().prettyPrint(false));
			s_log.debug("Jsoup output: " + html);
		}

		return html;
	}



	// Recursively cleans up all html, htm and css files under the given directory.
	public static void cleanUpFiles(File directory) throws Exception {
		String extensions[] = {"html", "htm", "css"};
		Collection<File> files = FileUtils.listFiles(directory, extensions, true);
				
		for (File file : files) {
			String htmlFileAsString = StreamUtil.getString(file);
			htmlFileAsString = HtmlUtil.cleanUp(htmlFileAsString);
			// Overwrites the file with its cleaned text, so the original content is not kept.
			StreamUtil.copy(htmlFileAsString, file);
		}
	}
}
