package com.jalvolio.app.mdm.datasyncserver.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.jmx.MBeanForm;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.ui.TestUI;
import com.melnenix.sync.common.SyncAction;
import com.melnenix.sync.server.ClientConfig;
import com.melnenix.sync.server.SyncQueue;
import com.melnenix.sync.server.SyncServer;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.management.MBeanServerFactory;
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
        try (ServerSocket free = new ServerSocket(0))
        {
            jmxPort = free.getLocalPort();
        }
        s_http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s_contracts = new DataSyncServer("ECM", "127.0.0.1", jmxPort, "SSM", URI.create("http://127.0.0.1:8080/melnenix/dsfsync/contract"),
            "wasadmin", "Was#4dmin");
        s_contracts.start(s_http, "/dicarta/dsfmonitor", "/dicarta/dsfsync/configure");
        s_http.start();
        System.setProperty("com.ibm.ecm.backend.url", "http://127.0.0.1:" + s_http.getAddress().getPort() + "/dicarta");
        System.setProperty("suite.apps", "PGM,ECM");
        // the application server administrator, whom the monitor connects as
        System.setProperty("jalvolio.server.admin.user", "wasadmin");
        System.setProperty("jalvolio.server.admin.password", "Was#4dmin");
    }

    @AfterClass
    public static void stopServer() throws Exception
    {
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
        ObjectName transmitter = new ObjectName("com.melnenix.dsf:server=ECM,type=MessageTransmitter,name=SSM");
        TestUI.loginAdmin(VSMApplication.class);
        TestUI.selectSubModule(DsfMonitorSubModule.class);
        PgmTestData.click("Data Synchronization", "Contract Management Server", "Management", "Remote Transmitters", "SSM");
        MBeanForm form = TestUI.find(MBeanForm.class);
        assertNotNull("the transmitter's state", TestUI.find(form, Component.class, "Is transmitter running?"));

        PgmTestData.press(form, "Stop");
        assertEquals(Boolean.FALSE, s_contracts.getMBeanServer().getAttribute(transmitter, "Running"));
        PgmTestData.press(form, "Start");
        assertEquals(Boolean.TRUE, s_contracts.getMBeanServer().getAttribute(transmitter, "Running"));
    }

    /**
     * This application's sync server queues an entity while a client configures itself (as at
     * /dsfsync/configure): the queueing does not fail on the client whose queue is still being made,
     * and once configured the client gets the entity.
     */
    @Test
    public void anEntityQueuedWhileAClientConfiguresItself() throws Exception
    {
        final SyncServer server = new SyncServer();
        server.setMBeanServer(MBeanServerFactory.newMBeanServer());
        final AtomicReference<RuntimeException> failure = new AtomicReference<RuntimeException>();
        // an entity is queued just as the client's queue is put in place, as another thread may do
        Field queues = SyncServer.class.getDeclaredField("queues");
        queues.setAccessible(true);
        queues.set(server, new ConcurrentHashMap<String, SyncQueue>()
        {
            @Override
            public SyncQueue put(String clientId, SyncQueue queue)
            {
                try
                {
                    server.enqueue("Supplier", "1", null, SyncAction.UPDATE);
                }
                catch (RuntimeException e)
                {
                    failure.set(e);
                }
                return super.put(clientId, queue);
            }
        });
        server.start();
        ClientConfig client = new ClientConfig();
        client.setClientId("SSM");
        client.setProtocol(ClientConfig.LOCAL_PROTOCOL);
        server.clientConfigSaved(client);
        try
        {
            assertNull("queueing while the client configures itself", failure.get());
            assertEquals(1, server.enqueue("Supplier", "1", null, SyncAction.UPDATE));
        }
        finally
        {
            server.stop();
        }
    }
}
