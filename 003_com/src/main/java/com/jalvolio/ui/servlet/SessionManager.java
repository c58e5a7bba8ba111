/*
 * Tracks the HTTP sessions registered on this node in a map keyed by session id and records each
 * one as a row in the USER_SESSION table. A servlet calls start at the beginning of each request:
 * a session already known to the node is accepted, and any other request gets a new session that
 * is registered. When failover runs over a shared home, the new session can also take over Echo2
 * container instances that another node wrote to disk under the old cookie id. After the request,
 * end hands the session to the serializer, and remove marks the row Inactive, disposes the
 * session's applications and deletes its serialized files.
 */
package com.jalvolio.ui.servlet;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.file.FileManager;
import com.jalvolio.file.FileUtil;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.system.Node;
import com.jalvolio.system.event.EventType;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.JDBCUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.servlet.ServletRequest;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import nextapp.echo2.webcontainer.ContainerInstance;

/**
 * Singleton whose only instance is s_instance, created when the class loads.
 */
public class SessionManager {

    public static final Logger s_log = Logger.getLogger(SessionManager.class.getName());

    private static final SessionManager s_instance = new SessionManager();

    /**
     * Session attribute names made of this prefix plus a servlet name hold that servlet's Echo2
     * ContainerInstance. getContainerInstances, getContainerInstance, restoreSession and
     * startNewSession all build or match names this way.
     */
    private static final String ECHO2_PREFIX = "Echo2UserInstance:";

    /**
     * Every registered session carries a SessionToken under this attribute. start reads it to wait
     * for a running serialization, and when it is unbound on invalidation it calls remove.
     */
    private static final String SESSION_TOKEN = "Jalvolio:SessionToken";

    /**
     * The read lock is taken around single-entry reads and changes, which the concurrent map
     * already makes atomic. Only removeAll takes the write lock, so no session is added or removed
     * while it empties the map.
     */
    private ReadWriteLock _sessionIdLock = new ReentrantReadWriteLock();

    /**
     * Only ids present here count as valid in checkSessionValidity, and only these sessions are
     * counted, listed and cleaned up.
     */
    private Map<String,HttpSession> _sessionsById = new ConcurrentHashMap<String,HttpSession>();

    private SessionSerializer _serializer = new SessionSerializer();

    /**
     * The constructor is private, so getInstance is the only way to reach the manager. The
     * serializer is started before any end call can hand it a session.
     */
    private SessionManager() {
        _serializer.start();
    }

    public static SessionManager getInstance() {
        return s_instance;
    }

    /**
     * Attaches a fresh SessionToken, adds the session to the map, and then inserts an Active
     * USER_SESSION row for its id. The read lock keeps this from overlapping removeAll.
     */
    private void addSession( HttpSession session ) {
        _sessionIdLock.readLock().lock();
        try {
            session.setAttribute( SESSION_TOKEN, new SessionToken() );
            _sessionsById.put( session.getId(), session );
            createUserSession( session.getId() );
        } finally {
            _sessionIdLock.readLock().unlock();
        }
    }

    /**
     * A session the container still holds but this node never registered, or has already removed,
     * is invalidated here. It is reported as invalid so that start replaces it with a new one.
     */
    private boolean checkSessionValidity( HttpSession session ) {
        _sessionIdLock.readLock().lock();
        try {
            if( _sessionsById.containsKey( session.getId() ) )  {
                return true;
            } else {
                session.invalidate();
                return false;
            }
        } finally {
            _sessionIdLock.readLock().unlock();
        }
    }

