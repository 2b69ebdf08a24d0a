/*
 * Two-level department list: each top-level department is a group, and a group with sons gets
 * exactly one child row, which is a new InnerExpandableListView backed by
 * DepartmentInnertListAdapter over those sons. The adapter also listens for clicks on those nested
 * lists and, when a FindDepartmentDoctors is set, passes it the clicked department's id and the
 * title text shown in the row.
 */
package com.peldevia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.peldevia.android.base.model.response.message.DeparmentResponse;
import com.peldevia.android.ui.R;
import com.peldevia.android.ui.view.ExpandListItemView;
import com.peldevia.android.ui.view.InnerExpandableListView;

import java.util.Arrays;
import java.util.List;

public class DepartmentListAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupClickListener {

	private Context mContext;

	private LayoutInflater mLayoutInflater;

	/**
	 * Optional; while it is null, clicks only get the list's default handling.
	 */
	private FindDepartmentDoctors findDeparmentDoctors;

	private List<DeparmentResponse> mDepartments;

	public DepartmentListAdapter(Context mContext, List<DeparmentResponse> mDepartments) {
		this.mContext = mContext;
		this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mDepartments = mDepartments;
	}

	@Override
	public int getGroupCount() {
		return mDepartments.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// All sons go into one nested list, so a group has one child row when it has sons and none
		// otherwise.
		return mDepartments.get(groupPosition).getSonList().length > 0 ? 1 : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mDepartments.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The only child position is 0, so this returns the first son, not the nested list that
		// the row shows.
		return mDepartments.get(groupPosition).getSonList()[childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		// A leaf department gets its own id and a group with sons gets 0; onGroupClick uses a
		// non-zero id to act only on leaves, e.g. leaf id 7 leads to findDoctors(7, name).
		return mDepartments.get(groupPosition).getSonList().length==0?mDepartments.get(groupPosition).getDept().getDeptId():0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The nested list's rows take their ids from the inner adapter, so this id is not used for
		// lookups.
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ExpandListItemView listItemView = null;
		if ((convertView == null) || (convertView.getTag() == null)) {
			convertView = mLayoutInflater.inflate(R.layout.department_itemview, null);
			listItemView = new ExpandListItemView(convertView);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ExpandListItemView) convertView.getTag();
		}

		DeparmentResponse department = (DeparmentResponse) getGroup(groupPosition);
		listItemView.title.setText(department.getDept().getName());
		if(isExpanded){
			listItemView.expandIcon.setBackgroundResource(R.drawable.pull_back_link);
		}else{
			listItemView.expandIcon.setBackgroundResource(R.drawable.expand_link);
		}
		listItemView.expandIcon.setVisibility(getChildrenCount(groupPosition)==0?View.GONE:View.VISIBLE);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// A new nested list and inner adapter are built on every call; convertView is never
		// reused.
		InnerExpandableListView expandableListView = new InnerExpandableListView(mContext);
		expandableListView.setChildDivider(null);
		expandableListView.setDivider(null);
		expandableListView.setGroupIndicator(null);
		// Child clicks in the nested list report the inner adapter's child id, which is the
		// sub-department's own id.
		expandableListView.setOnChildClickListener(this);
		// Group clicks in the nested list report the inner group id: the department id for a leaf,
		// or 0 for a group with sons, which onGroupClick skips.
		expandableListView.setOnGroupClickListener(this);
		// Arrays.asList wraps the son array without copying it.
		List<DeparmentResponse> deparments = Arrays.asList(mDepartments.get(groupPosition).getSonList());
		DepartmentInnertListAdapter adapter = new DepartmentInnertListAdapter(mContext, deparments);
		expandableListView.setAdapter(adapter);
		return expandableListView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if(findDeparmentDoctors!=null){
            // The tag is the ExpandListItemView the inner adapter set, so the name passed on is
            // the row's title text.
            ExpandListItemView itemView = (ExpandListItemView) v.getTag();
            findDeparmentDoctors.findDoctors(id,itemView.title.getText().toString());
        }
        // Returning false leaves the click to the list's default handling.
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if(id!=0&&findDeparmentDoctors!=null){
            ExpandListItemView itemView = (ExpandListItemView) v.getTag();
            findDeparmentDoctors.findDoctors(id,itemView.title.getText().toString());
        }
        // Returning false lets the list still open or close the clicked group.
        return false;
    }

    public FindDepartmentDoctors getFindDepartmentDoctors() {
        return findDeparmentDoctors;
    }

    public void setFindDepartmentDoctors(FindDepartmentDoctors findDeparmentDoctors) {
        this.findDeparmentDoctors = findDeparmentDoctors;
    }

    public interface FindDepartmentDoctors {
        public void findDoctors(long deparmentId,String deparmentName);
    }
}
