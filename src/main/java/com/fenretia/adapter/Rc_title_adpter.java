/*
 * Shows the names from an Infor_type's info list as RecyclerView title rows. The row at position 0
 * is drawn in orange (#FFA500) and every other row uses the text colors its layout came with.
 * Those colors are saved once when each holder is created.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.fenretia.model.Infor_type;

public class Rc_title_adpter extends RecyclerView.Adapter<Rc_title_adpter.MyViewHolder> {
    private Context mContext;
    Infor_type it;
    private LayoutInflater inflater;
    public Rc_title_adpter(Context context,Infor_type it) {
        mContext = context;
        this.it = it;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        // The info list must be non-null; its size is the item count.
        return it.getInfor().size();
    }

    @Override
    public void onBindViewHolder(final Rc_title_adpter.MyViewHolder holder, int position) {
        holder.tv.setText(it.getInfor().get(position).getName());
        // Holders are recycled, so the else branch must restore the default colors; without it a
        // holder that once showed position 0 would stay orange.
        if (position==0) {
            holder.tv.setTextColor(Color.parseColor("#FFA500"));
        } else {
            holder.tv.setTextColor(holder.defaultColors);
        }
    }
    
 
    @Override
    public Rc_title_adpter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches the view itself.
        View view = inflater.inflate(R.layout.item_text_title, parent, false);
        Rc_title_adpter.MyViewHolder holder = new Rc_title_adpter.MyViewHolder(view);
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
    	TextView tv;
        /**
         * Taken before any bind changes the color, so it holds the layout's own color list, states
         * included.
         */
        ColorStateList defaultColors;

        public MyViewHolder(View view) {
            super(view);
            tv=(TextView) view.findViewById(R.id.item_title);
            defaultColors = tv.getTextColors();
        }
    }
 
   
}
