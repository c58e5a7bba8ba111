/*
 * Cleans HTML strings with the OWASP AntiSamy library against a policy file loaded from the
 * classpath. The constructor creates one AntiSamy scanner and loads the policy once. Each cleanUp
 * call then reuses both, scans with the SAX parser and returns the cleaned markup. A main method
 * runs sample fragments through a single instance and prints each result.
 */
package com.jalvolio.html.antisamy;

import com.jalvolio.log.Logger;
import com.jalvolio.util.ResourcePath;

import java.net.URL;

import org.owasp.validator.html.AntiSamy;
import org.owasp.validator.html.CleanResults;
import org.owasp.validator.html.Policy;
import org.owasp.validator.html.PolicyException;

public class HtmlUtil {
    private static final Logger s_log = Logger.getLogger(HtmlUtil.class.getName());

    private static final String POLICY_FILE_NAME = "antisamy-policy.xml";

    /**
     * Both fields are assigned only in the constructor and read by every cleanUp call. If the
     * policy cannot be loaded, the PolicyException is logged at debug level and construction still
     * completes.
     */
    private AntiSamy _antiSamy;
    private Policy _policy;

    public HtmlUtil() {
        try {
            _antiSamy = new AntiSamy();
            // The policy path is built from the HTML_ANTISAMY resource location plus the file
            // name. It is then resolved through the current thread's context class loader, so the
            // file is looked up on the classpath rather than on the file system.
            String fileLocation = ResourcePath.HTML_ANTISAMY.createPath(POLICY_FILE_NAME).toString();
            URL url = Thread.currentThread().getContextClassLoader().getResource(fileLocation);
            _policy = Policy.getInstance(url);
            s_log.debug("Antisamy intialized");
        } catch (PolicyException e) {
            s_log.debug(e.getMessage());
        }
    }
    
    public String cleanUp(String input) {

        try {
            s_log.debug("Antisamy input: " + input);
            // AntiSamy.SAX selects the streaming SAX scanner instead of the DOM-based one. The
            // same policy applies either way.
            CleanResults cr = _antiSamy.scan(input, _policy, AntiSamy.SAX);
            // getCleanHTML is read a second time here for logging. Only the value returned on the
            // next line reaches the caller.
            s_log.debug("Antisamy output: " + cr.getCleanHTML());
            return cr.getCleanHTML();
        } catch (Exception e) {
            s_log.debug(e.getMessage());
            // When scanning fails, the input is not passed through. A null input stays null, and
            // any other input becomes an empty string, so markup that was not scanned is never
            // returned.
            return input == null ? null : "";
        }
    }
    
    /**
     * Demo entry point that feeds several sample fragments through one shared instance and prints
     * each cleaned result. The samples include script tags, inline styles, font tags, images and
     * links.
     */
    public static void main(String[] args) {
        try {
            String dirtyInput = "<div><script>alert(1);</script></div>";
            
            HtmlUtil htmlUtil = new HtmlUtil();
            String output = htmlUtil.cleanUp(dirtyInput);
            System.out.println(output);
            
            dirtyInput = "<h1><span style=\"color: rgb(255, 0, 0); background-color: rgb(255, 0, 0);\"><font face=\"century gothic\" size=\"4\">hhhhhhhhhhhhkjsakasdka</font></span></h1>";
            output = htmlUtil.cleanUp(dirtyInput);
            System.out.println(output);
            
            dirtyInput = "<span style=\"color: rgb(255, 0, 0);\">sdfsdfsdf</span>";
            output = htmlUtil.cleanUp(dirtyInput);
            System.out.println(output);
            
            dirtyInput = "<div style=\"text-align: center;\"><ol><li><hr/><sub><u><i><b>sfsdfsdfsdfsdfsd</b></i></u></sub></li></ol></div>";
            output = htmlUtil.cleanUp(dirtyInput);
            System.out.println(output);
            
            dirtyInput = "<span style=\"color: rgb(255, 0, 0); background-color: rgb(0, 51, 204);\"><b>sdfsdfsdf</b></span>";
            output = htmlUtil.cleanUp(dirtyInput);
            System.out.println(output);
            dirtyInput = "<h1><span style=\"color: rgb(255, 0, 0); background-color: rgb(0, 51, 204);\"><b><sup><i><font face=\"tahoma\" size=\"2\">sdfsdfsdf</font></i></sup></b></span></h1>";
            output = htmlUtil.cleanUp(dirtyInput);
            System.out.println(output);
            
            dirtyInput = "<i style=\"color: rgb(255, 0, 0);\">zxvcxcvzxczx</i>";
            output = htmlUtil.cleanUp(dirtyInput);
            System.out.println(output);
            
            dirtyInput = "<img src=\"https://intranet.example/articles/news/images/2013/10/kr_ts_1-3-9_2013.jpg\" alt=\"1-3-9\" height=\"60\" width=\"60\"/>";
            output = htmlUtil.cleanUp(dirtyInput);
            System.out.println(output);
            
            dirtyInput = "<li><a class=\"\" role=\"presentation\" tabindex=\"-1\" href=\"https://connections.example/blogs/3a73269b-1509-4e45-9457-a04b77646763/entry/helping_team_getsimple\" target=\"_get-connected-link-1\"><img src=\"https://connections.example/profiles/photo.do?key=a59f74a9-c3c6-4a63-9514-6873be82014b&amp;lastMod=1387190790337\" alt=\"Clara Weston\" height=\"60\" width=\"60\"/></a><h3><a href=\"https://connections.example/blogs/3a73269b-1509-4e45-9457-a04b77646763/entry/helping_team_getsimple\" target=\"_get-connected-link-1\">Focusing on what matters most </a></h3><p>A #getsimple video blog, by Clara Weston</p></li><li><a class=\"\" role=\"presentation\" tabindex=\"-1\" href=\"http://short.example/HsRFPQ\" target=\"_get-connected-link-2\"><img src=\"https://intranet.example/articles/news/images/2013/10/kr_ts_1-3-9_2013.jpg\" alt=\"1-3-9\" height=\"60\" width=\"60\"/></a><h3><a href=\"http://short.example/HsRFPQ\" target=\"_get-connected-link-2\">Story of the Week</a></h3><p>I wrote an ink-on-paper letter, by Martin Hale</p></li>";
            output = htmlUtil.cleanUp(dirtyInput);
            System.out.println(output);
            
            
            
        } catch (Exception e) {
            // cleanUp catches its own exceptions, so this handler only receives unchecked
            // exceptions, such as those thrown while building the instance. Only the message is
            // printed.
            System.out.println(e.getMessage());
        }
        
    }
}
