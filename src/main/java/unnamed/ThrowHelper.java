/*
 * Gathers static helpers that build a message and raise an exception in one call, letting call
 * sites stay short. Checked types are either declared, or rethrown undeclared through sneakyThrow.
 * The class also implements TextInputLayout's length counter and provides two ProfilingManager
 * helpers that return a value instead of throwing.
 */
package unnamed;

import android.os.ProfilingManager;
import android.text.Editable;

import com.google.android.material.textfield.TextInputLayout;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.NoSuchElementException;

import net.lingala.zip4j.exception.ZipException;

/**
 * Every static method here throws and never returns normally.
 */
public final class ThrowHelper implements TextInputLayout.LengthCounter {
 /**
  * Both numbers are embedded in the message. For example, spanCount 3 and arraySize 2 give
  * "...Expected:3, array size:2".
  */
 public static void throwSpanCountError(int spanCount, int arraySize) {
  throw new IllegalArgumentException(
          "Provided int[]'s size must be more than or equal to span count. Expected:"
                  + spanCount
                  + ", array size:"
                  + arraySize);
}

// The first argument is only the builder's initial capacity.
public static void throwIndexedIllegalArgument(int capacity, int suffix, Object message) {
  // The message is followed directly by the suffix. For example, "index " and 5 give "index 5".
  throw new IllegalArgumentException(
          new StringBuilder(capacity)
                  .append(message)
                  .append(suffix)
                  .toString());
}

/**
 * Declares the checked InvalidObjectException, so callers must handle it. For example, value 7 and
 * "bad " give "bad 7.".
 */
public static void throwInvalidObject(int value, String message) throws InvalidObjectException {
  throw new InvalidObjectException(
          new StringBuilder(message).append(value).append('.').toString());
}

public static void throwIllegalArgument(Object message) {
  // A null message throws NullPointerException from toString instead of the
  // IllegalArgumentException.
  throw new IllegalArgumentException(message.toString());
}

public static void throwIllegalStateWithCause(Object first, Object second, Object third, Throwable cause) {
  // String concatenation turns null parts into "null", so "a", null and 1 give "anull1". The cause
  // is kept for the stack trace.
  throw new IllegalStateException("" + first + second + third, cause);
}

public static void throwIllegalArgumentWithMessage(Object detail, String message) {
  throw new IllegalArgumentException(new StringBuilder(message).append(detail).toString());
}

public static void throwIllegalArgumentWithDetail(Object detail, String message, Object suffix) {
  throw new IllegalArgumentException(
          new StringBuilder(message).append(detail).append(suffix).toString().toString());
}

public static void throwNullPointer(String message) {
  throw new NullPointerException(message);
}

public static void throwNullPointerException(String message) {
  throw new NullPointerException(message);
}

/**
 * Despite its name, fail throws NullPointerException, exactly like the two methods above it.
 */
public static void fail(String message) {
  throw new NullPointerException(message);
}

public static void throwIllegalArgumentWithFloat(String message, float value, Object suffix) {
  // The float is appended in Java's shortest form, so 0.5f gives "0.5" and 1f gives "1.0".
  throw new IllegalArgumentException(new StringBuilder(message).append(value).append(suffix).toString());
}

public static void throwIllegalState(String prefix, Object first, Object second, Object third) {
  throw new IllegalStateException(new StringBuilder(prefix).append(first).append(second).append(third).toString());
}

public static void throwIllegalStateWithDetails(String prefix, Object first, Object second, Object third, Object fourth) {
  throw new IllegalStateException(
          new StringBuilder(prefix).append(first).append(second).append(third).append(fourth).toString());
}

public static void throwRuntimeWithCause(String message, Object detail, Throwable cause) {
  // The detail is appended after the message, and the cause is chained for the stack trace.
  throw new RuntimeException(new StringBuilder(message).append(detail).toString(), cause);
}

public static void throwRuntimeWrapping(String message, Throwable cause) {
  throw new RuntimeException(message, cause);
}

public static void throwRuntime(Throwable cause) {
  // With only a cause, the exception's message becomes the cause's toString.
  throw new RuntimeException(cause);
}

public static void throwZipException(Object detail, String message) throws ZipException {
  // ZipException is checked here and therefore declared. throwZipExceptionSneaky raises the same
  // type with no declaration.
  throw new ZipException(new StringBuilder(message).append(detail).toString());
}

public static void throwZipExceptionWithDetail(Object detail, String message, Object suffix)
      throws ZipException {
  throw new ZipException(new StringBuilder(message).append(detail).append(suffix).toString());
}

public static void throwIOException(String message) {
  // IOException is checked but undeclared here. sneakyThrow rethrows the very same object, so
  // callers receive the IOException itself, not a wrapper.
  try {
    throw new IOException(message);
  } catch (Throwable e) {
    throw sneakyThrow(e);
  }
}

public static void throwRuntimeMessage(Object detail, String message) {
  throw new RuntimeException(new StringBuilder(message).append(detail).toString());
}

public static void throwNoSuchElement(String message) {
  throw new NoSuchElementException(message);
}

public static void throwIllegalStateMessage(Object detail, String message) {
  throw new IllegalStateException(new StringBuilder(message).append(detail).toString());
}

public static void throwZipExceptionSneaky(String message) {
  // Follows the same pattern as throwIOException, letting a ZipException escape without a throws
  // clause.
  try {
    throw new ZipException(message);
  } catch (Throwable e) {
    throw sneakyThrow(e);
  }
}

public static void throwIllegalStateWithMessage(Object detail, String message) {
  throw new IllegalStateException(new StringBuilder(message).append(detail).toString().toString());
}

public static void throwFileNotFound(Object detail, String message) throws FileNotFoundException {
  // FileNotFoundException is declared, so callers must catch or declare it.
  throw new FileNotFoundException(new StringBuilder(message).append(detail).toString());
}

public static void throwIllegalArgumentMessage(Object detail, String message) {
  throw new IllegalArgumentException(new StringBuilder(message).append(detail).toString().toString());
}

@Override
public int countLength(Editable editable) {
  // A null editable counts as zero. Otherwise the count is the raw character length, so "abc"
  // gives 3.
  return editable != null ? editable.length() : 0;
}

public static ProfilingManager asProfilingManager(Object obj) {
  // The cast is unchecked: a non-ProfilingManager object throws ClassCastException, while null
  // passes through as null.
  return (ProfilingManager) obj;
}

public static Class profilingManagerClass() {
  return ProfilingManager.class;
}

// Rethrows a checked exception without declaring it.
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
  // Erasure removes the cast to T, so the original Throwable is thrown as is. The RuntimeException
  // return type only lets callers write "throw sneakyThrow(e)".
  throw (T) t;
}
}
