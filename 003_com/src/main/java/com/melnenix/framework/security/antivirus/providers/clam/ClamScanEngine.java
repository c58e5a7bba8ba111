/*
 * Sends content to a ClamAV daemon over a fresh TCP socket for each scan. It writes the
 * null-terminated INSTREAM command, then each chunk prefixed by its length, then a zero length to
 * end the stream. It then reads the reply up to the terminating zero byte. "OK" maps to null and
 * "FOUND" to the detected name; any other reply becomes IOException. The content stream is read to
 * its end but not closed.
 */
package com.melnenix.framework.security.antivirus.providers.clam;

import com.melnenix.framework.security.antivirus.AntiVirusScanEngine;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Scans content with a ClamAV daemon (clamd) over TCP, using its INSTREAM command: the content
 * goes in length-prefixed chunks, and clamd answers "stream: OK" or "stream: NAME FOUND".
 */
public class ClamScanEngine implements AntiVirusScanEngine {

	private static final int CHUNK = 8192;

	private String host;
	/**
	 * 3310 is clamd's usual TCP port.
	 */
	private int port = 3310;
	/**
	 * The timeout, in milliseconds, bounds both the connect and each read of the reply.
	 */
	private int timeout = 20000;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	@Override
	public String scan(InputStream content) throws IOException {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), timeout);
			socket.setSoTimeout(timeout);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			// The "z" prefix selects clamd's null-terminated command form, so the command ends in
			// \0 and the reply also ends in a zero byte, which is what readReply stops at.
			out.write("zINSTREAM\0".getBytes(StandardCharsets.US_ASCII));
			byte[] buf = new byte[CHUNK];
			int n;
			while ((n = content.read(buf)) > 0) {
				// writeInt sends the chunk length as four big-endian bytes before the chunk
				// itself, as INSTREAM requires.
				out.writeInt(n);
				out.write(buf, 0, n);
			}
			// A zero-length chunk tells clamd that the stream is complete.
			out.writeInt(0);
			out.flush();
			String reply = readReply(socket.getInputStream()).trim();
			if (reply.endsWith("OK")) {
				return null;
			}
			if (reply.endsWith("FOUND")) {
				// The name lies between the colon and FOUND: "stream: Sample-Sig FOUND" gives
				// "Sample-Sig". If nothing lies between them, the whole reply is returned, so a
				// detection is never reported as null or empty.
				String found = reply.substring(reply.indexOf(':') + 1, reply.length() - "FOUND".length()).trim();
				return found.length() == 0 ? reply : found;
			}
			// Every other reply, such as an error from clamd, becomes an IOException that carries
			// the reply text.
			throw new IOException("ClamAV at " + host + ":" + port + " answered: " + reply);
		} finally {
			// The socket is closed on every path, including timeouts and errors.
			socket.close();
		}
	}

	private static String readReply(InputStream in) throws IOException {
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		int b;
		// Reading stops at the zero terminator or at end of stream (-1).
		while ((b = in.read()) > 0) {
			reply.write(b);
		}
		return new String(reply.toByteArray(), StandardCharsets.US_ASCII);
	}
}
