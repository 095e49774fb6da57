/*
 * Adapts a list of News items into list rows, building one NewsListView per item. The row
 * background hooks swap the drawable of each row's list_item_news_ll layout, so the first, last
 * and only row get top, bottom and single table backgrounds.
 */
package de.melterel.android.view.news.list;

import android.content.Context;
import android.view.View;

import de.melterel.android.view.AbstractListAdapter;
import de.melterel.framework.beans.News;

import intouch.sby.wnj.R;

//------------------------------------------------------------------------------
public class NewsListAdapter
         extends AbstractListAdapter<News> {

  //----------------------------------------------------------------------------
  /**
   * @param inContext
   */
  //----------------------------------------------------------------------------
  public NewsListAdapter(final Context inContext) {
    // Only hands the context to the base adapter; the row builders below read a context back
    // through getContext().
    super(inContext);
  }
  
  //----------------------------------------------------------------------------
  /**
   * @see de.melterel.android.view.AbstractListAdapter#createViewElement(java.lang.Object, int)
   */
  //----------------------------------------------------------------------------
  protected View createViewElement(News inItem, int position) {
    // Each call inflates a new row layout bound to inItem; position is not used.
    return new NewsListView(getContext(), inItem);
  }

  //----------------------------------------------------------------------------
  /**
   * @see de.melterel.android.view.AbstractListAdapter#refreshViewElement(android.view.View, java.lang.Object, int)
   */
  //----------------------------------------------------------------------------
  protected View refreshViewElement(View inView, News inItem, int position) {
    // Builds a fresh row rather than updating inView, so the view passed in is dropped and the
    // returned view has to take its place.
    return new NewsListView(getContext(), inItem);
  }

  //----------------------------------------------------------------------------
  /**
   * @param inPosition
   */
  //----------------------------------------------------------------------------
  public News getNews(final int inPosition) {
    // Returns the item as News with no cast because the adapter is typed to News; which positions
    // are valid is decided by the base adapter's getItem.
    return getItem(inPosition);
  }
  
  //----------------------------------------------------------------------------
  /**
   * @see de.melterel.android.view.AbstractListAdapter#onFirstItem(android.view.View)
   */
  //----------------------------------------------------------------------------
  protected void onFirstItem(View inView) {
    // Assumes the row contains list_item_news_ll; a view without it makes findViewById return null
    // and this line throw a NullPointerException.
    inView.findViewById(R.id.list_item_news_ll).setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.table_top_bkg));
  }
  
  //----------------------------------------------------------------------------
  /**
   * @see de.melterel.android.view.AbstractListAdapter#onLastItem(android.view.View)
   */
  //----------------------------------------------------------------------------
  protected void onLastItem(View inView) {
    // Same lookup as for the first row, with the bottom table drawable.
    inView.findViewById(R.id.list_item_news_ll).setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.table_bottom_bkg));
  }
  
  //----------------------------------------------------------------------------
  /**
   * @see de.melterel.android.view.AbstractListAdapter#onSingleItem(android.view.View)
   */
  //----------------------------------------------------------------------------
  protected void onSingleItem(View inView) {
    // A list with one row gets the single drawable, which rounds both ends.
    inView.findViewById(R.id.list_item_news_ll).setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.table_single_bkg));
  }
}
