// Stand-in for Minecraft's SoundManager: no audio; prints each sound played, and a mod sound not in its sounds.json as unknown.
package net.minecraft.client.sounds;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;

public class SoundManager {
    /** The locations played, in order; unknown sounds are not among them. */
    public final List<String> played = new CopyOnWriteArrayList<>();

    public void m_120367_(SoundInstance sound) {
        ResourceLocation id = sound.getLocation();
        if (!id.getNamespace().equals("minecraft") && soundFile(id) == null) {
            System.out.println("[Sound] unknown sound " + id);
            return;
        }
        played.add(id.toString());
        System.out.println("[Sound] " + id + (id.getNamespace().equals("minecraft") ? "" : " (" + soundFile(id) + ")"));
    }

    /** The first sound file that assets/NS/sounds.json names for the event, if it is on the class path. */
    private static String soundFile(ResourceLocation id) {
        String json = resource("assets/" + id.getNamespace() + "/sounds.json");
        if (json == null) return null;
        // Only a first entry written as a plain string is found; an object entry with a name,
        // which Minecraft accepts, counts as unknown here.
        Matcher event = Pattern.compile("\"" + Pattern.quote(id.getPath()) + "\"\\s*:\\s*\\{[^}]*?\"sounds\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").matcher(json);
        if (!event.find()) return null;
        String[] name = event.group(1).split(":", 2);
        String file = name.length == 2 ? "assets/" + name[0] + "/sounds/" + name[1] + ".ogg"
                : "assets/" + id.getNamespace() + "/sounds/" + name[0] + ".ogg";
        return Thread.currentThread().getContextClassLoader().getResource(file) != null ? file : null;
    }

    private static String resource(String path) {
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
