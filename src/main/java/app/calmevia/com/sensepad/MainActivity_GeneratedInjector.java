/*
 * Declares the single injection hook for MainActivity, which ActivityC implements.
 */
package app.calmevia.com.sensepad;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
