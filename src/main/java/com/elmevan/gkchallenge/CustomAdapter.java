/*
 * Fills a grid menu from two parallel arrays, icon resource ids and titles, indexed by position.
 * Tapping a cell opens GameEnvironment with that cell's title as the "item" extra. The count comes
 * from titles, so icons must be at least as long.
 */
package com.elmevan.gkchallenge;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class CustomAdapter extends BaseAdapter{

    Context context;
    LayoutInflater layoutInflater;
    int[] icons;
    String[] titles;

    public CustomAdapter(Context context, int[] icons, String[] titles) {
        this.context = context;
        this.icons = icons;
        this.titles = titles;
    }


    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // Inflates only when no recycled view is passed in; a recycled cell is refilled below with
        // this position's icon, title and a new click listener that replaces the old one.
        if(view == null)
        {
            layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.sample_gridview_menu,viewGroup,false);
        }

        ImageView imageView = view.findViewById(R.id.sample_icon);
        TextView textView = view.findViewById(R.id.sample_title);

        imageView.setImageResource(icons[position]);
        textView.setText(titles[position]);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,GameEnvironment.class);
                intent.putExtra("item",titles[position]);
                // If GameEnvironment already exists in the task, the activities above it are
                // closed and that instance is brought forward instead of a new one being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

            }
        });



        return view;
    }
}
