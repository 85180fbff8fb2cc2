package com.eldeza.model.mutual;

import java.util.List;

public class QuesListInfo {


    /**
     * ret : 0	成功
     * info : 【标题title, 问题question】
     */

    public String ret;
    public List<Questions> info;

    /**
     * Each group pairs a title with its list of questions. question_score is a string, so parse it
     * before adding scores.
     */
    public static class Questions {
        /**
         * title 	String	每类问题标题
         * question 	String	每类问题内容
         */
        public String title;
        public List<Question> question;


        public static class Question {
            /**
             * question_id	String	  问题ID
             * question_score	String	  问题分数
             * question_content	String	  问题内容
             */
            public String question_id;
            public String question_score;
            public String question_content;

        }
    }
}
