package com.privitra.tuliuapp.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter interface for wheel items
 */
public interface WheelViewAdapter {

	// Get number of items

	public int getItemsCount();

	// Get a View that displays the data at the specified position in the data
	// set

	public View getItem(int index, View convertView, ViewGroup parent);

	// Get a View that displays an empty wheel item placed before the first or
	// after the last wheel item.

	public View getEmptyItem(View convertView, ViewGroup parent);

	// Register an observer that is called when changes happen to the data used
	// by this adapter.

	public void registerDataSetObserver(DataSetObserver observer);

	// Unregister an observer that has previously been registered with this
	// adapter.

	public void unregisterDataSetObserver(DataSetObserver observer);
}
