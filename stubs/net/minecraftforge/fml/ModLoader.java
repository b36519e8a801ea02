// Stand-in for Forge's mod loading: finds the mod files and their annotated classes, and starts the mods.
package net.minecraftforge.fml;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

public class ModLoader {

    /**
     * Constructs the @Mod classes with the side's mod event bus, registers the subscriber classes
     * whose side includes this one on the Forge bus, and fills the deferred registers.
     */
    public static IEventBus load(Dist dist) {
        FMLEnvironment.dist = dist;
        // One mod bus is shared by every mod in this stub; Forge gives each mod its own bus.
        IEventBus modBus = IEventBus.create();
        FMLJavaModLoadingContext.get().setModEventBus(modBus);
        try {
            for (Class<?> type : scan(Mod.class)) {
                type.getConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A mod failed to construct", e);
        }
        for (Class<?> type : scan(Mod.EventBusSubscriber.class)) {
            if (Arrays.asList(type.getAnnotation(Mod.EventBusSubscriber.class).value()).contains(dist)) {
                // Every matching subscriber joins the Forge bus in this stub, since its annotation
                // has no bus setting; Forge puts those marked for the mod bus on the mod's own
                // bus.
                MinecraftForge.EVENT_BUS.register(type);
            }
        }
        // RegisterEvent is posted once in this stub, so every deferred register fills at once;
        // Forge posts it once per registry.
        modBus.post(new RegisterEvent());
        return modBus;
    }

    /** The classes carrying the annotation in every mod file (a folder or jar with META-INF/mods.toml). */
    public static List<Class<?>> scan(Class<? extends Annotation> annotation) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<Class<?>> found = new ArrayList<>();
        try {
            for (URL modsToml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                for (String name : classNames(modsToml)) {
                    try {
                        Class<?> type = Class.forName(name, false, loader);
                        if (type.isAnnotationPresent(annotation)) found.add(type);
                    } catch (LinkageError | ClassNotFoundException e) {
                        // A class whose dependencies are absent carries nothing to load.
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read the mod files", e);
        }
        return found;
    }

    private static List<String> classNames(URL modsToml) throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        if (modsToml.getProtocol().equals("jar")) {
            ((JarURLConnection) modsToml.openConnection()).getJarFile().stream()
                    .filter(entry -> entry.getName().endsWith(".class"))
                    .forEach(entry -> names.add(toClassName(entry.getName())));
        } else {
            Path root = Paths.get(modsToml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(file -> file.toString().endsWith(".class"))
                        .forEach(file -> names.add(toClassName(root.relativize(file).toString())));
            }
        }
        return names;
    }

    private static String toClassName(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.').replace('\\', '.');
    }
}
