// Stand-in for Minecraft's ResourceKey: one shared key per location, so keys compare with ==.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> KEYS = new ConcurrentHashMap<>();
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation location) {
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> of(String location) {
        String[] parts = location.split(":", 2);
        // Keys are shared by location alone, whereas Minecraft interns by registry and location
        // together.
        return (ResourceKey<T>) KEYS.computeIfAbsent(location,
                k -> new ResourceKey<>(new ResourceLocation(parts[0], parts[1])));
    }

    public ResourceLocation m_135782_() {
        return location;
    }
}
