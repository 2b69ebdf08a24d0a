/*
 * Inner expandable adapter for the sons of one top-level department: each group is a department,
 * its own sons become the children, and all rows use department_itemview with an
 * ExpandListItemView kept in the tag. Groups are indented by large_padding and children by
 * x_large_padding. Only groups without sons carry their department id, while every child carries
 * its own, so a click listener gets a non-zero id only for a department that can be chosen
 * directly.
 */
package com.peldevia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.peldevia.android.base.model.response.message.DeparmentResponse;
import com.peldevia.android.ui.R;
import com.peldevia.android.ui.view.ExpandListItemView;

import java.util.List;

public class DepartmentInnertListAdapter extends BaseExpandableListAdapter {

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private List<DeparmentResponse> deparments;

    /**
     * Scratch value for the padding just read; each newly inflated row overwrites it.
     */
    private int left;

    public DepartmentInnertListAdapter(Context mContext, List<DeparmentResponse> deparments) {
        this.mContext = mContext;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.deparments = deparments;
    }

    @Override
    public int getGroupCount() {
        return deparments.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Both branches give the son array's length, so an empty array gives 0.
        return deparments.get(groupPosition).getSonList().length > 0 ? deparments.get(groupPosition).getSonList().length
                : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return deparments.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return deparments.get(groupPosition).getSonList()[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        // With dept id 12 and no sons the id is 12; with three sons it is 0, which marks a group
        // that only expands.
        return getChildrenCount(groupPosition) == 0 ? deparments.get(groupPosition).getDept().getDeptId() : 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return deparments.get(groupPosition).getSonList()[childPosition].getDept().getDeptId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ExpandListItemView listItemView = null;
        // A recycled view without a holder tag is inflated again instead of being cast.
        if ((convertView == null) || (convertView.getTag() == null)) {
            convertView = mLayoutInflater.inflate(R.layout.department_itemview, null);
            listItemView = new ExpandListItemView(convertView);
            convertView.setTag(listItemView);
            // Padding is set only when a row is inflated, so a recycled row keeps the padding it
            // got then.
            left = mContext.getResources().getDimensionPixelSize(R.dimen.large_padding);
            convertView.setPadding(left, 0, 0, 0);
        } else {
            listItemView = (ExpandListItemView) convertView.getTag();
        }

        DeparmentResponse department = (DeparmentResponse) getGroup(groupPosition);
        listItemView.title.setText(department.getDept().getName());
        if (isExpanded) {
            listItemView.expandIcon.setBackgroundResource(R.drawable.pull_back_link);
        } else {
            listItemView.expandIcon.setBackgroundResource(R.drawable.expand_link);
        }
        // The expand icon is hidden for departments that have no sons.
        listItemView.expandIcon.setVisibility(getChildrenCount(groupPosition) == 0 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ExpandListItemView listItemView = null;
        if ((convertView == null) || (convertView.getTag() == null)) {
            convertView = mLayoutInflater.inflate(R.layout.department_itemview, null);
            listItemView = new ExpandListItemView(convertView);
            convertView.setTag(listItemView);
            left = mContext.getResources().getDimensionPixelSize(R.dimen.x_large_padding);
            convertView.setPadding(left, 0, 0, 0);
        } else {
            listItemView = (ExpandListItemView) convertView.getTag();
        }

        // A child is itself a department; only its name is shown.
        DeparmentResponse department = (DeparmentResponse) getChild(groupPosition, childPosition);
        listItemView.title.setText(department.getDept().getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for the child click listener to receive getChildId.
        return true;
    }

}
