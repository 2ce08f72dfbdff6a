// Stand-in for the NTP time servers the app asks (UDP 123 on the hosts of its list): answers each 48-byte client request with this machine's clock.
package localserver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

class Ntp {

    static void start() throws IOException {
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 123));
        Thread thread = new Thread(() -> {
            byte[] b = new byte[48];
            while (true) {
                try {
                    DatagramPacket request = new DatagramPacket(b, b.length);
                    socket.receive(request);
                    long received = System.currentTimeMillis();
                    if (request.getLength() < 48) continue;
                    // Originate = the client's transmit time; mode 4 (server) in the client's version, stratum 1.
                    System.arraycopy(b, 40, b, 24, 8);
                    b[0] = (byte) (b[0] & 0x38 | 4);
                    b[1] = 1;
                    put(b, 16, received);
                    put(b, 32, received);
                    put(b, 40, System.currentTimeMillis());
                    socket.send(new DatagramPacket(b, b.length, request.getSocketAddress()));
                } catch (IOException ignored) {
                }
            }
        }, "ntp");
        thread.setDaemon(true);
        thread.start();
    }

    /** An NTP timestamp: seconds since 1900, then the fraction of a second, both 32-bit big-endian. */
    private static void put(byte[] b, int offset, long millis) {
        long seconds = millis / 1000 + 2208988800L, fraction = millis % 1000 * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            b[offset + i] = (byte) (seconds >> (24 - 8 * i));
            b[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }
}
