/*
 * A mutable holder for the group that a header row in the grouped coupon list shows, tagged with
 * the NotSelectable interface.
 */
package de.melterel.android.view.specials.list;

import de.melterel.android.view.NotSelectable;
import de.melterel.framework.beans.Group;

//------------------------------------------------------------------------------
public class GroupSeparator
         implements NotSelectable {

  /**
   * Stays null until setGroup is called. GroupSeparatorListView reads the title at construction,
   * so the group must be set before the separator reaches the adapter.
   */
  private Group group;
  
  //----------------------------------------------------------------------------
  /**
   * @return the group
   */
  //----------------------------------------------------------------------------
  public Group getGroup() {
    return group;
  }
  
  //----------------------------------------------------------------------------
  /**
   * @param inGroup the group to set
   */
  //----------------------------------------------------------------------------
  public void setGroup(Group inGroup) {
    group = inGroup;
  }
}
