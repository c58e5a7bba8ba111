/*
 * Static helpers for the sync wire format. post writes one object with Java serialization as a
 * POST body and turns any non-2xx answer into an IOException. read is the receiving side: it
 * deserializes one object but refuses any class outside a fixed list of prefixes plus the caller's
 * own. readText decodes an answer body as UTF-8 and always closes the stream.
 */
package com.melnenix.sync.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * The wire form of the data-sync framework: a message is one serialized Java object sent as
 * the body of an HTTP POST; the answer is a 2xx status with a short text, or an error status with
 * the error text.
 */
public final class HttpSyncTransport {

	public static final String CONTENT_TYPE = "application/x-java-serialized-object";

	/** Packages whose classes may always be read from a message. */
	private static final List<String> BASE_PACKAGES = Arrays.asList(
		"java.lang.", "java.util.", "java.math.", "java.net.URI", "java.sql.Timestamp", "java.sql.Date",
		"com.melnenix.");

	private HttpSyncTransport() {
	}

	/**
	 * POSTs one serialized object to the URI and returns the text of the answer.
	 *
	 * @throws IOException when the peer cannot be reached or answers with an error status
	 */
	public static String post(URI uri, Object message, int timeoutMillis) throws IOException {
		// The URI must use a scheme with an HTTP handler, since the connection is cast to
		// HttpURLConnection.
		HttpURLConnection con = (HttpURLConnection) uri.toURL().openConnection();
		try {
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			// One timeout bounds both the connect and each read of the answer.
			con.setConnectTimeout(timeoutMillis);
			con.setReadTimeout(timeoutMillis);
			con.setRequestProperty("Content-Type", CONTENT_TYPE);
			// Method, output and headers must all be set before the output stream is opened,
			// because opening it starts the request.
			OutputStream out = con.getOutputStream();
			try {
				ObjectOutputStream oos = new ObjectOutputStream(out);
				oos.writeObject(message);
				oos.flush();
			} finally {
				// Closing the body completes the request, and only then is the status read.
				out.close();
			}
			int status = con.getResponseCode();
			// From status 400 on, the body comes from the error stream, which can be null; the
			// body text is then empty.
			InputStream in = (status >= 400) ? con.getErrorStream() : con.getInputStream();
			String body = (in == null) ? "" : readText(in);
			// A 3xx answer is read from the normal stream and still rejected. For example, a 404
			// with body "no servlet" throws "HTTP 404 from <uri>: no servlet".
			if (status < 200 || status >= 300) {
				throw new IOException("HTTP " + status + " from " + uri + ": " + body);
			}
			return body;
		} finally {
			// Disconnect runs on failures too, so the connection is released either way.
			con.disconnect();
		}
	}

	/**
	 * Reads one object from a message body. Only classes of the base packages and of the given
	 * package prefixes are resolved, so a message cannot make the receiver load any other class.
	 */
	public static Object read(InputStream in, final String... allowedPrefixes) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				// Array classes are checked by their element type: "[[Ljava.lang.String;" loses
				// its brackets, then its L and semicolon, leaving java.lang.String.
				while (name.startsWith("[")) {
					name = name.substring(1);
				}
				if (name.startsWith("L") && name.endsWith(";")) {
					name = name.substring(1, name.length() - 1);
				}
				// A one-letter name left after stripping is a primitive element such as "I" from
				// "[I", and it is let through without the prefix check.
				if (name.length() > 1 && !isAllowed(name, allowedPrefixes)) {
					throw new InvalidClassException(desc.getName(), "not allowed in a sync message");
				}
				return super.resolveClass(desc);
			}

			@Override
			protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
				// A dynamic proxy passes only when every one of its interfaces passes the same
				// prefix check.
				for (String name : interfaces) {
					if (!isAllowed(name, allowedPrefixes)) {
						throw new InvalidClassException(name, "not allowed in a sync message");
					}
				}
				return super.resolveProxyClass(interfaces);
			}
		};
		return ois.readObject();
	}

	private static boolean isAllowed(String className, String[] allowedPrefixes) {
		for (String p : BASE_PACKAGES) {
			if (className.startsWith(p)) {
				return true;
			}
		}
		// The match is a plain string prefix, and null entries among the caller's prefixes are
		// skipped.
		for (String p : allowedPrefixes) {
			if (p != null && className.startsWith(p)) {
				return true;
			}
		}
		return false;
	}

	static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			return new String(buf.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			// The stream is closed even when reading fails, so post does not close the answer
			// stream itself.
			in.close();
		}
	}
}
