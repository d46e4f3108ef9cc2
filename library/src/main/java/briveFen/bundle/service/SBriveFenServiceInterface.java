/*
 * Declares what a bundle service offers: a finder built from an interface, bundle config and
 * listener, setup of a media-group plugin manager from a listener and finder, and lookup of a
 * media group by string key.
 */
package briveFen.bundle.service;

import core.support.TCBundleConfig;

import main.sit.tasks.app.SInterface;

import media.connections.SMediaGroupInterface;
import media.connections.STFinderInterface;
import media.connections.STListenerInterface;

public interface SBriveFenServiceInterface {

  public STFinderInterface getNewFinderInstance(SInterface sInterface, TCBundleConfig bundleConfig, STListenerInterface vitalSourceListener);

  public void createNewMediaGroupPluginManagerInstance(TCBundleConfig bundleConfig, STListenerInterface finderWebListener, STFinderInterface finderWebFinder);

  public SMediaGroupInterface getMediaGroup(String group);
}
