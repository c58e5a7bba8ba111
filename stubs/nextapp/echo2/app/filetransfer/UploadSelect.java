/*
 * Stand-in for the Echo2 File Transfer library's nextapp.echo2.app.filetransfer.UploadSelect (a
 * file chooser that sends the chosen file to the server), written from this project's calls. Built
 * on Echo2's own components: an Echo2 Button which opens a small browser window with a plain HTML
 * upload form served by the UploadService. The service hands the received file to this component
 * through an Echo2 task queue, so the upload listener runs in the application's own update thread
 * (Echo2 polls the server while the queue exists). One listener at most, as in the library.
 */
package nextapp.echo2.app.filetransfer;

import java.util.TooManyListenersException;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.TaskQueueHandle;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.webcontainer.command.BrowserOpenWindowCommand;

public class UploadSelect extends Button {

    private UploadListener _listener;
    private boolean _sendButtonDisplayed = true;
    private String _sendButtonText = "Send";
    private TaskQueueHandle _taskQueue;
    private ApplicationInstance _taskQueueApp;

    public UploadSelect() {
        super("...");
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openUploadWindow();
            }
        });
    }

    public void addUploadListener(UploadListener l) throws TooManyListenersException {
        if (_listener != null && _listener != l) {
            throw new TooManyListenersException("An UploadSelect takes only one UploadListener");
        }
        _listener = l;
    }

    public void removeUploadListener(UploadListener l) {
        if (_listener == l) {
            _listener = null;
        }
    }

    public UploadListener getUploadListener() {
        return _listener;
    }

    /**
     * Whether the form has a send button; without one, choosing a file sends it at once.
     */
    public void setSendButtonDisplayed(boolean displayed) {
        _sendButtonDisplayed = displayed;
    }

    boolean isSendButtonDisplayed() {
        return _sendButtonDisplayed;
    }

    public void setEnabledSendButtonText(String text) {
        _sendButtonText = text;
    }

    String getSendButtonText() {
        return _sendButtonText;
    }

    private void openUploadWindow() {
        ApplicationInstance app = getApplicationInstance();
        if (_taskQueue == null) {
            _taskQueue = app.createTaskQueue();
            _taskQueueApp = app;
        }
        String uri = UploadService.register(this);
        app.enqueueCommand(new BrowserOpenWindowCommand(uri, "_blank", "width=480,height=200,resizable=yes"));
    }

    /**
     * Called by the UploadService (in its own request thread): the event is passed on in the
     * application's update thread.
     */
    void received(final UploadEvent event, final boolean valid) {
        ApplicationInstance app = _taskQueueApp;
        if (app == null || _taskQueue == null) {
            return;
        }
        app.enqueueTask(_taskQueue, new Runnable() {
            public void run() {
                UploadListener l = _listener;
                if (l == null) {
                    return;
                }
                if (valid) {
                    l.fileUpload(event);
                } else {
                    l.invalidFileUpload(event);
                }
            }
        });
    }

    @Override
    public void dispose() {
        if (_taskQueue != null && _taskQueueApp != null) {
            _taskQueueApp.removeTaskQueue(_taskQueue);
            _taskQueue = null;
            _taskQueueApp = null;
        }
        super.dispose();
    }
}
