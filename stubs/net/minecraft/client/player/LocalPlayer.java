// Stand-in for Minecraft's LocalPlayer: the client's own player, facing south at full health.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(String name) {
        super(name);
    }

    public float m_146908_() {
        return 0;
    }

    public float m_21223_() {
        return 20;
    }

    public float m_21233_() {
        return 20;
    }
}
