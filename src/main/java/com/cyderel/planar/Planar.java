package com.cyderel.planar;

import com.cyderel.planar.client.ClientSetup;
import com.cyderel.planar.network.NetworkHandler;
import com.mojang.logging.LogUtils;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

@Mod("planarcell")
public class Planar {
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Both sides register the packets, so that their ids match; only the client has keys and the
     * HUD overlay.
     */
    public Planar() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModSounds.register(modEventBus);
        NetworkHandler.register();
        // Everything above runs on both sides. Anything that needs client classes must stay inside
        // this check.
        if (FMLEnvironment.dist.isClient()) {
            ClientSetup.init(modEventBus);
        }
    }
}
