/*
 * Data access for wifi_gz.db through one shared instance. Each public method is synchronized,
 * opens a fresh connection via getConnection, runs one statement and closes the database in
 * finally, so no connection is held between calls. Errors are printed and turned into a default
 * result (false, -1, 0, or an empty or partial list) instead of being thrown. Wi-Fi rows come in
 * through saveWifiInfo, go out in pages through getWifiInfosByPage, and are removed by infoid
 * through delete.
 */
package com.chinamobile.app.lib.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WifiDao {

	private Context context = null;
	private static WifiDao dao = null;

	private WifiDao(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the context from the first call; contexts passed on later calls are ignored.
	 */
	public static WifiDao getInstance(Context context) {
		if (dao == null) {
			dao = new WifiDao(context);
		}
		return dao;
	}

	/**
	 * Builds a new helper each time and returns null if opening fails; callers then fail inside
	 * their own try block and fall back to their default result.
	 */
	public SQLiteDatabase getConnection() {
		SQLiteDatabase sqliteDatabase = null;
		try {
			WifiDBHelper gzDBHelper = new WifiDBHelper(context);
			sqliteDatabase = gzDBHelper.getReadableDatabase();
		} catch (Exception e) {
		}
		return sqliteDatabase;
	}

	/**
	 * 判断指定url是否没有下载记录
	 * 
	 * @param urlstr
	 * @return
	 */
	public synchronized boolean isHasInfors(String urlstr) {
		SQLiteDatabase database = getConnection();
		int count = -1;
		Cursor cursor = null;
		try {
			String sql = "select count(*)  from download_info where url=?";
			cursor = database.rawQuery(sql, new String[] { urlstr });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null)
				cursor.close();
		}
		// count stays -1 when the query fails, so an error gives false just like an existing
		// record; only a real count of 0 returns true.
		if (count == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 判断此条收藏是否存在
	 */
	public synchronized boolean hasCollectInfor(int video_id) {
		SQLiteDatabase database = getConnection();
		int count = -1;
		Cursor cursor = null;
		try {
			String sql = "select count(*)  from video_info where video_id=?";
			cursor = database.rawQuery(sql,
					new String[] { String.valueOf(video_id) });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null)
				cursor.close();
		}
		// Errors leave count at -1, so a failed lookup reports the video as not collected.
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 保存WIFI信息到数据库
	 */
	public synchronized void saveWifiInfo(CWifiInfo wifiInfo) {
		SQLiteDatabase database = getConnection();
		try {
			// Each saved row gets a new random UUID as infoid and sendflag "0", so
			// getWifiInfosByPage picks it up until delete removes it by that id; any infoid
			// already on wifiInfo is ignored.
			String infoid = UUID.randomUUID().toString();
			String sql = "insert into wifi_info"
					+ "(ssid, bssid, apsinfo, gisx, gisy, infoid, sendflag) "
					+ "values (?,?,?,?,?,?,?)";
			Object[] bindArgs = { wifiInfo.getSsid(), wifiInfo.getBssid(),
					wifiInfo.apsinfo, wifiInfo.getGisx(), wifiInfo.getGisy(),
					infoid, "0" };
			database.execSQL(sql, bindArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (database != null)
				database.close();
		}
	}

	/**
	 * 按批 获取未发送的WIFI信息
	 * 
	 * @param pagenumber
	 * @param maxSize
	 * @return
	 */
	public synchronized List<CWifiInfo> getWifiInfosByPage(int pagenumber,
			int maxSize) {
		List<CWifiInfo> list = new ArrayList<CWifiInfo>();
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		try {
			// Only rows still flagged '0' are returned, lowest _id first; the offset counts
			// pending rows only, so rows deleted between calls shift later pages.
			String sql = "select ssid,bssid,apsinfo,gisx,gisy,infoid from wifi_info where sendflag='0' order by _id asc limit ? offset ? ";
			cursor = database.rawQuery(sql, new String[] {
					String.valueOf(maxSize),
					String.valueOf((pagenumber * maxSize)) });
			while (cursor.moveToNext()) {
				CWifiInfo ai = new CWifiInfo();
				ai.setSsid(cursor.getString(0));
				ai.setBssid(cursor.getString(1));
				ai.setApsinfo(cursor.getString(2));
				ai.setGisx(cursor.getString(3));
				ai.setGisy(cursor.getString(4));
				ai.setInfoid(cursor.getString(5));
				list.add(ai);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/**
	 * 根据栏目ID获取数据信息
	 * 
	 * @param cat_id
	 * @return
	 */
	public synchronized List<AppInfo> getInfosByCatid(String cat_id) {
		List<AppInfo> list = new ArrayList<AppInfo>();
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		try {
			String sql = "select app_id, cat_id, picpath, respath, appname, appvion, summary, pv_num, size, pkg, star, sec_id from app_info where cat_id=?";
			cursor = database.rawQuery(sql, new String[] { cat_id });
			// Columns are read by position in select order, so changing the select list needs the
			// same change to these indexes.
			while (cursor.moveToNext()) {
				AppInfo ai = new AppInfo();
				ai.setApp_id(cursor.getInt(0));
				ai.setCat_id(cursor.getInt(1));
				ai.setPicpath(cursor.getString(2));
				ai.setRespath(cursor.getString(3));
				ai.setAppname(cursor.getString(4));
				ai.setAppvion(cursor.getString(5));
				ai.setSummary(cursor.getString(6));
				ai.setPv_num(cursor.getString(7));
				ai.setSize(cursor.getString(8));
				ai.setPkg(cursor.getString(9));
				ai.setStar(cursor.getString(10));
				ai.setSec_id(cursor.getString(11));
				list.add(ai);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/**
	 * 根据二级栏目ID获取数据信息
	 * 
	 * @param sec_id
	 * @return
	 */
	public synchronized List<AppInfo> getInfosBySecid(String sec_id) {
		List<AppInfo> list = new ArrayList<AppInfo>();
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		try {
			// Same column mapping as getInfosByCatid but filtered on the text sec_id column; an id
			// with no match gives an empty list.
			String sql = "select app_id, cat_id, picpath, respath, appname, appvion, summary, pv_num, size, pkg, star, sec_id from app_info where sec_id=?";
			cursor = database.rawQuery(sql, new String[] { sec_id });
			while (cursor.moveToNext()) {
				AppInfo ai = new AppInfo();
				ai.setApp_id(cursor.getInt(0));
				ai.setCat_id(cursor.getInt(1));
				ai.setPicpath(cursor.getString(2));
				ai.setRespath(cursor.getString(3));
				ai.setAppname(cursor.getString(4));
				ai.setAppvion(cursor.getString(5));
				ai.setSummary(cursor.getString(6));
				ai.setPv_num(cursor.getString(7));
				ai.setSize(cursor.getString(8));
				ai.setPkg(cursor.getString(9));
				ai.setStar(cursor.getString(10));
				ai.setSec_id(cursor.getString(11));
				list.add(ai);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/**
	 * 获取当前页最大的栏目ID值
	 * 
	 * @param homepage
	 * @return
	 */
	public synchronized int getMaxCadId(String homepage) {
		int maxId = -1;
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		try {
			String sql = "select max(cat_id) from app_info where page_name=?";
			cursor = database.rawQuery(sql, new String[] { homepage });
			// max() always yields one row, which is NULL when no row has this page_name, and the
			// isNull check then leaves maxId at -1; e.g. no rows for the page returns -1, while
			// cat_ids 3 and 7 return 7.
			while (cursor.moveToNext() && !cursor.isNull(0)) {
				maxId = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null)
				cursor.close();
		}
		return maxId;
	}

	/**
	 * 得到每个线程已经下载的数据
	 * 
	 * @param urlstr
	 * @return
	 */
	public synchronized int getComplateSize(String urlstr) {
		SQLiteDatabase database = getConnection();
		int sum = 0;
		Cursor cursor = null;
		try {
			// Adds compelete_size over all thread rows for the url, e.g. three threads at 100, 200
			// and 50 give 350; a failed query returns 0.
			String sql = "select sum(compelete_size)  from download_info where url=?";
			cursor = database.rawQuery(sql, new String[] { urlstr });
			if (cursor.moveToFirst()) {
				sum = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null)
				cursor.close();
		}
		return sum;
	}

	/**
	 * 更新数据库中的下载信息
	 * 
	 * @param threadId
	 * @param compeleteSize
	 * @param urlstr
	 */
	public synchronized void updataInfos(int threadId, int compeleteSize,
			String urlstr) {
		SQLiteDatabase database = getConnection();
		try {
			// Only changes a row already present for this thread_id and url; if none exists
			// nothing is written, since this method does not insert.
			String sql = "update download_info set compelete_size=? where thread_id=? and url=?";
			Object[] bindArgs = { compeleteSize, threadId, urlstr };
			database.execSQL(sql, bindArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (database != null)
				database.close();
		}
	}

	/**
	 * 删除WIFI表中一条记录
	 * 
	 * @param infoid
	 *            删除指定唯一ID下的信息数据
	 */
	public synchronized void delete(String infoid) {
		SQLiteDatabase database = getConnection();
		try {
			// Removes the row whose infoid matches; ids come from getWifiInfosByPage results, and
			// an unknown id deletes nothing.
			database.delete("wifi_info", "infoid=? ", new String[] { infoid });
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (database != null)
				database.close();
		}
	}

	/**
	 * 删除指定页下指定应用ID的内容数据
	 * 
	 * @param appid
	 * @param homepage
	 *            删除指定页下的内容数据
	 */
	public synchronized void deletepagedata(String appid, String homepage) {
		SQLiteDatabase database = getConnection();
		try {
			// Both app_id and page_name must match; appid is passed as text and compared with the
			// integer app_id column.
			database.delete("app_info", "app_id=? and page_name=?",
					new String[] { appid, homepage });
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (database != null)
				database.close();
		}
	}

}
