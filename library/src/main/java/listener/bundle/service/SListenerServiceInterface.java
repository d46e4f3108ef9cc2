/*
 * Declares the contract that SListenerService registers as a service: one factory for listener
 * objects, and one for media-group plugin managers tied to a given listener.
 */
package listener.bundle.service;

import core.support.TCBundleConfig;

import main.sit.tasks.app.SInterface;
import main.sit.tasks.ui.SContextMenuGeneratorInterface;

import media.connections.SGarneVikMediaGroupPluginManagerInterface;
import media.connections.STListenerInterface;

public interface SListenerServiceInterface {

    STListenerInterface getNewListenerInstance(SInterface theInterface, TCBundleConfig libreconfig, SContextMenuGeneratorInterface contextMenuGenerator);

    SGarneVikMediaGroupPluginManagerInterface getNewMediaGroupPluginManagerInstance(STListenerInterface tListener);

}
