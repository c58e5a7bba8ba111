/*
 * Stand-in for EchoPointNG's echopointng.command.JavaScriptEval (a command that runs a script in
 * the browser), written from this project's calls. Built on Echo2's BrowserRedirectCommand, which
 * Echo2 carries out by setting the window location; the location is a "javascript:" URL holding
 * the script, so the browser runs it in the page.
 */
package echopointng.command;

import nextapp.echo2.webcontainer.command.BrowserRedirectCommand;

public class JavaScriptEval extends BrowserRedirectCommand {

    public JavaScriptEval(String javaScript) {
        super(toUri(javaScript));
    }

    /**
     * The script as a URL: percent signs and line breaks are escaped so the browser reads the
     * script back unchanged.
     */
    private static String toUri(String javaScript) {
        String s = javaScript.replace("%", "%25").replace("\r", "%0D").replace("\n", "%0A").replace("\t", "%09");
        return "javascript:" + s + ";void(0);";
    }
}
