/*
 * Defines what a context menu source supplies: SMenuList objects for a named media group, global
 * help, global settings and application settings, and whether a global menu is required.
 */
package main.sit.tasks.ui;

public interface SContextMenuGeneratorInterface {

    public SMenuList getMediaGroupContextMenuList(String groupName, SControl component, String activationType);

    public boolean isGlobalMenuRequired();
    public SMenuList getGlobalHelpContextMenuList(STask parentTask);
    public SMenuList getGlobalSettingsContextMenuList(STask parentTask);
    public SMenuList getApplicationSettingsContextMenuList(STask parentTask);
}
