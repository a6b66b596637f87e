/*
 * Builds a screen for publishing a topic with a title, a description, one or more pictures and one
 * or more category tags, then uploads it. Pictures come from a multi-image picker or the camera.
 * Each picture becomes a removable tile in llScrollview, and imagePathList keeps the paths in tile
 * order. Tags are toggle buttons built from intent extras, and each selected tag puts its ID in
 * choiceTypesList. Publishing checks the inputs and then encodes the pictures on a worker thread.
 * It then hands off to the handler, which posts the form, and CallBack reacts to the server's
 * reply.
 */
package com.teltavia.bishan.conversation.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teltavia.bishan.R;
import com.teltavia.bishan.activity.BaseActivity;
import com.teltavia.bishan.config.Configs;
import com.teltavia.bishan.conversation.customview.XCFlowLayout;
import com.teltavia.bishan.conversation.utils.BitmapCompressUtils;
import com.teltavia.bishan.conversation.utils.ImgHelper;
import com.teltavia.bishan.dao.UserDao;
import com.teltavia.bishan.dataclass.UserClass;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import me.nereo.multi_image_selector.MultiImageSelector;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SubjectIssueActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivBack;//返回
	private TextView tvTitle;//标题
	private EditText etTitle;//发表话题标题
	private EditText etContent;//描述
	private TextView tvIssue;//发布
	private LinearLayout llScrollview;//图片布局
	private Context context;
	private View ivAdd;
	private int screenWidth;
	private int screenHeight;
	/**
	 * The last list returned by the picker. It is passed back as the starting selection, so the
	 * picker opens with these pictures already ticked. Camera shots never enter this list.
	 */
	private ArrayList<String> mSelectPath;
	/**
	 * This code and the next one tell the two kinds of result apart in onActivityResult.
	 */
	private int REQUESTCODE_BT_ALBUM = 291;
	private int REQUESTCODE_BT_TAKE_PHOTO = 292;
	private Uri imageUri;
	/**
	 * The only message value the handler acts on, sent once the pictures are fully encoded.
	 */
	private final int ENCODER_FINISH = 291;
	/**
	 * Paths of the picture tiles currently shown, in display order. This list is what gets encoded
	 * and uploaded, and publishing requires at least one entry.
	 */
	private List<String> imagePathList;
	/**
	 * Written by the encoding thread and read by the handler only after ENCODER_FINISH arrives.
	 */
	private StringBuffer imagesEncodeBuffer;
	private XCFlowLayout xcFlowLayout;
	private List<String> dropKindList;
	private String[] kindString;
	/**
	 * IDs of the tags that are switched on, in the order they were switched on. The handler joins
	 * them with commas.
	 */
	private List<String> choiceTypesList;
	private List<String> typeIdsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_issue_activity);
		context = this;

		// The lists must exist before init and the other setup run, because listeners created
		// there write into them.
		imagesEncodeBuffer = new StringBuffer();
		choiceTypesList = new ArrayList<>();
		imagePathList = new ArrayList<>();
		// init must run first: initData adds the add tile to llScrollview and initKindViews adds
		// buttons to xcFlowLayout, and both fields are only found in init.
		init();
		initData();
		initKindViews();
	}

	private void init() {
		ivBack = getView(R.id.subject_title_back);
		ivBack.setOnClickListener(this);
		tvTitle = getView(R.id.subject_title_tv_name);
		tvTitle.setVisibility(View.GONE);
		etTitle = getView(R.id.subject_issue_et_tg);
		etContent = getView(R.id.subject_issue_et_describe);
		tvIssue = getView(R.id.subject_title_tv_issue);
		tvIssue.setVisibility(View.VISIBLE);
		tvIssue.setOnClickListener(this);
		llScrollview = getView(R.id.scrollview_linnear);
		xcFlowLayout = getView(R.id.xcflowlayout);
	}

	private void initData() {
		WindowManager wind = getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wind.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// The add tile is a square a third of the screen wide, so a width of 1080 px gives 360 ×
		// 360. Tapping it opens the source dialog.
		ivAdd = LayoutInflater.from(context).inflate(R.layout.choise_image_view, null);
		ImageView imageView = (ImageView) ivAdd.findViewById(R.id.image);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / 3, screenWidth / 3);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add_image);
		imageView.setImageBitmap(bitmap);
		ivAdd.setLayoutParams(params);
		ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		// The add tile is the first child here, and later code keeps it as the last.
		llScrollview.addView(ivAdd);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initKindViews() {
		typeIdsList = getIntent().getStringArrayListExtra("typeIds");
		dropKindList = getIntent().getStringArrayListExtra("typeIdContent");
		// Index 0 is read unguarded, so the "typeIdContent" extra must hold at least one entry. A
		// leading "全部" entry is dropped from the labels, and its ID with it, before any buttons
		// are built.
		if (dropKindList.get(0).equals("全部")) {
			kindString = new String[dropKindList.size() - 1];
			dropKindList.remove(0);
			typeIdsList.remove(0);
		} else {
			kindString = new String[dropKindList.size()];
		}
		// Copies the labels, after any trim, into an array of the same length, so button i shows
		// label i.
		for (int i = 0; i < dropKindList.size(); i++) {
			kindString[i] = dropKindList.get(i);
		}
		// All buttons share these params, which give a 5 px margin on every side.
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 5;
		lp.rightMargin = 5;
		lp.topMargin = 5;
		lp.bottomMargin = 5;
		for (int i = 0; i < kindString.length; i++) {
			final int position =i;
			final Button button = new Button(this);
			button.setText(kindString[i]);
			button.setBackground(getResources().getDrawable(R.drawable.bt_border));
			button.setTextColor(getResources().getColor(R.color.subject_kind_tv_font));
			button.setPadding(6, 6, 6, 6);
			button.setOnClickListener(new View.OnClickListener() {
				// Each button has its own flag. The first tap selects and the next tap deselects.
				boolean clickStatus = false;

				@Override
				public void onClick(View v) {
					if (!clickStatus) {
						button.setBackgroundColor(getResources().getColor(R.color.subject_kind_tv_font));
						button.setTextColor(getResources().getColor(R.color.white));
						clickStatus = true;
						// Button i always adds typeIdsList.get(i), so the ID list is indexed by
						// the same position as the label list after the trim above.
						choiceTypesList.add(typeIdsList.get(position));
					} else if (clickStatus) {
						button.setBackground(getResources().getDrawable(R.drawable.bt_border));
						button.setTextColor(getResources().getColor(R.color.subject_kind_tv_font));
						button.setPadding(6, 6, 6, 6);
						clickStatus = false;
						// remove(Object) drops the first list entry equal to this ID. The size
						// check only skips the call when nothing is selected.
						if (choiceTypesList.size() > 0) {
							choiceTypesList.remove(typeIdsList.get(position));
						}
					}
				}
			});
			xcFlowLayout.addView(button, lp);
		}
	}

	private void showDialog() {
		View viewDialog = LayoutInflater.from(context).inflate(R.layout.subject_dialog_take_photo, null);
		final Dialog dialog = new Dialog(context, R.style.take_photo_anim);
		dialog.setContentView(viewDialog);
		dialogControlClick(dialog, viewDialog);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The bottom sheet spans the full width and a quarter of the screen height, so a height of
		// 1920 px gives 480.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, screenHeight / 4);
		lp.width = params.width;
		lp.height = params.height;
		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void dialogControlClick(final Dialog dialog, View view) {
		Button bt_album = (Button) view.findViewById(R.id.btn_pick_photo);
		bt_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickImage();
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
		});
		Button bt_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
		bt_take_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// A random name means each capture writes a new file in DCIM. The Uri is kept in a
				// field because the result intent is not read for it.
				imageUri = Uri.fromFile(new File(Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), UUID.randomUUID() + ".png"));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, REQUESTCODE_BT_TAKE_PHOTO);
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
		});
		Button bt_btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		bt_btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK leaves the tiles and lists as they were.
		if (resultCode == RESULT_OK) {
			// Picture tiles use the same one-third-width square as the add tile.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth / 3, screenWidth / 3);
			if (requestCode == REQUESTCODE_BT_ALBUM) {
				mSelectPath = data.getStringArrayListExtra("select_result");
				// The add tile is taken out here and put back after the new tiles, so it stays
				// last.
				llScrollview.removeView(ivAdd);
				for (int i = 0; i < mSelectPath.size(); i++) {
					final String path = mSelectPath.get(i);
					if (imagePathList.contains(path)) {
						continue;// 上次已选的图片（作为起始选择传回）已有图块
					}
					final View view = LayoutInflater.from(context).inflate(R.layout.choise_image_view, null);
					ImageView imageClose = (ImageView) view.findViewById(R.id.image_close);
					imageClose.setVisibility(View.VISIBLE);
					imageClose.bringToFront();
					imageClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							llScrollview.removeView(view);
							// The path is removed by value, using this tile's own path, and it
							// leaves the picker's starting selection too.
							imagePathList.remove(path);
							mSelectPath.remove(path);
						}
					});
					ImageView imageView = (ImageView) view.findViewById(R.id.image);
					// The decoded bitmap is only the tile's preview; the upload later reads the
					// file at the path.
					Bitmap bitmap = BitmapCompressUtils.bitmapToString(mSelectPath.get(i));
					imageView.setImageBitmap(bitmap);
					view.setLayoutParams(layoutParams);
					llScrollview.addView(view);
					imagePathList.add(mSelectPath.get(i));
				}
				llScrollview.addView(ivAdd);
			} else if (requestCode == REQUESTCODE_BT_TAKE_PHOTO) {
				llScrollview.removeView(ivAdd);
				try {
					// The path of the file the camera app was asked to write.
					final String path = imageUri.getPath();
					final View view = LayoutInflater.from(context).inflate(R.layout.choise_image_view, null);
					ImageView imageClose = (ImageView) view.findViewById(R.id.image_close);
					imageClose.setVisibility(View.VISIBLE);
					imageClose.bringToFront();
					imageClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							llScrollview.removeView(view);
							// Camera paths are never in mSelectPath, so only the tile list is
							// updated.
							imagePathList.remove(path);
						}
					});
					ImageView imageView = (ImageView) view.findViewById(R.id.image);
					view.setLayoutParams(layoutParams);
					Bitmap imageSelect = BitmapCompressUtils.bitmapToString(path);
					if (imageSelect != null) {
						imageView.setImageBitmap(imageSelect);
						// Removing the path before adding it again keeps a path from being listed
						// twice. If decoding returns null, the tile is still shown without an
						// image and the path is still recorded.
						imagePathList.remove(path);
					}
					llScrollview.addView(view);
					llScrollview.addView(ivAdd);
					imagePathList.add(path);
				} catch (Exception e) {
					e.printStackTrace();
					// The add tile comes back so that pictures can still be added
					if (ivAdd.getParent() == null) {
						llScrollview.addView(ivAdd);
					}
					Toast.makeText(context, "照片读取失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * The unchecked cast takes the type the caller assigns to. A view of another type fails with
	 * ClassCastException at that assignment.
	 */
	private <T extends View> T getView(int id) {
		return (T) findViewById(id);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow and the publish button route here. The add tile and the tag buttons
		// have their own listeners.
		switch (v.getId()) {
			case R.id.subject_title_back:
				finish();
				break;
			case R.id.subject_title_tv_issue:
				linkIssue();
				break;
			default:
				break;
		}
	}

	private void linkIssue() {
		// The checks run in order (title, description, at least one picture, at least one tag),
		// and the first one that fails shows its message and stops.
		if (TextUtils.isEmpty(etTitle.getText().toString().trim())) {
			Toast.makeText(context, "请您输入标题...", Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
			Toast.makeText(context, "请您输入话题描述...", Toast.LENGTH_SHORT).show();
			return;
		} else if (imagePathList.size() < 1) {
			Toast.makeText(context, "请您添加照片...", Toast.LENGTH_SHORT).show();
			return;
		} else if (choiceTypesList.size() < 1) {
			Toast.makeText(context, "请您选择添加分类的标签...", Toast.LENGTH_SHORT).show();
			return;
		} else {
			UserDao userDao = new UserDao(context);
			// The login is read from the user row with ID 1. An empty token stops the publish
			// before any work starts.
			UserClass userinfo = userDao.queryForId(1);
			if (TextUtils.isEmpty(userinfo.getToken())) {
				Toast.makeText(context, "请您先登录", Toast.LENGTH_SHORT).show();
				return;
			}
			// The progress dialog opened here is closed either by the encoder's failure path or by
			// CallBack.
			showProgressDialog();
			base64Encoder(imagePathList);
		}
	}

	/**
	 * 开启图片选择器
	 */
	private void pickImage() {
		// Allows up to nine pictures and has no camera cell, because the camera has its own
		// button. The previous result is preselected.
		MultiImageSelector selector = MultiImageSelector.create(context);
		selector.showCamera(false);
		selector.count(9);
		selector.multi();
		selector.origin(mSelectPath);
		selector.start((Activity) context, REQUESTCODE_BT_ALBUM);
	}

	/**
	 * Created without a looper during construction, so the Handler is tied to the main thread.
	 * That lets handleMessage read the text fields safely after the worker thread finishes.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Joins the tag IDs with commas and no trailing comma. For example, ["3","7"] gives
			// "3,7", and a single "5" gives "5".
			StringBuffer typesIdStr= new StringBuffer();
			if (msg.what == ENCODER_FINISH) {
				for(int i=0;i<choiceTypesList.size();i++){
					if(i<choiceTypesList.size()-1){
						typesIdStr.append(choiceTypesList.get(i));
						typesIdStr.append(",");
					}else{
						typesIdStr.append(choiceTypesList.get(i));
					}
				}
				UserDao userDao = new UserDao(context);
				// The user row is read again here to supply the session ID and token to the
				// request.
				UserClass userinfo = userDao.queryForId(1);
				RequestParams requestParams = new RequestParams("https://api.topic-portal.example/topicInfoSave.html");
				requestParams.addBodyParameter("appId", Configs.changshouappId);
				requestParams.addBodyParameter("sessionId", userinfo.getSessionId());
				requestParams.addBodyParameter("token", userinfo.getToken());
				requestParams.addBodyParameter("name", etTitle.getText().toString().trim());
				requestParams.addBodyParameter("content", etContent.getText().toString().trim());
				// The pictures are sent as one string, with each encoded picture separated by a
				// comma, in tile order.
				requestParams.addBodyParameter("imgs", imagesEncodeBuffer.toString());
				requestParams.addBodyParameter("typeIds", typesIdStr.toString());
				x.http().post(requestParams, new CallBack());
			}
		}
	};

	/**
	 * Encodes on a background thread and joins the results with commas, in list order. If an
	 * IOException occurs, ENCODER_FINISH is never sent and no post is made; the dialog closes and
	 * the user is told.
	 */
	private synchronized void base64Encoder(final List<String> list) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Clearing the buffer first means a second publish attempt does not send the
					// previous attempt's images.
					imagesEncodeBuffer.setLength(0);
					for (int i = 0; i < list.size(); i++) {
						if (i < list.size() - 1) {
							imagesEncodeBuffer.append(ImgHelper.encodeImage(list.get(i)));
							imagesEncodeBuffer.append(",");
						} else {
							imagesEncodeBuffer.append(ImgHelper.encodeImage(list.get(i)));
						}
					}
					// The message is sent only after every picture has been appended, so the
					// handler reads a complete string.
					handler.sendEmptyMessage(ENCODER_FINISH);
				} catch (IOException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissProgressDialog();
							Toast.makeText(context, "图片读取失败，请重新选择", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * On success, the progress dialog is closed and the activity finishes; a refusal or a failed
	 * request closes the dialog and says so, and the screen stays.
	 */
	public class CallBack implements Callback.ProgressCallback<String> {

		@Override
		public void onSuccess(String result) {
			dismissProgressDialog();
			// The reply must be a JSON object with an integer "code". Any code other than 0 shows
			// the server's "message" string.
			JsonObject backdata = JsonParser.parseString(result).getAsJsonObject();
			if (backdata.get("code").getAsInt() != 0) {
				Toast.makeText(context, backdata.get("message").getAsString(), Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(context, "发布成功", Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			dismissProgressDialog();
			Toast.makeText(context, "发布失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}

		/**
		 * The remaining progress callbacks are empty. Only onSuccess and onError change the
		 * screen.
		 */
		@Override
		public void onCancelled(Callback.CancelledException cex) {
		}

		@Override
		public void onFinished() {

		}

		@Override
		public void onWaiting() {

		}

		@Override
		public void onStarted() {

		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {

		}
	}
}
