/*
 * Declares the injection hook for the application, which SingletonC implements.
 */
package app.calmevia.com.sensepad;

public interface SensePadApplication_GeneratedInjector {
  void injectSensePadApplication(SensePadApplication sensePadApplication);
}
