/*
 * Lists the VboxDetaiList entries by nickname, one row each. The row whose vbox value equals the
 * identification stored in ApplicationPrefsManager gets a different left drawable. Rows reuse
 * inflated views through the ViewHolder kept in each view's tag. getItem returns null and
 * getItemId returns 0, so callers must index the list themselves.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;
import com.solvirio.android.R;

import java.util.List;

public class MyVboxListAdapter extends BaseAdapter {
   private Context mContext;
   /**
    * The list is held by reference, so adding or removing entries requires notifyDataSetChanged on
    * this adapter.
    */
   private List<VboxDetaiList> mVboxDetaiLists;
   private LayoutInflater mInflater;

   public MyVboxListAdapter(Context context, List<VboxDetaiList> vboxDetaiLists) {
      mContext = context;
      mVboxDetaiLists = vboxDetaiLists;
      mInflater = LayoutInflater.from(mContext);
   }
   
   @Override
   public int getCount() {
      return mVboxDetaiLists.size();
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
   public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder = null;
      if(convertView==null){
         viewHolder = new ViewHolder();
         convertView = mInflater.inflate(R.layout.vbox_main_pop_list_item, null);
         viewHolder.title = (TextView) convertView.findViewById(R.id.vbox_list_item_sn);
         convertView.setTag(viewHolder);
      }else{
         viewHolder = (ViewHolder) convertView.getTag();
      }
      VboxDetaiList vboxDetaiList = mVboxDetaiLists.get(position);
      String title = vboxDetaiList.nickname;
      viewHolder.title.setText(title);
      // The stored identification is read on every bind, so a change takes effect on the next
      // redraw without a new adapter.
      String vbox  = ApplicationPrefsManager.getInstance().getIdentification(false);
      // Both branches set the drawable, so a recycled row never keeps the marker from the row it
      // showed before.
      if(vbox.equals(vboxDetaiList.vbox)){
         viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.vbox_list_sel), null, null, null);
      }else{
         viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.vbox_list_selector), null, null, null);
      }
      return convertView;
   }
   
   class ViewHolder{
      TextView title;
   }
}
