/*
 * Builds, parses and checks a framed byte protocol and rebuilds frames that arrive in pieces. A
 * frame is the start flag 32, a sort byte, a command byte, a payload length byte, the payload, a
 * check byte and the end flag 3, so n payload bytes give n + 6 bytes. createFrameBytes computes
 * the check byte and splitBytes cuts the result into 64-byte chunks for sending. On receipt,
 * DataFrameHandler buffers pieces until the end flag sits where the length byte says; parse then
 * decodes the frame for the observer, and checkData verifies its check byte.
 */
package com.obvetro.atendance.bluetooth.ble;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataFrame {
    public static final byte END_FLAG = 3;
    /**
     * splitBytes cuts frames into chunks of this size, writing the literal 64 rather than reading
     * this constant.
     */
    public static final int MAX_LENGTH = 64;
    public static final byte START_FLAG = 32;
    private static final String TAG = "DataFrame";
    private byte checkFlag;
    private byte cmd;
    private byte[] data;
    /**
     * Copied from the length byte, which is signed, so length bytes 0x80 to 0xFF read as negative.
     */
    private byte dataLength;
    private byte sortFlag;
    /**
     * Payload decoded with the platform default charset; only parse sets it.
     */
    private String text;

    public interface DataFrameObserver {
        void onReceiveFrame(DataFrame dataFrame);
    }

    public DataFrame() {
    }

    /**
     * The byte is widened to int with its sign, so a sort byte of 0x80 is returned as -128; getCmd
     * behaves the same way.
     */
    public int getSortFlag() {
        return this.sortFlag;
    }

    public void setSortFlag(byte sortFlag) {
        this.sortFlag = sortFlag;
    }

    public int getCmd() {
        return this.cmd;
    }

    public void setCmd(byte cmd) {
        this.cmd = cmd;
    }

    public byte getDataLength() {
        return this.dataLength;
    }

    public void setDataLength(byte dataLength) {
        this.dataLength = dataLength;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Gives the first payload byte, or -1 when data is null or empty.
     */
    public byte getSingleData() {
        if (getData() != null && getData().length > 0) {
            return getData()[0];
        }
        return -1;
    }

    /**
     * Writes 5 bytes without data and dataLength + 6 with data, so data.length must equal
     * dataLength. The check byte is written as stored, and only parse sets it, so a frame built
     * through the setters carries 0 there.
     */
    public byte[] toByteArray() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(this.data != null ? this.dataLength + 6 : 5);
        byteBuffer.put(START_FLAG);
        byteBuffer.put(this.sortFlag);
        byteBuffer.put(this.cmd);
        byteBuffer.put(this.dataLength);
        byte[] frameData = this.data;
        if (frameData != null) {
            byteBuffer.put(frameData);
            byteBuffer.put(this.checkFlag);
        }
        byteBuffer.put((byte) 3);
        return byteBuffer.array();
    }

    public static DataFrame parse(byte[] bytes) {
        return parse(ByteBuffer.wrap(bytes));
    }

    public static DataFrame parse(ByteBuffer byteBuffer) {
        DataFrame dataFrame = new DataFrame();
        try {
            ((Buffer) byteBuffer).position(0);
            // Without the start flag the frame comes back with every field at its default,
            // including null data and text.
            if (byteBuffer.get() == 32) {
                dataFrame.sortFlag = byteBuffer.get();
                dataFrame.cmd = byteBuffer.get();
                byte length = byteBuffer.get();
                dataFrame.dataLength = length;
                // A negative length byte throws NegativeArraySizeException and too few bytes throw
                // BufferUnderflowException; both are caught below, leaving the fields read so far.
                byte[] payload = new byte[length];
                byteBuffer.get(payload);
                dataFrame.data = payload;
                dataFrame.text = new String(payload);
                ((Buffer) byteBuffer).position((dataFrame.dataLength + 6) - 2);
                dataFrame.checkFlag = byteBuffer.get();
            }
        } catch (Exception e) {
            // Exceptions are swallowed, so parse never returns null, even for malformed input.
            e.printStackTrace();
        }
        return dataFrame;
    }

    /**
     * The check byte is the inverted XOR of sort flag, command, data length and every data byte.
     */
    public boolean checkData() {
        // data must be non-null, and its actual array length is used rather than the stored
        // dataLength.
        byte[] frameData = this.data;
        if (frameData.length == 0) {
            byte flag = this.checkFlag;
            // Same result as the loop below with no payload bytes; for sort 1, command 2 and no
            // data, 1 ^ 2 ^ 0 = 3 and ~3 = -4.
            return flag == ((byte) (~(((byte) frameData.length) ^ (this.sortFlag ^ this.cmd))));
        }
        byte checksum = (byte) (this.sortFlag ^ this.cmd ^ ((byte) frameData.length));
        byte[] payload = this.data;
        for (byte value : payload) {
            checksum = (byte) (value ^ checksum);
        }
        return this.checkFlag == ((byte) (~checksum));
    }

    public String getText() {
        return this.text;
    }

    /**
     * Null content yields 5 bytes with no check byte; empty content yields 6 bytes with the check
     * byte at index 4. Content is encoded with the default charset and its length is cast to one
     * byte.
     */
    public static byte[] createFrameBytes(int sortFlag, int cmd, String content) {
        byte[] contentBytes = content == null ? new byte[0] : content.getBytes();
        byte[] frame = new byte[(content == null ? 5 : contentBytes.length + 6)];
        frame[0] = START_FLAG;
        frame[1] = (byte) sortFlag;
        frame[2] = (byte) cmd;
        frame[3] = (byte) contentBytes.length;
        System.arraycopy(contentBytes, 0, frame, 4, contentBytes.length);
        int index = 0;
        if (content != null && content.isEmpty()) {
            frame[frame.length - 2] = (byte) (~((byte) ((sortFlag ^ cmd) ^ contentBytes.length)));
        } else if (content != null) {
            // Example (1, 2, "A"): 1 ^ 2 ^ 1 = 2, then 2 ^ 65 = 67, and ~67 = -68, giving the
            // frame [32, 1, 2, 1, 65, -68, 3].
            byte checksum = (byte) ((sortFlag ^ cmd) ^ contentBytes.length);
            int length = contentBytes.length;
            while (index < length) {
                checksum = (byte) (checksum ^ contentBytes[index]);
                index++;
            }
            frame[frame.length - 2] = (byte) (~checksum);
        }
        frame[frame.length - 1] = (byte) 3;
        return frame;
    }

    public static List<byte[]> createSplitBytes(int sortFlag, int cmd, String content) {
        return splitBytes(createFrameBytes(sortFlag, cmd, content));
    }

    /**
     * arraycopy throws IndexOutOfBoundsException if start + length passes the end of bytes.
     */
    private static byte[] copyArray(byte[] bytes, int start, int length) {
        byte[] copy = new byte[length];
        System.arraycopy(bytes, start, copy, 0, length);
        return copy;
    }

    /**
     * Splits the bytes into chunks of at most 64 bytes.
     */
    public static List<byte[]> splitBytes(byte[] dataSource) {
        ArrayList arrayList = new ArrayList();
        // Frames of 64 bytes or fewer are returned as the same array, uncopied, in a one-element
        // list. For 130 bytes, count = (130 + 63) / 64 = 3, giving chunks of 64, 64 and 2; for 128
        // bytes it gives two chunks of 64.
        if (dataSource.length > 64) {
            int count = (dataSource.length + 63) / 64;
            for (int index = 0; index < count; index++) {
                int start = index * 64;
                if (index == count - 1) {
                    arrayList.add(copyArray(dataSource, start, dataSource.length - start));
                } else {
                    arrayList.add(copyArray(dataSource, start, 64));
                }
            }
        } else {
            arrayList.add(dataSource);
        }
        return arrayList;
    }

    @Override
    public String toString() {
        return "DataFrame{sortFlag=" + this.sortFlag + ", cmd=" + this.cmd + ", dataLength=" + this.dataLength + ", data=" + Arrays.toString(this.data) + ", checkFlag=" + this.checkFlag + ", text='" + this.text + '\'' + '}';
    }

    /**
     * Gathers pieces in a 128-byte buffer and hands each complete frame to the observer, carrying
     * any extra bytes over to the next frame.
     */
    public static class DataFrameHandler {
        private final int LIMIT;
        private ByteBuffer buffer;
        private DataFrameObserver observer;
        /**
         * Expected size of the frame being gathered, taken from its length byte; 0 while none is
         * known.
         */
        private int totalLength;

        public DataFrameHandler(DataFrameObserver dataFrameObserver) {
            this.LIMIT = 128;
            this.buffer = ByteBuffer.allocate(128);
            this.totalLength = 0;
            this.observer = dataFrameObserver;
        }

        public void onReceive(byte[] receivedBytes) {
            DataFrame dataFrame;
            if (receivedBytes == null) {
                return;
            }
            if (receivedBytes.length > this.buffer.remaining()) {
                // The pending bytes cannot form a frame within the limit: start over
                this.buffer = ByteBuffer.allocate(this.LIMIT);
                this.totalLength = 0;
                // A single piece longer than 128 bytes cannot fit even in an empty buffer and is
                // dropped.
                if (receivedBytes.length > this.LIMIT) {
                    return;
                }
            }
            this.buffer.put(receivedBytes);
            // array() is the whole 128-byte backing array, so the length test always passes and
            // slots not yet received hold zeros; with fewer than four bytes received, bytes[3] is
            // 0 and totalLength is taken as 6 until the next call recomputes it.
            byte[] bytes = this.buffer.array();
            if (bytes[0] == 32 && bytes.length > 3) {
                byte length = bytes[3];
                // Lengths over 122 cannot fit in 128 bytes with the 6 framing bytes, and negative
                // values come from length bytes 0x80 to 0xFF.
                if (length < 0 || length + 6 > this.LIMIT) {
                    this.buffer = ByteBuffer.allocate(this.LIMIT);
                    this.totalLength = 0;
                    return;
                }
                if (length == 0) {
                    this.totalLength = 6;
                } else {
                    this.totalLength = length + 6;
                }
            }
            // No frame is known and the buffer does not begin with the start flag, so everything
            // received is discarded.
            if (this.totalLength <= 0) {
                this.buffer = ByteBuffer.allocate(this.LIMIT);
                return;
            }
            // Bytes received beyond the current frame belong to the next one
            byte[] remaining = null;
            if (this.buffer.position() > this.totalLength) {
                int position = this.buffer.position();
                int frameLength = this.totalLength;
                remaining = DataFrame.copyArray(bytes, frameLength, position - frameLength);
            }
            int savedPosition = this.buffer.position();
            // The absolute get leaves the position alone, and since unreceived slots are zero the
            // test passes only once the end flag has arrived. Example: a 7-byte frame split 4 + 3
            // first sets totalLength 7 and finds 0 at index 6, so it waits; the second call puts 3
            // there.
            boolean complete = this.buffer.get(this.totalLength - 1) == 3;
            ((Buffer) this.buffer).position(savedPosition);
            if (complete) {
                DataFrameObserver dataFrameObserver = this.observer;
                if (dataFrameObserver != null) {
                    // parse moves the buffer's position, which does not matter because the buffer
                    // is replaced right after the observer is called.
                    dataFrame = DataFrame.parse(this.buffer);
                } else {
                    dataFrame = null;
                }
                if (dataFrame != null) {
                    dataFrameObserver.onReceiveFrame(dataFrame);
                    this.buffer = ByteBuffer.allocate(this.LIMIT);
                    this.totalLength = 0;
                }
                if (remaining != null && remaining.length > 0) {
                    // Extra bytes start the next frame; for example, 9 bytes with totalLength 7
                    // feed bytes 7 and 8 back through onReceive.
                    onReceive(remaining);
                }
            }
        }
    }
}
