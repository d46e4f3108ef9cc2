package main.sit;

import java.util.ArrayList;
import java.util.List;

import main.kernal.SCommand;

public abstract class SComponentList extends SIdent {

	private List<SComponent> fComponentArrayList = new ArrayList<SComponent>();
	private int fIndex = 0;

	/**
	 * add a component to this list
	 * @param component
	 */
	public void add(SComponent component) {

		fComponentArrayList.add(component);
		component.fParentComponentList = this;
	}
	
	/**
	 * remove a component from this list
	 * @param component
	 */
	public void remove(SComponent component) {
		fComponentArrayList.remove(component);
		// After a removal the index is clamped to the new last entry, and to 0 when the list
		// becomes empty. For example, with three entries and index 2, removing one sets the index
		// to 1.
		if (fIndex > fComponentArrayList.size()-1) {
			fIndex = Math.max(0, fComponentArrayList.size()-1);
		}
	}
	
	/**
	 * check if this component list contains a component. This works only if
	 * component.equals() compares directly the objects.
	 * @param component
	 * @return
	 */
	public boolean contains(SComponent component) {
		return fComponentArrayList.contains(component);
	}
	
	/**
	 * add the entire SComponent list to this component. 
	 * @param index
	 * @param componentList
	 */
	public void addAll(int index, SComponentList componentList) {
		if (fComponentArrayList != null && componentList != null ) {
			// The index must be between 0 and the size, or ArrayList throws
			// IndexOutOfBoundsException.
			fComponentArrayList.addAll(index, componentList.getList());
		}
	}
	
	/**
	 * get this SComponent list as List<SComponent> object
	 * @return
	 */
	public List<SComponent> getList() {
		return fComponentArrayList;
	}
	
	/**
	 * return the current component, null if collection is empty
	 * @return SComponent
	 */
	public SComponent get() {
		if (fComponentArrayList.size() == 0) return null;
		return fComponentArrayList.get(fIndex);
	}

	/**
	 * go to the next component
	 */
	protected void next() {
		if (fComponentArrayList == null) return;
		fIndex++;
		// Moving past the end wraps to the first entry.
		if (fIndex >= fComponentArrayList.size() ) {
			fIndex = 0;
		}
	}

	/**
	 * go to the previous component
	 */
	protected void previous() {
		if (fComponentArrayList == null) return;
		fIndex--;
		if (fIndex < 0 ) {
			fIndex = fComponentArrayList.size()-1;
		}
	}
	
	/**
	 * go to the first component
	 */
	public void first() {
		if (fComponentArrayList == null) return;
		fIndex = 0;
	}

	/**
	 * go to the last component
	 */
	public void last() {
		if (fComponentArrayList == null) return;
		fIndex = fComponentArrayList.size()-1;
	}
	
	public int getSize() {
		return fComponentArrayList.size();
	}
	
	public boolean process(SCommand sCommand) {
		return false;
	}
	
	public abstract boolean setFocus();
	
	/**
	 * set the focus to a child component if it is present in this list
	 * @param sComponent
	 * @param speak speak the component info after the focus moved
	 */
	public boolean setFocusToChild(SComponent sComponent, boolean speak) {

		int focusIndex = fComponentArrayList.indexOf(sComponent);
		if (focusIndex > - 1) {
			// The old current component is told it loses focus before the index moves. The list is
			// not empty here, because indexOf found the child.
			this.get().onBeforeFocusLost();
			fIndex = focusIndex;
			if (speak) this.get().info();
			this.get().onAfterFocusGained();
			return true;
		}

		return false;
	}
	
	public void resetIndex() {
		fIndex = 0;
	}
	
	public int getIndex() {
		return fIndex;
	}
	
	public void setIndex(int index) {
		int size = getSize();
		// An index past the end is clamped to the last entry. For example, with size 4,
		// setIndex(9) gives 3.
		if (index > size-1) {
			fIndex = size-1;
		} else {
			fIndex = index;
		}
	}
	
}
