/*
 * Keeps one Socket.IO connection to a server whose address comes from the wonder.socket.uri system
 * property. It logs connect, disconnect and incoming events, and lets callers emit string messages
 * or close the link.
 */
package barcelona.wonder.analytics;

import android.util.Log;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

public class SocketManager {
    /**
     * Points to the first SocketManager built; later constructions leave it unchanged.
     */
    public static SocketManager instance;
    private Socket socket;
    private String uri = System.getProperty("wonder.socket.uri", "https://your-socket-server-url.com");

    public SocketManager(String userId, String gameId) {
        // Only the first constructor call connects; any later object returns here with a null
        // socket, so its Emit and Disconnect do nothing.
        if (instance != null) return;

        instance = this;

        try {
            // A malformed address throws URISyntaxException, which is printed and leaves socket
            // null.
            socket = IO.socket(uri);
            socket.connect();

            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.d("Socket.IO", "Connected");
                }
            }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.d("Socket.IO", "Disconnected");
                }
            }).on("your_event_name", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Handle the data received from the server
                    Log.d("Socket.IO", "Received data: " + args[0].toString());
                }
            });
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public void Emit(String eventType, String text) {
        if (socket != null) {
            socket.emit(eventType, text);
        }
    }

    public void Disconnect() {
        if (socket != null) {
            socket.disconnect();
        }
    }
}
