/*
 * Shows one image at a time from a list of URLs inside a given RelativeLayout, with a row of
 * indicator dots, and moves between images on a Timer and on horizontal flings. The timer thread
 * picks the next index from count and posts it to the handler, which draws that page and stores it
 * in position. Flings change position and copy it into count under the object's lock, so the timer
 * carries on from the shown image. A tap reports position to the ViewPageClickInterface, which
 * must be set before the first tap. setCarouselTime only takes effect if it is called before
 * setCarousel(true).
 */
package com.teltavia.bishan.conversation.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.bishan.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能描述:自定义ViewPage
 */
public class CustomeViewPage implements View.OnTouchListener, GestureDetector.OnGestureListener {

	/**
	 * Minimum horizontal travel, in pixels, between the down and up events for a swipe to count as
	 * a fling.
	 */
	private int FLING_MIN_DISTANCE = 110;
	private GestureDetector detector;

	Context context;
	List<String> list;

	RelativeLayout relativeLayout;

	/**
	 * Next index the timer will post; with 3 images the posts run 0, 1, 2, 0, 1 and so on.
	 */
	int count;

	/**
	 * Index of the image on screen. Taps report it and flings step from it.
	 */
	int position;

	/**
	 * Timer period in milliseconds. The first post has no delay, so the first image shows at once.
	 */
	int time = 2000;

	/**
	 * The running carousel's timer, cancelled when the carousel is set again or its screen is gone.
	 */
	Timer timer;

	ViewPageClickInterface viewPageClickInterface;

	public CustomeViewPage(Context context, List<String> list, RelativeLayout relativeLayout) {
		this.context = context;
		this.list = list;
		this.relativeLayout = relativeLayout;

		detector = new GestureDetector(context, this);
		this.relativeLayout.setOnTouchListener(this);
	}

	/**
	 * 功能描述: 设置轮播
	 * 
	 * @Params [isCarousel]
	 */
	public void setCarousel(boolean isCarousel) {
		// Cancelling first means calling this again never leaves two timers posting pages.
		if (timer != null) {
			timer.cancel();
		}
		if (isCarousel) {
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// Stops the timer once the hosting Activity is destroyed, so no more pages are
					// posted to a dead screen.
					if (context instanceof Activity && ((Activity) context).isDestroyed()) {
						timer.cancel();
						return;
					}
					Message message = new Message();
					message.what = 0x123;
					// count is also set by a fling on the main thread, so both take this object's lock.
					synchronized (CustomeViewPage.this) {
						if (count < list.size()) {
							message.obj = count;
							count++;
						} else {
							count = 0;
							message.obj = count;
							count++;
						}
					}
					handler.sendMessage(message);
				}
			}, 0, time);
		} else {
			// Without a carousel the first image is drawn once. This needs a non-empty list,
			// because addLayout reads list.get(0).
			addLayout(0);
		}
	}

	/**
	 * 功能描述: 设置轮播时间
	 * 
	 * @Params [time]
	 */
	public void setCarouselTime(int time) {
		this.time = time;
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that built this object, and
	 * addLayout changes views there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			position = (int) msg.obj;
			addLayout(position);
		}

	};

	public void setViewPageClickInterface(ViewPageClickInterface viewPageClickInterface) {
		this.viewPageClickInterface = viewPageClickInterface;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		detector.onTouchEvent(event);
		// Returning true consumes the whole touch stream, so the detector also receives the move
		// and up events it needs to detect flings and taps.
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		viewPageClickInterface.setOnClickListener(position);
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A leftward swipe shows the next image. From the last index it wraps to 0.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) {
			// 显示下一张
			if (position == list.size() - 1) {
				addLayout(0);
				position = 0;
			} else {
				position++;
				addLayout(position);
			}
			// The timer posts count before it increments it. After a fling to index 2, the next
			// tick posts 2 again, so the chosen image stays for one more period.
			synchronized (this) {
				count = position;
			}
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE) {
			// 显示上一张
			if (position == 0) {
				position = list.size() - 1;
				addLayout(list.size() - 1);
			} else {
				position--;
				addLayout(position);
			}
			synchronized (this) {
				count = position;
			}
		}
		return false;
	}

	/**
	 * 功能描述:给layout填充布局
	 * 
	 * @Params [position]
	 */
	private void addLayout(int position) {
		// Clears the previous page so only one page is ever inside the layout.
		relativeLayout.removeAllViews();
		View view = LayoutInflater.from(context).inflate(R.layout.subject_viewpage_item_image, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		ImageLoader.getInstance().displayImage(list.get(position), imageView);
		RelativeLayout re = (RelativeLayout) view.findViewById(R.id.relativeLayout);

		// Adds one dot per image, and the dot for the shown index uses the focused drawable.
		for (int j = 0; j < list.size(); j++) {
			ImageView iv = new ImageView(context);

			Bitmap bitmap;

			if (j == position) { // 填充焦点显示中
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_page_indicator_focused);
			} else { // 填充没焦点显示中
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_page_indicator);
			}

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Dots are aligned to the right edge. With 3 images the margins are 40, 20 and 0, so
			// the last dot sits at the edge and each earlier one is 20 pixels further left.
			params.rightMargin = (list.size() - 1 - j) * 20;
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			// 添加到ImageView中去
			iv.setImageBitmap(bitmap);
			re.addView(iv, params);
		}

		// 布局添加到layout中
		relativeLayout.addView(view);
	}

}
