/*
 * A servlet filter that optionally gzips text responses and always times requests. doFilter wraps
 * the response in CompressingResponse only when compression is on and the client accepts gzip. The
 * wrapper holds back a compressible body in memory, and finish sends it, zipped if it reaches the
 * threshold. Every request, wrapped or not and even when it throws, has its duration stored in a
 * ring of the last thousand times, shared by all filter instances. The enabled flag and threshold
 * are also static, so setEnabled, setThreshold and init all change every filter at once.
 */
package com.jalvolio.ui.filter.compress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Compresses text responses (pages, scripts, XML) with gzip for browsers that accept it, when the
 * response is at least the threshold in bytes long and compression is enabled; other responses
 * pass unchanged. It also times every response, for the median response time shown in the
 * system status.
 */
public class CompressionFilter implements Filter {

    /** The number of recent response times kept for the median. */
    private static final int TIMES_KEPT = 1000;

    /**
     * Both flags are volatile because settings may be changed from one thread while requests read
     * them on others.
     */
    private static volatile boolean s_enabled = false;
    private static volatile int s_threshold = 1024;

    /**
     * A ring buffer of durations in milliseconds. The running count picks the slot to overwrite,
     * and s_responses is guarded by the class lock together with it.
     */
    private static final long[] s_times = new long[TIMES_KEPT];
    private static long s_responses = 0;

    public static void setEnabled(boolean enabled) {
        s_enabled = enabled;
    }

    /**
     * The smallest response, in bytes, that is compressed; null keeps the current one.
     */
    public static void setThreshold(Integer threshold) {
        if (threshold != null) {
            s_threshold = threshold.intValue();
        }
    }

    /**
     * The median time of the recent responses in milliseconds; 0 before any response.
     */
    public static synchronized long calculateMedianResponseTime() {
        // Before the ring is full only the first n slots hold times. After that all slots count,
        // and their order does not matter since they are sorted.
        int n = (int) Math.min(s_responses, TIMES_KEPT);
        if (n == 0) {
            return 0;
        }
        long[] times = Arrays.copyOf(s_times, n);
        Arrays.sort(times);
        // An odd count takes the middle: [10,20,30] gives 20. An even count averages the two
        // middles with integer division: [10,20,30,40] gives (20+30)/2 = 25.
        return n % 2 == 1 ? times[n / 2] : (times[n / 2 - 1] + times[n / 2]) / 2;
    }

    /**
     * The number of responses timed since the start.
     */
    public static synchronized long getNumberOfResponses() {
        return s_responses;
    }

    private static synchronized void record(long millis) {
        // The thousandth response (s_responses = 1000) lands in slot 0, overwriting the oldest
        // time.
        s_times[(int) (s_responses % TIMES_KEPT)] = millis;
        s_responses++;
    }

    public void init(FilterConfig config) throws ServletException {
        // An init parameter replaces the shared threshold. A value that is not a whole number
        // makes Integer.parseInt throw a NumberFormatException out of init.
        String threshold = config.getInitParameter("compressionThreshold");
        if (threshold != null) {
            s_threshold = Integer.parseInt(threshold.trim());
        }
    }

    public void destroy() {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        long start = System.currentTimeMillis();
        try {
            if (s_enabled && request instanceof HttpServletRequest && response instanceof HttpServletResponse
                    && acceptsGzip((HttpServletRequest) request)) {
                CompressingResponse wrapper = new CompressingResponse((HttpServletResponse) response);
                chain.doFilter(request, wrapper);
                // finish must run after the chain, since only then is the held-back body complete.
                wrapper.finish();
            } else {
                chain.doFilter(request, response);
            }
        } finally {
            // The time is recorded in finally, so failed requests count too. For wrapped responses
            // it includes compression.
            record(System.currentTimeMillis() - start);
        }
    }

    private static boolean acceptsGzip(HttpServletRequest request) {
        String accept = request.getHeader("Accept-Encoding");
        // The header is matched by substring, so "gzip;q=0" also counts as accepting gzip.
        return accept != null && accept.toLowerCase().contains("gzip");
    }

