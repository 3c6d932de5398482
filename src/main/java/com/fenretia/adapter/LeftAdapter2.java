/*
 * Lists the strings in zy.getInfor().getType() in a RecyclerView, one item_menu row each. Each
 * holder keeps the text colour its layout started with, so that onBindViewHolder can switch
 * between the highlight colour and that stored colour as holders are recycled. The inflater is
 * created once in the constructor and reused for every new holder.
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
import com.squareup.okhttp.OkHttpClient;
import com.fenretia.model.LeftClick;
import com.fenretia.model.Zhuying;

import java.util.List;

import org.json.JSONObject;

public class LeftAdapter2 extends RecyclerView.Adapter<LeftAdapter2.MyViewHolder> {

    OkHttpClient mOkHttpClient = new OkHttpClient();
    private JSONObject jo = new JSONObject();
    Zhuying zy;
    private Context mContext;
    LeftClick lc;
    private Right_recyle_adapter2 rca2;

    public LeftAdapter2(Context context, Zhuying zy) {
        this.mContext = context;
        this.zy = zy;

        inflater = LayoutInflater.from(mContext);

    }


    @Override
    public int getItemCount() {
        // The row count follows the type list's size.
        return zy.getInfor().getType().size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The list is read again on every bind, so a rebind shows its current contents.
        List<String> zu = zy.getInfor().getType();
        holder.tv.setText(zu.get(position));
        // Only the first entry is coloured orange. Other positions get the layout's original text colour.
        if (position == 0) {
            holder.tv.setTextColor(Color.parseColor("#FFA500"));
        } else {
            // A holder that once showed row 0 can be reused for another row, and without this
            // reset it would stay orange.
            holder.tv.setTextColor(holder.defaultColors);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params and leaves
        // attaching to RecyclerView.
        View view = inflater.inflate(R.layout.item_menu, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        ColorStateList defaultColors;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.item_name);
            // The colours are captured before any setTextColor call, so they hold the layout's own
            // ColorStateList.
            defaultColors = tv.getTextColors();
        }
    }

    private LayoutInflater inflater;

}
