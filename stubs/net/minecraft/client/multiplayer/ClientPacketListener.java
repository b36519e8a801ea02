// Stand-in for Minecraft's ClientPacketListener: the connection to the server and who is online.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.Connection;

public class ClientPacketListener {
    public final Connection connection;
    public final List<PlayerInfo> players = new CopyOnWriteArrayList<>();

    public ClientPacketListener(Connection connection) {
        this.connection = connection;
    }

    public Collection<PlayerInfo> m_105142_() {
        return players;
    }
}
