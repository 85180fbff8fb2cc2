/*
 * Composes and publishes a post: text from the edit box, up to three selected labels read from the
 * releaselable table, and images picked in the album screen's shared selection list. Custom labels
 * stored in releasetwolable are loaded into a grid whose adapter posts REFRESH and CLICK messages
 * back to mHandler. Sending runs in stages: dynamicRelease validates the input and builds the
 * fields, a worker thread resolves cached image paths and posts CACHE, testUpdata sends an OkHttp
 * request, and its callbacks post RELEASE_OK or RELEASE_OFF. releaseSyn and backSyn block a second
 * send and leaving the screen while a send is in progress.
 */
package com.eldeza.activitys.mutual;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.caldeto.utils.CaldetoUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.eldeza.MyApplication;
import com.eldeza.activitys.album.MutualAlbumActivity;
import com.eldeza.adapter.MutualAlbumAdapter;
import com.eldeza.adapter.MyDynamicReleaseAdapter;
import com.eldeza.adapter.ReleaseImageAdpater;
import com.eldeza.db.DBDLManager;
import com.eldeza.hbguard.R;
import com.eldeza.model.mutual.DynamicLabelInfo;
import com.eldeza.utils.DeUtils;
import com.eldeza.utils.ToastUtil;
import com.eldeza.utils.UrlApi;
import com.eldeza.utils.WindowUtils;
import com.eldeza.view.CusDlActionbar;
import com.eldeza.view.MyGridView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态发布界面
 */
public class DynamicRelease extends Activity implements View.OnClickListener, CusDlActionbar.OnDlActionBarListener {

