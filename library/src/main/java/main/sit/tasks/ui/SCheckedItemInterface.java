package main.sit.tasks.ui;

/**
 * Interface for any menu item that can display a checked state.
 *
 */
public interface SCheckedItemInterface {

    /**
     * @return Return object is checked state.
     */
    public boolean isChecked();
}
