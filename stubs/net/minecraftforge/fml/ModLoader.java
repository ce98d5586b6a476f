// Stand-in for FML's mod loading, in the order FML runs it: construct the @Mod class with its mod bus, register the
// @Mod.EventBusSubscriber classes beside it, fire registration, common and client setup, then particle providers.
// The stand-in host is client and server in one JVM, so both sides' subscribers are registered. This is the one
// entry that the example and the tests start from.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.BusBuilder;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static final Set<Class<?>> LOADED = new HashSet<>();

    private ModLoader() {
    }

    /**
     * Loads the mod once per JVM, as registries are global; later calls return at once.
     */
    public static synchronized void load(Class<?> modClass) {
        if (!LOADED.add(modClass)) {
            return;
        }
        String modId = modClass.getAnnotation(Mod.class).value();
        Language.getInstance().loadNamespace(modId);
        IEventBus modBus = BusBuilder.build();
        try {
            modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext(modBus));
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot construct " + modClass, exception);
        }
        for (Class<?> subscriber : findSubscribers(modClass, modId)) {
            Mod.EventBusSubscriber info = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
            (info.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(subscriber);
        }
        for (var key : List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.MENU, Registries.PARTICLE_TYPE, Registries.CREATIVE_MODE_TAB)) {
            modBus.post(new RegisterEvent(key));
        }
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterParticleProvidersEvent(Minecraft.getInstance().particleEngine));
    }

    private static List<Class<?>> findSubscribers(Class<?> modClass, String modId) {
        try {
            Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            Path packageDir = root.resolve(modClass.getPackageName().replace('.', '/'));
            try (Stream<Path> files = Files.walk(packageDir)) {
                return files.filter(file -> file.toString().endsWith(".class"))
                        .map(file -> root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", ""))
                        .<Class<?>>map(name -> loadClass(name, modClass.getClassLoader()))
                        .filter(type -> type.isAnnotationPresent(Mod.EventBusSubscriber.class)
                                && type.getAnnotation(Mod.EventBusSubscriber.class).modid().equals(modId))
                        .toList();
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static Class<?> loadClass(String name, ClassLoader loader) {
        try {
            return Class.forName(name, false, loader);
        } catch (ClassNotFoundException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
