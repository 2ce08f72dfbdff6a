package com.mobile.bizo.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SntpClient {

    public static final String ISO_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";

    public static final SimpleDateFormat isoDateFormat = new SimpleDateFormat(ISO_DATE_PATTERN, Locale.US);

    private static final int REFERENCE_OFFSET = 16;

    private static final int ORIGINATE_OFFSET = 24;
    private static final int RECEIVE_OFFSET = 32;
    private static final int TRANSMIT_OFFSET = 40;
    private static final int PACKET_SIZE = 48;
    private static final int NTP_PORT = 123;
    private static final int VERSION = 3;
    private static final int MODE_CLIENT = 3;

    private static final long NTP_EPOCH_OFFSET = 2_208_988_800L;

    private long clockOffset; // milliseconds
    private long responseTime;
    private long roundTripDelay;

    SntpClient() {
    }


    public static void fetchTime(TimeCallback callback) {
        new Thread(() -> {
            SntpClient client = new SntpClient();
            String[] servers = new String[]{
                    "time.google.com",
                    "time.android.com",
                    "time.facebook.com",
                    "time.cloudflare.com",
                    "time.apple.com",
                    "pool.ntp.org",
            };
            Long time = null;
            Exception exception = null;
            for (String server : servers) {
                try {
                    client.requestTime(server, 5000);
                    time = client.getClockOffset();
                    exception = null;
                    break;
                } catch (Exception e) {
                    exception = e;
                    Logger.info("SNTPClient", "requestTime exc", e);
                }
            }

            // Post result to the main thread
            new Handler(Looper.getMainLooper()).post(new ResultPoster(callback, time, exception));
        }).start();
    }

    /**
     * Reads unsigned 32-bit big-endian integer from buffer at given offset, returns as long.
     */
    private long readUnsignedInt(byte[] buffer, int offset) {
        int b0 = buffer[offset];
        int b1 = buffer[offset + 1];
        int b2 = buffer[offset + 2];
        int b3 = buffer[offset + 3];

        if ((b0 & 0x80) == 0x80) {
            b0 = (b0 & 0x7f) + 128;
        }

        if ((b1 & 0x80) == 0x80) {
            b1 = (b1 & 0x7f) + 128;
        }

        if ((b2 & 0x80) == 0x80) {
            b2 = (b2 & 0x7f) + 128;
        }

        if ((b3 & 0x80) == 0x80) {
            b3 = (b3 & 0x7f) + 128;
        }

        return ((long) b0 << 24) + ((long) b1 << 16) + ((long) b2 << 8) + (long) b3;
    }

    /**
     * Reads an 8-byte NTP timestamp from the buffer at the given offset and
     * converts it to milliseconds since Unix epoch.
     */
    private long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUnsignedInt(buffer, offset);
        long fraction = readUnsignedInt(buffer, offset + 4);
        return ((seconds - NTP_EPOCH_OFFSET) * 1000)
                + ((fraction * 1000L) / 0x100000000L);
    }

    /**
     * Writes a timestamp to the given offset in the buffer in NTP format (seconds.fraction).
     */
    private void writeTimestamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000;
        long milliseconds = time - seconds * 1000;
        seconds += NTP_EPOCH_OFFSET;

        // UTC time, seconds since 1900
        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) seconds;

        // fraction
        long fraction = milliseconds * 0x100000000L / 1000;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        // Random low-order bits
        buffer[offset++] = (byte) (Math.random() * 255.0);
    }

    /**
     * NTP-corrected time at the moment the reply arrived (milliseconds since Unix epoch).
     */
    public long getClockOffset() {
        return clockOffset;
    }

    /**
     * SystemClock.elapsedRealtime() at the moment the reply arrived (milliseconds).
     */
    public long getResponseTime() {
        return responseTime;
    }

    public long getRoundTripDelay() {
        return roundTripDelay;
    }

    /**
     * Sends an NTP time request to the specified server.
     *
     * @param host The NTP server address
     * @param timeout The socket timeout in milliseconds
     * @throws Exception If the request fails (timeout, network error)
     */
    public void requestTime(String host, int timeout) throws Exception {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[PACKET_SIZE];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, NTP_PORT);
            // First byte of the request:
            // 0x1B = 00 011 011 in binary:
            // LI (Leap Indicator) = 0 (no warning)
            // VN (Version Number) = 3 (NTPv3)
            // Mode = 3 (client mode)
            buffer[0] = 0x1B;
            // Record request send time (T1) in milliseconds
            long requestTime = System.currentTimeMillis();
            // Also record monotonic time for RTT measurement
            long requestTicks = SystemClock.elapsedRealtime();
            // Store T1 (local time in milliseconds) at TRANSMIT_OFFSET per NTP spec
            writeTimestamp(buffer, TRANSMIT_OFFSET, requestTime);

            socket.send(request);

            // Receive packet
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            // Monotonic arrival time (T4) for RTT measurement
            long responseTicks = SystemClock.elapsedRealtime();
            // Precise local arrival time (T4)
            long responseTime = requestTime + (responseTicks - requestTicks);
            // --- Parse server response ---
            // T1: Originate timestamp (request send time echoed by the server)
            long originateTime = readTimestamp(buffer, ORIGINATE_OFFSET);
            // T2: Receive timestamp (server received request)
            long receiveTime = readTimestamp(buffer, RECEIVE_OFFSET);
            // T3: Transmit timestamp (server sent response)
            long transmitTime = readTimestamp(buffer, TRANSMIT_OFFSET);
            // RTT = (T4 - T1) - (T3 - T2) -- accurate round-trip delay, excluding server processing time
            long roundTrip = (responseTicks - requestTicks) - (transmitTime - receiveTime);
            // Corrected time = T4 + ((T2 - T1) + (T3 - T4)) / 2
            this.clockOffset = responseTime + ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            this.responseTime = responseTicks;
            this.roundTripDelay = roundTrip;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }

    }

    public interface TimeCallback {
        void onTimeResult(Long time, Exception exception);
    }

    static class ResultPoster implements Runnable {
        final TimeCallback callback;
        final Long result;
        final Exception error;

        ResultPoster(TimeCallback callback, Long result, Exception error) {
            this.callback = callback;
            this.result = result;
            this.error = error;
        }

        @Override
        public void run() {
            callback.onTimeResult(result, error);
        }
    }
}
