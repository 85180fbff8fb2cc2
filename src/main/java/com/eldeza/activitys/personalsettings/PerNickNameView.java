/*
 * Builds the nickname-and-sex step of the profile form. The nickname field is prefilled from
 * MyApplication.UserInfo.nickName, and two touch-handled buttons highlight their labels while
 * pressed. On release, the nickname is checked for emptiness and length, then stored with a sex
 * code taken from the button that was used, and the PerNickNameInterface listener is notified.
 * getNickName and getSex return null until a release has passed the checks with a listener set.
 */
package com.eldeza.activitys.personalsettings;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldeza.MyApplication;
import com.eldeza.hbguard.R;
import com.eldeza.utils.ToastUtil;

public class PerNickNameView implements View.OnTouchListener {

	View view;

	ToastUtil toast;
	Context context;

	private EditText edit_nickname;
	private PerfectEachDataInterface.PerNickNameInterface listener;

	private TextView cgirl, egirl, cboy, eboy;
	private View nickNameBtnGirl, nickNameBtnBoy;

	// 信息保存
	private String nickName, sex;

	public PerNickNameView(LayoutInflater inflater, ToastUtil toast, Context context) {
		view = inflater.inflate(R.layout.activity_perfect_each_data, null);
		this.toast = toast;
		this.context = context;
	}

	public View getView() {
		return view;
	}

	public void initNickNameView() {
		nickNameBtnGirl = view.findViewById(R.id.nick_girl_btn);
		nickNameBtnBoy = view.findViewById(R.id.nick_boy_btn);
		nickNameBtnGirl.setOnTouchListener(this);
		nickNameBtnBoy.setOnTouchListener(this);
		cgirl = (TextView) view.findViewById(R.id.c_gril);
		egirl = (TextView) view.findViewById(R.id.e_girl);
		cboy = (TextView) view.findViewById(R.id.c_boy);
		eboy = (TextView) view.findViewById(R.id.e_boy);
		edit_nickname = (EditText) view.findViewById(R.id.perfect_data_edit);
		String name = MyApplication.UserInfo.nickName;
		if (name != null && !name.equals("")) {
			edit_nickname.setText(MyApplication.UserInfo.nickName);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(v.getId()){
		case R.id.nick_girl_btn:
			eventSwitch(event,cgirl,egirl);
			break;
		case R.id.nick_boy_btn:
			eventSwitch(event,cboy,eboy);
			break;
		}
		// Returning true consumes every touch on both buttons, so no click events fire; only down
		// and up change anything.
		return true;
	}
	
	// 按下和抬起时切换文字颜色，抬起时保存昵称
	private void eventSwitch(MotionEvent event,TextView cLabel,TextView eLabel){
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN:
			Log.i("dldl", "dowdowodow");
			cLabel.setTextColor(Color.parseColor("#FF3366"));
			eLabel.setTextColor(Color.parseColor("#FF3366"));
			break;
		case MotionEvent.ACTION_UP:
			Log.i("dldl", "upupupupuu");
			cLabel.setTextColor(Color.parseColor("#000000"));
			eLabel.setTextColor(Color.parseColor("#000000"));
			// Saving runs on any release, even when the finger is lifted outside the button.
			setNickName(eLabel);
			break;
		}
	}

	/**
	 * 昵称存储，判断不能为空
	 */
	public void setNickName(TextView eLabel) {
		String string = edit_nickname.getText().toString().trim();
		// The trimmed text is checked: empty is rejected, and more than 9 characters is rejected,
		// so ten characters fail while nine pass.
		if (string == null || string.equals("")) {
			toast.displayToast("昵称不能为空", context);
		} else if (string.length() > 9) {
			toast.displayToast("昵称最多9个字", context);
		} else {
			// Nothing is stored unless a listener is set, so without one getNickName and getSex
			// stay null.
			if (listener != null) {
				nickName = string;
				// The boy button's English label gives sex "1"; the girl button gives "0", and the
				// listener is told the same code before it is notified.
				if(eLabel.equals(eboy)){
					sex = "1";
					if(listener!=null){
						listener.onChangeSex(1);
					}
				}else{
					sex = "0";
					if(listener!=null){
						listener.onChangeSex(0);
					}
				}
				listener.onPerNickNameListener();
			}
		}
	}

	public String getNickName() {
		return nickName;
	}

	public void setOnPerNickNameListener(PerfectEachDataInterface.PerNickNameInterface listener) {
		this.listener = listener;
	}
	
	public String getSex(){
		return sex;
	}

}
