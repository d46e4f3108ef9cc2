/*
 * Declares what a framework shutdown helper offers: a shutting-down status query, three setters
 * that register TCOperationInterface callbacks, and standard, emergency and plain shutdown calls.
 */
package core;

import org.osgi.framework.BundleContext;

public interface TCFrameworkShutdownInterface {

    public abstract boolean getShuttingDownStatus();

    public abstract void setLocalServerListener(TCOperationInterface tcoi);

    public abstract void setBeforeFrameworkShutdownListener(
            TCOperationInterface tcoi);

    public abstract void setInitialFrameworkShutdownListener(
            TCOperationInterface tcoi);

    public abstract boolean standardShutdown(BundleContext bcontext);

    public abstract void emergencyShutdown(final boolean force);

    public abstract boolean shutdown();
}
