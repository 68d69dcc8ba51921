/*
 * Shows music tags fetched from the server as a flow layout of selectable text chips, and keeps
 * the user's selection in a set of positions and a matching list of tags. Once the activity
 * exists, the flow layout is looked up and the tag query is sent. On success, the reply replaces
 * the tag list and a new adapter is attached whose setSelected pre-selects tags flagged "1". Taps
 * toggle a tag in both selection structures, and each change hands the whole selection list to the
 * registered listener, if one is set.
 */
package com.solvirio.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.MusicTagInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.QryLoveMusicTagResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.android.BaseFragment;
import com.solvirio.android.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MusicTagsFragment extends BaseFragment {

    private View rootView;
    private TagFlowLayout flowLayout;
    private ReqManager reqManager;
    private List<MusicTagInfo> tags;
    private TagAdapter<MusicTagInfo> tagAdapter;
    private List<MusicTagInfo> selectedTags;
    private MusicTagsListener selectedTagsListener;
    /**
     * Positions and tags must stay in step: whether a position is in this set decides if a tap
     * adds or removes the tag at that index.
     */
    private Set<Integer> selectedPositions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_music_tag,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews has to run first, because initData calls methods on flowLayout.
        initViews();
        initData();
    }

    private void initViews() {
        flowLayout= (TagFlowLayout) rootView.findViewById(R.id.flow_layout);

    }

    private void initData(){
        tags=new ArrayList<>();
        reqManager=new ReqManager();
        selectedPositions=new HashSet<>();
        selectedTags=new ArrayList<>();
        // The tap listener below is registered without waiting for this reply, so until it arrives
        // the tag list is empty.
        reqManager.qryLoveMusicTags(new ReqManager.ReqListener<QryLoveMusicTagResponse>() {
            @Override
            public void onResult(ResponseEntity<QryLoveMusicTagResponse> entity) {
                dismissProgressBar();
                // The list is cleared even when the reply is not a success, which leaves it empty
                // and attaches no adapter.
                tags.clear();
                if (entity.isSuccess()) {
                    tags.addAll(entity.Result.tags);
                        flowLayout.setAdapter(tagAdapter=new TagAdapter<MusicTagInfo>(tags) {
                            @Override
                            public View getView(FlowLayout parent, int position, MusicTagInfo musicTagInfo) {
                                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.flow_tv_layout, parent, false);
                                tv.setText(musicTagInfo.tagname);
                                return tv;
                            }

                            @Override
                            public boolean setSelected(int position, MusicTagInfo musicTagInfo) {
                                // Only an isselected value of exactly "1" pre-selects a tag;
                                // returning true makes the layout show it checked, and the
                                // listener is notified once per such tag.
                                if ("1".equals(musicTagInfo.isselected)){
                                    selectedPositions.add(position);
                                    selectedTags.add(musicTagInfo);
                                    if (selectedTagsListener!=null)
                                        selectedTagsListener.onSelectedTagsChanged(selectedTags);
                                    LogUtil.d("gys","mSelectedMusicTag size = "+ selectedTags.size());
                                    return true;
                                }else{
                                    LogUtil.d("gys","setSelected");
                                    return false;

                                }
                            }

                        });

                }

            }

            @Override
            public void onFail(ResponseEntity<QryLoveMusicTagResponse> entity) {
                dismissProgressBar();
                if (entity.hasReturnDes())
                    ToastUtil.toast(entity.Base.Returndesc);
            }

            @Override
            public void onError(VolleyError error) {
                dismissProgressBar();
                ToastUtil.toast(R.string.net_error);
            }
        });

        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                LogUtil.d("gys","position = "+position);

                // The position indexes the same list the adapter was built on, so it maps straight
                // to the tapped tag.
                MusicTagInfo musicTagInfo=tags.get(position);
                LogUtil.d("gys","mset = "+selectedPositions.toString());
                // Toggle: tapping position 2 once adds that tag and 2; tapping it again removes
                // both.
                if(selectedPositions.contains(position)){
                    selectedTags.remove(musicTagInfo);
                    // The int is boxed to an Integer here, because Set only has remove(Object);
                    // this removes the value, not an index.
                    selectedPositions.remove(position);
                }else{
                    selectedTags.add(musicTagInfo);
                    selectedPositions.add(position);
                }
                if (selectedTagsListener!=null){
                    selectedTagsListener.onSelectedTagsChanged(selectedTags);
                    LogUtil.d("gys","mSelectedMusicTag = "+ selectedTags.size());
                }
                return false;
            }
        });
    }

    /**
     * The listener receives the fragment's own selection list instance, which later taps keep
     * changing.
     */
    public interface MusicTagsListener{
        void onSelectedTagsChanged(List<MusicTagInfo> selectedTags);
    }

    /**
     * Changes made before a listener is set are not replayed to it.
     */
    public void setOnSelectedTagsListener(MusicTagsListener listener){
        this.selectedTagsListener =listener;
    }
}
