/*
 * Builds an HTML page describing every business object definition known to the MetadataManager and
 * offers it for download from a utility pane. The definitions are sorted by class name and written
 * twice: once as a linked list of contents, and once as a section per definition with its table
 * mapping, description and one row per attribute. Every value placed in the page goes through
 * escape. Messages are shown by their untranslated text, while the title uses the translated one.
 * The pane's button encodes the page as UTF-8 and queues a download command on the running
 * Application.
 */
package com.jalvolio.util;

import com.jalvolio.app.util.Utility;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.file.DownloadFileCommand;
import com.jalvolio.ui.form.PlainForm;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.event.ActionEvent;

/**
 * Utility (in dev mode) that writes the documentation of the application's object model, one
 * HTML page for download: each business object with its description and table, and the table of
 * its attributes (name, label, type, mapping, whether required, description).
 */
public class GenerateDocumentationUtility implements Utility
{
	public Component createUtility()
	{
		return new GenerateDocumentationPane();
	}

	/**
	 * The documentation page of all business objects, sorted by class name.
	 */
	public static String generateDocumentation()
	{
		List<BusinessObjectDefinition<? extends Persistent>> bods = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();
		// Only types that are BusinessObjectDefinitions are documented; all other types are
		// skipped.
		for (Type type : MetadataManager.getInstance().getTypes())
		{
			if (type instanceof BusinessObjectDefinition)
			{
				bods.add((BusinessObjectDefinition<? extends Persistent>) type);
			}
		}
		Collections.sort(bods, new Comparator<BusinessObjectDefinition<? extends Persistent>>()
		{
			public int compare(BusinessObjectDefinition<? extends Persistent> b1, BusinessObjectDefinition<? extends Persistent> b2)
			{
				// The class name also serves as the anchor id below, so the list of contents and
				// the sections come out in the same order and link through it.
				return b1.getClassName().compareTo(b2.getClassName());
			}
		});

		StringBuilder html = new StringBuilder();
		html.append("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>");
		html.append(escape(MessageAdministration.GENERATE_DOCUMENTATION.getTranslatedText()));
		html.append("</title></head><body>\n<h1>");
		html.append(escape(MessageAdministration.GENERATE_DOCUMENTATION.getTranslatedText()));
		html.append("</h1>\n<ul>\n");
		for (BusinessObjectDefinition<? extends Persistent> bod : bods)
		{
			// The href "#" plus the escaped class name points at the h2 whose id is that same
			// escaped class name.
			html.append("<li><a href=\"#").append(escape(bod.getClassName())).append("\">");
			html.append(escape(text(bod.getName()))).append("</a></li>\n");
		}
		html.append("</ul>\n");

		for (BusinessObjectDefinition<? extends Persistent> bod : bods)
		{
			html.append("<h2 id=\"").append(escape(bod.getClassName())).append("\">");
			html.append(escape(text(bod.getName()))).append("</h2>\n<p>");
			html.append(escape(bod.getClassName()));
			if (bod.getTableMapping() != null)
			{
				html.append(" &rarr; ").append(escape(bod.getTableMapping()));
			}
			html.append("</p>\n");
			if (bod.getDescription() != null)
			{
				html.append("<p>").append(escape(text(bod.getDescription()))).append("</p>\n");
			}
			html.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"3\">\n");
			html.append("<tr><th>Name</th><th>Label</th><th>Type</th><th>Mapping</th><th>Required</th><th>Description</th></tr>\n");
			for (Attribute attribute : bod.getAttributes())
			{
				html.append("<tr><td>").append(escape(attribute.getName()));
				html.append("</td><td>").append(escape(text(attribute.getFormLabel())));
				// A collection attribute shows its type text followed by [].
				html.append("</td><td>").append(escape(attribute.getType() == null ? "" : attribute.getType().toString()));
				if (attribute.isCollection())
				{
					html.append("[]");
				}
				html.append("</td><td>").append(escape(attribute.getMapping()));
				// Not escaped, since it is one of two fixed strings.
				html.append("</td><td>").append(attribute.isRequired() ? "yes" : "");
				html.append("</td><td>").append(escape(text(attribute.getDescription())));
				html.append("</td></tr>\n");
			}
			html.append("</table>\n");
		}
		html.append("</body></html>\n");
		return html.toString();
	}

	private static String text(Message message)
	{
		// A missing message prints as empty text, so optional labels and descriptions leave blank
		// cells.
		return message == null ? "" : message.getUnTranslatedText();
	}

	private static String escape(String text)
	{
		if (text == null)
		{
			return "";
		}
		// The ampersand is replaced first; replaced later, it would turn the &lt; already produced
		// into &amp;lt;.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * The pane of the utility: a button that generates the page and downloads it.
	 */
	private static class GenerateDocumentationPane extends PlainForm
	{
		GenerateDocumentationPane()
		{
			setTitle(MessageAdministration.GENERATE_DOCUMENTATION, "update");
			BaseButton generateButton = new BaseButton(Message.GENERATE);
			generateButton.setWidth(new Extent(60));
			generateButton.addActionListener(new BaseActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						// UTF-8 matches the charset declared in the page's meta tag, and the byte
						// count rather than the character count is passed as the length.
						byte[] page = generateDocumentation().getBytes("UTF-8");
						Application.getInstance().enqueueCommand(new DownloadFileCommand(new ByteArrayInputStream(page),
							"text/html", "documentation.html", page.length));
					}
					catch (UnsupportedEncodingException ex)
					{
						// Every Java platform supports UTF-8, so this branch is not expected to
						// run.
						throw new RuntimeException(ex);
					}
				}
			});
			addDataAction(generateButton);
		}
	}
}
