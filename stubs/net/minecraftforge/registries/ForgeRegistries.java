// Stand-in for Forge's ForgeRegistries: the sound event registry.
package net.minecraftforge.registries;

import net.minecraft.sounds.SoundEvent;

/**
 * Empty here, unlike Forge's registry, which holds sound events.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new IForgeRegistry<>() {
    };
}
