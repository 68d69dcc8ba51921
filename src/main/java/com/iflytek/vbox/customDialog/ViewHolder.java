/*
 * Wraps a root view and caches its child views by id in a SparseArray, so repeated lookups of the
 * same id skip findViewById. Every setter goes through getView, so each one shares that cache.
 */
package com.iflytek.vbox.customDialog;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class ViewHolder {
    private View convertView;
    private SparseArray<View> views;

    /**
     * Private; instances come only from create.
     */
    private ViewHolder(View convertView){
        this.convertView = convertView;
        views = new SparseArray<>();
    }

    public static ViewHolder create(View convertView){
        return new ViewHolder(convertView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id){
        View view = views.get(id);
        if (view == null){
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public View getConvertView(){
        return convertView;
    }

    public void setText(int id, String text){
        TextView view = getView(id);
        view.setText(text);
    }

    /**
     * TextView treats this int as a string resource id, not as a number to display.
     */
    public void setText(int id, int text){
        TextView view = getView(id);
        view.setText(text);
    }


    public void setTextColor(int id, int color){
        ((TextView)getView(id)).setTextColor(color);
    }

    public void setOnClickListener(int id, View.OnClickListener listener){
        getView(id).setOnClickListener(listener);
    }

    public void setBackgroundResource(int id, int res){
        getView(id).setBackgroundResource(res);
    }

    public void setBackgroundColor(int id, int color){
        getView(id).setBackgroundColor(color);
    }
}
