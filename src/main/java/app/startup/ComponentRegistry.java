/*
 * Builds startup components named in metadata, each once and after the components it depends on.
 * discoverComponents keeps metadata keys whose value equals a marker string resource, loads them
 * as classes, keeps those implementing StartupComponent, then initializes each with one shared
 * in-progress set. initialize creates dependencies first and caches each result in instances by
 * class. getInstance shares one registry per process.
 */
package app.startup;

import app.compat.PlatformUtils;
import app.support.CodedException;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class ComponentRegistry {

    public static final Object lock = new Object();
    public static volatile ComponentRegistry instance;

    public final Context context;
    public final HashSet discoveredComponents;
    public final HashMap instances;

    public ComponentRegistry(Context context) {
        // The application context is kept rather than the caller's, and the first caller's context
        // serves all later getInstance calls.
        this.context = context.getApplicationContext();
        this.discoveredComponents = new HashSet();
        this.instances = new HashMap();
    }

    public static ComponentRegistry getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ComponentRegistry(context);
                }
            }
        }
        return instance;
    }

    public final void discoverComponents(Bundle meta) {
        String discoveredComponent = context.getString(2131886118);
        if (meta != null) {
            try {
                HashSet hashSet = new HashSet();
                HashSet discoveredComponents = this.discoveredComponents;
                String key;
                Class classViaComponent;
                // Metadata entries whose value matches the marker string name component classes
                for (Iterator it = meta.keySet().iterator(); it.hasNext(); ) {
                    key = (String) it.next();
                    // A missing or non-string value gives null, which never equals the marker.
                    if (discoveredComponent.equals(meta.getString(key, (String) null))) {
                        classViaComponent = Class.forName(key);
                        if (StartupComponent.class.isAssignableFrom(classViaComponent)) {
                            discoveredComponents.add(classViaComponent);
                        }
                    }
                }

                // Iterates the field, so classes found by earlier calls come around again and
                // return their cached object.
                for (Object o : discoveredComponents) {
                    initialize((Class) o, hashSet);
                }
            } catch (ClassNotFoundException e) {
                throw new CodedException(e, 14);
            }
        }
    }

    public final Object initialize(Class component, HashSet set) {
        HashMap map = instances;
        boolean equals = PlatformUtils.isTracing();
        try {
            if (equals) {
                PlatformUtils.beginSection(component.getSimpleName());
            }
            // set holds components still being built; meeting one again means a loop. For A
            // needing B and B needing A, initialize(A) recurses into B, B into A, and this throws
            // IllegalStateException, which B's and then A's catch wrap in CodedException.
            if (!set.contains(component)) {
                if (!map.containsKey(component)) {
                    set.add(component);
                    try {
                        // Each component needs a no-argument constructor; failures here, in
                        // dependencies or in create surface as CodedException.
                        StartupComponent value = (StartupComponent) component.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                        List dependencies = value.dependencies();
                        if (!dependencies.isEmpty()) {
                            Iterator iterator = dependencies.iterator();
                            Class cls;
                            while (iterator.hasNext()) {
                                cls = (Class) iterator.next();
                                if (!map.containsKey(cls)) {
                                    initialize(cls, set);
                                }
                            }
                        }

                        Object create = value.create(this.context);
                        // Leaving the in-progress set before caching lets later requests take the
                        // cached path instead of the cycle error.
                        set.remove(component);
                        map.put(component, create);
                        return create;
                    } catch (Throwable throwable) {
                        throw new CodedException(throwable, 14);
                    }
                } else {
                    return map.get(component);
                }
            } else {
                throw new IllegalStateException("Cannot initialize " + component.getName() + ". Cycle detected.");
            }
        } finally {
            Trace.endSection();
        }
    }
}
