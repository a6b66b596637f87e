/*
 * The static sPlaying is shared by all instances, so only one VideoView plays at a time. getView
 * stops it when its row is recycled for another item.
 */
package com.teltavia.bishan.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.VideoView;

import com.teltavia.bishan.R;
import com.teltavia.bishan.dataclass.NewListItemDataClass.NewListInfo;

import java.util.List;

/**
 * 视频栏目：点一行就在行内播放它的视频
 */
public class VideoAdapter extends BaseAdapter {
	/** 正在播放的视频，切换底部菜单时暂停 */
	private static VideoView sPlaying;
	private final Context mContext;
	private final List<NewListInfo> mList;
	/**
	 * Position of the item last started, or -1 before any click.
	 */
	private int mPlayingPos = -1;

	public VideoAdapter(Context context, List<NewListInfo> list) {
		mContext = context;
		mList = list;
	}

	public static void setVideoPause() {
		// Only pauses. sPlaying stays set, so a later click still stops that video.
		if (sPlaying != null && sPlaying.isPlaying()) {
			sPlaying.pause();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video, parent, false);
		}
		final VideoView video = (VideoView) convertView.findViewById(R.id.vv_video);
		((TextView) convertView.findViewById(R.id.tv_video_title)).setText(mList.get(position).title);
		// 复用的行不再播放别的条目
		if (video == sPlaying && position != mPlayingPos) {
			// Example: the row playing position 3 is reused for position 10. Since 10 != 3,
			// playback stops.
			video.stopPlayback();
			sPlaying = null;
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sPlaying != null) {
					// Stops the previous video, even one in another list, before the new one
					// starts.
					sPlaying.stopPlayback();
				}
				video.setVideoURI(Uri.parse(mList.get(position).url));
				video.start();
				sPlaying = video;
				mPlayingPos = position;
			}
		});
		return convertView;
	}
}
