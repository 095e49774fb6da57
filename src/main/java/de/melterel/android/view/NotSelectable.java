package de.melterel.android.view;

/**
 * Interface used as marker for items within the AbstractListAdapter.
 * If an item implements this interface it is not selectable within a list
 */
public interface NotSelectable {

}
