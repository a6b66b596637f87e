/*
 * Gives fragments a shared loading dialog, request helpers that turn a DataClass reply into an
 * error message, toast, title and bar-size helpers, and an app update check. The loading dialog is
 * guarded by two flags: the stored isDisMissFlag preference, which showProgressDialog clears and
 * the posted dismiss sets again, and the per-instance mIsDestroyBf, which the lifecycle callbacks
 * toggle. The update path runs isUpdataApp first, which fills the shared info field from the
 * database. isMustUpdate and isNeedUpdate then compare that field with the installed versionCode.
 * Then UpDataAppMethod either starts UpdataAPP or asks for storage permission and resumes in
 * onRequestPermissionsResult.
 */
package com.teltavia.bishan.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.teltavia.bishan.R;
import com.teltavia.bishan.dataclass.AppClass;
import com.teltavia.bishan.dataclass.DataClass;
import com.teltavia.bishan.db.DatabaseHelper;
import com.teltavia.bishan.util.IjConnect;
import com.teltavia.bishan.util.RequestBuilder;
import com.teltavia.bishan.util.SPreferencesmyy;
import com.teltavia.bishan.util.UpdataAPP;
import com.teltavia.bishan.util.UpdateInfo;
import com.teltavia.bishan.view.LoadingDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class BaseFragement extends Fragment
{
	protected Context mContext;// 上下文
	protected static final String SUCCESS = "200"; // 请求成功
	protected static final String FAIL = "400"; // 请求失败
	protected View loadView;
	/**
	 * Request code for the storage permission; onRequestPermissionsResult matches on it to resume
	 * the update.
	 */
	private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100;





	private LoadingDialog progressDialog = null;
	

	protected Handler baseHandler;

	public interface BaseThreadCallBack
	{
		/**
		 * 无数据
		 */
		public void handleEmpty();

		/**
		 * 发生未知错误
		 * 
		 * @param errorMsg
		 */
		public void handleError(String errorMsg);

		/**
		 * 处理服务器传来的数据
		 * 
		 * @param result
		 * @throws Exception
		 */
		public void handleSuccess(String result) throws Exception;

		/**
		 * 提交数据
		 * 
		 * @throws Exception
		 */
		public String sendData() throws Exception;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mIsDestroyBf = false;
		// A fresh dialog each time the view is created, and the flag is cleared so
		// dismissProgressDialog is allowed to post again.
		progressDialog = new LoadingDialog();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	protected Map<String, Object> params = new HashMap<String, Object>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();// 保留的 Fragment 换了 Activity 后不再拿着旧的
		// baseHandler is only created here, so it is null until the activity has been created.
		baseHandler = new Handler();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Must run before mIsDestroyBf is set true; in the other order dismissProgressDialog would
		// skip posting and the dialog and preference flag would stay as they are.
		dismissProgressDialog();
		mIsDestroyBf = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void showProgressDialog()
	{
		// Checks the flag before delegating so it is not cleared here when a dialog is already up;
		// the overload then checks and clears it itself.
		if ((Boolean) SPreferencesmyy.getData(mContext, "isDisMissFlag",true))
		{			
			showProgressDialog(null);
			SPreferencesmyy.setData(mContext, "isDisMissFlag", false);
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Leaving the screen always hides the loader, which also sets isDisMissFlag back to true
		// once the posted dismiss runs.
		dismissProgressDialog();
	}

	@SuppressLint("NewApi")
	public void showProgressDialog(String msgStr)
	{
		// The "isDisMissFlag" preference gates showing: it is set to false when a dialog is shown
		// and back to true once dismiss() has run, so a second show is ignored until the first
		// dialog is dismissed.
		if ((Boolean) SPreferencesmyy.getData(mContext, "isDisMissFlag",true))
		{
			mIsDestroyBf = false;
			// The flag is cleared before the added/visible checks, so if the dialog is already
			// attached nothing new is shown and the flag stays false until dismiss resets it.
			SPreferencesmyy.setData(mContext, "isDisMissFlag", false);
		if (progressDialog == null)
		{
			progressDialog = new LoadingDialog();
		}
		if (!progressDialog.isAdded() && !progressDialog.isVisible())
		{
			if (!progressDialog.isRemoving())
			{
			     FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
			    // Any leftover dialog under the same "loading" tag is removed in the same
			    // transaction, so at most one tagged loader is attached after commit.
			    android.app.Fragment prev = getActivity().getFragmentManager().findFragmentByTag("loading");
			    if (prev != null) {
			        ft.remove(prev);
			    }
			    ft.addToBackStack(null);
			   
			    progressDialog.show(ft, "loading");
			}
		}

		}
	}

	/**
	 * Per instance: this fragment's onDestroy turns off its own dismissal until its onCreateView or
	 * showProgressDialog clears it again.
	 */
	private boolean mIsDestroyBf = true;
	public Handler mHandler = new Handler();

	@SuppressLint("NewApi")
	public void dismissProgressDialog()
	{
		// Dismissal is skipped once onDestroy has set the flag; otherwise the work is posted to
		// mHandler and runs later, not inside this call.
		if (!mIsDestroyBf && mHandler != null)
		{
			mHandler.post(new Runnable()
			{
				@Override
				@SuppressLint("NewApi")
				public void run()
				{
					// The preference is only reset when a dialog exists and is not hidden;
					// otherwise isDisMissFlag keeps its old value.
					if (progressDialog != null && !progressDialog.isHidden())
					{
						 try {
							 progressDialog
							 	.isRemoving();
							 progressDialog
							 	.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						 // Reset even when dismiss throws, or no loading dialog would show again
						 SPreferencesmyy.setData(mContext, "isDisMissFlag", true);
					}
				}
			});
		}
	}

	/**
	 * 请求网络数据并得到错误信息
	 */
	protected String requestDataAndGetErrorMsg(RequestBuilder.RequestObject reqObj,
											   DataClass dc)
	{
		// Returns "" on success, so callers test for an empty string. With code "1" the result is
		// "", with code "0" it is dc.msg, and with a null code or any exception it is the
		// loaddata_exception text.
		String requestUrl = RequestBuilder.build(reqObj);
		String failStr = "";
		try
		{

			IjConnect.doRequest(requestUrl,dc);
			if (dc.code == null)
			{
			    failStr = getResources().getString(R.string.loaddata_exception);
			} else
			{
				if (!dc.code.equals("1")) {
					failStr = dc.msg;
				}
			}
		} catch (Exception e)
		{
			failStr = getResources().getString(R.string.loaddata_exception);
			e.printStackTrace();
		}
		return failStr;
	}
	/**
	 * 请求网络数据并得到错误信息
	 */
	protected String requestDataAndGetErrorMsgMyy(RequestBuilder.RequestObject reqObj,
											   DataClass dc)
	{
		// Same steps and results as requestDataAndGetErrorMsg: success is only the code string
		// "1".
		String requestUrl = RequestBuilder.build(reqObj);
		String failStr = "";
		try
		{

			IjConnect.doRequest(requestUrl,dc);
			if (dc.code == null)
			{
			    failStr = getResources().getString(R.string.loaddata_exception);
			} else
			{
				if (!dc.code.equals("1")) {
					failStr = dc.msg;
				}
			}
		} catch (Exception e)
		{
			failStr = getResources().getString(R.string.loaddata_exception);
			e.printStackTrace();
		}
		return failStr;
	}

	private Toast toast=null;
	protected void showToast(String message)
	{
		// One Toast instance is kept and its text replaced, so each call shows the latest message
		// through the same toast.
		if (toast == null)
		{
			toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
		} else
		{
			toast.setText(message);
		}
		toast.show();
	}

	/**
	 * 网络数据以POST形式提交
	 * 
	 * @param reqObj
	 * @param dc
	 * @param params
	 */
	protected String requestDataAndGetErrorMsgPost(RequestBuilder.RequestObject reqObj,
			DataClass dc, List<NameValuePair> params)
	{
		// Success here is any numeric code of zero or more, unlike the GET helpers that need
		// exactly "1".
		String requestUrl = RequestBuilder.build(reqObj);
		String failStr = "";
		try
		{
			IjConnect.doRequestpost(requestUrl,dc,params);
			// -1 stays when parsing fails, so a non-numeric code such as "ok" counts as failure
			// and returns dc.msg. "0" or "2" count as success and return "".
			int code = -1;
			try {
                code = Integer.parseInt(dc.code);
            } catch (Exception e) {
                e.printStackTrace();
            }
			// A null code also makes parseInt throw and leave -1, but this branch wins and gives
			// the loaddata_exception text instead of dc.msg.
			if (dc.code== null)
			{
			    failStr = getResources().getString(R.string.loaddata_exception);
			} else
			{
				if (code < 0) {
					failStr = dc.msg;
				}
			}
		} catch (Exception e)
		{
			failStr = getResources().getString(R.string.loaddata_exception);
			e.printStackTrace();
		}
		return failStr;
	}

	public int getStatusBarHeight()
	{
		int statusBarHeight = 0;
		try
		{
			// Reads the status_bar_height resource id from the platform's internal dimen class by
			// reflection, then converts it to pixels. Any failure along the way returns 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	public int getActionBarHeight()
	{
		TypedValue tv = new TypedValue();
		int actionBarHeight = 0;
		// Returns 0 when the theme does not define actionBarSize; otherwise the dimension is
		// converted to pixels for the current display metrics.
		if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources()
					.getDisplayMetrics());
		}
		return actionBarHeight;
	}

	/**
	 * 
	 * @param view
	 *            view中要包含R.id.tv_title这个id的控件
	 * @param title
	 *            要设置的标题
	 */
	public void setTitleStr(View view, String title)
	{
		// A null title leaves the view untouched, and so does a view without tv_title; a non-null
		// title also makes the TextView visible.
		if (title != null)
		{
			TextView tv = (TextView) view.findViewById(R.id.tv_title);
			if (tv != null)
			{
				tv.setText(title);
				tv.setVisibility(View.VISIBLE);
			}
		}
	}
	

	public static boolean isNetworkAvailable(Context activity)
	{
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null)
		{
			return false;
		} else
		{
			// 获取NetworkInfo对象
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

			// Returns true on the first network whose state is CONNECTED. With no manager, a null
			// or empty array, or no connected entry, it returns false.
			if (networkInfo != null && networkInfo.length > 0)
			{
				for (int i = 0; i < networkInfo.length; i++)
				{
					// 判断当前网络状态是否为连接状态
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED)
					{
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * Shared state: it is filled by isUpdataApp and read by isMustUpdate and isNeedUpdate, so
	 * those two are only valid after it.
	 */
	private UpdateInfo info;
	private boolean isUpdataApp() {
		boolean flag=false;
		 info = new UpdateInfo();
		try {

 		    	// The row with id 1 holds the update data. Any exception while loading or copying
 		    	// it makes the method return false.
 		    	AppClass appinfo=(AppClass) DatabaseHelper.getHelper(mContext).getDao(AppClass.class).queryForId(1);
		    	info.setVersion(appinfo.vesionNo);
		    	info.setUrl(appinfo.url);
	    		info.setDescription(appinfo.updateContext);
	    		info.setViewVersion(appinfo.viewVersion);
	    		info.setMinVersion(appinfo.getMinVersion());
		    	
		      if(isMustUpdate()||isNeedUpdate())
			  {
            	flag=true;
            	
			  }
		

		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	private boolean isMustUpdate() {
		int minVersion=info.getMinVersion();
		int version=getVersion();
		// For example, installed versionCode 5 with minVersion 6 gives true. If getVersion fell
		// back to -1, any minVersion of 0 or more also gives true.
		if(version<minVersion){
			return true;
		} else {
			return false;
		}
	}
	private boolean isNeedUpdate()
	{
	    // For example, stored version 7 against installed versionCode 5 gives true; equal values
	    // give false.
	    return info.getVersion()>getVersion();
	}
	private int getVersion() {
		PackageManager packageManager=mContext.getPackageManager();
		PackageInfo packageInfo = null;
		int netVersion = -1;
		try
		{
			packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
			netVersion= packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// -1 when the package lookup fails, so both version checks then treat the app as outdated
		// for any stored version of 0 or more.
		return netVersion;
	}

	public void UpDataAppMethod() {
		if(isUpdataApp())
			{
				boolean flag = false;
				int mResult = ContextCompat.checkSelfPermission(mContext,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
				// Without the storage permission the update does not start here; the permission
				// request is sent, and the update starts from onRequestPermissionsResult if it is
				// granted.
				if (mResult != PackageManager.PERMISSION_GRANTED)
				{
					flag = true;
				}
				if (flag) {
					String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
					try {
						requestPermissions(permissions, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					new UpdataAPP(getActivity()).updateAPP();
				}
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
				// Only the first result is checked, matching the single permission requested. An
				// empty result array is handled as a refusal.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//用户同意使用WRITE_EXTERNAL_STORAGE

					showToast("授权成功");
					new UpdataAPP(getActivity()).updateAPP();

				} else {
					//用户拒绝使用WRITE_EXTERNAL_STORAGE
					showToast("授权失败");
				}
				break;
		}
	}

}