	/** 点击事件 */
	public static final int CLICK = 456011;
	/** 刷新标签 */
	public static final int REFRESH = 456012;
	/** 相册跳转*/
	private static final int ALBUMA = 456010;
	/** 缓存图片*/
	private static final int CACHE = 456013;
	/** 发表成功*/
	private static final int RELEASE_OK = 456015;
	/** 发表失败*/
	private static final int RELEASE_OFF = 456016;
	/** 加载中发表中*/
	private static final int RELEASE_PROG = 456014;
	/**发表成功发送广播接收器*/
	public static final String DYNAMIC_RELEASE_CAST = "DYNAMIC_RELEASE_CAST";
	/** 碎片名*/
	private String fragmentName;
	/** 进度条*/
	private View mProgView;
	/** 请求句柄*/
	private HttpHandler<String> Utilshandler;
	/** 联网发送的内容*/
	private String content;
	/** 发送的时间*/
	private String releaseTime;
	/** 发送的标签*/
	private String releaseLable;
	/** 上传的图片网址*/
	private List<String> upImages=new ArrayList<String>();
	/** 吐司*/
	private ToastUtil toast;
	/** 数据库*/
	private DBDLManager dbdl;
	/** 相册按钮*/
	private View mPhoto_btn;
	/** 发布按钮*/
	private View mRelease_btn;
	/** 自定义标签*/
	private View mCustomDisease;
	/** 标签布局*/
	private View mLable1,mLable2,mLable3,releaseBack;
	/**  输入文本*/
	private EditText mEditText;
	/**  管理*/
	private TextView mDelete;
	/**  标签*/
	private TextView mTextvView1,mTextvView2,mTextvView3;
	/** 缓存view*/
	private List<View> views=new ArrayList<View>();
	/** 缓存标签*/
	private List<TextView> textViews=new ArrayList<TextView>();
	/**  自定义标签*/
	private MyDynamicReleaseAdapter myDynamicReleaseAdapter;
	/**  图片适配*/
	private ReleaseImageAdpater mImagePhotoAdapter;
	/**  标签gridview*/
	private MyGridView mGridView,mImageGridView;
	/**  标签布尔*/
	private boolean labelkey=true;
	/**  是否发送*/
	private boolean releaseSyn=true;
	/**  是否返回*/
	private boolean backSyn=true;
	/**
	 * Current upload request, kept so onDestroy can cancel it; the callbacks then skip posting to
	 * mHandler.
	 */
	Call call;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dynamic_release);
		toast=new ToastUtil();
		dbdl = new DBDLManager(getApplicationContext());
		// Emptying the selected-label table here makes each new screen start with no labels
		// chosen, while custom labels in releasetwolable are kept.
		Cursor c=dbdl.queryTheCursor("releaselable");
		if(c.getCount()!=0)
		{
			dbdl.deleteAll("releaselable");
		}
		c.close();
		initview();
		initadapter();
		getFragName();
		
	}
	
	/**
	 * 获取碎片名
	 */
	private void getFragName() {
		fragmentName=getIntent().getStringExtra("mutual");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes a label just added in DynamicReleaseCustom appear when
		// that screen closes.
		initDB();
	}
	
	private void initDB() {
		queryExistingTags();
	}
	private void  queryExistingTags() {//查询已存在的tags
		// 查询数据库
		Cursor cc = dbdl.queryTheCursor("releasetwolable");
		// Each stored string becomes one DynamicLabelInfo; with no rows the adapter gets null
		// rather than an empty list.
		if (cc.getCount() != 0) {
			// 取数据
			List<String> lables = dbdl.finAll("releasetwolable");
			List<DynamicLabelInfo> datas = new ArrayList<DynamicLabelInfo>();
			for (String data : lables) {
				DynamicLabelInfo label = new DynamicLabelInfo();
				label.lable=data;
				datas.add(label);
			}
			initdata(datas);
		} else {
			// 没数据
			initdata(null);
		}
		cc.close();
		myDynamicReleaseAdapter.notifyDataSetChanged();
	}
	private void initview() {
		mProgView=findViewById(R.id.release_prog_view);
		mProgView.setVisibility(View.GONE);
		mProgView.setOnClickListener(this);
		mGridView=(MyGridView) findViewById(R.id.dynamic_release_gridview);
		/**图片布局*/
		mImageGridView=(MyGridView) findViewById(R.id.release_image_gv);
		mEditText=(EditText) findViewById(R.id.editText_dynamic_release);
		mCustomDisease=findViewById(R.id.disease_release_custom);
		mCustomDisease.setOnClickListener(this);
		mDelete=(TextView) findViewById(R.id.delete_lable);
		mDelete.setOnClickListener(this);
		// views and textViews are filled in the same order, so index i of each refers to the same
		// label slot, which finLable relies on.
		views.clear();
		
		mLable1=findViewById(R.id.disease_release_one);
		mLable1.setVisibility(View.GONE);
		views.add(mLable1);
		
		mLable2=findViewById(R.id.disease_release_two);
		mLable2.setVisibility(View.GONE);
		views.add(mLable2);
		
		mLable3=findViewById(R.id.disease_release_three);
		mLable3.setVisibility(View.GONE);
		views.add(mLable3);
		
		textViews.clear();
		mTextvView1=(TextView) findViewById(R.id.disease_release_one_tv);
		textViews.add(mTextvView1);
		
		mTextvView2=(TextView)findViewById(R.id.disease_release_two_tv);
		textViews.add(mTextvView2);
		
		mTextvView3=(TextView) findViewById(R.id.disease_release_three_tv);
		textViews.add(mTextvView3);
		
		mPhoto_btn=findViewById(R.id.photo_btn);
		mPhoto_btn.setOnClickListener(this);
		
		CusDlActionbar actionBar = (CusDlActionbar) findViewById(R.id.relativeLayout1);
		actionBar.setTitle("发布动态").setRightTextBtn("发送").setOnDlActionBarListener(this);
		
	}

	private void initadapter() {
		// The adapter gets mHandler so it can post REFRESH and CLICK messages back to this screen.
		myDynamicReleaseAdapter=new MyDynamicReleaseAdapter(this,dbdl,mHandler);
		mGridView.setAdapter(myDynamicReleaseAdapter);
		
		mImagePhotoAdapter=new ReleaseImageAdpater(this,mImageGridView.getVerticalScrollbarWidth());
		mImageGridView.setAdapter(mImagePhotoAdapter);
	}
	private void initdata( List<DynamicLabelInfo> datas) {
		myDynamicReleaseAdapter.setDatas(datas);
	}

	/**
	 * Created on the main thread, so every message is handled on the UI thread, including those
	 * posted by the worker thread and the OkHttp callbacks.
	 */
	private Handler mHandler=new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case REFRESH:
				initDB();
				break;
			case CLICK:
				finLable();
				break;
			case CACHE:
				testUpdata(content, releaseTime, releaseLable, upImages);
				break;
			// The UI and both flags are restored before parsing, so a malformed response only
			// prints a stack trace and leaves the screen usable.
			case RELEASE_OK:
				releaseSyn=true;
				backSyn=true;
				mProgView.setVisibility(View.GONE);
				WindowUtils.backgroundAlpha(DynamicRelease.this, 1f);
				String result=(String) msg.obj;
				Log.v("logcat", "result="+result);
				try {
					JSONObject obj=new JSONObject(result);
					int ret=obj.getInt("ret");
					// A ret of 0 sends the local broadcast and closes the screen. Any other value
					// keeps the draft so the user can try again.
					if (ret==0) {
						onDetailsResult();
						DynamicRelease.this.finish();
					}else {
						toast.displayToast("发送失败", getApplicationContext());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case RELEASE_OFF:
				toast.displayToast("发送失败", getApplicationContext());
				mProgView.setVisibility(View.GONE);
				WindowUtils.backgroundAlpha(DynamicRelease.this, 1f);
				releaseSyn=true;
				backSyn=true;
				break;
			default:
				break;
			}
		}
		// Shows one slot per selected label in stored order and hides the rest; for example, two
		// labels fill slots 0 and 1 and hide slot 2.
		private void finLable() {
			List<String> lables = dbdl.finAll("releaselable");
			if (lables != null&&lables.size()>0) {
				for (int i = 0; i < lables.size(); i++) {
					views.get(i).setVisibility(View.VISIBLE);
					textViews.get(i).setText(lables.get(i));
				}
				
				for (int j = lables.size(); j < 3; j++) {
					views.get(j).setVisibility(View.GONE);
				}
				
			} else {
				
				for (int z = 0; z < 3; z++) {
					views.get(z).setVisibility(View.GONE);
				}
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backSyn) {
				finish();
			}
		}
		// Every key event is consumed; back closes the screen only when no send is in progress.
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_btn:
			Intent albuma=new Intent(this,MutualAlbumActivity.class);
			startActivityForResult(albuma, ALBUMA);
			break;
		case R.id.delete_lable:
			// labelkey toggles the adapter between normal and delete mode, and the button text
			// switches to match.
			if (labelkey) {
				mDelete.setText("删除完成");
				myDynamicReleaseAdapter.setState(true);
				myDynamicReleaseAdapter.notifyDataSetChanged();
				labelkey=false;
			}else {
				mDelete.setText("删除标签");
				myDynamicReleaseAdapter.setState(false);
				myDynamicReleaseAdapter.notifyDataSetChanged();
				labelkey=true;
			}
			
			break;
		case R.id.disease_release_custom:
			Intent intent=new Intent(this,DynamicReleaseCustom.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}

	
	
	private void dynamicRelease() {
		// Reset first so values from an earlier attempt never reach a new request.
		releaseTime=null;
		releaseLable=null;
		content=mEditText.getText().toString().trim();
		if (content==null||content.equals("")) {
			toast.displayToast("输入不能为空", getApplicationContext());
			return;
		}
		SimpleDateFormat  formatter  =  new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		releaseTime  =  formatter.format(System.currentTimeMillis());
		List<String> lables = dbdl.finAll("releaselable");
		// One to three labels are joined with commas, so A and B give "A,B". A null list gives the
		// default label, while an empty list or more than three labels leave releaseLable null.
		if(lables!=null)
		{
			if (lables.size()==1) {
				releaseLable=lables.get(0);
				
			} else if (lables.size()==2) {
				
				releaseLable=lables.get(0)+","+lables.get(1);
				
			} else if (lables.size()==3) {
				
				releaseLable=lables.get(0)+","+lables.get(1)+","+lables.get(2);
			}
		}else {
			releaseLable="热门";
		}
		
		// The 255-character limit is checked on the trimmed text, after the labels are built.
		if (content.length()>255) {
			toast.displayToast("不能超过255个字", getApplicationContext());
			return;
		}
		mProgView.setVisibility(View.VISIBLE);
		WindowUtils.backgroundAlpha(this, 0.6f);
		// Both flags stay false until mHandler receives a result, so the send and back buttons are
		// ignored in between.
		releaseSyn=false;
		backSyn=false;
		loadUpImage();
	}
	private void loadUpImage() {
		// Image paths are resolved off the UI thread; the CACHE message then hands control back to
		// the main thread, which starts the upload.
		Thread thread=new Thread(new Runnable() {
			Message m;
			@Override
			public void run() {
				getBitMapUrl();
				m=mHandler.obtainMessage();
				m.what=CACHE;
				mHandler.sendMessage(m);
			}
		});
		thread.start();
	}
	private void getBitMapUrl() {
		upImages.clear();
		// Reads the static selection shared with MutualAlbumAdapter and produces one cached path
		// per selected image, in the same order.
		for (int i = 0; i < MutualAlbumAdapter.mSeletedImg.size(); i++) {
			String name = DeUtils.getCacheUrl(MutualAlbumAdapter.mSeletedImg.get(i));
			upImages.add(name);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this result code refreshes the image grid; the request code is not checked.
		if (resultCode==65533) { 
			mImagePhotoAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void onDetailsResult() {
		Intent broadcast=new Intent();
		broadcast.setAction(DYNAMIC_RELEASE_CAST);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcast);
	
	}
	@Override
	protected void onDestroy() {
		// Cancelling the call makes both callbacks skip posting. Removing queued messages keeps
		// the handler from touching the views that are cleared below.
		if (call!=null) {
			call.cancel();
		}
		mHandler.removeCallbacksAndMessages(null);
		WindowUtils.backgroundAlpha(this, 1f);
		// The selected-image list is static, so it is emptied here to keep this post's selection
		// from outliving the screen.
		MutualAlbumAdapter.mSeletedImg.clear();
		File file=new File(DeUtils.getCompressImageName());
		DeUtils.deleteFile(file);
		dbdl.closeDB();
		views.clear();
		textViews.clear();
		upImages.clear();
		mProgView=null;
		content=null;
		releaseTime=null;
		releaseLable=null;
		fragmentName=null;
		toast=null;
		dbdl=null;
		mPhoto_btn=null;
		mRelease_btn=null;
		mCustomDisease=null;
		mLable1=mLable2=mLable3=releaseBack=null;
		mEditText=null;
		mDelete=null;
		mTextvView1=mTextvView2=mTextvView3=null;
		myDynamicReleaseAdapter=null;
		mImagePhotoAdapter=null;
		mGridView=mImageGridView=null;
		Utilshandler=null;
		super.onDestroy();
	}

	@Override
	public void rightImageBtn() {}

	@Override
	public void rightTextBtn() {
		// Ignored while a send is running.
		if (releaseSyn) {
			dynamicRelease();
		}
	}

	@Override
	public void leftBtn() {
		if (backSyn) {
			finish();
		}
		
	}

	private void testUpdata(String content,String time,String lable,List<String> url) {
		
			// Form fields for the publish request; the image paths are passed to
			// CaldetoUtils.getResQuest alongside them.
			Map<String, String> map=new HashMap<String, String>();
			map.put("user_id", MyApplication.UserInfo.id);
			map.put("topic_content", content);
			map.put("topic_time", time);
			map.put("lable_info", lable);
			Request req=CaldetoUtils.getResQuest(UrlApi.publishTopic, map, url);
			call=CaldetoUtils.getOk().newCall(req);
			call.enqueue(new Callback() {

				@Override
				public void onResponse(Call arg0, Response arg1) throws IOException {
					// OkHttp runs these callbacks on a background thread, so results go to
					// mHandler instead of touching views here; a cancelled call posts nothing.
					if (!arg0.isCanceled()) {
						String result=arg1.body().string();
						Message m = mHandler.obtainMessage();
						m.what = RELEASE_OK;
						m.obj = result;
						mHandler.sendMessage(m);
					}
				}
				
				@Override
				public void onFailure(Call arg0, IOException arg1) {
					if (!arg0.isCanceled()) {
						Message m = mHandler.obtainMessage();
						m.what = RELEASE_OFF;
						m.obj = arg1.toString();
						mHandler.sendMessage(m);
					}
				}
			});
			// Back is re-enabled as soon as the request is queued, while send stays blocked until
			// the response or failure message arrives.
			backSyn=true;
	}
}
