/*
 * Part of the stand-in for the Echo2 File Transfer library (see Download): the Echo2 web render
 * service that sends a registered DownloadProvider's file. Providers are kept per session under a
 * random id and fetched once; an unknown id answers "204 No Content", which leaves the page as it is.
 */
package nextapp.echo2.app.filetransfer;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import nextapp.echo2.webrender.Connection;
import nextapp.echo2.webrender.Service;
import nextapp.echo2.webrender.WebRenderServlet;

public class DownloadService implements Service {

    public static final String SERVICE_ID = "Echo2StandIn.Download";

    private static final String SESSION_KEY = DownloadService.class.getName() + ".providers";

    private static final DownloadService INSTANCE = new DownloadService();

    static {
        WebRenderServlet.getServiceRegistry().add(INSTANCE);
    }

    private DownloadService() {
    }

    /**
     * Keeps the provider in the session of the request being handled and gives the address that
     * fetches it. A null provider gives an address that fetches nothing.
     */
    static String register(DownloadProvider provider) {
        String id = UUID.randomUUID().toString();
        if (provider != null) {
            Connection conn = WebRenderServlet.getActiveConnection();
            if (conn == null) {
                throw new IllegalStateException("A download can only be started while a request is handled");
            }
            providers(conn.getRequest().getSession(true)).put(id, provider);
        }
        return "?" + WebRenderServlet.SERVICE_ID_PARAMETER + "=" + SERVICE_ID + "&pid=" + id;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, DownloadProvider> providers(HttpSession session) {
        synchronized (session) {
            Map<String, DownloadProvider> map = (Map<String, DownloadProvider>) session.getAttribute(SESSION_KEY);
            if (map == null) {
                map = new HashMap<String, DownloadProvider>();
                session.setAttribute(SESSION_KEY, map);
            }
            return map;
        }
    }

    public String getId() {
        return SERVICE_ID;
    }

    public int getVersion() {
        return DO_NOT_CACHE;
    }

    public void service(Connection conn) throws IOException {
        HttpServletResponse response = conn.getResponse();
        HttpSession session = conn.getRequest().getSession(false);
        String id = conn.getRequest().getParameter("pid");
        DownloadProvider provider = null;
        if (session != null && id != null) {
            Map<String, DownloadProvider> map = providers(session);
            synchronized (session) {
                provider = map.remove(id);
            }
        }
        if (provider == null) {
            response.setStatus(HttpServletResponse.SC_NO_CONTENT);
            return;
        }
        String contentType = provider.getContentType();
        response.setContentType(contentType == null ? "application/octet-stream" : contentType);
        String fileName = provider.getFileName();
        if (fileName != null) {
            response.setHeader("Content-Disposition", "attachment; filename=\""
                    + fileName.replace("\"", "") + "\"; filename*=UTF-8''"
                    + URLEncoder.encode(fileName, "UTF-8").replace("+", "%20"));
        } else {
            response.setHeader("Content-Disposition", "attachment");
        }
        if (provider.getSize() > 0) {
            response.setContentLength(provider.getSize());
        }
        provider.writeFile(conn.getOutputStream());
    }
}
