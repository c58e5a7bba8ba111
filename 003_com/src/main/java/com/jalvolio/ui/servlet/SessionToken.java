/*
 * A marker bound into each registered session; when the container unbinds it, for example on
 * invalidation, it removes that session from SessionManager. It also tracks whether a
 * serialization is in progress, so that a request can wait up to two seconds for that write to
 * finish.
 */
package com.jalvolio.ui.servlet;

import com.jalvolio.log.Logger;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

class SessionToken implements HttpSessionBindingListener {

    private static final Logger s_log = Logger.getLogger( SessionToken.class.getName() );

    private static final long s_maxWaitTime = 2000;

    private boolean _serializationInProgress = false;

    private long _serializationStarted;

    public void valueBound( HttpSessionBindingEvent e ) {}

    /**
     * Runs on every unbind, so invalidation from any source, whether a timeout or startNewSession,
     * leads to remove for that id.
     */
    public void valueUnbound( HttpSessionBindingEvent e ) {
        String sessionId = e.getSession().getId();
        SessionManager.s_log.debug( "Value Unbound received for sessionId: " + sessionId );
        SessionManager.getInstance().remove( sessionId );
    }

    void setSerializationInProgress() {
        _serializationInProgress = true;
        _serializationStarted = System.currentTimeMillis();
    }

    /**
     * Waits at most s_maxWaitTime, 2000 ms. If the serialization is still running after that, it
     * logs the elapsed time and clears the flag, so that later waits return at once.
     */
    synchronized void waitForSerializationToFinish() {
        if ( _serializationInProgress ) {
            try { wait( s_maxWaitTime ); } catch( InterruptedException e ) {}
            if ( _serializationInProgress ) {
                long waitTime = System.currentTimeMillis() - _serializationStarted;
                s_log.warn( "Serialization of session not complete after " + waitTime + " ms!" );
                _serializationInProgress = false;
            }
        }
        notifyAll();
    }

    synchronized void notifySerializationComplete() {
        _serializationInProgress = false;
        notifyAll();
    }

    synchronized boolean isSerializationInProgress() {
        return _serializationInProgress;
    }

}
