/*
 * Feeds an ExpandableListView from a list of CollocationPackageBean groups. Each group row shows
 * the group's name, and each child row shows one invitee's photo, nickname, mobile and creation
 * date. Rows are inflated once and refilled on reuse, and ids are plain positions.
 */
package com.valsano.film.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsano.film.R;
import com.valsano.film.entity.CollocationPackageBean;
import com.valsano.film.util.GlideUtils;

import java.util.List;

/** The invite history: a group per kind of invitation, a row per invitee. */
public class CollocationListAdapter extends BaseExpandableListAdapter {
	private final Activity mContext;
	private final List<CollocationPackageBean> mGroups;

	public CollocationListAdapter(Activity context, ExpandableListView listView, List<CollocationPackageBean> groups) {
		mContext = context;
		mGroups = groups;
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<CollocationPackageBean.CollocationSkuBean> children = mGroups.get(groupPosition).getCollocationSkuDoList();
		// A group whose list is null counts as having no children, so the group can be shown
		// without failing.
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mGroups.get(groupPosition).getCollocationSkuDoList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions and hasStableIds returns false, so the list does not rely on ids
		// surviving a data change.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled convertView is reused as is; the text is set on every call, so a reused row
		// never keeps another group's name.
		if (convertView == null) convertView = View.inflate(mContext, R.layout.item_invite_group, null);
		((TextView) convertView.findViewById(R.id.tv_group)).setText(mGroups.get(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) convertView = View.inflate(mContext, R.layout.item_invite_child, null);
		CollocationPackageBean.CollocationSkuBean invitee = mGroups.get(groupPosition).getCollocationSkuDoList().get(childPosition);
		// A null Photo is passed as "", so the loader never receives null.
		GlideUtils.loadImage(invitee.Photo == null ? "" : invitee.Photo, (ImageView) convertView.findViewById(R.id.iv_photo), null, R.mipmap.zw_140_140, R.mipmap.zw_140_140, 0);
		((TextView) convertView.findViewById(R.id.tv_nickname)).setText(invitee.NickName);
		((TextView) convertView.findViewById(R.id.tv_mobile)).setText(invitee.Mobile);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(invitee.CreateDate);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so taps on invitee rows give no child click or selection.
		return false;
	}
}
