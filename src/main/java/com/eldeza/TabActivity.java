/*
 * Runs the main screen: a bottom bar of three tabs that swap fragments in one container, plus a
 * sliding side menu whose entries open other screens. onCreate loads the "hbuser" preferences and
 * builds the views through initview, which shows the home fragment first. It then checks for
 * updates when external storage is mounted, and when loginType is "1" it logs in again with the
 * stored mobile number and password. Each tab click goes through setTabSelection, which greys all
 * three tabs, hides every fragment created so far, and adds or shows the chosen one in a single
 * transaction. The fragments are built lazily and cached in fields, so each tab keeps its
 * instance.
 */
package com.eldeza;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldeza.activitys.DeviceOnbindActivity;
import com.eldeza.activitys.FamilyActivity;
import com.eldeza.activitys.MyCollectActivity;
import com.eldeza.activitys.MyMessageActivity;
import com.eldeza.activitys.TabFindFragment;
import com.eldeza.activitys.TabMeFragment;
import com.eldeza.activitys.TabMianFragmentVertwo;
import com.eldeza.activitys.UserDataActivity;
import com.eldeza.hbguard.AlterPassActivity;
import com.eldeza.hbguard.R;
import com.eldeza.net.FristRequest;
import com.eldeza.utils.DeUtils;
import com.eldeza.utils.NotifyUtil;
import com.eldeza.utils.updata.HbUpdataUtil;
import com.eldeza.view.HbGuardBar;
import com.eldeza.view.RoundImageView;
import com.eldeza.view.SlidingMenu;

