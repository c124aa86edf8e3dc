/*
 * Holder for one work log entry; the five-argument constructor fills everything except PubDate and
 * Guid.
 */
package cn.ixririo.bpm.home.bean;

import java.util.Date;

public class WorkingLogEntity {
	public Date PubDate;		//添加日志日期（系统获取时间）
	public String Context;		//内容
	public String PubUserName;	//发布姓名
	public String PubUserCode;	//发布人工号
	public String MainBox;		//plan / works / worked （计划 / 执行 / 记录）
	public String Guid;
	public String ChoiceDate;		//选择日期(用于显示，与添加日期无关)
	public WorkingLogEntity() {
	}
	/**
	 * Author code comes before author name and both are String, so passing them in swapped order
	 * compiles without any error; PubDate and Guid stay null here.
	 */
	public WorkingLogEntity(String choiceDate, String mainBox, String pubUserCode, String pubUserName, String context) {
		ChoiceDate = choiceDate;
		MainBox = mainBox;
		PubUserCode = pubUserCode;
		PubUserName = pubUserName;
		Context = context;
	}
}
