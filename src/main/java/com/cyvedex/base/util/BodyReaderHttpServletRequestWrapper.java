/*
 * Buffers the full request body into a byte array when the wrapper is built, so filters and the
 * handler downstream can each read it from the start. getInputStream hands out a fresh in-memory
 * stream over that array on every call. getReader decodes the same bytes with the request's
 * declared charset, falling back to UTF-8.
 */
package com.cyvedex.base.util;

import java.io.ByteArrayInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.StreamUtils;

/**
 * A request whose body is read once, on wrapping, and can then be read again as often as wanted.
 */
public class BodyReaderHttpServletRequestWrapper extends HttpServletRequestWrapper {

    /**
     * Holds the whole body in memory, so a large upload costs its full size on the heap.
     */
    private final byte[] body;

    public BodyReaderHttpServletRequestWrapper(HttpServletRequest request) throws IOException {
        super(request);
        // The wrapped request's stream is consumed here, so after construction only this copy
        // holds the body.
        body = StreamUtils.copyToByteArray(request.getInputStream());
    }

    /**
     * The body of the request (of a wrapped one, its kept copy), "" when it cannot be read.
     */
    public String getBodyString(ServletRequest request) {
        Charset charset = StringUtils.isBlank(request.getCharacterEncoding()) ? StandardCharsets.UTF_8 : Charset.forName(request.getCharacterEncoding());
        // When the argument is this wrapper, getInputStream returns a new stream over the buffered
        // copy, so reading it here does not drain the body for later readers.
        try (InputStream in = request.getInputStream()) {
            return StreamUtils.copyToString(in, charset);
        } catch (IOException e) {
            return "";
        }
    }

    @Override
    public ServletInputStream getInputStream() {
        ByteArrayInputStream in = new ByteArrayInputStream(body);
        return new ServletInputStream() {
            @Override
            public int read() {
                return in.read();
            }

            @Override
            public int read(byte[] b, int off, int len) {
                return in.read(b, off, len);
            }

            @Override
            public boolean isFinished() {
                // Finished once every buffered byte has been read; available() on a
                // ByteArrayInputStream is the count of bytes left.
                return in.available() == 0;
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setReadListener(ReadListener listener) {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public BufferedReader getReader() {
        Charset charset = StringUtils.isBlank(getCharacterEncoding()) ? StandardCharsets.UTF_8 : Charset.forName(getCharacterEncoding());
        return new BufferedReader(new InputStreamReader(getInputStream(), charset));
    }
}
