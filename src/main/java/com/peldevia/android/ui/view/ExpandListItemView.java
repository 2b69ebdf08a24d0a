/*
 * Holds the title, expand icon and selection radio button found in one expandable department row,
 * so an adapter can look them up once and reuse them.
 */
package com.peldevia.android.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.peldevia.android.ui.R;

public class ExpandListItemView {
	public TextView title;
	public ImageView expandIcon;
	public RadioButton selected;
	public ExpandListItemView(View view){
		this.title=(TextView) view.findViewById(R.id.tv_dept_name);
		this.expandIcon=(ImageView) view.findViewById(R.id.iv_expand);
		// findViewById returns null for an id the inflated layout lacks, so the layout must
		// contain all three ids.
		this.selected=(RadioButton) view.findViewById(R.id.depart_selected);
	}
	
}
