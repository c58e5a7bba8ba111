/*
 * Serves images for a logo editor as a servlet filter. It checks the request path with
 * HomeSiteConnection, then maps a path holding "TMP_<dir>/<name>" to a file under the home
 * folder's attachments/tmp/<dir> directory and streams that file with its MIME type. Any other
 * path, or a missing file, gets a bundled blank GIF instead. Responses are marked not cacheable,
 * and chain.doFilter is never called, so the response always ends in this filter. The only shared
 * state is the static logger.
 */
package com.jalvolio.ui.filter;

import com.jalvolio.file.FileManager;
import com.jalvolio.file.FileUtil;
import com.jalvolio.file.home.HomeSiteConnection;
import com.jalvolio.file.site.SiteConnectionException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Servlet Filter implementation class LogoImageEditorFilter
 */
public class LogoImageEditorFilter implements Filter
{
    /**
     * The image name starts PATTERN.length() + 2 characters into the path info, which skips the
     * slashes before and after the pattern: "/logo_image_editor/TMP_abc/x.png" yields
     * "TMP_abc/x.png".
     */
    public static final String PATTERN = "logo_image_editor";

    // =========================================================================
    // -- Class Member Vars --------------------------------------------------------------------------
    // =========================================================================
    private static final Logger s_log = Logger.getLogger(LogoImageEditorFilter.class);

    public void init(FilterConfig config) throws ServletException
    {

    }

    public void destroy()
    {

    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
            ServletException
    {
        HttpServletRequest httpReq = (HttpServletRequest) request;
        HttpServletResponse httpResp = (HttpServletResponse) response;
        String requestedURI = httpReq.getPathInfo();

        // A path that fails validation is logged and answered with 404, and no file lookup
        // happens.
        try
        {
            (new HomeSiteConnection()).validateFilePath(requestedURI);
        }
        catch (SiteConnectionException ex)
        {
            s_log.error("Directory Traversal: " + requestedURI);
            httpResp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        // With no '?' the end index becomes the path length, so the substring below runs to the
        // end.
        int questionMark = requestedURI.indexOf("?");
        if (questionMark == -1)
        {
            questionMark = requestedURI.length();
        }
        File imageFile = null;
        String imageName = requestedURI.substring(PATTERN.length() + 2, questionMark);
        // The slash is searched only after the "TMP_" marker, and both must be found for a temp
        // file to be used; otherwise imageFile stays null and the blank GIF is sent.
        int tmp_prefix = imageName.indexOf("TMP_");
        int slash = (tmp_prefix == -1 ? -1 : imageName.indexOf("/", tmp_prefix));

        if (tmp_prefix != -1 && slash != -1)
        {
            // The directory name is the text between "TMP_" and the slash, so "TMP_abc/x.png"
            // gives <home>/attachments/tmp/abc.
            String tempDirPath = FileManager.getJalvolioHome() + File.separator + "attachments" + File.separator
                    + "tmp" + File.separator + imageName.substring(tmp_prefix + "TMP_".length(), slash);
            File tmpDir = new File(tempDirPath);
            // Only the part after the slash is URL-decoded, so encoded sequences such as "%2E%2E"
            // become real path parts before the containment check below sees them.
            imageName = URLDecoder.decode(imageName.substring(slash + 1), "UTF-8");
            imageFile = new File(tmpDir, imageName);
            if (!isInsideDirectory(tmpDir, imageFile))
            {
                s_log.error("Directory Traversal: " + requestedURI);
                httpResp.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
        }
        // Headers are set before the output stream is obtained and written to.
        httpResp.setHeader("Cache-Control", "private, no-cache, no-store");
        OutputStream os = response.getOutputStream();

        if (imageFile != null && imageFile.exists())
        {
            httpResp.setHeader("Content-Type", httpReq.getServletContext().getMimeType(imageFile.getName()));
            httpResp.setHeader("Content-Length", String.valueOf(imageFile.length()));
            FileUtil.streamFile(imageFile, os);
        }
        else
        {
            httpResp.setHeader("Content-Type", "image/gif");
            // The fallback image is loaded through the context class loader; if that resource is
            // absent the client gets 404 instead.
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            InputStream is = classLoader.getResourceAsStream("com/jalvolio/ui/image/icon/blank.gif");
            if (is == null)
            {
                httpResp.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            try
            {
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, so the loop stops there.
                while ((length = is.read(buffer)) > 0)
                {
                    os.write(buffer, 0, length);
                }
            }
            finally
            {
                // Both streams are closed in finally, so an exception during the copy still
                // releases them.
                is.close();
                os.flush();
                os.close();
            }
        }
    }

    /**
     * Canonical paths resolve ".." and links before comparing. The separator is appended so that
     * "/tmp/abc" does not accept "/tmp/abcd/x.png" as inside.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException
    {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator))
        {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }
}
