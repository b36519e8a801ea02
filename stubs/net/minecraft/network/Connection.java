// Stand-in for Minecraft's Connection: framed messages (a kind and its bytes) over a TCP socket.
package net.minecraft.network;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.function.BiConsumer;

public class Connection {
    private final BiConsumer<String, byte[]> sink;

    /** A connection that hands what is sent to the sink (the socket one below writes it out). */
    public Connection(BiConsumer<String, byte[]> sink) {
        this.sink = sink;
    }

    public synchronized void send(String kind, byte[] data) {
        sink.accept(kind, data);
    }

    /** Reads frames on a thread of its own until the socket closes, then runs onClose. */
    public static Connection over(Socket socket, BiConsumer<String, byte[]> receiver, Runnable onClose) throws IOException {
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        DataInputStream in = new DataInputStream(socket.getInputStream());
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    String kind = in.readUTF();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    receiver.accept(kind, data);
                }
            } catch (IOException e) {
                onClose.run();
            }
        }, "connection-reader");
        reader.setDaemon(true);
        reader.start();
        return new Connection((kind, data) -> {
            try {
                out.writeUTF(kind);
                out.writeInt(data.length);
                out.write(data);
                out.flush();
            } catch (IOException e) {
                // The reader sees the closed socket and runs onClose.
            }
        });
    }
}
