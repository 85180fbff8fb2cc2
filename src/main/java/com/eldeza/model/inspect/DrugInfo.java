package com.eldeza.model.inspect;

import java.io.Serializable;

// 通用药品信息，可以改为json类

public class DrugInfo implements Serializable {
    /**
     * Int fields start at 0 until assigned. The dates and the time are free-form strings, and no
     * format is enforced here.
     */
    public int _id;             //自增
    public String drugstartdate; //开始时间

    public String drugoverdate;  //结束时间
    public String drugname;      //药名
    public String drugdose;      //吃的剂量  mg
    public String drugtime;     //吃的时间
    public int drugrandom;     //选中图标  默认 1 或2

    public String drugtag;       //吃的频率   每天/每周/每月
    public int drugopen;       //打开状态  默认 1 或 0  开关开启状态
    public String drugcomment;   //注意点
    public String drugrole;     //药的作用  抗炎  消毒  （作用  -主要分为 -外科（ 也叫外用药） -内科 -儿科  -妇科  -五官科
}