    /**
     * Returns the first cookie whose name matches exactly. Returns null when no cookie matches or
     * when the array is null, as it is for a request without cookies.
     */
    public static Cookie getCookieByName( String cookieName, Cookie[] cookies ){
        Cookie result = null;
        if ( cookies != null ) {
            for( Cookie cookie : cookies ) {
                if( cookie.getName().equals( cookieName )){
                    result = cookie;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Call at the start of each servlet request to obtain the session and
     * ensure that new sessions are added to the list for the node.
     *
     * @param request the current request
     */
    public void start( ServletRequest request ) {
        // Only HTTP requests carry sessions; any other request passes through untouched.
        if ( ! ( request instanceof HttpServletRequest ) ){
            return;
        }
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        // Requests whose URI contains userRegistry get no session handling at all.
        if (httpRequest.getRequestURI().indexOf("userRegistry") >= 0){
            return;
        }
        // getSession(false) tests for a session without creating one.
        HttpSession session = httpRequest.getSession( false );
        if ( session != null ) {
            // When failover runs over a shared home, an earlier request may still be writing this
            // session to disk. Waiting on the token stops this request from using the session in
            // the middle of that write.
            if ( ApplicationProperties.SESSION_FAILOVER_ENABLED
                 && ApplicationProperties.shouldUseSharedJalvolioHome() ){
                SessionToken token = (SessionToken) session.getAttribute( SESSION_TOKEN );
                if ( token != null ) {
                    token.waitForSerializationToFinish();
                }
            }
            if ( checkSessionValidity( session ) ) {
                return;
            }
        }
        // Reaching this point means there was no session, or one this node does not know. The
        // JSESSIONID cookie still names the old session, so it is read before getSession(true)
        // creates the new one.
        Cookie[] cookies = httpRequest.getCookies();
        Cookie sessionCookie = getCookieByName("JSESSIONID", cookies);
        String oldSessionId = sessionCookie == null? null : sessionCookie.getValue();
        session = httpRequest.getSession( true );
        addSession( session );

        s_log.debug( "Session timeout was set as: " + session.getMaxInactiveInterval() + " for Http Session: " + session.getId());

        // When an old id exists, for example a session from a node that failed, its serialized
        // containers are loaded into the new session. The old id is then broadcast so that every
        // node removes it.
        if ( oldSessionId != null ) {
            if ( ApplicationProperties.SESSION_FAILOVER_ENABLED
                 && ApplicationProperties.shouldUseSharedJalvolioHome() ) {
                restoreSession( session, oldSessionId );
            }
            EventType.REMOVE_SESSION.broadcast( oldSessionId );
        }
    }

    /**
     * For each servlet, looks for the file sessions/<servletName>/<oldSessionId>. If it exists,
     * the object in it is deserialized, the file is deleted, and the object is bound under the
     * Echo2 prefix plus the servlet name.
     */
    private static void restoreSession( HttpSession session, String oldSessionId ) {
        File sessionsDir = getSessionsDir();
        for ( String servletName : ApplicationServlet.getServletNames() ) {
            File servletDir = new File( sessionsDir, servletName );
            File f = new File( servletDir, oldSessionId );
            // The canonical-path check skips any id, such as one containing ../, whose file would
            // resolve outside the servlet's directory.
            if ( isWithinDir( servletDir, f ) && f.exists() ) {
                try {
                    FileInputStream fis = new FileInputStream( f );
                    BufferedInputStream bis = new BufferedInputStream( fis );
                    ObjectInputStream ois = new ObjectInputStream( bis );
                    Object ci = ois.readObject();
                    ois.close();
                    bis.close();
                    fis.close();
                    f.delete();
                    session.setAttribute( ECHO2_PREFIX + servletName, ci );
                } catch( InvalidClassException e ) {
                    s_log.error( ""+e );
                    FileUtil.delete( f );

                } catch( Throwable t ) {
                    s_log.error( t );
                    FileUtil.delete( f );
                }
            }
        }
    }

    /**
     * Serialized sessions live in a sessions directory under the default home. restoreSession and
     * remove build their per-servlet paths beneath it.
     */
    static File getSessionsDir() {
        File dir = FileManager.getDefaultJalvolioHome();
        return new File( dir,"sessions" );
    }

    /**
     * Compares canonical paths and adds a trailing separator to the base, so a sibling such as
     * sessions/appX does not match sessions/app. Any failure to resolve a path counts as outside.
     */
    private static boolean isWithinDir( File dir, File f ) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return f.getCanonicalPath().startsWith( base );
        } catch( IOException e ) {
            return false;
        }
    }

    /**
     * Unlike getCookieByName, this matches the cookie name without regard to case.
     */
    private static String getSessionId( HttpServletRequest request ) {
        Cookie[] cookies = request.getCookies();
        if( cookies != null ) {
            for( Cookie cookie: cookies ) {
                if ( cookie.getName().equalsIgnoreCase( "JSESSIONID" ) ) {
                    return cookie.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Runs after the request. When failover runs over a shared home, it passes the current
     * session, if there is one, to the serializer.
     */
    public void end( ServletRequest request ) {
        if ( ! ( request instanceof HttpServletRequest ) ){
            return;
        }
        if ( ApplicationProperties.SESSION_FAILOVER_ENABLED
             && ApplicationProperties.shouldUseSharedJalvolioHome() ) {
            HttpServletRequest httpRequest = (HttpServletRequest) request;
            HttpSession session = httpRequest.getSession( false );
            if ( session != null ) {
                _serializer.serialize( session );
            }
        }
    }

    /**
     * Returns the removed session, or null if the id was not registered. remove uses this to tell
     * a first removal from a repeated one.
     */
    private HttpSession removeSession( String sessionId ) {
        _sessionIdLock.readLock().lock();
        try {
            return _sessionsById.remove( sessionId );
        } finally {
            _sessionIdLock.readLock().unlock();
        }
    }

    /**
     * Removes all sessions on the node.  One session can be excluded from the removal.
     *
     * @param  except id of the session to keep, may be null
     */
    public synchronized void removeAll( String except ) {
        // The kept session is taken out of the map before the loop, so the loop does not remove
        // it. It is put back in finally even if a removal throws. remove may still take the read
        // lock here, because a ReentrantReadWriteLock lets the thread holding the write lock also
        // take the read lock.
        HttpSession exceptSession = null;
        _sessionIdLock.writeLock().lock();
        try {
            if ( except != null ) {
                exceptSession = _sessionsById.remove( except );
            }
            // The concurrent map's key set can be iterated while remove deletes entries; the
            // iterator does not throw.
            for ( String sessionId : _sessionsById.keySet() ) {
                remove( sessionId );
            }
        } finally {
            if ( exceptSession != null ) {
                _sessionsById.put( except, exceptSession );
            }
            _sessionIdLock.writeLock().unlock();
        }
    }

    /**
     * Removes the session with the given sessionId
     *
     * @param sessionId the sessionid
     */
    public void remove( String sessionId ) {
        s_log.debug("In remove method, sessionId: " + sessionId);
        if(SystemProperties.ENABLE_CC_LOGS) {
            s_log.info("In remove method, sessionId: " + sessionId);
        }
        // Only the first removal of an id does the cleanup. A later call, for example the
        // broadcast that follows valueUnbound, finds nothing and does nothing.
        HttpSession session = removeSession( sessionId );
        if ( session != null ) {

            s_log.debug( "Session timeout was set as: " + session.getMaxInactiveInterval() + " for Http Session: " + sessionId);
            s_log.debug("Removed session Id from Http Session: " + sessionId);
            try{
                // Disposes every application in the session except the one Application.getInstance
                // returns. Any failure is swallowed, so the database and file cleanup below still
                // run.
                Application thisApp = Application.getInstance();
                for ( ContainerInstance ci : getContainerInstances( session ).values() ) {
                    Application app = (Application) ci.getApplicationInstance();
                    if ( app != thisApp ) {
                        app.setDisposed( true );
                    }
                }
            } catch(Throwable t){
            }

            // Marks the row Inactive with the current time as its deactivation date; the row
            // itself is kept.
            JDBCUtil.executeUpdate( "UPDATE USER_SESSION SET STATUS = 'Inactive', DEACTIVATION_DATE = " + DateUtil.getOracleToDate( new Date() ) + " " + "WHERE SESSION_ID = '" + sessionId + "'" );
            s_log.debug("Sucessfully deactivated session: " + sessionId);
            if(SystemProperties.ENABLE_CC_LOGS) {
                s_log.info("Sucessfully deactivated session-" + sessionId);
            }

            // Deletes this session's serialized file for every servlet, using the same path check
            // as restoreSession, so the session cannot be restored later.
            if ( ApplicationProperties.shouldUseSharedJalvolioHome() ) {
                File sessionsDir = getSessionsDir();
                for ( String servletName : ApplicationServlet.getServletNames() ) {
                    File servletDir = new File( sessionsDir, servletName );
                    File f = new File( servletDir, sessionId );
                    if ( isWithinDir( servletDir, f ) && f.exists() ) {
                        FileUtil.delete( f );
                    }
                }
            }

        }
    }

    /**
     * Inserts one row per new session: a key from USER_SESSION_SEQ, the current time as creation
     * date, this node's id, status Active and the session id. CREATED_BY stays NULL until update
     * sets it.
     */
    private static void createUserSession( String sessionId ){
        StringBuffer sql = new StringBuffer();
        sql.append("INSERT INTO USER_SESSION (");
        sql.append("USER_SESSION_ID, ");
        sql.append("CREATED_BY, ");
        sql.append("CREATION_DATE, ");
        sql.append("DEACTIVATION_DATE, ");
        sql.append("NODE_ID, ");
        sql.append("STATUS, ");
        sql.append("SESSION_ID");
        sql.append(") VALUES (");
        sql.append(SequenceManager.getInstance().getNextSequence("USER_SESSION_SEQ") + ", ");
        sql.append("NULL, ");
        sql.append(DateUtil.getOracleToDate( new Date() ) + ", ");
        sql.append("NULL, ");
        sql.append(Node.getInstance().getId() + ", ");
        sql.append("'Active', ");
        sql.append("'" + sessionId + "')");

        JDBCUtil.executeInsert(sql.toString());
    }

    /**
     * Updates the modification date and the auId of the user session
     * belonging to the current request (if any).
     *
     * @param request the current request
     */
    public void update( HttpServletRequest request, String auId ) {
        // Sets modification_date and created_by on the session's row using bound parameters.
        // Without a session, nothing is written.
        HttpSession session = request.getSession( false );
        if ( session == null ) {
            return;
        }
        JDBCUtil.executeUpdate( "UPDATE user_session SET modification_date = ?, created_by = ? WHERE session_id = ?",
                                new int[] {Types.DATE, Types.VARCHAR, Types.VARCHAR },
                                new Object[] { new Date(), auId, session.getId() } );
    }

    /**
     * Finds the session attribute whose ContainerInstance holds this exact app, compared by
     * identity. If it is found, this calls getPersistenceService on app, disconnects the
     * PersistenceService instance and returns the container's application. Otherwise it logs an
     * error and returns app unchanged.
     */
    public Application resetSessionForFullRefresh( HttpServletRequest request, Application app ) {
        HttpSession session = request.getSession( false );
        if ( session == null ) {
            return app;
        }
        String attributeName = null;
        Enumeration attributeNames = session.getAttributeNames();
        ContainerInstance ci = null;
        while( attributeNames.hasMoreElements() ) {
            String aName = (String) attributeNames.nextElement();
            Object value = session.getAttribute( aName );
            if ( value instanceof ContainerInstance
                 && ((ContainerInstance)value).getApplicationInstance() == app ) {
                attributeName = aName;
                ci = (ContainerInstance) value;
                break;
            }
        }
        // getApplicationInstance is read again here, so a container that has lost its application
        // counts as not found.
        if ( attributeName == null || ci == null || ci.getApplicationInstance() == null ) {
            s_log.error( "Could not determine what attribute application is bound to!" );
            return app;
        } else {
            app.getPersistenceService();
            PersistenceService.disconnectInstance();
            return (Application) ci.getApplicationInstance();
        }
    }

    /**
     * Copies the sessions into a list first and then collects each session's applications. The
     * synchronized method keeps removeAll from emptying the map during the walk.
     */
    public synchronized List<Application> getApplicationInstances() {
        _sessionIdLock.readLock().lock();
        try {
            List<Application> applications = new ArrayList<Application>();
            for ( HttpSession session : new ArrayList<HttpSession>( _sessionsById.values() ) ) {
                applications.addAll( getApplicationInstances( session ) );
            }
            return applications;
        } finally {
            _sessionIdLock.readLock().unlock();
        }
    }

    /**
     * Skips containers that have no application instance yet.
     */
    public List<Application> getApplicationInstances( HttpSession session ) {
        List<Application> applications = new ArrayList<Application>();
        for( ContainerInstance ci : getContainerInstances( session ).values() ) {
            Application app = (Application) ci.getApplicationInstance();
            if ( app != null ) {
                applications.add( app );
            }
        }
        return applications;
    }

    /**
     * Moves the Echo2 container instance of the given servlet into a new HTTP session,
     * invalidating the current one.  A session must already exist for the request.
     */
    public void startNewSession( HttpServletRequest request, String servletName ) {
        // Moves this servlet's container into a new session. The application ignores dispose
        // during the switch, and finally turns that off again even if the switch fails. The new
        // session gets the configured timeout and is registered like any other. When the old
        // session is invalidated, its token is unbound, and that calls remove for the old id.
        HttpSession session = request.getSession();
        ContainerInstance ci = (ContainerInstance) session.getAttribute( ECHO2_PREFIX + servletName );
        if ( ci.getApplicationInstance() instanceof Application ) {
            Application app = (Application) ci.getApplicationInstance();
            app.setIgnoreDispose( true );
            try {
                // All Echo2 container attributes are removed before invalidate, so they are not
                // unbound together with the old session.
                for ( String attributes : getContainerInstances( session ).keySet() ) {
                    session.removeAttribute( attributes );
                }
                session.invalidate();
                HttpSession newSession = request.getSession();
                newSession.setAttribute( ECHO2_PREFIX + servletName, ci );
                newSession.setMaxInactiveInterval( ApplicationProperties.MAX_INACTIVE_INTERVAL );
                addSession( newSession );

            } finally {
                app.setIgnoreDispose( false );
            }
        }
    }

    /**
     * Collects every attribute whose name starts with the Echo2 prefix into a new map, keyed by
     * the full name, for example Echo2UserInstance:main.
     */
    static Map<String,ContainerInstance> getContainerInstances( HttpSession session ) {
        Map<String,ContainerInstance> containerInstances = new HashMap<String,ContainerInstance>();
        Enumeration attributeNames = session.getAttributeNames();
        while( attributeNames.hasMoreElements() ) {
            String attributeName = (String) attributeNames.nextElement();
            if ( attributeName.startsWith( ECHO2_PREFIX ) ) {
                containerInstances.put( attributeName, (ContainerInstance) session.getAttribute( attributeName ) );
            }
        }
        return containerInstances;
    }

    /**
     * Returns null when the servlet has no container in this session.
     */
    public static ContainerInstance getContainerInstance( HttpSession session, String servletName ) {
        return (ContainerInstance) session.getAttribute( ECHO2_PREFIX + servletName );
    }

    /**
     * Returns the number of sessions associated with the node for which this class
     * executes.
     *
     * @return the number of current sessions
     */
    public synchronized Integer getSessionCount() {
        // Counts only the sessions registered on this node, not every session the container holds.
        _sessionIdLock.readLock().lock();
        try {
            return _sessionsById.size();
        } finally {
            _sessionIdLock.readLock().unlock();
        }
    }

    /**
     * Returns the ids of registered sessions whose idle time, the current time minus the last
     * access, is strictly greater than the limit. For example, a last access at 1,000,000 ms, a
     * current time of 1,700,000 ms and a limit of 600,000 ms give 700,000 > 600,000, so that id is
     * listed. The current time is read again for each session.
     */
    private synchronized List<String> getActiveSessionsNotAccessedSince(long timeInMilliSecs){

        _sessionIdLock.readLock().lock();
        try {
            List<String> sessionIdList = new ArrayList<String>();
            for ( HttpSession session : new ArrayList<HttpSession>( _sessionsById.values() ) ) {
                long lastAccessTimeInMilliSecs = session.getLastAccessedTime();
                long currentTimeInMilliSecs = System.currentTimeMillis();
                s_log.debug("Last Access Time: "+new Date(lastAccessTimeInMilliSecs));
                s_log.debug("Current Time: "+new Date(currentTimeInMilliSecs));
                s_log.debug("Diff: "+(currentTimeInMilliSecs - lastAccessTimeInMilliSecs));
                s_log.debug("Timeout Interval: "+timeInMilliSecs);
                s_log.debug("Status: "+((currentTimeInMilliSecs - lastAccessTimeInMilliSecs) > timeInMilliSecs));
                if((currentTimeInMilliSecs - lastAccessTimeInMilliSecs) > timeInMilliSecs){
                  s_log.debug("Identified session " + session.getId() + " set with max inactive interval: " + session.getMaxInactiveInterval() + ", last Accessed Time = " + new Date(lastAccessTimeInMilliSecs) + ", Current time = " + new Date(currentTimeInMilliSecs));
                  sessionIdList.add(session.getId());
                }
              }
              return sessionIdList;

        } finally {
            _sessionIdLock.readLock().unlock();
        }
    }

    /**
     * Cleans up sessions that have not been accessed within the inactivity interval.
     *
     */
    public void cleanupSessions() {
        // Works in two passes. Sessions idle longer than the inactivity interval are broadcast for
        // removal on every node. With an interval of 1800 s, the limits are 1,800,000 ms and then
        // 3,600,000 ms.
        long maxInactiveTimeInMilliSecs = ApplicationProperties.MAX_INACTIVE_INTERVAL*1000;
        List<String> sessionIds = getInstance().getActiveSessionsNotAccessedSince(maxInactiveTimeInMilliSecs);
        for ( String sessionId : sessionIds ) {
            s_log.debug( "Sending event to forcefully remove the session " + sessionId );
            EventType.REMOVE_SESSION.broadcast( sessionId );
        }

        // Sessions idle more than twice the interval were also broadcast in the first pass. They
        // are removed directly on this node, and remove does nothing for any that the broadcast
        // already removed.
        maxInactiveTimeInMilliSecs = 2*ApplicationProperties.MAX_INACTIVE_INTERVAL*1000;
        sessionIds = getInstance().getActiveSessionsNotAccessedSince(maxInactiveTimeInMilliSecs);
        for ( String sessionId : sessionIds ) {
            s_log.debug( "Sending event to forcefully remove the session " + sessionId );
            remove(sessionId);
        }
    }

}