public class TabActivity extends FragmentActivity implements View.OnClickListener {
	private ImageView img_main;
	private ImageView img_find;
	private ImageView img_mede;
	private TextView tv_main;
	private TextView tv_find;
	private TextView tv_mede;
	/**
	 * Null until their tab is first opened; hideFragments and setTabSelection both test these for
	 * null to decide between add, show and hide.
	 */
	private TabMianFragmentVertwo tabMainVer2;
	private TabFindFragment tabFind;
	private TabMeFragment tabMede;
	private LinearLayout mMain;
	private LinearLayout mFind;
	private LinearLayout mMede;
	private FragmentManager fragmentManager;
	private HbGuardBar activityBar;
	private SlidingMenu mMenu;
	private TextView tvUserData,tvUserSet,tvUserFamilyl,tvUserMyMessage,
	tvUserDevice,tvUserCollect,tvUserExit,tvUserName,tvResetlogin;
	private RoundImageView tv_userimg;
	private NotifyUtil notifyUtil;
	private SharedPreferences sharedPreferences;
	private ImageLoader imageLoader;
	private SharedPreferences.Editor editor;
	/**
	 * Time in milliseconds of the last press counted by exit(); starting at 0 makes the first
	 * press always show the prompt.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab);
		imageLoader = ImageLoader.getInstance();
		sharedPreferences=getSharedPreferences("hbuser", Context.MODE_PRIVATE);
		editor=sharedPreferences.edit();	
		initview();
		// This is assigned only after initview has run, so setDefaultFragment, which initview
		// calls, has to use getSupportFragmentManager() directly instead of this field.
		fragmentManager = getSupportFragmentManager();
		// 有SD卡时检查更新
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			HbUpdataUtil updataUtil = new HbUpdataUtil(this);
			updataUtil.checkUpdate();
		}
		// Only loginType "1" repeats the login here. The editor is passed in so the request can
		// write to the same "hbuser" preferences.
		if (sharedPreferences.getString("loginType", "").equals("1")) {
			FristRequest firstRequest=new FristRequest();
			firstRequest.initLogin(sharedPreferences.getString("mobileNum", ""),
					sharedPreferences.getString("password", ""),editor);
			// When FristRequest invokes this callback, the abnormal-login screen is opened on top
			// of this one.
			firstRequest.setOnLoginFace(new FristRequest.InitLoginFace() {
				@Override
				public void onface() {
					Intent it=new Intent(TabActivity.this,AbnormalLoginAcitivity.class);
					TabActivity.this.startActivity(it);
				}
			});
		}
	}

	
	private void initview() {
		mMenu = (SlidingMenu) findViewById(R.id.menu);
		mMain = (LinearLayout) findViewById(R.id.main);
		mFind = (LinearLayout) findViewById(R.id.find);
		mMede = (LinearLayout) findViewById(R.id.mede);
		img_main = (ImageView) findViewById(R.id.img_main);
		img_find = (ImageView) findViewById(R.id.img_find);
		img_mede = (ImageView) findViewById(R.id.img_mede);
		tv_main = (TextView) findViewById(R.id.tv_main);
		tv_find = (TextView) findViewById(R.id.tv_find);
		tv_mede = (TextView) findViewById(R.id.tv_mede);
		activityBar = (HbGuardBar) findViewById(R.id.activity_bar);
		// The bar stays hidden; its home-click listener and avatar are still set up in this
		// method.
		activityBar.setVisibility(View.GONE);
		mMain.setOnClickListener(this);
		mFind.setOnClickListener(this);
		mMede.setOnClickListener(this);
		// This has to run after img_main and tv_main are looked up above, because it styles them
		// as the selected tab.
		setDefaultFragment();
		notifyUtil=new NotifyUtil(this);
		notifyUtil.initRemind();
		tvUserData=(TextView) findViewById(R.id.user_data);
		tvUserSet=(TextView) findViewById(R.id.user_set);
		tvUserFamilyl=(TextView) findViewById(R.id.user_family);
		tvUserMyMessage=(TextView) findViewById(R.id.user_message);
		tvUserDevice=(TextView) findViewById(R.id.user_device);
		tvUserCollect=(TextView) findViewById(R.id.user_collect);
		tvUserExit=(TextView) findViewById(R.id.tv_exitlogin);
		tvUserName=(TextView) findViewById(R.id.tv_username);
		tvResetlogin=(TextView) findViewById(R.id.tv_resetlogin);
		tv_userimg=(RoundImageView) findViewById(R.id.tv_userimage);
		// The avatar URL and nickname come from MyApplication.UserInfo, which WelComeActivity
		// fills from the same "hbuser" preferences before it opens this screen.
		imageLoader.displayImage(MyApplication.UserInfo.headerIcon, tv_userimg);
		activityBar.initTouXiang(imageLoader, MyApplication.UserInfo.headerIcon);
		tvUserName.setText(MyApplication.UserInfo.nickName);
		tvResetlogin.setOnClickListener(this);
		tvUserExit.setOnClickListener(this);
		tvUserCollect.setOnClickListener(this);
		tvUserDevice.setOnClickListener(this);
		tvUserMyMessage.setOnClickListener(this);
		tvUserFamilyl.setOnClickListener(this);
		tvUserSet.setOnClickListener(this);
		tvUserData.setOnClickListener(this);
		tv_userimg.setOnClickListener(this);
		// Stops the menu's parent view from intercepting touch events, so drags reach the sliding
		// menu.
		mMenu.getParent().requestDisallowInterceptTouchEvent(true);
		activityBar.setHomeClickListener(new HbGuardBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				//展开/收起侧滑菜单
				mMenu.toggle();
				
			}
		});
	}
	
	/**初始化第一个显示的Fragment**/
	private void setDefaultFragment() {
		// Uses replace instead of add so the container starts with the home fragment only. The
		// instance is kept in tabMainVer2, so later tab switches show it rather than build a
		// second one.
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		tabMainVer2 = new TabMianFragmentVertwo();
		transaction.replace(R.id.fragment, tabMainVer2);
		transaction.commit();
		img_main.setImageResource(R.drawable.tab_activity_shouye_click);
		tv_main.setTextColor(Color.parseColor("#009fe8"));
	}

	@Override
	public void onClick(View v) {
		// Tabs are numbered 0, 2 and 3 in setTabSelection; no view here maps to 1. Each side-menu
		// entry opens its screen through SetIntent and leaves this activity running.
		switch (v.getId()) {
		case R.id.main:
			setTabSelection(0, 0);
			break;
		case R.id.find:
			setTabSelection(2, 0);
			break;
		case R.id.mede:
			setTabSelection(3, 0);
			break;
		case R.id.user_data:
			SetIntent(UserDataActivity.class);
			break;
		case R.id.user_message:
			SetIntent(MyMessageActivity.class);
			break;
		case R.id.user_device:
			SetIntent(DeviceOnbindActivity.class);
			break;
		case R.id.user_set:
			SetIntent(SystemSetupActivity.class);
			break;
		case R.id.user_collect:
			SetIntent(MyCollectActivity.class);
			break;
		case R.id.user_family:
			SetIntent(FamilyActivity.class);
			break;
		case R.id.tv_exitlogin://退出登陆
			// Clearing removes every "hbuser" key, including loginType, so the next launch routes
			// to the login screen. commit writes synchronously before the login screen opens. This
			// screen is then finished, so back does not return to it.
			editor.clear();
			editor.commit();
			SetIntent(LoginActivity.class);
			finish();
			break;
		case R.id.tv_resetlogin://修改密码	
			SetIntent(AlterPassActivity.class);
			break;
		default:
			break;
		}

	}

