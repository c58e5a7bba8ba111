/*
 * Part of the stand-in for the Echo2 File Transfer library (see UploadSelect): the Echo2 web render
 * service behind an UploadSelect's upload window. A GET gives a plain HTML form with a file input;
 * its POST (multipart, read with Apache Commons FileUpload) keeps the file in a temporary file and
 * hands it to the UploadSelect, found in the user's session by its id, then closes the window.
 */
package nextapp.echo2.app.filetransfer;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

import nextapp.echo2.webrender.Connection;
import nextapp.echo2.webrender.Service;
import nextapp.echo2.webrender.WebRenderServlet;

/**
 * Gives each UploadSelect a random id in the user's session and reuses that id when the same
 * select opens its window again, so one select keeps one address. A request without multipart
 * content gets the form, whose action posts back to that same address. A multipart request keeps
 * only the first file part and deletes every other part. That file is copied to a temporary file
 * and handed to the select's received method as valid; it is passed as invalid when no named file
 * came or parsing failed. Either way the answer is a page that closes the window. An unknown id,
 * or a request without a session, gets 404.
 */
public class UploadService implements Service {

    public static final String SERVICE_ID = "Echo2StandIn.Upload";

    private static final String SESSION_KEY = UploadService.class.getName() + ".selects";

    private static final UploadService INSTANCE = new UploadService();

    static {
        WebRenderServlet.getServiceRegistry().add(INSTANCE);
        // Echo2 hands a multipart request (the upload form's POST) to its services only through a
        // wrapper; this one passes it on as it is, and service() reads the parts itself.
        if (WebRenderServlet.getMultipartRequestWrapper() == null) {
            WebRenderServlet.setMultipartRequestWrapper(new WebRenderServlet.MultipartRequestWrapper() {
                public HttpServletRequest getWrappedRequest(HttpServletRequest request) {
                    return request;
                }
            });
        }
    }

    private UploadService() {
    }

    /**
     * Keeps the select in the session of the request being handled (once) and gives the address
     * of its upload form.
     */
    static String register(UploadSelect select) {
        Connection conn = WebRenderServlet.getActiveConnection();
        if (conn == null) {
            throw new IllegalStateException("An upload can only be started while a request is handled");
        }
        Map<String, UploadSelect> selects = selects(conn.getRequest().getSession(true));
        String id = null;
        synchronized (selects) {
            for (Map.Entry<String, UploadSelect> e : selects.entrySet()) {
                if (e.getValue() == select) {
                    id = e.getKey();
                }
            }
            if (id == null) {
                id = UUID.randomUUID().toString();
                selects.put(id, select);
            }
        }
        return uri(id);
    }

    private static String uri(String id) {
        return "?" + WebRenderServlet.SERVICE_ID_PARAMETER + "=" + SERVICE_ID + "&uid=" + id;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, UploadSelect> selects(HttpSession session) {
        synchronized (session) {
            Map<String, UploadSelect> map = (Map<String, UploadSelect>) session.getAttribute(SESSION_KEY);
            if (map == null) {
                map = new HashMap<String, UploadSelect>();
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
        HttpServletRequest request = conn.getRequest();
        HttpServletResponse response = conn.getResponse();
        HttpSession session = request.getSession(false);
        String id = request.getParameter("uid");
        UploadSelect select = null;
        if (session != null && id != null) {
            Map<String, UploadSelect> selects = selects(session);
            synchronized (selects) {
                select = selects.get(id);
            }
        }
        if (select == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        response.setContentType("text/html; charset=UTF-8");
        PrintWriter out = conn.getWriter();
        if (!ServletFileUpload.isMultipartContent(request)) {
            writeForm(out, id, select);
            return;
        }
        String fileName = "";
        try {
            ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory());
            upload.setHeaderEncoding("UTF-8");
            List<FileItem> items = upload.parseRequest(request);
            FileItem file = null;
            for (FileItem item : items) {
                if (!item.isFormField() && file == null) {
                    file = item;
                } else {
                    item.delete();
                }
            }
            if (file != null && file.getName() != null) {
                fileName = file.getName();
            }
            if (file == null || fileName.length() == 0) {
                select.received(new UploadEvent(select, fileName, null, 0, null), false);
            } else {
                File content = File.createTempFile("upload", ".tmp");
                content.deleteOnExit();
                file.write(content);
                select.received(new UploadEvent(select, fileName, file.getContentType(), file.getSize(), content), true);
                file.delete();
            }
            writeDone(out);
        } catch (FileUploadException e) {
            select.received(new UploadEvent(select, fileName, null, 0, null), false);
            writeDone(out);
        } catch (Exception e) {
            throw new IOException("The upload could not be kept", e);
        }
    }

    private static void writeForm(PrintWriter out, String id, UploadSelect select) {
        out.println("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title></title></head><body>");
        out.print("<form method=\"post\" enctype=\"multipart/form-data\" action=\"");
        out.print(escape(uri(id)));
        out.println("\">");
        out.print("<input type=\"file\" name=\"file\"");
        if (!select.isSendButtonDisplayed()) {
            out.print(" onchange=\"this.form.submit()\"");
        }
        out.println(">");
        if (select.isSendButtonDisplayed()) {
            out.print("<input type=\"submit\" value=\"");
            out.print(escape(select.getSendButtonText()));
            out.println("\">");
        }
        out.println("</form></body></html>");
    }

    private static void writeDone(PrintWriter out) {
        out.println("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title></title></head>"
                + "<body><script>window.close();</script></body></html>");
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
