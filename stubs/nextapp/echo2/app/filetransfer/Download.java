/*
 * Stand-in for the Echo2 File Transfer library's nextapp.echo2.app.filetransfer.Download (a
 * command that makes the browser download a file), written from this project's calls. Built on
 * Echo2's BrowserOpenWindowCommand, which Echo2 carries out in the browser: the window location is
 * set to the address of the DownloadService, which sends the provider's content as an attachment,
 * so the page stays where it is. The provider is kept in the user's session until it is fetched.
 */
package nextapp.echo2.app.filetransfer;

import nextapp.echo2.webcontainer.command.BrowserOpenWindowCommand;

public class Download extends BrowserOpenWindowCommand {

    private DownloadProvider _provider;
    private boolean _active = false;
    private String _uri;

    public Download() {
        super(null, "_self", null);
    }

    public DownloadProvider getProvider() {
        return _provider;
    }

    public void setProvider(DownloadProvider provider) {
        _provider = provider;
        _uri = null;
    }

    /**
     * Only an active download sends its file; an inactive one leaves the page as it is.
     */
    public void setActive(boolean active) {
        _active = active;
    }

    /**
     * The address the browser goes to, worked out when the command is rendered (during a request
     * of the user's session).
     */
    @Override
    public String getUri() {
        if (_uri == null) {
            _uri = DownloadService.register(_active ? _provider : null);
        }
        return _uri;
    }
}
