/*
 * Single daemon worker fed by a blocking queue of sessions. serialize marks the session's token as
 * being written and then queues the session. run takes the sessions one at a time, in queue order,
 * and writes each servlet's container instance to its own file. It always notifies the token when
 * done, even if writing failed, so that waiting requests are released.
 */
package com.jalvolio.ui.servlet;

import com.jalvolio.log.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.servlet.http.HttpSession;

import nextapp.echo2.webcontainer.ContainerInstance;

/**
 * Writes the Echo2 applications of a session to the shared sessions directory after each request,
 * so that another node can take the session over (session failover). Writing happens on this
 * background thread; the session's token holds the next request of the session until it is done.
 */
class SessionSerializer extends Thread
{
    private static final Logger s_log = Logger.getLogger(SessionSerializer.class.getName());

    private final BlockingQueue<HttpSession> _queue = new LinkedBlockingQueue<HttpSession>();

    SessionSerializer()
    {
        super("SessionSerializer");
        // Daemon, so a worker waiting on the queue does not keep the JVM from exiting.
        setDaemon(true);
    }

    /**
     * Queues the session to be written; requests of the session wait until it is written.
     */
    void serialize(HttpSession session)
    {
        SessionToken token = getToken(session);
        if (token != null)
        {
            // The token is marked before the session is queued, so the worker cannot report
            // completion before the flag is set; a session without a token is still written but
            // holds no request back.
            token.setSerializationInProgress();
        }
        _queue.add(session);
    }

    @Override
    public void run()
    {
        while (true)
        {
            HttpSession session;
            try
            {
                // Blocks until a session is queued; an interrupt ends the thread and leaves any
                // sessions still queued unwritten.
                session = _queue.take();
            }
            catch (InterruptedException e)
            {
                return;
            }
            SessionToken token = null;
            try
            {
                // The token is looked up inside the try so the finally can release it whatever
                // write does; getToken returns null for an invalidated session instead of
                // throwing.
                token = getToken(session);
                write(session);
            }
            catch (Throwable t)
            {
                // Every failure, errors included, is only logged, so the worker keeps running for
                // later sessions.
                s_log.error(t);
            }
            finally
            {
                if (token != null)
                {
                    // Releases the request waiting on this session even when the write failed or
                    // stopped early.
                    token.notifySerializationComplete();
                }
            }
        }
    }

    /**
     * One file per servlet, named after the session, as SessionManager reads them back.
     */
    private static void write(HttpSession session) throws Exception
    {
        // Files are laid out as sessionsDir/servletName/sessionId, one file per servlet.
        File sessionsDir = SessionManager.getSessionsDir();
        for (String servletName : ApplicationServlet.getServletNames())
        {
            ContainerInstance ci;
            try
            {
                ci = SessionManager.getContainerInstance(session, servletName);
            }
            catch (IllegalStateException e)
            {
                // The session was invalidated in the meantime; there is nothing to keep.
                return;
            }
            // Servlets that have no application in this session are skipped.
            if (ci == null)
            {
                continue;
            }
            File servletDir = new File(sessionsDir, servletName);
            // mkdirs creates the servlet's directory on first use and leaves an existing one as it
            // is.
            servletDir.mkdirs();
            // FileOutputStream overwrites any earlier file of the same session and servlet.
            File f = new File(servletDir, session.getId());
            ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
            try
            {
                // Holds the container instance's monitor during writeObject, so other code that
                // synchronizes on the same instance waits until the object graph is written.
                synchronized (ci)
                {
                    oos.writeObject(ci);
                }
            }
            finally
            {
                // Closed in finally so the file handle is released even when writeObject throws;
                // the exception still reaches run.
                oos.close();
            }
        }
    }

    private static SessionToken getToken(HttpSession session)
    {
        try
        {
            // Returns the first attribute value that is a SessionToken, whatever its attribute
            // name.
            for (Enumeration<?> names = session.getAttributeNames(); names.hasMoreElements();)
            {
                Object value = session.getAttribute((String) names.nextElement());
                if (value instanceof SessionToken)
                {
                    return (SessionToken) value;
                }
            }
        }
        catch (IllegalStateException e)
        {
            // invalidated session
        }
        return null;
    }
}
