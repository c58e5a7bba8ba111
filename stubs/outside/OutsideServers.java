/*
 * Starts the replacements for the outside servers that the program calls and that can't be had
 * here, in one JVM beside the program (`./run --outside` starts it with the war's classes and
 * points the program at it):
 *   port+0  contract management (ContractManagementServer): SOAP at /webservices/services/, web
 *           pages at /dicarta/, and the data-sync server of contract management
 *           (DataSyncServer "ECM": /dicarta/dsfmonitor, /dicarta/dsfsync/configure, JMX at port+1);
 *   port+2  D&B discovery (DnbServer), at any base path;
 *   port+3  Equifax discovery (EquifaxServer) at /webservices/WebServices.asmx;
 *   port+4  spend analysis' data-sync server (DataSyncServer "Spend": /expensemap/dsfmonitor,
 *           /expensemap/configure, JMX at port+5).
 * Settings (system properties): outside.host (localhost), outside.port (9100),
 * outside.contracts (the data file of contract management), outside.contracts.secret (the ECM
 * shared secret; none: the empty one), outside.companies (the companies file of D&B and Equifax),
 * outside.user, outside.password (what D&B, Equifax and the JMX connectors of the data-sync
 * servers accept; unset: anything), outside.program.url (the program's ssm.web.url, the first
 * client of the data-sync servers).
 */
package outside;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public final class OutsideServers {

    private OutsideServers() {
    }

    public static void main(String[] args) throws Exception {
        String host = System.getProperty("outside.host", "localhost");
        int port = Integer.getInteger("outside.port", 9100);
        String program = System.getProperty("outside.program.url");
        String user = System.getProperty("outside.user");
        String password = System.getProperty("outside.password");

        HttpServer contracts = http(host, port);
        new ContractManagementServer(new File(System.getProperty("outside.contracts")),
            System.getProperty("outside.contracts.secret")).start(contracts);
        new DataSyncServer("ECM", host, port + 1, "SSM", program == null ? null : URI.create(program + "/dsfsync/contract"),
            user, password)
            .start(contracts, ContractManagementServer.CONTEXT + "/dsfmonitor", ContractManagementServer.CONTEXT + "/dsfsync/configure");
        contracts.start();

        Companies companies = new Companies(new File(System.getProperty("outside.companies")));
        HttpServer dnb = http(host, port + 2);
        new DnbServer(companies, null, user, password).start(dnb);
        dnb.start();
        HttpServer equifax = http(host, port + 3);
        new EquifaxServer(companies, user, password).start(equifax, "/webservices/");
        equifax.start();

        HttpServer spend = http(host, port + 4);
        new DataSyncServer("Spend", host, port + 5, "SSM", program == null ? null : URI.create(program + "/dsfsync/supplier"),
            user, password)
            .start(spend, "/expensemap/dsfmonitor", "/expensemap/configure");
        spend.start();

        System.out.println("outside: contract management at http://" + host + ":" + port + ContractManagementServer.CONTEXT
            + ", D&B at http://" + host + ":" + (port + 2) + "/dnb, Equifax at http://" + host + ":" + (port + 3)
            + "/webservices/WebServices.asmx, spend analysis at http://" + host + ":" + (port + 4) + "/expensemap");
    }

    /** Writes the answer of an HTTP request of the servers. */
    static void answer(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static HttpServer http(String host, int port) throws IOException {
        return HttpServer.create(new InetSocketAddress(host, port), 0);
    }
}
