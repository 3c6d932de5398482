/*
 * Shows goods from a LeftClick's info list as RecyclerView items, each with a name, a price and an
 * image in the item_right layout. Views are looked up once per holder and filled again on each
 * bind. Display options come from Image_loderUtil.
 */
package com.fenretia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.cjzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenretia.model.LeftClick;
import com.fenretia.util.Image_loderUtil;

public class Right_recyle_adapter2 extends RecyclerView.Adapter<Right_recyle_adapter2.MyViewHolder1> {
    private Context mContext;
    private LayoutInflater inflater;
    LeftClick lc;
    private ImageLoader imageLoader;
    public Right_recyle_adapter2(Context context,LeftClick lc) {
        mContext = context;
    	this.lc = lc;
        inflater = LayoutInflater.from(mContext);
        imageLoader = ImageLoader.getInstance();
    }


	@Override
    public int getItemCount() {
        // The info list must be non-null; its size is the item count.
        return lc.getInfor().size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder1 holder, int position) {
        
    	// All three views are set on every bind, so a recycled holder never keeps earlier goods.
    	String name = lc.getInfor().get(position).getName();
		holder.good_name.setText(name);
		holder.good_price.setText(lc.getInfor().get(position).getPrice());
		// The options come from Image_loderUtil.image_loderUtil(), called on every bind.
		imageLoader.displayImage(lc.getInfor().get(position).getGood_img(), holder.image,
				Image_loderUtil.image_loderUtil());
    }

    @Override
    public MyViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached; RecyclerView adds it
        // itself.
        View view = inflater.inflate(R.layout.item_right, parent, false);
        MyViewHolder1 holder = new MyViewHolder1(view);
        
        
       
        return holder;
    }

    /**
     * Holds the image, name and price views, looked up once per inflated item.
     */
    class MyViewHolder1 extends RecyclerView.ViewHolder {
    	private ImageView image;
		private TextView good_name,good_price;
        public MyViewHolder1(View view) {
            super(view);
           image = (ImageView) view.findViewById(R.id.good_img);
		   good_name = (TextView) view.findViewById(R.id.good_name);
		   good_price = (TextView) view.findViewById(R.id.good_price);
        }
    }

   

    
}
