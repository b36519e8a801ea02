// Stand-in for Minecraft's SoundEvents: the vanilla sounds that the mod plays, named by their field.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final Holder.Reference<SoundEvent> f_12490_ = reference("f_12490_");
    public static final Holder.Reference<SoundEvent> f_12209_ = reference("f_12209_");
    public static final Holder.Reference<SoundEvent> f_12214_ = reference("f_12214_");
    public static final Holder.Reference<SoundEvent> f_12210_ = reference("f_12210_");
    public static final SoundEvent f_12275_ = SoundEvent.m_262824_(ResourceLocation.m_214293_("minecraft", "f_12275_"));

    /**
     * Each location's path here is the field's own name, not the sound id the game registers.
     */
    private static Holder.Reference<SoundEvent> reference(String name) {
        return new Holder.Reference<>(SoundEvent.m_262824_(ResourceLocation.m_214293_("minecraft", name)));
    }
}
