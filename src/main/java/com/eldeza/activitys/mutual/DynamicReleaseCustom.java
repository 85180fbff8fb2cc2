/*
 * Lets the user add one custom label, stored as a row in releasetwolable, which DynamicRelease
 * reloads in onResume. The action bar's right text button runs the checks and saves, and the
 * screen finishes only after a successful save.
 */
package com.eldeza.activitys.mutual;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.eldeza.db.DBDLManager;
import com.eldeza.hbguard.R;
import com.eldeza.model.mutual.DynamicLabelInfo;
import com.eldeza.view.CusDlActionbar;

/**
 * 动态发布自定义标签
 */
public class DynamicReleaseCustom extends Activity implements CusDlActionbar.OnDlActionBarListener {

	/** 自定义标签布局*/
	private EditText mET;
	/**  数据库管理*/
	private DBDLManager dbdl;
	/**  上下文 */
	private Context context;
	/** 返回键 */
	private View releaseCustomBack,mTV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context=this;
		dbdl = new DBDLManager(context);
		setContentView(R.layout.activity_dynamic_release_custom);
		initview();
	}

	private void initview() {
		mET=(EditText) findViewById(R.id.custom_label_et);
		CusDlActionbar actionbar = (CusDlActionbar) findViewById(R.id.relativeLayout1);
		actionbar.setTitle("添加自定义标签").setRightTextBtn("完成").setOnDlActionBarListener(this);
	}
	@Override
	protected void onDestroy() {
		dbdl.closeDB();
		super.onDestroy();
	}

	/**
	 * 获取标签
	 */

	private void getLableText() {
		DynamicLabelInfo lable = new DynamicLabelInfo();
		String text = mET.getText().toString().trim();
		lable.lable = text;
		// The row count is taken before adding: num above 23 rejects the entry, so at most 24
		// custom labels are stored.
		Cursor c=dbdl.returnc("releasetwolable");
		int num=0;
		if (c.getCount()==0) {
			num=0;
		} else {
			num=c.getCount();
		}
		
		// Checks run in order: empty text, then the label count, then the length.
		if (text == null || text.equals("")) {
			Toast.makeText(context, "输入不能为空", Toast.LENGTH_SHORT).show();
		} else {
			Log.i("db", "2");
			if (num>23) {
				Toast.makeText(context, "不能超过24个标签", Toast.LENGTH_SHORT).show();
			}else {
				// Only text of 1 to 4 characters is saved; a 5-character entry such as "abcde" is
				// rejected and the field is cleared.
				if (text.length()>4) {
					Toast.makeText(context, "不能超过5个字", Toast.LENGTH_SHORT).show();
					mET.setText("");
				}else {
					dbdl.addLable("releasetwolable", lable);
					finish();
				}
				
			}
			
		}
	}
	@Override
	public void rightImageBtn() {}
	@Override
	public void rightTextBtn() {
		getLableText();
	}
	@Override
	public void leftBtn() {
		finish();
		
	}

}
