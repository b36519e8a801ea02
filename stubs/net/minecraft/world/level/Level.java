// Stand-in for Minecraft's Level: only its dimension key and its day time.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;

public class Level {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.of("minecraft:overworld");

    private final ResourceKey<Level> dimension;

    public Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** There is no world time here: it stays at the first tick of the day. */
    public long m_46468_() {
        return 0;
    }
}
