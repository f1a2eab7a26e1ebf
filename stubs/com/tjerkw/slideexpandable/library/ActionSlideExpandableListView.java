/*
 * Stand-in for the slide-expandable list view library (no registry serves it): a plain ListView
 * whose rows report clicks on the given action views. Rows never slide open, so collapse() has
 * nothing to close.
 */
package com.tjerkw.slideexpandable.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ActionSlideExpandableListView extends ListView {
	private OnActionClickListener listener;
	private int[] buttonIds;

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
		this.listener = listener;
		this.buttonIds = buttonIds;
	}

	/**
	 * In the library, collapse() closes whichever row is open, with an animation, and returns
	 * whether one was open; this stub's collapse() returns nothing and changes nothing.
	 */
	public void collapse() {
	}

	/** Every row that the adapter hands out, new or recycled, gets listeners for its position. */
	@Override
	public void setAdapter(final ListAdapter adapter) {
		// The library wraps the adapter so that each row's toggle button slides its expandable
		// part open; this wrapper adds only the action-button click listeners.
		super.setAdapter(adapter == null ? null : new ListAdapter() {
			public View getView(final int position, View convertView, ViewGroup parent) {
				final View itemView = adapter.getView(position, convertView, parent);
				for (int id : buttonIds == null ? new int[0] : buttonIds) {
					View button = itemView.findViewById(id);
					if (button != null) {
						button.setOnClickListener(new OnClickListener() {
							public void onClick(View clickedView) {
								if (listener != null) {
									listener.onClick(itemView, clickedView, position);
								}
							}
						});
					}
				}
				return itemView;
			}

			public boolean areAllItemsEnabled() {
				return adapter.areAllItemsEnabled();
			}

			public boolean isEnabled(int position) {
				return adapter.isEnabled(position);
			}

			public void registerDataSetObserver(DataSetObserver observer) {
				adapter.registerDataSetObserver(observer);
			}

			public void unregisterDataSetObserver(DataSetObserver observer) {
				adapter.unregisterDataSetObserver(observer);
			}

			public int getCount() {
				return adapter.getCount();
			}

			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			public boolean hasStableIds() {
				return adapter.hasStableIds();
			}

			public int getItemViewType(int position) {
				return adapter.getItemViewType(position);
			}

			public int getViewTypeCount() {
				return adapter.getViewTypeCount();
			}

			public boolean isEmpty() {
				return adapter.isEmpty();
			}
		});
	}

	public interface OnActionClickListener {
		void onClick(View itemView, View clickedView, int position);
	}
}
