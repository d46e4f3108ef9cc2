package main.sit;

public class SContainerList extends SComponentList {

	/**
	 * Special implementation for a container list: it always accepts the focus.
	 */
	public boolean setFocus() {
		// Each child's setFocus asks this first, so a container list never blocks it.
		return true;
	}
	

}
