// Stand-in for Minecraft's DefaultPlayerSkin: the location of the default skin texture.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    public static ResourceLocation m_118626_() {
        return ResourceLocation.m_214293_("minecraft", "textures/entity/player/default.png");
    }
}
