/*
 * Stand-in for the wraprecyclerview library's BaseRecyclerAdapter (com.kevin.wraprecyclerview): a
 * RecyclerView adapter over a LinkedList of items, with the context it was made with.
 */
package com.kevin.wraprecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.LinkedList;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context mContext;
    protected LinkedList<T> mItemLists = new LinkedList<>();

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
    }

    public BaseRecyclerAdapter(Context context, LinkedList<T> itemLists) {
        mContext = context;
        mItemLists = itemLists;
    }

    @Override
    public int getItemCount() {
        return mItemLists.size();
    }
}
