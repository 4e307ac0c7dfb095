package com.prilaren.voicego;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class RowAdapter extends BaseAdapter {

    RowAdapter(MapListController controller, byte b)
    {
        this(controller);
    }


    private RowAdapter(MapListController owner)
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
    public final Object getItem(int i)
    {
        return null;
    }


    @Override
    public final long getItemId(int i)
    {
        return (long) i;
    }


    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        View v;
        RowViewHolder myViewHolder;
        if (view == null)
        {
            v = owner.page.inflate(R.layout.list_row);
            myViewHolder = new RowViewHolder(owner,v,
                                       new CompassDrawable(owner, owner.compassImage));
           
            v.setTag(myViewHolder);
        } else{
            myViewHolder = (RowViewHolder)view.getTag();
            v = view;
        }
        myViewHolder.bind(owner.places[i]);
        return v;
    }

    final MapListController owner;
}
