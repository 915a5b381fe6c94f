/*
 * An empty final class with no members, carrying neither code nor state.
 */
package app.calmevia.com.sensepad;

public final class SensePadApplication_ComponentTreeDeps {
}
