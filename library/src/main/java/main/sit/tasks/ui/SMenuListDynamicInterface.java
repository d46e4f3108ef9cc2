package main.sit.tasks.ui;

/**
 * Exposes the menu list that an implementing object provides.
 */
public interface SMenuListDynamicInterface {
	/**
	 * Returns the menu list.
	 *
	 * @return The menu list.
	 */
	SMenuList getMenuList();
}
