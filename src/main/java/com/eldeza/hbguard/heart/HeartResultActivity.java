/*
 * Shows heart-rate and HRV results for one ECG recording, either freshly measured or looked up
 * from history. When the static EcgDataFile path is set, onCreate checks the file and calls the
 * native ecgalgo analysis. That analysis fills the static analyze and HRV_des arrays and hrv. A
 * usable result shows the ECG fragment and posts the file and both summaries to the server. Any
 * other result warns the user, uploads the file to a separate address and opens
 * HeartFailBackActivity. Without a path, the date and uuid extras are used to fetch a stored
 * record and fill analyze from it.
 */
package com.eldeza.hbguard.heart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bltech.mobile.utils.EcgNative;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.eldeza.MyApplication;
import com.eldeza.hbguard.HeartFailBackActivity;
import com.eldeza.hbguard.R;
import com.eldeza.report.model.HeartEcgInfo;
import com.eldeza.report.model.HeartResult;
import com.eldeza.utils.PhoneTesting;
import com.eldeza.utils.UrlApi;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心率/HRV 结果界面
 */
public class HeartResultActivity extends FragmentActivity implements
		View.OnClickListener {
	private ImageView ivBack;
	private FragmentManager fragmentManager;
	private RadioGroup rgChange;
	private RadioButton rbHeart;
	private RadioButton rbHrv;
	private View view;          // 统计的View
	/**
	 * Holds the six analyze counts joined by commas once start() accepts a result; being static,
	 * it outlives the activity instance.
	 */
	public  static String ecg;	// 心电图结果
	private String hrvValue;	// HRV 结果
	private String phoneName;	// 手机型号
	public static int sum;	// 心电图总结数
	private HeartWireFragment wireFragment;	// 心电图的Fragment
	private HeartHrvFragment hrvFragment;	// HRV的Fragment
	/**
	 * A non-null value selects the fresh-analysis path in onCreate; the back button, both upload
	 * callbacks and onDestroy reset it to null.
	 */
	public static String EcgDataFile = null; // 文件路径
	/**
	 * Float returned by EcgNative.HRV_des; a negative value makes start() treat the test as
	 * failed.
	 */
	public static float hrv = 0;
	/**
	 * 心电图统计1
	 */
	public static int[] analyze = null;
	/**
	 * 心电图统计  2
	 */
	public static int[] HRV_des = null;
	public Bundle mBundle;
	private TextView tv_heartagen;	// 历史记录
	/**
	 * date and uuid are copied from the intent extras on the history path and sent as the
	 * checktime and uuidd query values.
	 */
	public static String date;
	public static String uuid;
	private HeartResult heartResult;	// 解析Json用
	private HeartEcgInfo ecgInfo; // 心电图的统计的实体类
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The native library was already loaded by the static block below when the class loaded;
		// it is initialised here before any analysis runs.
		EcgNative.EcgIni(50);
		setContentView(R.layout.activity_heart_result);
		MyApplication.getInstance();
		MyApplication.addActivity(this);
		fragmentManager =getSupportFragmentManager();
		initView();
		mBundle = getIntent().getExtras();
        // A set file path takes priority over intent extras, so history extras are ignored while a
        // path is still set.
        if (EcgDataFile != null) {
        	Log.i("EcgDataFile!!!!!", EcgDataFile);
        	init();
			start();
		}else if (mBundle!=null) {
			date = mBundle.getString("date");
			uuid = mBundle.getString("uuid");
			// Without a uuid nothing is fetched and the result area stays empty.
			if (uuid!=null) {
				// 根据uuid查询 
				getECGjson();
			}
			
			
		}
        
        
        
	}

	/**
	 * 加载心电算法库
	 */
	static {
		// Load errors are only logged; catching Throwable also covers UnsatisfiedLinkError, so a
		// missing library does not stop the class from loading.
		try {
			System.loadLibrary("ecgalgo");
		} catch (Exception e) {
			Log.e("EcgActivityDataAnalyze", "loadLibrary error");
		} catch (Throwable e) {
			Log.e("EcgActivityDataAnalyze", "loadLibrary err");
		}

	}
	
	/**
	 * Fills analyze from a stored record's six string fields, in the same order start() joins
	 * them, then shows the ECG fragment. Integer.valueOf throws NumberFormatException on a
	 * non-numeric field, and it is not caught here.
	 */
	private void goEcg(HeartEcgInfo.EcgInfo ecgInfo){
		analyze = new int[6];
			analyze[0] = Integer.valueOf(ecgInfo.arrhythmia);
			analyze[1] = Integer.valueOf(ecgInfo.polycardia);
			analyze[2] = Integer.valueOf(ecgInfo.cardiac_arrhythmia);
			analyze[3] = Integer.valueOf(ecgInfo.arrest);
			analyze[4] = Integer.valueOf(ecgInfo.drain_bo);
			analyze[5] = Integer.valueOf(ecgInfo.atrial_premature_beat);
		setAcquiesce();
		
	}

	/**
	 * 显示result
	 */
	private void start() {
		// Fresh arrays are passed to the native call, which writes six values into each and
		// returns hrv; an exception there goes straight to the failure path.
		int k = 0;
		/**
		 * 心电图统计1
		 */
		analyze = new int[6];
		/**
		 * 心电图统计  2
		 */
		HRV_des = new int[6];
		Log.i("结果运行完成","结果运行完成");
		try {
			 hrv = EcgNative.HRV_des(EcgDataFile, HRV_des, analyze);
		} catch (Exception e) {
			YiChang();
			return;
		}
		Log.i("hrv", hrv+"");
		// Any negative HRV_des entry marks the analysis as failed; for example, {3,2,-1,0,0,5}
		// calls YiChang and ends start().
		for (int i = 0; i < HRV_des.length; i++) {
			Log.i("HRV_des", HRV_des[i]+"");
			Log.i("analyze", analyze[i]+"");
			k = HRV_des[i];
			if(k<0){
				YiChang();
				return;
			}
		}
		// Success needs a non-zero last HRV_des entry and a non-negative hrv; HRV_des[5]==0 or
		// hrv=-0.5 both lead to YiChang.
		if (HRV_des[5]!=0&&!(hrv<0)) {
			setAcquiesce();
			// With analyze {0,1,0,0,2,0}, ecg becomes "0,1,0,0,2,0".
			ecg = analyze[0] + "," + analyze[1] + "," + analyze[2] + ","
					+ analyze[3] + "," + analyze[4] + "," + analyze[5];

			hrvValue = HRV_des[0] + "," + HRV_des[1] + "," + HRV_des[2] + ","
					+ HRV_des[3] + "," + HRV_des[4] + "," + HRV_des[5];
			// The hrv body field is a JSON text holding the joined HRV_des string and the float as
			// a string, e.g. {"hrv":"...","hrvfloat":"72.5"}.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("hrv", hrvValue);
				jsonObject.put("hrvfloat", hrv+"");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("jsonObject",jsonObject.toString());
			Log.i("EcgDataFile", EcgDataFile);
			imageUp2(ecg,jsonObject.toString(),EcgDataFile);
		}else{
			 YiChang();
		}
		
	}
	/**
	 * Failure path: warns the user, then uploads the recording with the phone model to the
	 * abnormal-result address. It then replaces this screen with HeartFailBackActivity; the upload
	 * is asynchronous and not awaited.
	 */
	private void YiChang(){
		Toast.makeText(getApplicationContext(), "此次检测有异常，请您重新测试 ", Toast.LENGTH_LONG).show();

		phoneName = PhoneTesting.phoneName();
		Log.i("phoneName", phoneName);
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", MyApplication.UserInfo.id);
		params.addBodyParameter("os_version", phoneName);
		// Reads EcgDataFile, so the path must still be set when this runs.
		params.addBodyParameter("file", new File(EcgDataFile));
		uploadethod(params,UrlApi.YiChangHeartResultUrl);
		
		Intent intent = new Intent(HeartResultActivity.this,
				HeartFailBackActivity.class);
		startActivity(intent);
		finish();
	}
	
	private void init() {
		File file = new File(EcgDataFile);
		// A missing path or a directory shows a toast and finishes the activity.
		if(!file.isFile()){
			Toast.makeText(getApplicationContext(), "文件不存在", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * 初始化ui
	 */
	private void initView() {
		rgChange = (RadioGroup) findViewById(R.id.rg_change);
		rbHeart = (RadioButton) findViewById(R.id.rb_heart);
		rbHrv = (RadioButton) findViewById(R.id.rb_hrv);
		ivBack = (ImageView) findViewById(R.id.hrvbark);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the path here stops the next onCreate from taking the analysis path
				// with the same file.
				EcgDataFile = null;
				HeartResultActivity.this.finish();
			}
		});
		
		rgChange.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rbHeart.getId()) {
					setTabSelection(0);
				} else if (checkedId == rbHrv.getId()) {
					setTabSelection(1);
				}
				
			}
			
		});
		
	}
	
	// 获取sd卡路径
	 public static String getSdCardPath(){
	        //判断sd卡是否存在
	        String sdpath;
	        // When external storage is not mounted, placeholder text is returned instead of null,
	        // so callers cannot rely on a null check.
	        if(ExistSDCard()){
	            sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
	        }else{
	            sdpath = "不适用";
	        }
	        return sdpath;
	    }
	 //判断sd卡是否存在
	 private static boolean ExistSDCard() {
	        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
		
	}

	/**
	 * 默认显示心电图页面
	 */
	private void setAcquiesce() {
		// replace removes whatever fragments sit in fl_heart and installs a new wire fragment; the
		// hrvFragment field keeps its old reference.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		wireFragment = new HeartWireFragment();
		transaction.replace(R.id.fl_heart, wireFragment);
		transaction.commit();
	}

	/**
	 * 隐藏所有的Fragment
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (wireFragment != null) {
			transaction.hide(wireFragment);
		}
		if (hrvFragment != null) {
			transaction.hide(hrvFragment);
		}
	}

	/**
	 * 根据传入的index 来修改底部菜单切换
	 * 索引值
	 */
	private void setTabSelection(int index) {
		// Both fragments are hidden first. The chosen one is then shown, or created and added on
		// its first selection, so switching tabs keeps each fragment alive.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (wireFragment == null) {
				wireFragment = new HeartWireFragment();
				transaction.add(R.id.fl_heart, wireFragment);
			} else {
				transaction.show(wireFragment);
			}
			break;
		case 1:
			if (hrvFragment == null) {
				hrvFragment = new HeartHrvFragment();
				transaction.add(R.id.fl_heart, hrvFragment);
			} else {
				transaction.show(hrvFragment);
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}
	/**
	 * 心电图
	 * @param ecg 心电图统计结果
	 * @param hrv 心率结果
	 * @param file 上传的文件路径
	 */
	@SuppressWarnings("deprecation")
	private void imageUp2(String ecg, String hrv,String file) {
		// Sends the user id, the ecg counts, the HRV JSON and the recording as a multipart POST.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", MyApplication.UserInfo.id);
		params.addBodyParameter("ecg",ecg);
		params.addBodyParameter("hrv", hrv);
		params.addBodyParameter("file", new File(file));
		uploadethod(params,UrlApi.HeartResultUrl);
	}
	
	
	/**
	 * 根据UUID 查询历史记录 心电
	 */
	private void getECGjson() {
		String url = UrlApi.HeartEcgUrl;
		// Query values are appended as raw text with no URL encoding.
		url = url
				+ "user_id=" + MyApplication.UserInfo.id + "&checktime="
				+ date+"&uuidd="+uuid;
		Log.i("UrlApi", url);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						Gson gson = new Gson();
						ecgInfo = gson.fromJson(arg0, HeartEcgInfo.class);
						// An empty info list is only logged; otherwise only the first record is
						// used.
						if (ecgInfo.info.isEmpty()) {
							Log.i("heartResult", arg0+"");
						} else {
							HeartEcgInfo.EcgInfo ecgInfo1 = ecgInfo.info.get(0);
							goEcg(ecgInfo1);
						}
						Log.i("历史记录查询", arg0);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.i("历史记录查询失败", "请求失败");
					}
				});
		MyApplication.getHttpQueues().add(stringRequest);
	}
	private void uploadethod(RequestParams params,String Url){
		// 5000 is passed to the HttpUtils constructor as the connection timeout in milliseconds.
		HttpUtils http = new HttpUtils(5000);
		http.send(HttpRequest.HttpMethod.POST, Url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						if (isUploading) {
							Log.v("logcat","upload: " + current + "/" + total);
						} else {
							Log.v("logcat","reply: " + current + "/" + total);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String resultData = responseInfo.result; 
				    	Log.v("logcat","result=" + resultData);
				    	JSONObject jsonObj = null; 
				    	try { 
				    		jsonObj = new JSONObject(resultData); 
				    		// Only ret 0 counts as success and clears the path. Any other code
				    		// leaves EcgDataFile set, and a missing ret throws JSONException,
				    		// which is logged.
				    		int resultCode=jsonObj.getInt("ret");
				    		if(resultCode==0)
				    		{
				    			Log.i("HeartResult", "上传成功");
				    			EcgDataFile = null;
				    		}
				    	} 
				    	catch (JSONException e) 
				    	{
				    		Log.e("JSONException", e.getMessage()); 
				    		e.printStackTrace(); 
				    	} 
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("logcat", "error:" + error.getExceptionCode() + ":"+ msg);
						Log.i("HeartResult", "上传失败");
						// The path is cleared on failure too, so the next onCreate will not
						// reanalyse the file unless a caller sets the path again.
						EcgDataFile = null;
					}
				});
	}
	/**
	 * Saving nothing, and skipping the super call, means no fragment state is handed back when the
	 * activity is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存界面状态
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Static path and HRV_des are reset so they do not carry into the next instance; analyze,
		// ecg and hrv keep their values.
		EcgDataFile = null;
		mBundle = null;
		HRV_des = null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
