/*
 * Stand-in for the Echo2 File Transfer library's nextapp.echo2.app.filetransfer.UploadListener,
 * written from this project's calls: told of a file sent through an UploadSelect, or of a send
 * that brought no usable file.
 */
package nextapp.echo2.app.filetransfer;

import java.util.EventListener;

public interface UploadListener extends EventListener {

    public void fileUpload(UploadEvent e);

    public void invalidFileUpload(UploadEvent e);
}
