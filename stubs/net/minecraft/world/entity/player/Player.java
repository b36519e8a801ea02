// Stand-in for Minecraft's Player: an entity with a name and an offline UUID made from the name.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.world.entity.Entity;

public class Player extends Entity {
    private final String name;

    public Player(String name) {
        super(offlineUUID(name));
        this.name = name;
    }

    private static UUID offlineUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getPlainName() {
        return name;
    }
}
