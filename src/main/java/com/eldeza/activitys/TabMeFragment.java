/*
 * Builds the account tab as a list. Its header shows the user's avatar and nickname, seven menu
 * rows each open a screen, and footer buttons lead to feedback, help and collections. Button and
 * avatar clicks go through one shared listener, while list rows go through onItemClick. Tapping
 * the avatar opens HeaderAlbumActivity for a result. The returned bitmap is written to a cache
 * file and uploaded; on success it is shown and its server URL is stored in both the hbuser
 * preferences and MyApplication.UserInfo. The title bar is the activity's own view and is
 * re-titled whenever this fragment is shown.
 */
package com.eldeza.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldeza.LoginActivity;
import com.eldeza.MyApplication;
import com.eldeza.SystemSetupActivity;
import com.eldeza.activitys.album.HeaderAlbumActivity;
import com.eldeza.activitys.inspect.DrugHomeActivity;
import com.eldeza.hbguard.AlterPassActivity;
import com.eldeza.hbguard.OutSitRemindActivity;
import com.eldeza.hbguard.R;
import com.eldeza.utils.DNSCacheUtils;
import com.eldeza.utils.DeUtils;
import com.eldeza.utils.UrlApi;
import com.eldeza.view.HbGuardBar;

import cn.udesk.saas.sdk.UdeskConstants;
import cn.udesk.saas.sdk.UdeskConversationArgs;
import cn.udesk.saas.sdk.activity.SdkSession;
import cn.udesk.saas.sdk.activity.UDHelperActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class TabMeFragment extends Fragment implements AdapterView.OnItemClickListener {

	private HbGuardBar titleBar;
	/**
	 * Two paths share the hbuser preferences and this editor: logout clears them, and a successful
	 * avatar upload stores headerIcon.
	 */
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private ListView lv;
	/**
	 * Created with the fragment, so it already exists when initView attaches it to the buttons and
	 * avatar.
	 */
	private TabMeBtnClickListener mMeBtnClickListener = new TabMeBtnClickListener();
	private Context mContext;
	TextView headerid;
	/**
	 * Progress overlay shown while the avatar uploads; every upload outcome hides it again.
	 */
	View mProgView;
	ImageView touixang;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the host activity's layout to already contain activity_bar.
		titleBar = (HbGuardBar) getActivity().findViewById(R.id.activity_bar);
		titleBar.setMedeTitle();
		mContext = getActivity();
		sharedPreferences = getActivity().getSharedPreferences(
				"hbuser",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_mede, null);
		initView(mView, inflater);
		return mView;
	}

	private void initView(View v, LayoutInflater inflater) {
		mProgView = v.findViewById(R.id.mede_prog_view);
		mProgView.setVisibility(View.GONE);
		// Consumes clicks so the views beneath the progress overlay stay inactive
		mProgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		ImageLoader mImagerLoader = ImageLoader.getInstance();

		View btn1 = v.findViewById(R.id.mede_btn1);
		btn1.setOnClickListener(mMeBtnClickListener);
		View btn2 = v.findViewById(R.id.mede_btn2);
		btn2.setOnClickListener(mMeBtnClickListener);
		lv = (ListView) v.findViewById(R.id.listView1);
		// The header and footer are attached around setAdapter; on older Android versions
		// addHeaderView must come before setAdapter.
		View headerView = inflater.inflate(R.layout.item_mede_header, null);
		touixang = (ImageView) headerView
				.findViewById(R.id.item_mede_touxiang);
		touixang.setOnClickListener(mMeBtnClickListener);
		// Loads whatever URL MyApplication.UserInfo currently holds; a successful upload later
		// replaces it with the server's imgurl.
		mImagerLoader.displayImage(MyApplication.UserInfo.headerIcon, touixang);

		Log.v("header",MyApplication.UserInfo.headerIcon+"==init");
		headerid = (TextView) headerView.findViewById(R.id.item_mede_id);
		headerid.setText(MyApplication.UserInfo.nickName);
		lv.addHeaderView(headerView);
		lv.setAdapter(new mTabMeAdapter());
		View footerView = inflater.inflate(R.layout.item_fragment_footer, null);
		View yijian_btn = footerView.findViewById(R.id.mede_yiianfankui_btn);
		yijian_btn.setOnClickListener(mMeBtnClickListener);
		View bangzhu_btn = footerView.findViewById(R.id.mede_bangzhu_btn);
		bangzhu_btn.setOnClickListener(mMeBtnClickListener);
		View shoucang_btn = footerView.findViewById(R.id.mede_shoucang_btn);
		shoucang_btn.setOnClickListener(mMeBtnClickListener);
		lv.addFooterView(footerView);
		lv.setOnItemClickListener(this);
	}

	private class TabMeBtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.mede_btn1:
				// Clears every hbuser value, opens the login screen and finishes the host
				// activity, so going back does not return here.
				editor.clear();
				editor.commit();
				SetIntent(LoginActivity.class);
				getActivity().finish();
				break;
			case R.id.mede_btn2:
				SetIntent(AlterPassActivity.class);
				break;
			case R.id.mede_yiianfankui_btn:
				SetIntent(FeedbackActivity.class);
				break;
			case R.id.mede_bangzhu_btn:
				// Help: the customer-service help centre, whose navi bar (flag 0x2) also opens the chat; the
				// chat's arguments (handed on as tag_data) offer the offline form when no agent is online.
				SdkSession.getInstance().init(getActivity(), getString(R.string.udesk_domain),
						getString(R.string.udesk_app_key), MyApplication.UserInfo.nickName, 0x2);
				Bundle udeskData = new Bundle();
				udeskData.putParcelable(UdeskConstants.TAG_DATA, new UdeskConversationArgs().setShowFormWhenOffline(true));
				startActivity(new Intent(getActivity(), UDHelperActivity.class).putExtra(UdeskConstants.TAG_DATA, udeskData));
				break;
			case R.id.mede_shoucang_btn:

				SetIntent(MyCollectActivity.class);
				break;
			case R.id.item_mede_touxiang:
				intent = new Intent(getActivity(), HeaderAlbumActivity.class);
				// Sends request code 1, but onActivityResult decides only by the result code.
				startActivityForResult(intent, 1);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			titleBar.setMedeTitle();
		}
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onResume() {
		// Re-reads the nickname on each resume, so a value changed in MyApplication.UserInfo by
		// another screen shows up here.
		headerid.setText(MyApplication.UserInfo.nickName);
		super.onResume();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 7 is handled, and it expects a Parcelable extra named bitmap.
		if(resultCode == 7)
		{
			mProgView.setVisibility(View.VISIBLE);
			Bitmap bitmap = (Bitmap) data.getParcelableExtra("bitmap");
			// The bitmap is written as PNG at quality 100 to the path from DeUtils.getCacheName().
			// If writing fails, the error is only printed and the upload still runs with that
			// path.
			String cache = DeUtils.getCacheName();
			try {
				FileOutputStream fos = new FileOutputStream(cache);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			postheard(cache,bitmap);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void postheard(String path, final Bitmap bitmap) {
		RequestParams params = new RequestParams();
		// DNSCacheUtils supplies the request URL and, when it returns a non-null header, the value
		// sent as the host header.
		DNSCacheUtils utils = new DNSCacheUtils(UrlApi.myHeaderUp);
		String url = utils.getURL();
		String header = utils.getHeader();
		if (header != null) {
			params.addHeader("host", header);
		}
		params.addBodyParameter("userid", MyApplication.UserInfo.id);
		// The cached file goes up as multipart field attach[0] alongside the user id.
		params.addBodyParameter("attach[0]", new File(path), "image/jpeg");
		HttpUtils http = new HttpUtils(5000);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				Log.v("header",result+"==up");
				try {
					JSONObject json = new JSONObject(result);
					// A ret of 0 means success. The response's imgurl becomes the avatar URL in
					// memory and in preferences, while the local bitmap is shown directly instead
					// of being reloaded from that URL.
					if (json.getInt("ret") == 0) {
						DeUtils.deleteFile(new File(DeUtils
								.getCompressImageName()));
						String url = json.getString("imgurl");						
						touixang.setImageBitmap(bitmap);
						editor.putString("headerIcon", url);
						
						MyApplication.UserInfo.headerIcon = url;
						editor.commit();
						Toast.makeText(getActivity(), "修改成功",
								Toast.LENGTH_SHORT).show();
						mProgView.setVisibility(View.GONE);
					} else {
						// Any other ret, an unparseable body, or a network failure deletes the
						// compressed image, toasts a failure message and hides the overlay.
						DeUtils.deleteFile(new File(DeUtils
								.getCompressImageName()));
						Toast.makeText(getActivity(), "修改失败",
								Toast.LENGTH_SHORT).show();
						mProgView.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					Log.e("JSONException", e.getMessage());
					e.printStackTrace();
					mProgView.setVisibility(View.GONE);
					Toast.makeText(getActivity(), "修改失败",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mProgView.setVisibility(View.GONE);
				DeUtils.deleteFile(new File(DeUtils.getCompressImageName()));
				Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Parallel arrays images and strings must keep the same length and order, because getCount
	 * counts images and getView indexes both.
	 */
	private class mTabMeAdapter extends BaseAdapter {
		private int[] images = { R.drawable.me_gerenziliao,
				R.drawable.me_wodexiaoxi, R.drawable.me_shebeibangding,
				R.drawable.me_qinyouzhanghao, R.drawable.me_jiuzuotixing,
				R.drawable.me_yongyaoguanli,
				R.drawable.me_xitongshezhi };
		private String[] strings = { "个人资料", "我的消息", "设备绑定", "亲友账号",
				"久坐提醒", "用药管理", "系统设置" };

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the drawable resource id, not the label text.
			return images[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View mVeiw = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_fragment_mede_, null);
			ImageView imageView = (ImageView) mVeiw
					.findViewById(R.id.imageView3);
			TextView textView = (TextView) mVeiw.findViewById(R.id.textView3);
			imageView.setImageResource(images[position]);
			textView.setText(strings[position]);
			return mVeiw;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the list header
		switch (position-1) {
		// Cases follow the adapter's array order. The header (position 0 becomes -1) and the
		// footer (position 8 becomes 7) fall through to default.
		case 0:
			SetIntent(UserDataActivity.class);
			break;
		case 1:
			SetIntent(MyMessageActivity.class);
			break;
		case 2:
			SetIntent(DeviceOnbindActivity.class);
			break;
		case 3:
			SetIntent(FamilyActivity.class);
			break;
		case 4:
			SetIntent(OutSitRemindActivity.class);
			break;
		case 5:
			SetIntent(DrugHomeActivity.class);
			break;
		case 6:
			SetIntent(SystemSetupActivity.class);
			break;
		default:
			break;
		}
	}
	/**
	 * Starts the given activity with no extras.
	 */
	private void SetIntent(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), cls);
		startActivity(intent);
	}

}
