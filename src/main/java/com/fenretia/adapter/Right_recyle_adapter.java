/*
 * Shows the goods in a Zhuying's goods_result list as RecyclerView items, each with a name, a
 * price and an image in the item_right layout. Views are looked up once when a holder is created
 * and are then filled on each bind. Display options come from Image_loderUtil rather than being
 * built here.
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
import com.fenretia.model.Zhuying;
import com.fenretia.util.Image_loderUtil;

public class Right_recyle_adapter extends RecyclerView.Adapter<Right_recyle_adapter.MyViewHolder1> {
    private Context mContext;
    private LayoutInflater inflater;
    Zhuying zy;
    /**
     * The image loader singleton, fetched once; bind passes it the view and URL.
     */
    private ImageLoader imageLoader;
    public Right_recyle_adapter(Context context,Zhuying zy) {
        mContext = context;
    	this.zy = zy;
        inflater = LayoutInflater.from(mContext);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getItemCount() {
        // getInfor() and its goods_result list must both be non-null.
        return zy.getInfor().getGoods_result().size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder1 holder, int position) {
        
    	String name = zy.getInfor().getGoods_result().get(position).getName();
		holder.good_name.setText(name);
		holder.good_price.setText(zy.getInfor().getGoods_result().get(position).getPrice());
		// The options come from Image_loderUtil.image_loderUtil(), called again on every bind.
		imageLoader.displayImage(zy.getInfor().getGoods_result().get(position).getGood_img(), holder.image,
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
     * Holds the three views looked up once per inflated item.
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
