/*
 * Declares a recorder that logs summary text against a bundle, given by symbolic name, by context
 * or by both, plus a cancel operation.
 */
package core;

import org.osgi.framework.BundleContext;

public interface TCWatchdogInterface {

    public abstract void record(String bundleSymbolicNameName,
            String pSummaryText);

    public abstract void record(BundleContext bcontext, String pSummaryText);

    public abstract void record(BundleContext bcontext,
            String bundleSymbolicName, String pSummaryText);

    public abstract void cancel();
}
