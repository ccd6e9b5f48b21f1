/*
 * Shows member rows with name and avatar, the avatar drawn through BitmapLoader from the user's
 * header image value. setUsers swaps the whole list and redraws.
 */
package com.caltaro.mother.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltaro.mother.R;
import com.caltaro.mother.model.User;
import com.caltaro.mother.utils.BitmapLoader;

import java.util.List;

/**
 * 家庭成员列表：名字和缓存里的头像
 */
public class MemberAdapter extends BaseAdapter {

	private final Context context;
	private List<User> users;

	public MemberAdapter(Context context, List<User> users) {
		this.context = context;
		this.users = users;
	}

	public void setUsers(List<User> users) {
		// The list is kept as given; the member screens then remove from this same list and only
		// call notifyDataSetChanged.
		this.users = users;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so rows are never asked for before the first load.
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// A row is inflated only when no recycled view is offered.
			view = LayoutInflater.from(context).inflate(R.layout.item_member, parent, false);
		}
		User user = users.get(position);
		((TextView) view.findViewById(R.id.tv_name)).setText(user.getAlias());
		BitmapLoader.getInstance().display((ImageView) view.findViewById(R.id.iv_head), user.getHeaderimg());
		return view;
	}
}
