// Stand-in for Forge's NetworkRegistry: makes the mod channels and finds them by name.
package net.minecraftforge.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    public static final Map<String, SimpleChannel> CHANNELS = new ConcurrentHashMap<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions,
                                                 Predicate<String> serverAcceptedVersions) {
        // The client predicate is ignored in this stub; Forge checks accepted versions when a
        // client connects.
        SimpleChannel channel = new SimpleChannel(name.toString(), networkProtocolVersion.get(), serverAcceptedVersions);
        CHANNELS.put(name.toString(), channel);
        return channel;
    }
}
