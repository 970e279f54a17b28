/*
 * Collects text in memory as GZIP-compressed bytes while computing an MD5 of the uncompressed
 * text. Every Writer method forwards into one chain: buffered writer, ASCII encoder, MD5 digest
 * stream, GZIP stream, byte array. close must run before getDataAsByteArray or getMD5String, since
 * only closing pushes the buffered text through and writes the GZIP trailer.
 */
package com.zennevel.telematics.utils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.util.zip.GZIPOutputStream;

import timber.log.Timber;

public class GZIPDataWriter extends Writer {
    /**
     * Characters outside ASCII are replaced during encoding, so both the compressed data and the
     * hash see the replacement bytes.
     */
    private static final String CHARSET_NAME = "ASCII";
    private static final int GZIP_BUFFER_SIZE = 1024;
    private static final int TEXT_BUFFER_SIZE = 8192;
    private ByteArrayOutputStream mByteArrayOutputStream;
    private GZIPOutputStream mGZIPOutputStream;
    private DigestOutputStream mDigestOutputStream;
    private OutputStreamWriter mOutputStreamWriter;
    private BufferedWriter mBufferedWriter;

    public GZIPDataWriter(int outputBufferSizeHint) throws Exception {
        // The hint only sizes the initial buffer; the byte array grows as needed.
        mByteArrayOutputStream = new ByteArrayOutputStream(outputBufferSizeHint);
        mGZIPOutputStream = new GZIPOutputStream(
                mByteArrayOutputStream, GZIP_BUFFER_SIZE);
        // The digest stream sits above the GZIP stream, so the hash covers the uncompressed ASCII
        // bytes, not the compressed output.
        mDigestOutputStream = new DigestOutputStream(mGZIPOutputStream, MessageDigest.getInstance(
                "MD5"));
        mOutputStreamWriter = new OutputStreamWriter(
                mDigestOutputStream, CHARSET_NAME);

        mBufferedWriter = new BufferedWriter(mOutputStreamWriter, TEXT_BUFFER_SIZE);
    }

    @Override
    public Writer append(CharSequence csq) throws IOException {
        return mBufferedWriter.append(csq);
    }

    @Override
    public Writer append(CharSequence csq, int start, int end)
            throws IOException {
        return mBufferedWriter.append(csq, start, end);
    }

    @Override
    public Writer append(char c) throws IOException {
        return mBufferedWriter.append(c);
    }

    @Override
    public void close() throws IOException {
        // Closing the outermost writer flushes and closes every stream below it, which finishes
        // the GZIP stream, so the logged size is final.
        mBufferedWriter.close();
        Timber.i("Created " + mByteArrayOutputStream.size() +
                " byte(s) of GZIP data");

    }

    @Override
    public void flush() throws IOException {
        mBufferedWriter.flush();
    }

    @Override
    public void write(char[] buffer) throws IOException {
        mBufferedWriter.write(buffer);
    }

    @Override
    public void write(String string) throws IOException {
        mBufferedWriter.write(string);
    }

    @Override
    public void write(char[] buffer, int offset, int count)
            throws IOException {
        mBufferedWriter.write(buffer, offset, count);
    }

    @Override
    public void write(String string, int offset, int count)
            throws IOException {
        mBufferedWriter.write(string, offset, count);
    }

    @Override
    public void write(int character) throws IOException {
        mBufferedWriter.write(character);
    }

    public byte[] getDataAsByteArray() {
        return mByteArrayOutputStream.toByteArray();
    }

    public String getMD5String() {
        // digest() also resets the MessageDigest, so a second call returns the hash of no input.
        return Digest.hexStringFromByteArray(mDigestOutputStream.
                getMessageDigest().digest());
    }

}
