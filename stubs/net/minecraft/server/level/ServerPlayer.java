// Stand-in for Minecraft's ServerPlayer: a logged-in player, where they stand and their connection.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final Connection connection;
    private final MinecraftServer server;
    public ServerLevel level;
    /**
     * Starts at 0 64 0 in every dimension in this stub, not at the world's spawn point.
     */
    public BlockPos position = new BlockPos(0, 64, 0);

    public ServerPlayer(String name, MinecraftServer server, ServerLevel level, Connection connection) {
        super(name);
        this.server = server;
        this.level = level;
        this.connection = connection;
    }

    public Component m_7755_() {
        return Component.m_237113_(getPlainName());
    }

    public MinecraftServer m_20194_() {
        return server;
    }

    public ServerLevel m_284548_() {
        return level;
    }

    public BlockPos m_20183_() {
        return position;
    }
}
