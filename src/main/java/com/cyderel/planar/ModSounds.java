/*
 * Registers two sound events, ringtone1 and ringtone2, in the planarcell namespace through a
 * deferred register. register must be given the mod event bus, or the entries never reach the game
 * registry.
 */
package com.cyderel.planar;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "planarcell");

    public static final RegistryObject<SoundEvent> RINGTONE1 = registerSound("ringtone1");
    public static final RegistryObject<SoundEvent> RINGTONE2 = registerSound("ringtone2");

    /**
     * The registry name and the id path are both the given name, so ringtone1 becomes
     * planarcell:ringtone1.
     */
    private static RegistryObject<SoundEvent> registerSound(String name) {
        ResourceLocation id = ResourceLocation.m_214293_("planarcell", name);
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(id));
    }

    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }
}
