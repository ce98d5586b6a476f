// Stand-in for Forge's IEventBus: listeners by event type, and posting.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /**
     * Registers the @SubscribeEvent methods of a class (static ones) or of an object (instance ones).
     */
    void register(Object target);

    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    boolean post(Event event);
}
