/*
 * Expandable list adapter for charge amounts: groups come from chargeMoney and children from each
 * group's son array, and every choosable row has a radio button checked against selectedPosition.
 * The adapter only reads selectedPosition while drawing; the owner writes it through
 * setSelectedPosition and must refresh the list to see the change. Choosable amounts are formatted
 * with the charge_money_unit string, while a group with sons shows its raw money value and an
 * expand icon.
 */
package com.peldevia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.peldevia.android.base.model.response.message.ChargeMoneyResponse;
import com.peldevia.android.ui.R;

import java.util.List;

/**
 * Charge amounts in an expandable list. A group with sons expands to show them. A group without
 * sons is itself a choosable amount. The selection is kept as one long, selectedPosition: a group's
 * position, or a child's packed position (ExpandableListView.getPackedPositionForChild).
 */
public class ChargeMoneyListAdapter extends BaseExpandableListAdapter {

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private List<ChargeMoneyResponse> chargeMoney;

    private long selectedPosition;

    public ChargeMoneyListAdapter(Context context, List<ChargeMoneyResponse> chargeMoney) {
        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.chargeMoney = chargeMoney;
        // -1 stands for no selection; it matches no group, since group positions start at 0.
        this.setSelectedPosition(-1);
    }

    @Override
    public int getGroupCount() {
        return chargeMoney.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count is the length of the group's son array, the same array getChild indexes.
        return !chargeMoney.get(groupPosition).getSon().equals("[]") ? chargeMoney.get(groupPosition).getSon().length : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chargeMoney.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return chargeMoney.get(groupPosition).getSon()[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child id is 0 and ids are not stable, so a click listener cannot tell
        // rows apart by id and has to use positions.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.charge_expandablelist_group, null);
            holder = new GroupHolder();
            holder.txt = (TextView) convertView.findViewById(R.id.tv_parent_dept_name);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_expand);
            holder.selected = (RadioButton) convertView.findViewById(R.id.money_selected);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        ChargeMoneyResponse chargeMoney = (ChargeMoneyResponse) getGroup(groupPosition);
        // The icon shows pull_back_link while the group is open and expand_link while it is
        // closed.
        if (isExpanded) {
            holder.img.setBackgroundResource(R.drawable.pull_back_link);
        } else {
            holder.img.setBackgroundResource(R.drawable.expand_link);
        }
        String moneyValue = chargeMoney.getMoney();
        // Only a group without sons is an amount in itself, so only it goes through String.format
        // with the unit string; a group with sons shows getMoney() as it is.
        if (getChildrenCount(groupPosition) == 0) {
            moneyValue = String.format(mContext.getResources().getString(R.string.charge_money_unit), chargeMoney.getMoney());
        }
        holder.txt.setText(moneyValue);
        // The expand icon is hidden for groups that have nothing to expand.
        holder.img.setVisibility(getChildrenCount(groupPosition) == 0 ? View.GONE : View.VISIBLE);

        // The group is compared to selectedPosition as a plain position: with selectedPosition 2,
        // group 2 is checked only if it has no sons, and a group with sons is never checked.
        if (getSelectedPosition() == groupPosition && getChildrenCount(groupPosition) == 0) {
            holder.selected.setChecked(true);
        } else {
            // Unchecking explicitly matters because a recycled view keeps the check state of the
            // row it showed before.
            holder.selected.setChecked(false);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        // Reuse is decided only by convertView being null, so any recycled view must carry an
        // ItemHolder tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.charge_expandablelist_child, null);
            holder = new ItemHolder();

            holder.txt = (TextView) convertView.findViewById(R.id.tv_child_dept_name);
            holder.selected = (RadioButton) convertView.findViewById(R.id.money_selected);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // Son entries are of the same type as groups and carry their own money value.
        ChargeMoneyResponse chargeMoney = (ChargeMoneyResponse) getChild(groupPosition, childPosition);
        String moneyValue = String.format(mContext.getResources().getString(R.string.charge_money_unit), chargeMoney.getMoney());
        holder.txt.setText(moneyValue);
        // A child is checked when selectedPosition equals its packed position, which no other
        // child or group shares.
        boolean isSelected = getSelectedPosition() == ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
        holder.selected.setChecked(isSelected);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for the list's child click events to fire, which is how a
        // child amount can be chosen.
        return true;
    }

    class GroupHolder {
        public TextView txt;
        public ImageView img;
        public RadioButton selected;
    }

    class ItemHolder {
        public TextView txt;
        public RadioButton selected;
        public ImageView img;
    }

    public long getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(long selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}
