/*
 * Brings the process down after a fatal failure. It prints the cause to both standard streams and
 * starts a thread that asks the application server to stop through its admin service, which is
 * looked up by reflection. A second thread exits the JVM after 20 seconds regardless, and the
 * wrapped cause is then thrown to the caller. Both threads are daemons, so neither one keeps the
 * JVM alive on its own.
 */
package com.jalvolio.ui.servlet;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.util.AdminService;

import java.lang.reflect.Method;
import java.security.PrivilegedExceptionAction;
import java.util.Set;

import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.QueryExp;

/**
 * Provides service to shut down the application server if a failure occurs in one of the threads of the main server.
 */
public class ShutdownService {

    /**
     * Not to be instantiated.
     */
    private ShutdownService() {
    }

    /**
     * Initiate the system shutdown.  This method should only be called if a severe error occurs that may jeopardize
     * the integrity of the system.  This method never returns.
     *
     * @param cause underlying failure that triggered the shutdown.
     */
    static void initiateSystemShutdown( Throwable cause ) {
        // The cause is wrapped so that callers receive an unchecked exception that still carries
        // the original failure.
        RMRuntimeException rmCause = new RMRuntimeException( "Exception during system initialization.  System will shut down now.", cause );

        // write out cause exception to stderr and stdout
        rmCause.printStackTrace();
        rmCause.printStackTrace( System.out );
        // Reflection keeps the admin classes off the compile-time classpath. Any failure during
        // the lookup or the call falls back to an immediate exit with status 1.
        Thread gracefulShutdownThread = new Thread( "Graceful System Shutdown Thread" ) {
            public void run() {
                shutdownWebSphere();
            }

            private void doExit(){
                System.exit( 1 );
            }

            private void shutdownWebSphere(){
                try {
                    Class<?> adminServiceFactoryClass = Class.forName( "com.ibm.websphere.management.AdminServiceFactory" );
                    Method getAdminServiceMethod = adminServiceFactoryClass.getMethod( "getAdminService" );
                    final Object adminService = getAdminServiceMethod.invoke( null );
                    Class<?> adminServiceClass = adminService.getClass();
                    Method queryMBeansMethod = adminServiceClass.getMethod( "queryMBeans", ObjectName.class, QueryExp.class );
                    // Queries every Server MBean and requires exactly one match. With none or
                    // several, there is no single server to stop, so the JVM exits instead.
                    Set<Object> serverSet = (Set<Object>) queryMBeansMethod.invoke( adminService, new ObjectName( "WebSphere:*,type=Server" ), null );
                    final Method invokeMethod = adminServiceClass.getMethod( "invoke", ObjectName.class, String.class, Object[].class, String[].class );

                    if ( serverSet == null || serverSet.size() != 1 ) {
                        doExit();
                    } else {
                        final ObjectInstance serverMBean = (ObjectInstance) serverSet.iterator().next();
                        // The stop operation runs with administrator rights and takes no
                        // parameters or signature.
                        AdminService.runAsAdminUser( new PrivilegedExceptionAction<Object>() {
                            public Object run() throws Exception {
                               return invokeMethod.invoke( adminService, serverMBean.getObjectName(), "stop", null, null );
                            }
                        });
                    }
                } catch( Exception e ) {
                    e.printStackTrace();
                    doExit();
                }
            }


        };
        // Backstop thread: if the graceful stop has not ended the process within 20 seconds, it
        // exits with status 1. An interrupt only cuts the wait short.
        Thread forceShutdownThread = new Thread( "System Termination Thread" ) {
            public void run() {
                int delay = 20;
                try { sleep( delay * 1000 );  } catch( InterruptedException e ) {  }
                System.err.println( "System failed to shut down within [" + delay + "] seconds.  Terminating." );
                System.exit( 1 );
            }
        };

        gracefulShutdownThread.setDaemon( true );
        gracefulShutdownThread.start();
        forceShutdownThread.setDaemon( true );
        forceShutdownThread.start();

        // Throwing here ends the caller's path, so the method never returns normally while the two
        // threads keep running.
        throw rmCause;
    }

}