    /**
     * A response with no content type is never compressed.
     */
    private static boolean isCompressible(String contentType) {
        if (contentType == null) {
            return false;
        }
        String type = contentType.toLowerCase();
        return type.startsWith("text/") || type.contains("xml") || type.contains("javascript") || type.contains("json");
    }

    /**
     * Holds a text response back until it is complete, to compress it if it is long enough; any
     * other response goes straight through.
     */
    private static final class CompressingResponse extends HttpServletResponseWrapper {

        private final HttpServletResponse _response;
        private ByteArrayOutputStream _buffer;
        private ServletOutputStream _stream;
        private PrintWriter _writer;

        CompressingResponse(HttpServletResponse response) {
            super(response);
            _response = response;
        }

        /**
         * Whether the body is held back; decided when the body is first written.
         */
        private boolean buffering() {
            // The choice is made once, when the body is first requested, from the content type set
            // by then. A content type set later does not change it, and a body already going
            // straight through is never switched to buffering.
            if (_buffer == null && _stream == null) {
                if (isCompressible(getContentType())) {
                    _buffer = new ByteArrayOutputStream();
                }
            }
            return _buffer != null;
        }

        @Override
        public ServletOutputStream getOutputStream() throws IOException {
            if (_stream == null) {
                // A held-back body is written into the in-memory buffer. Nothing reaches the
                // client until finish.
                if (buffering()) {
                    final ByteArrayOutputStream buffer = _buffer;
                    _stream = new ServletOutputStream() {
                        public void write(int b) {
                            buffer.write(b);
                        }

                        @Override
                        public void write(byte[] b, int off, int len) {
                            buffer.write(b, off, len);
                        }

                        public boolean isReady() {
                            return true;
                        }

                        public void setWriteListener(WriteListener listener) {
                            // Non-blocking writes are refused because the stream is a plain memory
                            // buffer that is always ready.
                            throw new IllegalStateException("The response is held back, so it is written blocking");
                        }
                    };
                } else {
                    _stream = _response.getOutputStream();
                }
            }
            return _stream;
        }

        @Override
        public PrintWriter getWriter() throws IOException {
            if (_writer == null) {
                if (buffering()) {
                    // The writer encodes into the same buffering stream, using the response's
                    // character encoding or the servlet default ISO-8859-1 when none is set.
                    String encoding = getCharacterEncoding() == null ? "ISO-8859-1" : getCharacterEncoding();
                    _writer = new PrintWriter(new OutputStreamWriter(getOutputStream(), encoding));
                } else {
                    _writer = _response.getWriter();
                }
            }
            return _writer;
        }

        /**
         * A held-back body has its length worked out when it is sent.
         */
        @Override
        public void setContentLength(int len) {
            // While buffering, the caller's length is dropped, since compression changes it.
            // finish sets the real one.
            if (_buffer == null) {
                super.setContentLength(len);
            }
        }

        @Override
        public void flushBuffer() throws IOException {
            // Flushing would commit the response and block the Content-Encoding header that finish
            // may still need to add.
            if (_buffer == null) {
                super.flushBuffer();
            }
        }

        /**
         * Sends the held-back body, compressed when it is long enough.
         */
        void finish() throws IOException {
            if (_buffer == null) {
                return;
            }
            // Characters still held in the writer must reach the buffer before its bytes are
            // taken.
            if (_writer != null) {
                _writer.flush();
            }
            byte[] body = _buffer.toByteArray();
            // With the default threshold of 1024, a 1023-byte page is sent as is, and a 1024-byte
            // one is gzipped.
            if (body.length >= s_threshold) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(zipped);
                gzip.write(body);
                gzip.close();
                body = zipped.toByteArray();
                _response.setHeader("Content-Encoding", "gzip");
                // Vary tells caches that the stored form depends on the client's Accept-Encoding
                // header.
                _response.addHeader("Vary", "Accept-Encoding");
            }
            // The length is that of the bytes actually sent, compressed or not.
            _response.setContentLength(body.length);
            _response.getOutputStream().write(body);
            _response.getOutputStream().flush();
        }
    }
}
