// FML's part of the game: finds each mod of a neoforge.mods.toml, builds its @Mod classes, puts its @EventBusSubscriber classes on the game bus and posts the mod-bus events.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoading {

    public static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();

    private static List<ModContainer> mods;

    private ModLoading() {}

    /** Loads the mods once per game process; a world started again finds them loaded. */
    public static synchronized List<ModContainer> load() throws Exception {
        if (mods != null) {
            return mods;
        }
        mods = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            List<Config> entries;
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                entries = new TomlParser().parse(reader).get("mods");
            }
            List<Class<?>> classes = annotatedClasses(url.toURI());
            for (Config entry : entries) {
                ModContainer container = new ModContainer(entry.get("modId"));
                for (Class<?> type : classes) {
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod != null && mod.value().equals(container.getModId()) && List.of(mod.dist()).contains(Dist.CLIENT)) {
                        construct(type, container);
                    }
                    EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                    if (subscriber != null && subscriber.modid().equals(container.getModId()) && List.of(subscriber.value()).contains(Dist.CLIENT)) {
                        NeoForge.EVENT_BUS.register(type);
                    }
                }
                // NeoForge posts a RegisterEvent once for each registry, but this stub posts a
                // single one.
                container.getEventBus().post(new RegisterEvent());
                container.getEventBus().post(new RegisterPayloadHandlersEvent());
                container.getEventBus().post(new RegisterKeyMappingsEvent(KEY_MAPPINGS));
                mods.add(container);
            }
        }
        return mods;
    }

    private static void construct(Class<?> type, ModContainer container) throws Exception {
        // Takes the first public constructor and passes the container to any parameter that is
        // neither IEventBus nor Dist, whereas FML rejects constructor parameter types it does not
        // support.
        Constructor<?> constructor = type.getConstructors()[0];
        Object[] arguments = Stream.of(constructor.getParameterTypes())
                .map(parameter -> parameter == IEventBus.class ? container.getEventBus() : parameter == Dist.class ? Dist.CLIENT : container)
                .toArray();
        constructor.newInstance(arguments);
    }

    /** The mod file's classes that carry @Mod or @EventBusSubscriber, found in their bytes as FML's scan does, without loading the others. */
    private static List<Class<?>> annotatedClasses(URI modsToml) throws Exception {
        if ("jar".equals(modsToml.getScheme())) {
            try {
                FileSystems.newFileSystem(modsToml, Map.of());
            } catch (FileSystemAlreadyExistsException e) {
                // Opened by an earlier scan.
            }
        }
        Path root = Path.of(modsToml).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                if (bytes.contains("Lnet/neoforged/fml/common/Mod;") || bytes.contains("Lnet/neoforged/fml/common/EventBusSubscriber;")) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, ClassLoader.getSystemClassLoader()));
                }
            }
        }
        return classes;
    }
}
