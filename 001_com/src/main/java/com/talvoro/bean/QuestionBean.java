/*
 * Carries a reply listing security questions: result code rt and a list of question entries, each
 * an integer id with its text. SSOController's doHttpQuestGet and doHttpQuestPost both return this
 * type.
 */
package com.talvoro.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionBean implements Serializable{

	/**
	 * 问题
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 返回结果
	 */
	public int rt;
	/**
	 * 问题列表
	 */
	public ArrayList<question> questions;
	public int getRt() {
		return rt;
	}
	public void setRt(int rt) {
		this.rt = rt;
	}
	public ArrayList<question> getQuestions() {
		return questions;
	}
	public void setQuestions(ArrayList<question> questions) {
		this.questions = questions;
	}
	public static class question implements Serializable{ 
		/**
		 * 问题
		 */
		private static final long serialVersionUID = 1L;   
		public int id;
		public String question;
	}
	


}
