/*
 * Row view that inflates the category item layout into itself and fills in the title and the
 * coupon count in parentheses, e.g. "(3)".
 */
package de.melterel.android.view.categories.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.melterel.framework.beans.Category;

import intouch.sby.wnj.R;

public class CategoryListView extends LinearLayout {

	private Category category;

	public CategoryListView(Context inContext, Category inCategory) {
		super(inContext);
		// Inflation must come before the findViewById calls below, which find nothing without it.
		init(inContext);
		category = inCategory;

		TextView textView = (TextView) findViewById(R.id.category_title_tv);
		textView.setText(category.getTitle());


		TextView textView1 = (TextView) findViewById(R.id.category_coupon_count_tv);
		textView1.setText("("+category.getCouponsCount()+")");

	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.category_list_item_view, this);
	}
}
