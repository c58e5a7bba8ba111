/*
 * Form action on a language that builds a properties-style file from every known text and sends it
 * to the browser. actionPerformed collects identifier-to-source-text pairs from ResourceBundleUtil
 * and translates each one through the language's TextManager. In mutator mode it drops the texts
 * equal to their original. It then passes the sorted lines to the static download method, which
 * LanguagePhraseExportAction also uses. The mutator flag is fixed at construction, and only
 * subclasses can set it.
 */
package com.jalvolio.app.admin.language;

import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.ResourceBundleUtil;
import com.jalvolio.i18n.TextManager;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.file.DownloadFileCommand;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Exports the texts of the system in a language as a resource bundle file: one line
 * "&lt;identifier&gt;=&lt;text&gt;" per text (the Message constants under their field names, the
 * metadata, reference and report texts under identifiers made from the text), the text translated
 * into the language where it has a translation. As a mutator the file holds only the texts whose
 * translation differs from the original value, so it can be laid over the original bundle.
 */
public class LanguageResourceBundleExportAction extends DataAction
    {
    /**
     * When true, unchanged texts are left out and the file name gets the "_mutator" suffix.
     */
    private final boolean _mutator;

    public LanguageResourceBundleExportAction()
        {
        this(false);
        }

    /**
     * Protected, so only subclasses can choose the mutator variant; the public constructor always
     * exports the full bundle.
     */
    protected LanguageResourceBundleExportAction(boolean mutator)
        {
        super(Language.DEFINITION, Message.EXPORT, MessageAdministration.EXPORT_RESOURCE_STRINGS_FROM_MESSAGE_CLASSES_AND_METADATA,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "text"), false, true);
        _mutator = mutator;
        }

    public void actionPerformed(ActionEvent e)
        {
        // The action must run from a form whose object is a Language.
        Language language = (Language) getForm().getObject();
        TextManager manager = TextManager.getInstance(language.getLocale(), Application.getInstance().getApplicationAccount());

        Map<String, String> textsByIdentifier = new TreeMap<String, String>();
        textsByIdentifier.putAll(ResourceBundleUtil.getMessageLiteralValuePairFromNonMessageClass());
        // The message class pairs are put last, so when an identifier appears in both sources, the
        // message class text wins.
        textsByIdentifier.putAll(ResourceBundleUtil.getMessageLiteralValuePairFromMessageClass());

        // Built from the same two sources in the same order, so by default each original equals
        // the source text for its identifier. For the identifier SAVE with text "Save", a
        // translation "Speichern" is written, while an untranslated "Save" is skipped in mutator
        // mode.
        Map<String, String> originals = getAllOriginalValuesFromResourceBundle(manager);
        Map<String, String> lines = new TreeMap<String, String>();
        for (Map.Entry<String, String> entry : textsByIdentifier.entrySet())
            {
            // The source text, not the identifier, is looked up in the language.
            String value = manager.getString(entry.getValue());
            // A null translation never equals an original here, so it is written even in mutator
            // mode, as an empty value.
            if (_mutator && value != null && value.equals(originals.get(entry.getKey())))
                {
                continue;
                }
            lines.put(entry.getKey(), value);
            }

        String suffix = _mutator ? "_mutator" : "";
        // For the locale "fr", this gives messages_fr.properties or
        // messages_fr_mutator.properties.
        download("messages_" + language.getLocale() + suffix + ".properties", lines);
        }

    /**
     * The original value of each text, by identifier: the text as written in the code and the
     * metadata.
     */
    protected Map<String, String> getAllOriginalValuesFromResourceBundle(TextManager manager)
        {
        // A HashMap is enough because the map is only used for lookups. This version ignores the
        // manager, and subclasses may override the method.
        Map<String, String> originals = new HashMap<String, String>();
        originals.putAll(ResourceBundleUtil.getMessageLiteralValuePairFromNonMessageClass());
        originals.putAll(ResourceBundleUtil.getMessageLiteralValuePairFromMessageClass());
        return originals;
        }

    /**
     * Sends the lines "key=value" to the browser as a UTF-8 file with the bundle headers; line breaks
     * and equal signs are escaped as "\n" and "\=".
     */
    static void download(String fileName, Map<String, String> lines)
        {
        StringBuilder text = new StringBuilder();
        // The two headers from ResourceBundleUtil come first, each on its own line, before any
        // entry.
        text.append(ResourceBundleUtil.NLS_ENCODING_HEADER).append("\n");
        text.append(ResourceBundleUtil.NLS_MESSAGEFORMAT_HEADER).append("\n");
        for (Map.Entry<String, String> line : lines.entrySet())
            {
            // Keys and values are escaped the same way. Lines follow the map's iteration order,
            // which is sorted for the TreeMaps both actions pass.
            text.append(escape(line.getKey())).append("=").append(escape(line.getValue())).append("\n");
            }
        // The byte count after UTF-8 encoding is the download length, so multi-byte characters are
        // counted correctly.
        byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_8);
        // The download is queued on the application as a text/plain file command.
        Application.getInstance().enqueueCommand(
                new DownloadFileCommand(new ByteArrayInputStream(bytes), "text/plain", fileName, bytes.length));
        }

    private static String escape(String text)
        {
        // A null value is written as an empty string after the equal sign.
        if (text == null)
            {
            return "";
            }
        // Equal signs are escaped first, then line breaks, so the value "a=b", a line break, "c"
        // becomes a\=b\nc on one line.
        String escaped = StringUtil.replace(text, "=", "\\=");
        return StringUtil.replace(escaped, "\n", "\\n");
        }
    }
