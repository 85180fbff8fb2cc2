/*
 * Result code and message plus a list of questions, each with title, id and content.
 */
package com.eldeza.model.question;

import java.util.List;

public class TabQuestionModelInfo {
	public String resultcode;
	public String resultmsg;
	public List<findQuestions> questions;
	public static class findQuestions{
		public String title;
		public String id;
		public String content;
	}
}
