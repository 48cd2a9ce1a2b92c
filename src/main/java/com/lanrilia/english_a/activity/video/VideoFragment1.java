/*
 * Shows the chapter list as an expandable list of scenes, each with child entries, built from
 * Open.scenesList. Tapping a child passes its group's abbreviation and the child's position to the
 * callback supplied by the hosting screen. refreshData then marks which child is playing.
 */
package com.lanrilia.english_a.activity.video;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanrilia.english_a.EvAdapter;
import com.lanrilia.english_a.activity.Open;
import com.lanrilia.english_a.databinding.FragmentVideo1Binding;
import com.ltb.jqz_general.basic.BasicFragment;
import com.ltb.jqz_general.tools.callback.CallBack;

import java.util.List;

public class VideoFragment1 extends BasicFragment<FragmentVideo1Binding> {
    private CallBack.Scenes callBack;
    private EvAdapter evAdapter;

    /**
     * Needed when the framework recreates the fragment; with this constructor the callback stays
     * unset.
     */
    public VideoFragment1() {
    }

    public VideoFragment1(CallBack.Scenes callBack) {
        this.callBack = callBack;
    }

    @Override
    protected FragmentVideo1Binding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentVideo1Binding.inflate(inflater);
    }

    @Override
    protected void initView() {
        evAdapter = new EvAdapter(mContext, Open.scenesList);
        vb.ev.setAdapter(evAdapter);
        // Returning false lets the list expand and collapse groups as usual.
        vb.ev.setOnGroupClickListener((parent, v, groupPosition, id) -> false);
        vb.ev.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            String scenes = evAdapter.getList().get(groupPosition).getAbbreviation();
            // The child's position serves as that scene's episode index.
            callBack.callback(scenes, childPosition);
            return false;
        });
        // Hides the default expand arrow.
        vb.ev.setGroupIndicator(null);
    }

    /**
     * Marks a child as playing only when its id equals index and its group's abbreviation equals
     * scenes, and clears the mark on every other child; e.g. index 2 marks child id 2 of that
     * group and nothing else. The matching pair is logged at error level and the rest at info
     * level.
     */
    public void refreshData(String scenes, int index) {
        List<EvAdapter.EvBean> list = evAdapter.getList();
        for (EvAdapter.EvBean bean : list) {
            for (EvAdapter.EvBean.Children child : bean.getChildren()) {
                if (bean.getAbbreviation().equals(scenes) && child.getId() == index) {
                    Log.e(TAG, "refreshData: " + scenes + "     " + bean.getAbbreviation());
                    Log.e(TAG, "refreshData: " + index + "     " + child.getId());
                } else {
                    Log.i(TAG, "refreshData: " + scenes + "     " + bean.getAbbreviation());
                    Log.i(TAG, "refreshData: " + index + "     " + child.getId());
                }
                child.setPlay(bean.getAbbreviation().equals(scenes) && child.getId() == index);
            }
        }
        // Passing the same list back makes the adapter redraw with the new marks.
        evAdapter.setList(list);

    }
}
