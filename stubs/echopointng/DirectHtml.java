/*
 * Stand-in for EchoPointNG's echopointng.DirectHtml (a component showing a piece of HTML),
 * written from this project's calls. Built on Echo2's Label; its own peer (echopointng.peer.
 * DirectHtmlPeer) puts the HTML on the page as markup. getText gives back the HTML as it was set,
 * the label's text is the HTML's text (tags dropped, entities and line breaks resolved). Children
 * are allowed for subclasses that say which (isValidChild).
 */
package echopointng;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;

public class DirectHtml extends Label {

    private String _html;

    public DirectHtml() {
        this(null);
    }

    public DirectHtml(String html) {
        super();
        setText(html);
    }

    @Override
    public String getText() {
        return _html;
    }

    @Override
    public void setText(String html) {
        _html = html;
        super.setText(toPlainText(html));
    }

    @Override
    public boolean isValidChild(Component child) {
        return false;
    }

    /**
     * The text a browser would show for the markup, roughly: block ends and breaks become line
     * breaks, other tags vanish, and the common entities are resolved.
     */
    public static String toPlainText(String html) {
        if (html == null) {
            return null;
        }
        String text = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "");
        text = text.replaceAll("(?i)<br\\s*/?>|</p>|</div>|</li>|</tr>|</h[1-6]>", "\n");
        text = text.replaceAll("(?s)<[^>]*>", "");
        text = text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&apos;", "'");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("&#(x?)([0-9a-fA-F]+);").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int code = Integer.parseInt(m.group(2), m.group(1).length() > 0 ? 16 : 10);
            m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(new String(Character.toChars(code))));
        }
        m.appendTail(sb);
        return sb.toString().replace("&amp;", "&").trim();
    }
}
