/*
 * Stand-in for the Echo2 File Transfer library's nextapp.echo2.app.filetransfer.DownloadProvider,
 * written from this project's calls: the content of a file to send to the browser.
 */
package nextapp.echo2.app.filetransfer;

import java.io.IOException;
import java.io.OutputStream;

public interface DownloadProvider {

    public String getContentType();

    public String getFileName();

    /**
     * The size in bytes, or a negative number when it is not known.
     */
    public int getSize();

    public void writeFile(OutputStream out) throws IOException;
}
