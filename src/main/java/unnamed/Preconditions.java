/*
 * Gathers static throwers that build an exception message by appending arguments to a prefix and
 * never return normally, plus a corner-size operator for Material shapes. Each thrower joins its
 * parts with no separators, so callers must put spaces and punctuation into the prefix or the
 * values themselves.
 */
package unnamed;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.ClampedCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.NoSuchElementException;

// Static helpers that build a message and throw, plus a CornerSizeUnaryOperator.
public final class Preconditions implements ShapeAppearanceModel.CornerSizeUnaryOperator {
    /**
     * The static throwers and apply() ignore kind.
     */
    public final int kind;

    public Preconditions(int kind) {
        this.kind = kind;
    }

    public static void throwNoSuchElement() {
        throw new NoSuchElementException();
    }

    /**
     * Example: (5, 2) gives the message "Start (5) is more than end (2)". The method only throws;
     * comparing the indices is left to the caller.
     */
    public static void throwStartGreaterThanEnd(int startIndex, int endIndex) {
        throw new IllegalArgumentException("Start (" + startIndex + ") is more than end (" + endIndex + ")");
    }

    public static void throwRangeOutOfBounds(int startIndex, int endIndex, int size) {
        // Example: (2, 9, 4) gives the message "Start (2) and end (9) must be in 0..4".
        throw new IndexOutOfBoundsException("Start (" + startIndex + ") and end (" + endIndex + ") must be in 0.." + size);
    }

    /**
     * The message starts with prefix and then value, even though value is the first parameter. The
     * other (value, prefix, ...) helpers use the same order.
     */
    public static void throwIllegalStateWithValue(Object value, String prefix) {
        // Example: (7, "bad: ") gives "bad: 7"; a null value appends the text null.
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString());
    }

    /**
     * With prefix "p", first 1 and second 2, the message is "p12", because no separator is
     * inserted.
     */
    public static void throwIllegalStateWithTwoValues(Object first, String prefix, Object second) {
        throw new IllegalStateException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    public static void throwIllegalStateFromBuilder(Object value, StringBuilder message) {
        // The caller's StringBuilder is changed in place: value stays appended to it after the
        // throw.
        message.append(value);
        throw new IllegalStateException(message.toString());
    }

    public static void throwIndexOutOfBounds(String message) {
        throw new IndexOutOfBoundsException(message);
    }

    public static void throwIllegalArgumentWithFloat(String prefix, float value) {
        // The float is appended in Java's default form, so 0.5f appears as 0.5 and 1f as 1.0.
        throw new IllegalArgumentException(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwIllegalArgumentWithThreeValues(String prefix, Object first, Object second, Object third) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(first).append(second).append(third).toString());
    }

    public static void throwIllegalStateWithFourValues(String prefix, Object first, Object second, Object third, Object fourth) {
        throw new IllegalStateException(new StringBuilder(prefix).append(first).append(second).append(third).append(fourth).toString());
    }

    public static void throwIndexOutOfBoundsFromBuilder(StringBuilder message, int value) {
        // Like throwIllegalStateFromBuilder, this appends to the caller's StringBuilder before
        // throwing, so that builder still holds the appended value afterwards.
        message.append(value);
        throw new IndexOutOfBoundsException(message.toString());
    }

    public static void throwIllegalArgumentFromBuilder(StringBuilder message, Object first, Object second) {
        // Both values are appended in order to the caller's builder, changing it in place, before
        // the message is taken from it.
        message.append(first);
        message.append(second);
        throw new IllegalArgumentException(message.toString());
    }

    public static void throwIllegalStateWithInt(int value, String prefix) {
        // The int form of the (value, prefix) helpers: (3, "n=") gives "n=3".
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwIllegalStateWithObject(Object value, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwIllegalStateWithPair(Object first, String prefix, Object second) {
        throw new IllegalStateException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    public static void throwUnsupported(String message) {
        throw new UnsupportedOperationException(message);
    }

    public static void throwIllegalStateWithThreeValues(String prefix, Object first, Object second, Object third) {
        throw new IllegalStateException(new StringBuilder(prefix).append(first).append(second).append(third).toString());
    }

    /**
     * Uses the same (first, prefix, second) order as the other pair helpers, but throws
     * NoSuchElementException.
     */
    public static void throwNoSuchElementWithValues(Object first, String prefix, Object second) {
        throw new NoSuchElementException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgumentWithTwoValues(Object first, String prefix, Object second) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    @Override
    public CornerSize apply(CornerSize size) {
        // Ignores kind; an absolute corner size is clamped, any other is returned as it is.
        return size instanceof AbsoluteCornerSize ? ClampedCornerSize.createFromCornerSize((AbsoluteCornerSize) size) : size;
    }
}
