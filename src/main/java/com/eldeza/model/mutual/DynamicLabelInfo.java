/*
 * Holds one label value in a string field named lable.
 */
package com.eldeza.model.mutual;

public class DynamicLabelInfo {
    /**
     * label_id,label_name 【数组】
     */
    public String lable;
}