	private void SetIntent(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(TabActivity.this, cls);
		startActivity(intent);
	}

	/**
	 * Styling and fragment visibility are changed together: resetBtn greys all tabs, hideFragments
	 * hides every cached fragment, and then only the chosen tab is highlighted and shown. For
	 * example, with home and find already created, picking index 3 for the first time hides both
	 * and adds a new TabMeFragment. An index outside 0, 2 and 3 leaves every tab grey and every
	 * fragment hidden.
	 */
	private void setTabSelection(int index, int type) {
		resetBtn();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			img_main.setImageResource(R.drawable.tab_activity_shouye_click);
			tv_main.setTextColor(Color.parseColor("#009fe8"));
			if (tabMainVer2 == null) {
				tabMainVer2 = new TabMianFragmentVertwo();
				transaction.add(R.id.fragment, tabMainVer2);
			} else {
				transaction.show(tabMainVer2);
			}
			break;

		case 2:
			img_find.setImageResource(R.drawable.tab_activity_faxian_click);
			tv_find.setTextColor(Color.parseColor("#009fe8"));
			if (tabFind == null) {
				tabFind = new TabFindFragment();
				transaction.add(R.id.fragment, tabFind);
			} else {
				transaction.show(tabFind);
			}
			break;

		case 3: // 我的
			img_mede.setImageResource(R.drawable.tab_activity_wode_click);
			tv_mede.setTextColor(Color.parseColor("#009fe8"));
			if (tabMede == null) {
				tabMede = new TabMeFragment();
				transaction.add(R.id.fragment, tabMede);
			} else {
				transaction.show(tabMede);
			}
			break;
		default:
			break;
		}
		// All hides, adds and shows in this transaction take effect together when it is committed.
		transaction.commit();
	}

	/**
	 * Sets every tab back to its unselected icon and the grey text colour "#B5B5B5"; the caller
	 * then highlights one tab with "#009fe8".
	 */
	private void resetBtn() {
		img_main.setImageResource(R.drawable.tab_activity_shouye);
		img_find.setImageResource(R.drawable.tab_activity_faxian);
		img_mede.setImageResource(R.drawable.tab_activity_wode);
		tv_main.setTextColor(Color.parseColor("#B5B5B5"));
		tv_find.setTextColor(Color.parseColor("#B5B5B5"));
		tv_mede.setTextColor(Color.parseColor("#B5B5B5"));
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (tabMainVer2 != null) {
			transaction.hide(tabMainVer2);
		}
		if (tabFind != null) {
			transaction.hide(tabFind);
		}
		if (tabMede != null) {
			transaction.hide(tabMede);
		}
	}
	
	/**
	 * 重写返回键
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sends the whole task to the background instead of finishing, so this
		// activity and its fragments stay alive. Every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Asks for a second press within 2000 ms before the app exits. Example: the first call at
	 * 10000 ms (exitTime 0) gives a difference of 10000, so it shows the prompt and stores 10000.
	 * A call at 11500 gives 1500, so the app exits. A call at 12500 would give 2500, so the prompt
	 * would show again.
	 */
	public void exit() {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			MyApplication.getInstance().exit();
		}
	}

	@Override
	protected void onStop() {
		// Any request in the shared Volley queue tagged "hbUpdataRequest" is cancelled whenever
		// this screen stops.
		MyApplication.getHttpQueues().cancelAll("hbUpdataRequest");
		super.onStop();
	}
	

	@Override
	protected void onResume() {
		Log.v("appdebug", "activity: --"+this.toString()+":onResume:"+DeUtils.getSSystime());
		super.onResume();
	}
	
	/**
	 * No state is put into outState and the superclass method is not called, so a recreated
	 * activity builds its tabs from scratch in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}
	
	
}
