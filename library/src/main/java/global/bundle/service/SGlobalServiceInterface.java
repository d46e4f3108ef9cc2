/*
 * Declares what a global service supplies: settings, tools and help context menus for a task from
 * a bundle config, and whether a bundle context needs a global menu.
 */
package global.bundle.service;

import core.support.TCBundleConfig;

import main.sit.tasks.ui.SMenuList;
import main.sit.tasks.ui.STask;

import org.osgi.framework.BundleContext;

public interface SGlobalServiceInterface {
  
  public SMenuList getGlobalSettingsContextMenuList( TCBundleConfig tcBundleConfig, STask tTask );
  public SMenuList getGlobalToolsMenuList( TCBundleConfig tcBundleConfig, STask tTask );
  public SMenuList getGlobalHelpContextMenuList( TCBundleConfig tcBundleConfig, STask tTask );
  public boolean isGlobalMenuRequired( BundleContext bundleContext );
    
}
