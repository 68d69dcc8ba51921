/*
 * Wraps a given RecyclerView rather than being a view itself: the constructor sets a horizontal
 * LinearLayoutManager and an inner Adapter over a list of Columninfo. setData swaps in a new list
 * and refreshes the adapter only when the list differs. Each cell is sized to a fraction of the
 * screen width, and a tap on a cell opens XwFindActivity for that column.
 */
package com.iflytek.vbox.android.view;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.image.FrescoHelper;
import com.iflytek.vbox.embedded.network.http.entity.response.Columninfo;
import com.solvirio.android.R;
import com.solvirio.android.songlist.XwFindActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: HoriListLayout
 * @Description: 水平滑动组件
 */

public class HoriListLayout {

    /**
     * Number of cells that fit across the screen; each cell gets screenWidth / columNum pixels, so
     * 1080 / 4 = 270. A change takes effect on the next bind.
     */
    public int columNum=4;

    private List<Columninfo> columninfo;

    private Adapter adapter;

    private Context context;

    private int screenWidth=0;

    public HoriListLayout(RecyclerView view,Context context){
        this.context=context;
        init(view);
    }


    public void init(RecyclerView view){

        // Measured once; cell widths use this stored value.
        screenWidth=context.getResources().getDisplayMetrics().widthPixels;
        adapter= new Adapter();
        LinearLayoutManager  manager=new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        view.setAdapter(adapter);
        view.setLayoutManager(manager);

    }

    public void setData(List<Columninfo> columninfo){

        // The adapter is refreshed when either list is null, the sizes differ, or any pair at the
        // same index fails equals. An equal list of the same size keeps the old reference and
        // skips the refresh.
        if(this.columninfo!=null&&columninfo!=null) {

            if (this.columninfo.size() == columninfo.size()) {

                for (int i = 0; i < this.columninfo.size(); i++) {
                    if (!this.columninfo.get(i).equals(columninfo.get(i))) {
                        this.columninfo = columninfo;
                        notifyDataChange();
                        break;
                    }
                }

            } else {
                this.columninfo = columninfo;
                notifyDataChange();
            }
        }else {
            this.columninfo = columninfo;
            notifyDataChange();
        }
    }

    private void notifyDataChange() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private String getImageUrl(Columninfo columninfo) {

        String imageUrlTag = "";

        try {

            if (columninfo != null) {

                // Expects columnpics to hold one JSON object, optionally inside brackets; all
                // brackets are removed before parsing, so [{"android":"a"}] gives a. A null field,
                // bad JSON or a missing key leads to the empty default.
                String columnpics = columninfo.columnpics;
                columnpics = columnpics.replace("[", "");
                columnpics = columnpics.replace("]", "");
                JSONObject jsonObject = new JSONObject(columnpics);
                imageUrlTag = jsonObject.optString("android");
            }
        } catch (Exception e) {

        }
        return imageUrlTag;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        SimpleDraweeView image;
        TextView text;
        View view;

        public ViewHolder(View v) {
            super(v);
            image= (SimpleDraweeView) v.findViewById(com.iflytek.utils.R.id.image);
            text= (TextView) v.findViewById(com.iflytek.utils.R.id.text);
            this.view=v;
        }
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder>{

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater=LayoutInflater.from(context) ;

            // Inflating without a parent leaves no layout params on the item, which is why
            // onBindViewHolder creates them when absent.
            View view=inflater.inflate(R.layout.item_recy_entertain_hori,null,false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            final Columninfo columninfo=HoriListLayout.this.columninfo.get(position);

            String imageUrI=getImageUrl(columninfo);

            FrescoHelper.disPlayNormalImg(holder.image,Uri.parse(imageUrI));

            holder.text.setText(columninfo.ColumnName);

            LinearLayout layout= (LinearLayout) holder.view;

            ViewGroup.LayoutParams params=layout.getLayoutParams();

            if(params==null){

                // Height stays wrap-content; only the width is overwritten below.
                params=new ViewGroup.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,RecyclerView.LayoutParams.WRAP_CONTENT);
            }

            params.width=screenWidth/columNum;

            layout.setLayoutParams(params);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read again at click time using the position captured at bind
                    // time, so the column opened comes from the current list.
                    Columninfo info = HoriListLayout.this.columninfo.get(position);
                    XwFindActivity.start(context,info.ColumnNo,info.Columntype,info.columndesc,info.ColumnName);
                }
            });

        }

        @Override
        public int getItemCount() {
            // A null list shows no items, which lets the adapter be attached before setData is
            // first called.
            return HoriListLayout.this.columninfo==null?0:HoriListLayout.this.columninfo.size();
        }
    }
}
