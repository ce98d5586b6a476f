// Stand-in for Forge's event bus implementation: calls every listener whose event type matches, in order.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class BusBuilder implements IEventBus {
    private final List<Listener<?>> listeners = new ArrayList<>();

    public static IEventBus build() {
        return new BusBuilder();
    }

    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            Class<? extends Event> eventType = method.getParameterTypes()[0].asSubclass(Event.class);
            method.setAccessible(true);
            addListener(eventType, event -> invoke(method, statics ? null : target, event));
        }
    }

    /**
     * Listeners run in the order added, whereas Forge's bus also orders them by priority.
     */
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
        this.listeners.add(new Listener<>(eventType, listener));
    }

    /**
     * Always returns false, whereas Forge's bus returns true when a cancelable event was
     * cancelled.
     */
    public boolean post(Event event) {
        for (Listener<?> listener : List.copyOf(this.listeners)) {
            listener.offer(event);
        }
        return false;
    }

    private static void invoke(Method method, Object target, Event event) {
        try {
            method.invoke(target, event);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        } catch (InvocationTargetException exception) {
            if (exception.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            throw new IllegalStateException(exception.getCause());
        }
    }

    private record Listener<T extends Event>(Class<T> eventType, Consumer<T> consumer) {
        void offer(Event event) {
            if (this.eventType.isInstance(event)) {
                this.consumer.accept(this.eventType.cast(event));
            }
        }
    }
}
