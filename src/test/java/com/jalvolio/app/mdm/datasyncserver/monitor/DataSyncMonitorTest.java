/*
 * Starts a DataSyncServer from the outside package on a local HTTP server, with JMX on a free
 * port. It then points the application's contract-management URL, suite apps and server admin
 * credentials at that server through system properties. The test walks the monitor tree down to
 * the SSM transmitter. After each button press, it reads the transmitter's Running attribute
 * directly from the server's MBean server.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.jmx.MBeanForm;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.ui.TestUI;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;

import javax.management.ObjectName;

import nextapp.echo2.app.Component;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import outside.DataSyncServer;

/**
 * Administration > Data Synchronization monitors the data-sync server of contract management over
 * JMX, found at the contract-management URL (here the replacement of that server, started in the
 * test): the screen lists the server and its transmitter's state, and Stop and Start act on it.
 */
public class DataSyncMonitorTest
{
    private static HttpServer s_http;
    private static DataSyncServer s_contracts;

    @BeforeClass
    public static void startServer() throws Exception
    {
        int jmxPort;
        // Binding port 0 and closing the socket yields a free port for the server's JMX connector.
        try (ServerSocket free = new ServerSocket(0))
        {
            jmxPort = free.getLocalPort();
        }
        // Port 0 lets the HTTP server take any free port, which is read back when the URL property
        // is built.
        s_http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s_contracts = new DataSyncServer("ECM", "127.0.0.1", jmxPort, "SSM", URI.create("http://127.0.0.1:8080/melnenix/dsfsync/contract"),
            "wasadmin", "Was#4dmin");
        s_contracts.start(s_http, "/dicarta/dsfmonitor", "/dicarta/dsfsync/configure");
        s_http.start();
        // The URL ends in /dicarta to match the context paths the server was started on.
        System.setProperty("com.ibm.ecm.backend.url", "http://127.0.0.1:" + s_http.getAddress().getPort() + "/dicarta");
        System.setProperty("suite.apps", "PGM,ECM");
        // the application server administrator, whom the monitor connects as
        System.setProperty("jalvolio.server.admin.user", "wasadmin");
        System.setProperty("jalvolio.server.admin.password", "Was#4dmin");
    }

    @AfterClass
    public static void stopServer() throws Exception
    {
        // The data-sync server is stopped before the HTTP server it registered its handlers on.
        s_contracts.stop();
        s_http.stop(0);
    }

    @After
    public void close()
    {
        TestUI.close();
    }

    @Test
    public void contractServerTransmitterStopsAndStarts() throws Exception
    {
        // The object name repeats the server name ECM and the transmitter name SSM given to the
        // server above.
        ObjectName transmitter = new ObjectName("com.melnenix.dsf:server=ECM,type=MessageTransmitter,name=SSM");
        TestUI.loginAdmin(VSMApplication.class);
        TestUI.selectSubModule(DsfMonitorSubModule.class);
        PgmTestData.click("Data Synchronization", "Contract Management Server", "Management", "Remote Transmitters", "SSM");
        MBeanForm form = TestUI.find(MBeanForm.class);
        assertNotNull("the transmitter's state", TestUI.find(form, Component.class, "Is transmitter running?"));

        PgmTestData.press(form, "Stop");
        // Each press is checked on the server itself: Running is false after Stop and true after
        // Start.
        assertEquals(Boolean.FALSE, s_contracts.getMBeanServer().getAttribute(transmitter, "Running"));
        PgmTestData.press(form, "Start");
        assertEquals(Boolean.TRUE, s_contracts.getMBeanServer().getAttribute(transmitter, "Running"));
    }
}
