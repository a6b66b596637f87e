/*
 * Binds each SubjectContentVo to one list row: the name, creator and time texts, a reply label
 * built from the reply count, and a head image loaded from the bean's list image URL through the
 * holder.
 */
package com.teltavia.bishan.conversation.adapter;

import android.content.Context;

import com.teltavia.bishan.R;
import com.teltavia.bishan.conversation.utils.fzbaseadapter.CommonBaseAdapter;
import com.teltavia.bishan.conversation.utils.fzbaseadapter.CommonViewHolder;
import com.teltavia.bishan.conversation.vo.SubjectContentVo;

import java.util.List;

/**
 * 课题内容适配器,填充模块内容列表
 * 
 */
public class SubjectContentAdapter extends CommonBaseAdapter<SubjectContentVo> {

	public SubjectContentAdapter(Context mContext, List<SubjectContentVo> mDatas, int mLayoutId) {
		super(mContext, mDatas, mLayoutId);

	}

	@Override
	public void convert(final CommonViewHolder holder, SubjectContentVo bean) {

		holder.setText(R.id.hp_xlistview_item_tv_name, bean.getName())
				.setText(R.id.hp_xlistview_item_tv_initiator_name, bean.getCreator())
				.setText(R.id.hp_xlistview_item_tv_time, bean.getCreateTimeStr());

		// The reply count is a string, so zero is found by comparing with "0": that case shows
		// "暂无评论", and any other value, such as "5", shows as "5评论".
		if (bean.getReplyCount().equals("0")) {
			holder.setText(R.id.hp_xlistview_item_tv_replay , "暂无评论");
		} else {
			holder.setText(R.id.hp_xlistview_item_tv_replay ,bean.getReplyCount() + "评论");
		}

		holder.setImageLoaderUrl(R.id.hp_xlistview_item_ivHead, bean.getListImageUrl());

	}
}
