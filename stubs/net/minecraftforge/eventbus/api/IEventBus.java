// Stand-in for Forge's IEventBus, with the plain bus that implements it.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public interface IEventBus {

    <T extends Event> void addListener(Consumer<T> listener);

    /** Registers the static @SubscribeEvent methods of a class. */
    void register(Object target);

    void post(Event event);

    static IEventBus create() {
        return new Bus();
    }

    class Bus implements IEventBus {
        private final List<Consumer<Event>> listeners = new CopyOnWriteArrayList<>();

        @Override
        @SuppressWarnings("unchecked")
        public <T extends Event> void addListener(Consumer<T> listener) {
            listeners.add(event -> {
                try {
                    ((Consumer<Event>) listener).accept(event);
                } catch (ClassCastException e) {
                    // A listener for another event type fails at the cast into it, which the stack
                    // shows as this very frame: skip it. A cast failing inside the listener is thrown.
                    if (!e.getStackTrace()[0].getClassName().equals(Bus.class.getName())) throw e;
                }
            });
        }

        @Override
        public void register(Object target) {
            // Takes only a Class; Forge also accepts an instance and registers its non-static
            // methods.
            for (Method method : ((Class<?>) target).getMethods()) {
                if (!method.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(method.getModifiers())) continue;
                Class<?> type = method.getParameterTypes()[0];
                listeners.add(event -> {
                    if (!type.isInstance(event)) return;
                    try {
                        method.invoke(null, event);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                    }
                });
            }
        }

        @Override
        public void post(Event event) {
            // No priorities, unlike Forge: order of adding.
            for (Consumer<Event> listener : listeners) {
                listener.accept(event);
            }
        }
    }
}
