/*
 * Provides an OkHttp request body over an in-memory byte array. It writes the array in 1 MiB
 * chunks and reports the running byte total to the inherited progress listener after each chunk.
 */
package com.ys100.modulelib.net;

import java.io.IOException;

import okio.BufferedSink;

public class BlockRequestBody extends FileProgressRequestBody {
    // Size of each chunk written to the sink (1 MiB)
    private static final int BLOCK_SIZE = 1048576;
    /**
     * The whole upload is held in memory, and contentLength reports its length, which matches the
     * bytes writeTo sends.
     */
    protected final byte[] content;
    private int count;
    private boolean isSecond = false;
    public BlockRequestBody(byte[] content, String contentType, ProgressListener listener) {
        this.content = content;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        return content.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Ceiling division: 2,621,440 bytes gives 2 full blocks plus a remainder, so count is 3.
        // An empty array gives 0, so nothing is written and the listener is never called.
        count = content.length / BLOCK_SIZE + ((content.length % BLOCK_SIZE != 0) ? 1 : 0);
        int currentCount = 0;
        for (int i = 0; i < count; i++) {
            // Only the last chunk keeps the remainder; for 2,621,440 bytes the sizes are
            // 1,048,576, 1,048,576 and 524,288.
            int size = content.length - i * BLOCK_SIZE;
            if (i != count - 1) {
                size = BLOCK_SIZE;
            }
            sink.buffer().write(content, i * BLOCK_SIZE, size);
            sink.buffer().flush();
            currentCount += size;
            // The listener gets the cumulative total, not the chunk size.
            listener.transferred(currentCount);
        }
        isSecond = true;
    }
}
