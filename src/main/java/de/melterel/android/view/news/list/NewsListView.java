/*
 * Builds one news row by inflating the news item layout into itself, then filling a message text
 * and a day.month date label from the given News.
 */
package de.melterel.android.view.news.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.melterel.framework.beans.News;

import intouch.sby.wnj.R;

import java.text.SimpleDateFormat;

//------------------------------------------------------------------------------
public class NewsListView
         extends LinearLayout {

  private News    news;
  
  //----------------------------------------------------------------------------
  /**
   * @param inContext
   * @param inNews
   */
  //----------------------------------------------------------------------------
  public NewsListView(final Context inContext, final News inNews) {
    super(inContext);
    // Inflation must come first, because the findViewById calls below look up children that exist
    // only once the layout is attached to this view.
    init(inContext);
    news = inNews;
    
    // message
    TextView tv = (TextView)findViewById(R.id.news_message_tv);
    tv.setText(news.getMessage());
    
    // date
    final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM");
    tv = (TextView)findViewById(R.id.news_title_tv);
    // The date goes into the title view with only a two-digit day and month, so 5 March prints as
    // 05.03 and the year is dropped; the default locale and time zone apply.
    tv.setText(sdf.format(news.getDate()));
  }
  
  //----------------------------------------------------------------------------
  /**
   * @param inContext
   */
  //----------------------------------------------------------------------------
  private void init(final Context inContext) {
    final LayoutInflater inflater = (LayoutInflater)inContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.news_list_item_view, this);
  }
}
