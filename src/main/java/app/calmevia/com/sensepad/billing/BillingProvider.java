/*
 * Declares a single accessor through which an implementer exposes its billing manager.
 */
package app.calmevia.com.sensepad.billing;

public interface BillingProvider {
	BillingManager getBillingManager();
}
