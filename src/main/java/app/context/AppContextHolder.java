/*
 * Holds one Context that can be set, read or cleared, and calls every registered listener with
 * each newly set value. A listener added while a context is present is called with it once, right
 * away.
 */
package app.context;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class AppContextHolder {
    private final Set<ContextListener> listeners = new CopyOnWriteArraySet<>();
    private volatile Context context;

    public final void addListener(ContextListener listener) {
        Context current = context;
        if (current != null) {
            listener.onContextAvailable(current);
        }
        listeners.add(listener);
    }

    public final void clear() {
        // Clearing notifies no listener; only setContext calls them.
        context = null;
    }

    public final Context getContext() {
        return context;
    }

    public final void removeListener(ContextListener listener) {
        listeners.remove(listener);
    }

    public final void setContext(Context context) {
        this.context = context;
        for (ContextListener listener : listeners) {
            listener.onContextAvailable(context);
        }
    }
}
