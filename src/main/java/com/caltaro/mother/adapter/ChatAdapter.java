/*
 * Draws chat rows. Each entity's display code decides the row's alignment, its background and
 * whether the text acts as a voice button. Tapping a voice row plays the file from the server's
 * download service, marks that row as playing and redraws so its label changes; stopPlaying stops
 * the player and clears the mark.
 */
package com.caltaro.mother.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltaro.mother.R;
import com.caltaro.mother.model.ChatEntity;
import com.caltaro.mother.utils.AudioPlayer;
import com.caltaro.mother.utils.ServerConfig;

import java.util.List;

/**
 * 聊天列表。显示码：0 自己的文字，1 别人的文字，2 控制消息，3 自己的语音，4 别人的语音；
 * 自己的靠右，别人的靠左，控制消息居中；点语音播放
 */
public class ChatAdapter extends BaseAdapter {

	private final Context context;
	private final List<ChatEntity> entities;
	/** 正在播放的行，没有时是 -1 */
	private int playingPosition = -1;

	public ChatAdapter(Context context, List<ChatEntity> entities) {
		this.context = context;
		this.entities = entities;
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_chat, parent, false);
		}
		final ChatEntity entity = entities.get(position);
		int code = entity.getMsgtype();
		// Example: code 3 is own, so the row aligns to the end; code 2 is centred; code 1, code 4
		// or any other code aligns to the start.
		boolean own = code == 0 || code == 3;
		((LinearLayout) view).setGravity(own ? Gravity.END : code == 2 ? Gravity.CENTER_HORIZONTAL : Gravity.START);
		((TextView) view.findViewById(R.id.tv_time)).setText(entity.getChatTime());
		TextView content = (TextView) view.findViewById(R.id.tv_content);
		// Own, control and other rows each get one fixed background; unknown codes take the last
		// one.
		content.setBackgroundColor(own ? 0xFFC8E6C9 : code == 2 ? 0xFFE0E0E0 : 0xFFFFFFFF);
		if (code == 3 || code == 4) {
			content.setText(position == playingPosition ? "■ 正在播放" : "▶ 语音");
			content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// For voice rows the content is sent as the key of the download request, with
					// type 2.
					AudioPlayer.getInstance().play(ServerConfig.serverUrl + "service/filedownload.do?type=2&key="
							+ entity.getContent());
					playingPosition = position;
					notifyDataSetChanged();
				}
			});
		} else {
			content.setText(entity.getContent());
			// Cleared because a recycled view may still carry a voice row's listener.
			content.setOnClickListener(null);
		}
		return view;
	}

	/** 停止播放 */
	public void stopPlaying() {
		AudioPlayer.getInstance().stop();
		playingPosition = -1;
		notifyDataSetChanged();
	}
}
