// Stand-in for the Simple Voice Chat server: connections, groups and plugins, with no audio.
package de.maxhenkel.voicechat;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.Group;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.events.Event;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStoppedEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModLoader;

/**
 * One object serves plugins as both the voice chat API and their event registration, with no audio
 * or network behind it; its groups carry only a name, type, password and persistence, whereas
 * Simple Voice Chat's groups also have an id.
 */
public class VoiceServer implements VoicechatServerApi, EventRegistration {
    private final MinecraftServer server;
    private final Map<UUID, PlayerConnection> connections = new ConcurrentHashMap<>();
    private final List<VoiceGroup> groups = new ArrayList<>();
    private final List<Consumer<Event>> listeners = new ArrayList<>();

    public record VoiceGroup(String name, Group.Type type, String password, boolean persistent) implements Group {
    }

    private class PlayerConnection implements VoicechatConnection {
        private final String name;
        private VoiceGroup group;

        PlayerConnection(String name) {
            this.name = name;
        }

        @Override
        public void setGroup(Group newGroup) {
            VoiceGroup old = group;
            group = (VoiceGroup) newGroup;
            // This printed line is the stub's own way of showing group changes; Simple Voice Chat
            // does not print them to standard output.
            System.out.println("[Voice] " + name + (group != null ? " joined group " + group.name() : " left group " + (old != null ? old.name() : "-")));
            if (old != null && !old.persistent() && members(old).isEmpty()) groups.remove(old);
        }
    }

    public VoiceServer(MinecraftServer server) {
        this.server = server;
    }

    /** Starts the plugins as the voice chat mod does: initialize, registerEvents, then the started event. */
    public void start() {
        for (Class<?> type : ModLoader.scan(ForgeVoicechatPlugin.class)) {
            try {
                VoicechatPlugin plugin = (VoicechatPlugin) type.getConstructor().newInstance();
                plugin.initialize(this);
                plugin.registerEvents(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Voice chat plugin " + type.getName() + " failed to load", e);
            }
        }
        post(new VoicechatServerStartedEvent(this));
    }

    public void stop() {
        post(new VoicechatServerStoppedEvent());
    }

    private void post(Event event) {
        listeners.forEach(listener -> listener.accept(event));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void registerEvent(Class<T> type, Consumer<T> listener) {
        listeners.add(event -> {
            if (type.isInstance(event)) listener.accept((T) event);
        });
    }

    /** Every player online has a connection; others have none. */
    @Override
    public VoicechatConnection getConnectionOf(UUID player) {
        ServerPlayer online = server.m_6846_().m_11259_(player);
        if (online == null) return null;
        return connections.computeIfAbsent(player, uuid -> new PlayerConnection(online.getPlainName()));
    }

    /** A player who leaves leaves their group too. */
    public void disconnect(UUID player) {
        PlayerConnection connection = connections.remove(player);
        if (connection != null && connection.group != null) connection.setGroup(null);
    }

    private List<String> members(VoiceGroup group) {
        List<String> names = new ArrayList<>();
        connections.values().forEach(c -> {
            if (c.group == group) names.add(c.name);
        });
        return names;
    }

    public List<String> describeGroups() {
        List<String> lines = new ArrayList<>();
        for (VoiceGroup group : groups) {
            lines.add(group.name() + " " + group.type() + (group.password() != null ? " password" : "") + " " + members(group));
        }
        return lines;
    }

    @Override
    public Group.Builder groupBuilder() {
        return new Group.Builder() {
            private boolean persistent;
            private String name;
            private String password;
            private Group.Type type = Group.Type.NORMAL;

            public Group.Builder setPersistent(boolean persistent) {
                this.persistent = persistent;
                return this;
            }

            public Group.Builder setName(String name) {
                this.name = name;
                return this;
            }

            public Group.Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public Group.Builder setType(Group.Type type) {
                this.type = type;
                return this;
            }

            public Group build() {
                VoiceGroup group = new VoiceGroup(name, type, password, persistent);
                groups.add(group);
                return group;
            }
        };
    }
}
