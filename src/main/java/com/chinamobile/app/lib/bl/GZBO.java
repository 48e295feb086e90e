package com.chinamobile.app.lib.bl;

import com.alibaba.fastjson.JSON;
import com.chinamobile.app.lib.data.GZVO;
import com.chinamobile.app.lib.util.SettingUtility;
import com.chinamobile.app.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The trails that failed to upload, kept as JSON in the settings store so they survive a restart.
 */
public class GZBO {

	public static synchronized ArrayList<GZVO> listBO() {
		String json = SettingUtility.getErrors();
		if (!StringUtil.isNotEmpty(json)) {
			return new ArrayList<GZVO>();
		}
		return new ArrayList<GZVO>(JSON.parseArray(json, GZVO.class));
	}

	public static synchronized void addOne(GZVO gzvo) {
		ArrayList<GZVO> list = listBO();
		list.add(gzvo);
		reWrite(list);
	}

	public static synchronized void reWrite(List<GZVO> list) {
		SettingUtility.setErrors(JSON.toJSONString(list));
	}
}
