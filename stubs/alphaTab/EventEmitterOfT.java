// Stand-in for alphaTab's EventEmitterOfT (alphaTab is not rebuilt here): handlers added with on()
// are called with each value, on the thread that raises it. Handlers return a value that is ignored
// (the Kotlin `(T) -> Unit` seen from Java, where lambdas `return null;`).
package alphaTab;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class EventEmitterOfT<T> {

    private final CopyOnWriteArrayList<Function<? super T, ?>> handlers = new CopyOnWriteArrayList<>();

    public void on(Function<? super T, ?> handler) {
        handlers.add(handler);
    }

    public void trigger(T value) {
        for (Function<? super T, ?> handler : handlers) {
            handler.apply(value);
        }
    }
}
