/*
 * Shows Playlistinfo rows with a cover, item count and name. Three display modes are fixed at
 * construction: edit mode, a pointer-arrow mode, and a plain mode that marks the liked list with
 * its own icon. In edit mode the cover becomes a delete button that passes the row's playlist to
 * an OnDeleteListener. removeItem and insertItem change the shared list in place and refresh the
 * view. getItem and getItemId return the real item and its position.
 */
package com.solvirio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;
import com.solvirio.android.R;

import java.util.List;

public class PlaylistAdapter2 extends BaseAdapter {

    private Context context;
    private List<Playlistinfo> playlists;
    /**
     * Reassigned on every bind; it refers to the row being built only while getView runs.
     */
    private PlaylistItemHolder holder = null;
    /**
     * Set only in the constructor, so a given adapter instance stays in one mode for its whole
     * life.
     */
    private boolean editMode = false;
    private OnDeleteListener deleteListener;
    private boolean showArrow = false;

    /**
     * The list is kept by reference, and removeItem and insertItem change it directly, so the
     * caller's list changes too.
     */
    public PlaylistAdapter2(Context context, List<Playlistinfo> list, boolean editMode, boolean showArrow) {
        this.context = context;
        this.playlists = list;
        this.editMode = editMode;
        this.showArrow = showArrow;
    }

    @Override
    public int getCount() {
        return playlists.size();
    }

    @Override
    public Object getItem(int position) {
        return playlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_songlist, null);
            holder = new PlaylistItemHolder();
            holder.coverImage = (ImageView) convertView.findViewById(R.id.my_songlist_item_img);
            holder.numText = (TextView) convertView.findViewById(R.id.my_songlist_item_numtv);
            holder.nameText = (TextView) convertView.findViewById(R.id.my_songlist_item_nametv);
            holder.arrowImage = (ImageView) convertView.findViewById(R.id.songlist_item_rigth_img);
            holder.lineView = convertView.findViewById(R.id.item_my_line);

            convertView.setTag(holder);
        } else {
            holder = (PlaylistItemHolder) convertView.getTag();
        }

        // In edit mode the cover shows the delete drawable, and the arrow view shows the sort
        // drawable.
        if (editMode) {
            holder.coverImage.setImageResource(com.iflytek.utils.R.drawable.ic_launcher);
            holder.numText.setText(String.format(context.getResources().getString(R.string.songlist_num)
                    , playlists.get(position).rescnt, 256));
            holder.nameText.setText(playlists.get(position).playlistname);
            // The playlist is stored on the cover view itself. After a recycled row is rebound, a
            // click therefore reports the row's current item rather than the position that was
            // captured when the listener was made.
            holder.coverImage.setTag(playlists.get(position));
            holder.arrowImage.setImageResource(R.drawable.pull_sort_button);
            holder.coverImage.setImageResource(R.drawable.del_button);
            // A new listener replaces the old one on every bind. If no delete listener has been
            // set, a click does nothing.
            holder.coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onDelete((Playlistinfo) v.getTag());
                    }
                }
            });
        } else {

            // The arrow's visibility is set in both non-edit branches, because a recycled row may
            // come from the other branch.
            if (showArrow) {
                holder.arrowImage.setVisibility(View.VISIBLE);
                holder.arrowImage.setImageResource(R.drawable.pointer_icon);
                holder.coverImage.setImageResource(R.drawable.my_songmenu_default_icon);

                holder.numText.setText(String.format(context.getResources().getString(R.string.songlist_num)
                        , playlists.get(position).rescnt));
                holder.nameText.setText(playlists.get(position).playlistname);
            } else {

                holder.arrowImage.setVisibility(View.GONE);

                // Only this plain branch uses a different cover for the liked list; the arrow
                // branch always uses the default icon.
                if (playlists.get(position).isLikeList()) {
                    holder.coverImage.setImageResource(R.drawable.my_like_normal);
                } else {
                    holder.coverImage.setImageResource(R.drawable.my_songmenu_default_icon);
                }


                holder.numText.setText(String.format(context.getResources().getString(R.string.songlist_num)
                        , playlists.get(position).rescnt));
                holder.nameText.setText(playlists.get(position).playlistname);

            }
        }


        return convertView;
    }

    /**
     * List.remove relies on Playlistinfo's equals. If nothing matches, the list is unchanged, but
     * observers are still notified.
     */
    public void removeItem(Playlistinfo info) {
        playlists.remove(info);
        notifyDataSetChanged();
    }

    /**
     * Inserts at the given position and shifts later items down. A position outside 0 to size
     * throws from List.add.
     */
    public void insertItem(Playlistinfo info, int position) {
        playlists.add(position, info);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changes through it skip notifyDataSetChanged until the
     * caller triggers it.
     */
    public List<Playlistinfo> getPlaylists() {
        return playlists;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    public interface OnDeleteListener {
        void onDelete(Playlistinfo info);
    }

    class PlaylistItemHolder {
        TextView nameText;
        ImageView coverImage;
        TextView numText;
        View lineView;
        ImageView arrowImage;
    }
}
