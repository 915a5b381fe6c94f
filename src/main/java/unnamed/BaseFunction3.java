/*
 * Abstract base for classes that implement Kotlin's three-argument function interface, leaving
 * invoke to subclasses.
 */
package unnamed;

import kotlin.jvm.functions.Function3;

public abstract class BaseFunction3 implements Function3 {}
