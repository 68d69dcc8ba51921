/*
 * Shows a playlist's songs and, in control mode, lets the user tick songs into a separate
 * selection list. getView binds each row and attaches a checkbox listener that adds or removes the
 * row's Playlistres and reports the new count through OnSelectedChangedListener. chooseAll and
 * removeAllChoose change the selection in bulk and report it the same way. remove, insert and
 * setRefresh change the displayed list and redraw. The control and sort flags are fixed at
 * construction.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;
import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.List;

public class SelfBuiltlaylistDetailAdapter extends BaseAdapter {
    private Context mContext;

    private List<Playlistres> mMyPlayLists;

    /**
     * Holds the ticked songs; the checkbox listener adds no duplicates, and lookups and removals
     * use whatever equality Playlistres defines.
     */
    private List<Playlistres> mSelectLists;

    private OnSelectedChangedListener mChangedListener;

    private ViewHolder holder = null;

    /**
     * True shows the checkboxes and, when canSort is also true, the sort handle on the right.
     */
    private boolean isControl = false;
    
    private boolean canSort = false;

    public SelfBuiltlaylistDetailAdapter(Context context, List<Playlistres> myPlayLists, boolean is, boolean canMove) {
        mContext = context;
        mMyPlayLists = myPlayLists;
        this.isControl = is;

        mSelectLists = new ArrayList<Playlistres>();
        
        canSort = canMove;
    }
    
    public void setListener(OnSelectedChangedListener listener) {
        mChangedListener = listener;
    }

    public void removeListener() {
        mChangedListener = null;
    }

    @Override
    public int getCount() {
        return mMyPlayLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mMyPlayLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_my_songlist, null);

            holder = new ViewHolder();
            holder.mImg = (ImageView) contentView.findViewById(R.id.my_songlist_item_img);
            holder.mNumTv = (TextView) contentView.findViewById(R.id.my_songlist_item_numtv);
            holder.mTitleTv = (TextView) contentView.findViewById(R.id.my_songlist_item_nametv);

            holder.mLinImg = contentView.findViewById(R.id.item_my_line);

            holder.mRigthImg = (ImageView) contentView.findViewById(R.id.songlist_item_rigth_img);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        CheckBox mRadioButton = (CheckBox) contentView.findViewById(R.id.my_songlist_item_radiobutton);

        if (isControl) {
            mRadioButton.setVisibility(View.VISIBLE);
            holder.mLinImg.setVisibility(View.GONE);
            holder.mImg.setImageResource(R.drawable.newsonglist_icon);
            holder.mNumTv.setText(mMyPlayLists.get(position).singername);
            holder.mTitleTv.setText(mMyPlayLists.get(position).songname);
            
            // The tag ties the checkbox to the current song and the listener reads it back, so it
            // has to be set before setChecked below.
            mRadioButton.setTag(mMyPlayLists.get(position));
            
            holder.mRigthImg.setImageResource(R.drawable.pull_sort_button);
            
            if(!canSort) {
                holder.mRigthImg.setVisibility(View.INVISIBLE);
            }

            // setChecked may run the listener left from the row's previous binding. Because the
            // tag already names this song and the state mirrors membership, the selection is
            // unchanged, though the count callback can fire.
            if (mSelectLists.contains(mMyPlayLists.get(position))) {
                mRadioButton.setChecked(true);
            } else {
                mRadioButton.setChecked(false);
            }

        } else {
            mRadioButton.setVisibility(View.GONE);
            
            holder.mImg.setImageResource(R.drawable.newsonglist_icon);
            holder.mNumTv.setText(mMyPlayLists.get(position).singername);
            holder.mTitleTv.setText(mMyPlayLists.get(position).songname);
            holder.mRigthImg.setVisibility(View.INVISIBLE);
            
        }
        
        // The icon set in both branches is then hidden for every row.
        holder.mImg.setVisibility(View.GONE);

        // Replaced on each bind, so a recycled checkbox reports only for the song it shows now.
        mRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                Playlistres entity = (Playlistres) buttonView.getTag();

                if (isChecked) {
                    if(!mSelectLists.contains(entity)) {
                        mSelectLists.add(entity);
                    }
                } else {
                    mSelectLists.remove(entity);
                }

                if (mChangedListener != null) {
                    mChangedListener.onSelectedChanged(mSelectLists.size());
                }

            }

        });

        return contentView;
    }
    
    /**
     * Only the displayed list changes; a selected copy of the song stays in the selection list.
     */
    public void remove(Playlistres song) {
        mMyPlayLists.remove(song);
        notifyDataSetChanged();
    }

    /**
     * position must lie within 0..size, or List.add throws IndexOutOfBoundsException.
     */
    public void insert(Playlistres item, int position) {
        mMyPlayLists.add(position, item);
        notifyDataSetChanged();
    }
    
    /**
     * Returns the backing list itself, so the caller's edits change what the adapter shows.
     */
    public List<Playlistres> getAllList() {
        return mMyPlayLists;
    }

    public List<Playlistres> getChooseList() {
        return mSelectLists;
    }

    public void chooseAll() {
        mSelectLists.clear();
        mSelectLists.addAll(mMyPlayLists);
        notifyDataSetChanged();
        if (mChangedListener != null) {
            mChangedListener.onSelectedChanged(mSelectLists.size());
        }
    }

    public void removeAllChoose() {
        mSelectLists.clear();
        notifyDataSetChanged();
        if (mChangedListener != null) {
            mChangedListener.onSelectedChanged(mSelectLists.size());
        }
    }

    /**
     * Compares sizes only, so with 3 songs and 3 selected entries this returns true.
     */
    public boolean hasChooseAll() {
        return mMyPlayLists.size() == mSelectLists.size();
    }
    
    /**
     * Swaps in a new list and redraws; the selection list is left as it was.
     */
    public void setRefresh(List<Playlistres> myPlayLists){
    	this.mMyPlayLists=myPlayLists;
    	this.notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView mImg, mRigthImg;

        View mLinImg;

        TextView mTitleTv, mNumTv;
    }

    /**
     * Receives the selection size after every checkbox change and after chooseAll or
     * removeAllChoose.
     */
    public interface OnSelectedChangedListener {
        void onSelectedChanged(int count);
    }

}
