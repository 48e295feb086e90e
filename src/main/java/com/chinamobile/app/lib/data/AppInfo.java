/*
 * Holds one row of the app_info table. WifiDao.getInfosByCatid and getInfosBySecid create one
 * instance per cursor row and fill it through the setters, and callers read it back through the
 * getters. app_id and cat_id are ints read from integer columns. Every other field is a String,
 * including sec_id, which is stored in a char column.
 */
package com.chinamobile.app.lib.data;

public class AppInfo {
	private int app_id;// 应用ID
	private int cat_id;// 一级分类ID,首页应用下的分类

	private String picpath;// 视频的图片
	private String respath;// 视频的路径
	private String appname;// 应用名称
	private String appvion;// 应用版本
	private String summary;// 应用描述
	/**
	 * pv_num, size and star are kept as text exactly as read from the table's char columns, so
	 * callers that need numbers must parse them.
	 */
	private String pv_num;// 被观看的次数
	private String size;// 文件的大小
	private String pkg;// 包名
	private String star;// 星评等级
	private String sec_id;// 二级分类ID，该条数据所隶属的栏目ID

	public int getApp_id() {
		return app_id;
	}

	public int getCat_id() {
		return cat_id;
	}

	public void setCat_id(int cat_id) {
		this.cat_id = cat_id;
	}

	public void setApp_id(int app_id) {
		this.app_id = app_id;
	}

	public String getPicpath() {
		return picpath;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}

	public String getRespath() {
		return respath;
	}

	public void setRespath(String respath) {
		this.respath = respath;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getAppvion() {
		return appvion;
	}

	public void setAppvion(String appvion) {
		this.appvion = appvion;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getPv_num() {
		return pv_num;
	}

	public void setPv_num(String pv_num) {
		this.pv_num = pv_num;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getSec_id() {
		return sec_id;
	}

	public void setSec_id(String sec_id) {
		this.sec_id = sec_id;
	}

	/**
	 * Builds a one-line debug text labelled VideoInfo with app_id, picpath, respath, appname,
	 * appvion, summary, pv_num, size and pkg in that order; cat_id, star and sec_id do not appear
	 * in it.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("VideoInfo [app_id=");
		builder.append(app_id);
		builder.append(", picpath=");
		builder.append(picpath);
		builder.append(", respath=");
		builder.append(respath);
		builder.append(", appname=");
		builder.append(appname);
		builder.append(", appvion=");
		builder.append(appvion);
		builder.append(", summary=");
		builder.append(summary);
		builder.append(", pv_num=");
		builder.append(pv_num);
		builder.append(", size=");
		builder.append(size);
		builder.append(", pkg=");
		builder.append(pkg);
		builder.append("]");
		return builder.toString();
	}

}
