/*
 * Callback interface: an implementer receives a string value through getValues.
 */
package com.eldeza.hbguard.bluetoth;

public interface ContentReceiver {
	/**外部类实现此反馈*/
    public void getValues(String values);
}
