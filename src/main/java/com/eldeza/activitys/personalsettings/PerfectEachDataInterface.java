/*
 * Groups the callback interfaces through which each wizard page helper reports next, back and skip
 * actions to the hosting Activity.
 */
package com.eldeza.activitys.personalsettings;

public class PerfectEachDataInterface {
	/**
	 * 昵称和性别
	 */
	public interface PerNickNameInterface {
		public void onPerNickNameListener();

		/**
		 * Called with a sex code; the implementing Activity acts only on 1 and 0.
		 */
		public void onChangeSex(int type);
	}

	/**
	 * 身高界面
	 */
	public interface PerHightInterface {
		public void onHightNext();

		public void onHightLast();
		public void onHightJump();
	}
	/**
	 * 体重界面接口
	 */
public interface PerWeightInterface {
	public void onPerWeightNextListener();
	public void onPerWeightLastListener();
	public void onWeightJump();
}
/**
 * 生日界面接口
 */
public interface PerBirthdayInterface{
	public void onPerBirthdayNextListener();
	public void onPerBirthdayLastListener();
	public void onBirthdayJump();
}
}
