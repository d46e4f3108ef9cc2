/*
 * Adapts the player control to the listener interface that the media connection layer calls. Each
 * navigation-unit method renames and forwards to the matching method of the control passed to the
 * constructor, and returns its result unchanged. The control and bundle configuration are held for
 * the object's lifetime. Two methods do more than forward: focusInfo and getPlayingSpeechMute.
 */
package listener;

import core.support.TCBundleConfig;

import main.sit.tasks.ui.STask;

import media.connections.SCGarneVikControlInterface;
import media.connections.SGarneVikControlListenerInterface;

import selbeMex.hub.TCTTSHub;

public class SGarneVikListener implements SGarneVikControlListenerInterface {
    private TCBundleConfig fBundleConfig;
    private SCGarneVikControlInterface 	fcpcPlayer;

    public SGarneVikListener(TCBundleConfig bundleConfig, SCGarneVikControlInterface cpcPlayer) {
        fBundleConfig = bundleConfig;
        fcpcPlayer = cpcPlayer;
    }

    public String getMediaGroupIdentifier() {
        return fcpcPlayer.getMediaGroupIdentifier();
    }

    public void setMediaGroupIdentifier(String mediaGroupIdentifier) {
        fcpcPlayer.setMediaGroupIdentifier(mediaGroupIdentifier);
    }

    /**
     * Both the unit name and its regular expression go to the control as given.
     */
    public void addUnit(String unit , String regexp) {
        fcpcPlayer.addNavigationUnit(unit, regexp);
    }

    public void clearUnits() {
        fcpcPlayer.clearNavigationUnits();
    }

    public int locateUnitName(String name) {
        return fcpcPlayer.locateNavigationUnitName(name);
    }

    public int getUnitIndex() {
        return fcpcPlayer.getNavigationUnitIndex();
    }

    public void setUnitIndex(int unitIndex) {
        fcpcPlayer.setNavigationUnitIndex(unitIndex);
    }

    public void nextUnit() {
        fcpcPlayer.nextNavigationUnit();
    }

    public void previousUnit() {
        fcpcPlayer.previousNavigationUnit();
    }

    public void info() {
        fcpcPlayer.info();
    }

    public void infoUnit() {
        fcpcPlayer.infoNavigationUnit();
    }

    public String getCurrentUnitName() {
        return fcpcPlayer.getCurrentNavigationUnitName();
    }

    public String getCurrentUnitMark() {
        return fcpcPlayer.getCurrentNavigationUnitMark();
    }

    public String getInformation() {
        return fcpcPlayer.getInformation();
    }

    public STask getParentTask() {
        return fcpcPlayer.getParentTask();
    }

    /**
     * Speech is switched on first. Then the parent task's interface is asked for info from its
     * current task, and after that from its current control, in that order.
     */
    public void focusInfo() {
        TCTTSHub.setSpeak(true);
        fcpcPlayer.getParentTask().getInterface().getCurrentTask().info();
        fcpcPlayer.getParentTask().getInterface().getCurrentControl().info();
    }

    /**
     * The setting comes from the bundle configuration, not from the control: the
     * playSpeechMuteMode property checked against "true".
     */
    public boolean getPlayingSpeechMute() {
        return fBundleConfig.isProperty("playSpeechMuteMode", "true");
    }

    public boolean getRepeatMode() {
        return fcpcPlayer.getRepeatMode();
    }
}
