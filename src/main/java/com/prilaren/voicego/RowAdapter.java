/*
 * List adapter over the controller's places array. It recycles row views and their RowViewHolder
 * tags, and each row gets its own CompassDrawable built from the shared compass bitmap. Every call
 * to getView rebinds the holder to the place at that position.
 */
package com.prilaren.voicego;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class RowAdapter extends BaseAdapter {

    RowAdapter(MapListController owner)
    {
        super();
        this.owner = owner;
    }


    @Override
    public final int getCount()
    {
        return owner.places.length;
    }


    @Override
    public final Object getItem(int position)
    {
        // No item objects are exposed; rows are looked up by position in owner.places.
        return null;
    }


    @Override
    public final long getItemId(int position)
    {
        return position;
    }


    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        View v;
        RowViewHolder myViewHolder;
        if (view == null)
        {
            // A new row gets a holder with its own compass drawable, because each row rotates its
            // needle independently.
            v = owner.page.inflate(R.layout.list_row);
            myViewHolder = new RowViewHolder(owner,v,
                                       new CompassDrawable(owner, owner.compassImage));
           
            v.setTag(myViewHolder);
        } else{
            myViewHolder = (RowViewHolder)view.getTag();
            v = view;
        }
        // Runs for both new and recycled rows, so the text, icon and bearing of a recycled row are
        // replaced.
        myViewHolder.bind(owner.places[position]);
        return v;
    }

    final MapListController owner;
}
