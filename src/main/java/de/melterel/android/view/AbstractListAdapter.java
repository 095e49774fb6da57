/*
 * Generic BaseAdapter over a List that separates building a fresh row from refilling a recycled
 * one. After either step it calls a hook chosen by the row's position, so subclasses can style
 * first, last, lone and middle rows differently. Items implementing NotSelectable are reported as
 * disabled.
 */
package de.melterel.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListAdapter<T> extends BaseAdapter {

	private List<T> items = new ArrayList<T>() ;
	private final Context context ;
	
	protected AbstractListAdapter(Context inContext){
		context = inContext ;
	}
	
	public Context getContext(){
		return context ;
	}
	
	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> inItems) {
		// Keeps the given list itself, so later addItem calls change that same list.
		items = inItems;
	}
	
	public void addItem(T it){
		getItems().add(it) ;
	}


	@Override
	public int getCount() {
		return getItems().size() ;
	}
	
	public boolean isLast(int position){
		return position == getCount()-1 ;
	}
	
	public boolean isFirst(int position){
		return position == 0 ;
	}

	@Override
	public T getItem(int position) {
		return getItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they change whenever items move.
		return position;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return !(getItem(position) instanceof NotSelectable) ;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view;
		// A null convertView means no recycled row is offered; otherwise the subclass refills the
		// given view and may still return a new one.
		if (convertView == null) {
			view = createViewElement(getItem(position), position);
		} else {
			view = refreshViewElement(convertView, getItem(position), position);
		}
		
		// The single-item check comes first, so a lone row never counts as first or last; with
		// three items, rows 0, 1 and 2 get the first, inter and last hooks.
		if(getCount() == 1)
			onSingleItem(view);
		else if(isFirst(position))
			onFirstItem(view);
		else if(isLast(position))
			onLastItem(view);
		else
			onInterItem(view);
		
		return view;
	}
	
	protected abstract View createViewElement(T item, int position) ;
	
	protected abstract View refreshViewElement(final View convertView,
			final T item, int position) ;
	
	protected void onInterItem(View inView) {
		// do nothing by default
	}
	protected void onSingleItem(View inView) {
		// do nothing by default
	}
	
	protected void onFirstItem(View inView) {
		// do nothing by default
	}
	protected void onLastItem(View inView) {
		// do nothing by default
	}

}
