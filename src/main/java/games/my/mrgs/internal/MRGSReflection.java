/*
 * Builds an object from a class name through reflection and holds it for the caller to take out.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;

import java.lang.reflect.Constructor;

public final class MRGSReflection {
    @NonNull private final Object originalInstance;

    private MRGSReflection(@NonNull Object originalInstance) {
        this.originalInstance = originalInstance;
    }

    /**
     * Makes an instance through the class's declared no-arg constructor, private ones included.
     */
    @NonNull
    public static MRGSReflection createDeclaredInstance(@NonNull String className) {
        // Failures in the class lookup, a missing no-arg constructor or a throwing constructor
        // come back as IllegalStateException with the cause; other runtime exceptions, such as one
        // from setAccessible, pass through as they are.
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
            constructor.setAccessible(true);
            return new MRGSReflection(constructor.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create an instance of " + className, e);
        }
    }

    @NonNull
    public Object getOriginalInstance() {
        return originalInstance;
    }
}
