// Stand-in for the Paper server API.
package io.papermc.paper.plugin.lifecycle.event;

import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEventType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class LifecycleEventManager {
    private record Registered<E>(LifecycleEventType<E> type, Consumer<? super E> handler) {}

    private final List<Registered<?>> handlers = new ArrayList<>();

    public <E> void registerEventHandler(LifecycleEventType<E> type, Consumer<? super E> handler) {
        handlers.add(new Registered<>(type, handler));
    }

    @SuppressWarnings("unchecked")
    public <E> void fire(LifecycleEventType<E> type, E event) {
        for (Registered<?> registered : handlers) {
            if (registered.type() == type) {
                ((Registered<E>) registered).handler().accept(event);
            }
        }
    }
}
