/*
 * Builds a header row for a group separator by inflating the separator layout into itself and
 * showing the group's title.
 */
package de.melterel.android.view.specials.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.melterel.framework.beans.Group;

import intouch.sby.wnj.R;

//------------------------------------------------------------------------------
public class GroupSeparatorListView
         extends LinearLayout {

  private final Group group;
  
  //----------------------------------------------------------------------------
  /**
   * @param inContext
   * @param inGroupSeparator
   */
  //----------------------------------------------------------------------------
  public GroupSeparatorListView(final Context inContext, final GroupSeparator inGroupSeparator) {
    super(inContext);
    // Inflation comes first so that group_title_tv can be found below.
    init(inContext);
    // Copies the group out of the separator once, so a later setGroup on the separator does not
    // change this row.
    group = inGroupSeparator.getGroup();
    
    // group title
    TextView tv = (TextView)findViewById(R.id.group_title_tv);
    // A separator whose group was never set leaves group null here and throws a
    // NullPointerException.
    tv.setText(group.getTitle());
  }
  
  //----------------------------------------------------------------------------
  public Group getGroup() {
    return group;
  }
  
  //----------------------------------------------------------------------------
  /**
   * @param inContext
   */
  //----------------------------------------------------------------------------
  private void init(final Context inContext) {
    final LayoutInflater inflater = (LayoutInflater)inContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.group_separator_list_item_view, this);
  }
}
