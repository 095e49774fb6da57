/*
 * Lists categories and builds a new CategoryListView for every row, recycled or not. First, last
 * and lone rows get their table background drawables, while middle rows keep the layout's default
 * background.
 */
package de.melterel.android.view.categories.list;

import android.content.Context;
import android.view.View;

import de.melterel.android.view.AbstractListAdapter;
import de.melterel.framework.beans.Category;

import intouch.sby.wnj.R;

public class CategoryListAdapter extends AbstractListAdapter<Category>{


	public CategoryListAdapter(Context inContext) {
		super(inContext);
	}
	
	@Override
	protected View createViewElement(Category inItem, int position) {
		return new CategoryListView(getContext(), inItem) ;
	}
	@Override
	protected View refreshViewElement(View convertView, Category inItem,
			int position) {
		
		// The recycled view is ignored, so no background set for an earlier position can stay on a
		// reused row.
		return new CategoryListView(getContext(), inItem) ;
	}
	
	public Category getCategory(int position){
		return getItem(position) ;
	}

	@Override
	protected void onFirstItem(View inView) {
		inView.findViewById(R.id.list_item_category_ll).setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.table_top_bkg));
	}

	@Override
	protected void onLastItem(View inView) {
		inView.findViewById(R.id.list_item_category_ll).setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.table_bottom_bkg));
	}

	@Override
	protected void onSingleItem(View inView) {
		inView.findViewById(R.id.list_item_category_ll).setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.table_single_bkg));
	}
}
