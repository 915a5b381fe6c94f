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

    /**
     * Every static helper here always throws, so control never continues past a call to one.
     */
    public static void throwNoSuchElement() {
        throw new NoSuchElementException();
    }

    public static void throwStartGreaterThanEnd(int startIndex, int endIndex) {
        // For example, (7, 3) gives "Start (7) is more than end (3)".
        throw new IllegalArgumentException("Start (" + startIndex + ") is more than end (" + endIndex + ")");
    }

    public static void throwRangeOutOfBounds(int startIndex, int endIndex, int size) {
        // The range shown is inclusive. For example, start 5, end 2, size 4 gives "Start (5) and
        // end (2) must be in 0..4".
        String string = "Start (" + startIndex + ") and end (" + endIndex + ") must be in 0.." + size;
        throw new IndexOutOfBoundsException(string);
    }

    /**
     * The message starts with str and then obj, even though obj is the first parameter. The other
     * (obj, str, ...) helpers use the same order.
     */
    public static void throwIllegalStateWithValue(Object obj, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).toString().toString());
    }

    public static void throwIllegalStateWithTwoValues(Object obj, String str, Object obj2) {
        String string = new StringBuilder(str).append(obj).append(obj2).toString();
        throw new IllegalStateException(string);
    }

    public static void throwIllegalStateFromBuilder(Object obj, StringBuilder message) {
        // The caller's StringBuilder is changed in place: obj stays appended to it after the
        // throw.
        message.append(obj);
        String string = message.toString();
        throw new IllegalStateException(string);
    }

    public static void throwIndexOutOfBounds(String message) {
        throw new IndexOutOfBoundsException(message);
    }

    public static void throwIllegalArgumentWithFloat(String str, float value) {
        throw new IllegalArgumentException(new StringBuilder(str).append(value).toString());
    }

    public static void throwIllegalArgumentWithThreeValues(String str, Object obj, Object obj2, Object obj3) {
        throw new IllegalArgumentException(new StringBuilder(str).append(obj).append(obj2).append(obj3).toString());
    }

    public static void throwIllegalStateWithFourValues(String str, Object obj, Object obj2, Object obj3, Object obj4) {
        String string = new StringBuilder(str).append(obj).append(obj2).append(obj3).append(obj4).toString();
        throw new IllegalStateException(string.toString());
    }

    /**
     * message is changed in place, so the caller's builder keeps the appended value.
     */
    public static void throwIndexOutOfBoundsFromBuilder(StringBuilder message, int value) {
        message.append(value);
        String string = message.toString();
        throw new IndexOutOfBoundsException(string);
    }

    /**
     * Both values are appended to the caller's builder, which keeps them after the throw.
     */
    public static void throwIllegalArgumentFromBuilder(StringBuilder message, Object obj, Object obj2) {
        message.append(obj);
        message.append(obj2);
        String string = message.toString();
        throw new IllegalArgumentException(string.toString());
    }

    public static void throwIllegalStateWithInt(int value, String str) {
        String string = new StringBuilder(str).append(value).toString();
        throw new IllegalStateException(string);
    }

    public static void throwIllegalStateWithObject(Object obj, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).toString());
    }

    public static void throwIllegalStateWithPair(Object obj, String str, Object obj2) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).append(obj2).toString());
    }

    public static void throwUnsupported(String message) {
        throw new UnsupportedOperationException(message);
    }

    public static void throwIllegalStateWithThreeValues(String str, Object obj, Object obj2, Object obj3) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).append(obj2).append(obj3).toString());
    }

    public static void throwNoSuchElementWithValues(Object obj, String str, Object obj2) {
        throw new NoSuchElementException(new StringBuilder(str).append(obj).append(obj2).toString());
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgumentWithTwoValues(Object obj, String str, Object obj2) {
        String string = new StringBuilder(str).append(obj).append(obj2).toString();
        throw new IllegalArgumentException(string);
    }

    @Override
    public CornerSize apply(CornerSize size) {
        // Ignores kind; an absolute corner size is clamped, any other is returned as it is.
        return size instanceof AbsoluteCornerSize ? ClampedCornerSize.createFromCornerSize((AbsoluteCornerSize) size) : size;
    }
}
