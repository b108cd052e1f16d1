/*
 * Runs a local netty-socketio server on a free port and points SocketManager at it through the
 * wonder.socket.uri system property. It checks that an emitted event arrives with its text and
 * that Disconnect closes the connection.
 */
package barcelona.wonder.analytics;

import static org.junit.Assert.assertEquals;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {
    @Test
    public void emittedEventReachesTheServerAndDisconnectCloses() throws IOException, InterruptedException {
        int port;
        // Port 0 lets the OS pick a free port. The socket is closed at once so the server can bind
        // it, though another process could take it in between.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        SocketIOServer server = new SocketIOServer(config);
        // Listeners run on server threads, so results pass through a blocking queue, and each poll
        // waits up to 10 s.
        BlockingQueue<String> heard = new LinkedBlockingQueue<>();
        server.addEventListener("score", String.class, (client, text, ack) -> heard.add("score: " + text));
        server.addDisconnectListener(client -> heard.add("disconnected"));
        server.start();
        try {
            System.setProperty("wonder.socket.uri", "http://127.0.0.1:" + port);
            // Reset so no SocketManager left by an earlier test remains.
            SocketManager.instance = null;
            SocketManager socket = new SocketManager("user-1", "cube");
            socket.Emit("score", "level 3: 1200");
            assertEquals("score: level 3: 1200", heard.poll(10, TimeUnit.SECONDS));
            socket.Disconnect();
            assertEquals("disconnected", heard.poll(10, TimeUnit.SECONDS));
        } finally {
            // The property is cleared and the server stopped even when an assertion fails, so
            // later tests see neither.
            System.clearProperty("wonder.socket.uri");
            server.stop();
        }
    }
}
