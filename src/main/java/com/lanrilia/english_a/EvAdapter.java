/*
 * Backs an ExpandableListView from a list of EvBean groups, each holding its Children, and group
 * and child positions index straight into that list. A row view is inflated only when none is
 * recycled and is refilled on every call. The play flag of each chapter decides its colour and
 * marker, and the adapter never sets that flag itself. Whoever changes it must call
 * notifyDataSetChanged, or setList, for the rows to update.
 */
package com.lanrilia.english_a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The course player's chapter list: one group per course, one child per chapter. The chapter
 * marked play is the one now playing.
 */
public class EvAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<EvBean> list;

    public EvAdapter(Context context, List<EvBean> list) {
        this.context = context;
        // The list is kept by reference, so outside changes show only after a notify.
        this.list = list;
    }

    public List<EvBean> getList() {
        return list;
    }

    public void setList(List<EvBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getChildren().size();
    }

    @Override
    public EvBean getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public EvBean.Children getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. A child id repeats across groups: the first chapter of every
        // course has id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ev_group, parent, false);
        }
        EvBean bean = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.name)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.num)).setText("共" + bean.getChildren().size() + "节");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ev_child, parent, false);
        }
        EvBean.Children child = getChild(groupPosition, childPosition);
        TextView name = convertView.findViewById(R.id.name);
        TextView play = convertView.findViewById(R.id.play);
        name.setText(child.getName());
        // Colour and marker are set on every call because recycled views keep whatever the
        // previous chapter left.
        name.setTextColor(context.getResources().getColor(child.isPlay() ? R.color.blue : R.color.black));
        play.setVisibility(child.isPlay() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * A course: its scene abbreviation, its name and its chapters.
     */
    public static class EvBean {
        private String abbreviation;
        private String name;
        private List<Children> children = new ArrayList<>();

        /**
         * Chapters are numbered from 0 in the order given; no chapters gives a course with an
         * empty list.
         */
        public EvBean(String abbreviation, String name, String... chapters) {
            this.abbreviation = abbreviation;
            this.name = name;
            // A chapter's id is its position in the course's material list on the server.
            for (int i = 0; i < chapters.length; i++) {
                children.add(new Children(i, chapters[i]));
            }
        }

        public String getAbbreviation() {
            return abbreviation;
        }

        public String getName() {
            return name;
        }

        public List<Children> getChildren() {
            return children;
        }

        /**
         * A chapter: id is the index of its material in the course, play marks the one playing.
         */
        public static class Children {
            private int id;
            private String name;
            /**
             * False until setPlay is called; nothing here clears it on other chapters.
             */
            private boolean play;

            public Children(int id, String name) {
                this.id = id;
                this.name = name;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public boolean isPlay() {
                return play;
            }

            public void setPlay(boolean play) {
                this.play = play;
            }
        }
    }
}
