package com.eldeza.model.mutual;

import java.io.Serializable;
import java.util.List;

public class GameListInfo implements Serializable {
    /**
     * ret : 0 返回成功 3	没找到
     * info : tastetest_id，tastetest_name，tastetest_img，tastetest_love，tastetest_desc,tastetest_type【数组】
     */

    public String ret;
    public List<Games> info;

    /**
     * Every value is a string, including tastetest_love and tastetest_type. Compare tastetest_type
     * as a string such as "333", not as a number.
     */
    public static class Games implements Serializable{
        /**
         * tastetest_id String 趣味ID
         * tastetest_name String 趣味名称
         * tastetest_img String 趣味图片
         * tastetest_desc String  描述
         * tastetest_love String  喜欢的标识
         * tastetest_type String 趣味类型（333 针对非inspect模块进行待机数记录）
         */

        public String tastetest_id;
        public String tastetest_name;
        public String tastetest_img;
        public String tastetest_desc;
        public String tastetest_love;
        public String tastetest_type;
    }
}
