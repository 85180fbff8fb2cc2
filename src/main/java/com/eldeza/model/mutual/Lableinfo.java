/*
 * Holds one label name string in field label_name.
 */
package com.eldeza.model.mutual;

public class Lableinfo {
    /**
     * label_id,label_name 【数组】
     */
    public  String label_name;
}
