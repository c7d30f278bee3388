/*
 * Throws or combines values with fixed messages. The null checks throw NullPointerException naming
 * the parameter or expression, areEqual is null-safe equality, and the uninitialized helpers throw
 * IllegalStateException naming the property.
 */
package checks;

import java.util.Objects;

/**
 * Null and equality checks in the style of Kotlin's compiled code.
 */
public final class CarUtils {

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    /**
     * Same check and same message as checkNotNullParameter.
     */
    public static void checkParameterIsNotNull(Object value, String name) {
        checkNotNullParameter(value, name);
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static String stringPlus(String self, Object other) {
        // A null self or other is written as "null", e.g. stringPlus(null, 5) gives "null5".
        return self + other;
    }

    public static void throwUninitializedPropertyAccessException(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }

    /**
     * Always throws, through throwUninitializedPropertyAccessException.
     */
    public static void throwUninitialized(String name) {
        throwUninitializedPropertyAccessException(name);
    }
}
