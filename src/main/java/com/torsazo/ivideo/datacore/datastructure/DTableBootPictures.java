/*
 * Keeps boot (splash) picture records in a SQLite table and in an in-memory map keyed by ad id.
 * init reads every row through SQLiteManager, wraps the rows as a "bootpics" array and passes it
 * to parse, which rebuilds the map and then the display list. insert writes a record only when its
 * version is newer and the current time falls within its start and end dates, then downloads the
 * image to a local file on a background thread. deleteBean removes the row, the map entry and the
 * file. The map is changed only by parse and deleteBean, and the list only by parse.
 */
package com.torsazo.ivideo.datacore.datastructure;

import android.content.ContentValues;
import android.graphics.Bitmap;

import com.torsazo.ivideo.commom.ImageLoader;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanBootPicture;
import com.torsazo.ivideo.datacore.database.ISQLite;
import com.torsazo.ivideo.datacore.database.SQLiteException;
import com.torsazo.ivideo.datacore.database.SQLiteManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: DTableBootPictures
 * @Description: 启动图数据结构
 * 
 */
public class DTableBootPictures extends BaseDataStructure implements ISQLite {

	/** tablename */
	public static final String TABLE_NAME = "boot_picture";

	/** 字段 */
	public static final String _ID = "_id";
	public static final String FIELD_ADID = "adId";
	public static final String FIELD_VERSION = "version";
	public static final String FIELD_IMAGEURL = "imageUrl";
	public static final String FIELD_PICTYPE = "picType";
	public static final String FIELD_DURATION = "duration";
	public static final String FIELD_TARGETURL = "targetUrl";
	public static final String FIELD_START_DATE = "startDate";
	public static final String FIELD_END_DATE = "endDate";
	public static final String FIELD_DESCRIPTION = "description";
	public static final String FIELD_RESOLUTION = "resolution";
	public static final String FIELD_LOCATIONID = "locationid";

	/** 该表所有字段 */
	public static final String[] COLUMNS = { _ID, FIELD_ADID, FIELD_VERSION, FIELD_IMAGEURL, FIELD_PICTYPE,
			FIELD_DURATION, FIELD_TARGETURL, FIELD_START_DATE, FIELD_END_DATE, FIELD_DESCRIPTION, FIELD_RESOLUTION,
			FIELD_LOCATIONID };

	/** 创建该表sql语句 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + _ID + " text primary key on conflict replace, " + FIELD_ADID + " text not null, " + FIELD_VERSION + " text, " + FIELD_IMAGEURL + " text not null, " + FIELD_PICTYPE + " text not null, " + FIELD_DURATION + " text not null, " + FIELD_TARGETURL + " text, " + FIELD_START_DATE + " text, " + FIELD_END_DATE + " text, " + FIELD_DESCRIPTION + " text, " + FIELD_RESOLUTION + " text, " + FIELD_LOCATIONID + " text" + ")";

	/** 单例对象 */
	private static DTableBootPictures instance;

	/** 拼接的字符串 */
	public String selection = FIELD_ADID + " = ? ";
	public String[] selectionArgs = new String[] { "" };
	public String groupBy = null;
	public String having = null;
	public String orderBy = null;
	/**
	 * Shared public query fields; insert overwrites whereArgs, and deleteFromDatabase overwrites
	 * both selection and whereArgs, on each call.
	 */
	public String[] whereArgs = new String[] { "", "" };

	/**
	 * Maps ad id to record and is filled by parse; a later row with the same ad id replaces an
	 * earlier one.
	 */
	private Map<String, BeanBootPicture> bean;
	/**
	 * Holds the map's values as a list, rebuilt by createList at the end of parse; deleteBean does
	 * not change it.
	 */
	private List<BeanBootPicture> listLocalBootPics;

	private DTableBootPictures() {
		bean = new HashMap<String, BeanBootPicture>();
		listLocalBootPics = new ArrayList<BeanBootPicture>();
	}

	/**
	 * Creates the single instance on the first call.
	 */
	public static DTableBootPictures getInstance() {
		if (instance == null) {
			instance = new DTableBootPictures();
		}
		return instance;
	}

	/**
	 * 获取本地启动图，用于显示
	 * @return
	 */
	public List<BeanBootPicture> getLocalBootPicsList() {
		return listLocalBootPics;
	}
	
	/**
	 * 返回hashMap
	 * @return
	 */
	public Map<String, BeanBootPicture> getHashBean() {
		return bean;
	}

	/**
	 * 根据picture对象删除hashMap里面的数据
	 * @param item
	 */
	public boolean deleteBean(final BeanBootPicture item) {
		// Does nothing for an ad id that is not in the map, yet still returns true. The row is
		// deleted before the map entry is removed, and the file is deleted on a separate thread so
		// the caller does not wait on disk I/O.
		if (bean.containsKey(item.getAdId())) {
			// 删除数据库里面的数据
			deleteFromDatabase(item);
			// 删除本地的hashMap数据
			bean.remove(item.getAdId());

			Thread thread = new Thread() {
				@Override
				public void run() { // 删除本地的文件
					removeFile(item);
				}
			};
			thread.start();
		}

		return true;
	}

	/**
	 * 将hashMap中的所有数据转为一个list集合
	 * @return
	 */
	public List<BeanBootPicture> getAllBean() {
		
		// Builds a fresh list on each call, so changes to the list do not alter the map; its order
		// follows HashMap iteration.
		List<BeanBootPicture> result = new ArrayList<BeanBootPicture>();
		Iterator<Map.Entry<String, BeanBootPicture>> iterator = bean.entrySet().iterator();
		
		while (iterator.hasNext()) {
			
			Map.Entry<String, BeanBootPicture> interator = iterator.next();
			BeanBootPicture item = interator.getValue();
			
			// 将结果插入到列表中
			result.add(item);
		}
		
		return result;
	}

	@Override
	public <T> ContentValues getContentValues(T ob) {
		
		// The _id column is not set here, and for an object that is not a BeanBootPicture the
		// values come back empty.
		ContentValues values = new ContentValues();
		
		if (ob instanceof BeanBootPicture) {
			BeanBootPicture obj = (BeanBootPicture)ob;
			values.put(FIELD_ADID, obj.getAdId());
			values.put(FIELD_VERSION, obj.getVersion());
			values.put(FIELD_IMAGEURL, obj.getImageUrl());
			values.put(FIELD_PICTYPE, obj.getPicType());
			values.put(FIELD_DURATION, obj.getDuration());
			values.put(FIELD_TARGETURL, obj.getTargetUrl());
			values.put(FIELD_START_DATE, obj.getStartDate());
			values.put(FIELD_END_DATE, obj.getEndDate());
			values.put(FIELD_DESCRIPTION, obj.getDescription());
			values.put(FIELD_RESOLUTION, obj.getResolution());
			values.put(FIELD_LOCATIONID, obj.getLocationid());
		}
		
		return values;
	}

	public void init() {
		
		try {
			
			// Queries all columns of every row, with no selection, grouping or ordering.
			JSONArray json = SQLiteManager.getInstance().query(TABLE_NAME, COLUMNS, null, null, null, null, null);
			JSONObject result = new JSONObject();
			
			// parse expects the rows under the "bootpics" key, so the query result is wrapped to
			// match.
			result.put("bootpics", json);
			
			parse(result);
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
	}

	/**
	 * 解析JSONObject
	 * @param json
	 */
	@Override
	public void parse(JSONObject json) throws JSONException {
		
		// Clearing first means the map holds only what this JSON describes. getString throws for
		// any missing field, which stops parsing partway and skips createList.
		bean.clear();
		
		JSONArray data = json.getJSONArray("bootpics");
		
		for (int i = 0; i < data.length(); i++) {
			JSONObject tmp = data.getJSONObject(i);

			BeanBootPicture item = new BeanBootPicture();
			item.setAdId(tmp.getString(FIELD_ADID));
			item.setVersion(tmp.getString(FIELD_VERSION));
			item.setImageUrl(tmp.getString(FIELD_IMAGEURL));
			item.setPicType(tmp.getString(FIELD_PICTYPE));
			item.setDuration(tmp.getString(FIELD_DURATION));
			item.setTargetUrl(tmp.getString(FIELD_TARGETURL));
			item.setStartDate(tmp.getString(FIELD_START_DATE));
			item.setEndDate(tmp.getString(FIELD_END_DATE));
			item.setDescription(tmp.getString(FIELD_DESCRIPTION));
			item.setResolution(tmp.getString(FIELD_RESOLUTION));
			
			// locationid is optional; a null or absent value leaves the bean's location id unset.
			if (!tmp.isNull(FIELD_LOCATIONID)) {
				item.setLocationid(tmp.getString(FIELD_LOCATIONID));
			}
			
			bean.put(item.getAdId(), item);
		}
		
		// The list is rebuilt only after every row has parsed.
		createList();
	}

	/**
	 * 创建listLocalBootPics集合
	 */
	private void createList() {
		
		listLocalBootPics.clear();
		Iterator<Map.Entry<String, BeanBootPicture>> iterator = bean.entrySet().iterator();
		
		while (iterator.hasNext()) {
			Map.Entry<String, BeanBootPicture> interator = iterator.next();
			BeanBootPicture item = interator.getValue();
			listLocalBootPics.add(item);
		}
	}
	
	/**
	 * 根据adid
	 * @param picture
	 * @return
	 */
	public BeanBootPicture getHistoryBeanById(BeanBootPicture picture) {
		
		// Looks up by the given picture's ad id and returns null when no stored record has that
		// id.
		if (bean.containsKey(picture.getAdId())) {
			return bean.get(picture.getAdId());
		}
		
		return null;
	}

	@Override
	public <T> void delete(T op) {

	}

	@Override
	public <T> void delete(List<T> op) {

	}

	@Override
	public <T> void insert(T op) {
		
		BeanBootPicture item = (BeanBootPicture) op;
		// 先比较数据库与本地版本号
		if (bean.containsKey(item.getAdId())) {
			// Only the map loaded by init or parse is consulted, and this method does not add the
			// new record to it. An incoming version that is equal to or older than the stored one
			// is ignored, e.g. stored "10" and incoming "9".
			BeanBootPicture savedBean = bean.get(item.getAdId());
			// Versions compare as numbers when both are numeric, otherwise as text ignoring case.
			if (compareVersion(savedBean.getVersion(), item.getVersion()) >= 0) {
				return;
			}
		}
		
		// 判断广告是否还在活动期
		if (isAdvAvailable(item)) {
			long id = -1;
			try {
				// Replaces the shared whereArgs so that insertOrUpdate matches the row by ad id.
				whereArgs = new String[] { item.getAdId() };
				id = SQLiteManager.getInstance().insertOrUpdate(TABLE_NAME, COLUMNS, _ID, getContentValues(item), FIELD_ADID + " = ?", whereArgs);
				
				// The image is fetched only when the database write did not report -1.
				if (id != -1) {
					
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							
							try {
								// 下载图片并且进行保存到本地
								String imgUrl = item.getImageUrl();
								// Runs off the calling thread because it loads the bitmap over the
								// network; any failure, including a null bitmap, is caught and
								// dropped without a log.
								Bitmap bmp = ImageLoader.loadWebBitmap(imgUrl, 0, 0);
								String fileName = ImageLoader.getLocalImagePath(imgUrl);
								FileOutputStream out = new FileOutputStream(fileName);
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								
								// Re-encodes the bitmap as PNG, a lossless format, so the quality
								// argument of 100 has no effect. The file goes to the path
								// ImageLoader derives from the same image URL that removeFile
								// later uses.
								bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
								
								out.write(baos.toByteArray());
								out.flush();
								out.close();
							} catch (Exception e) {
							}

						}
						
					}).start();
				}

			} catch (Exception e) {
			}
		}
	}

	@Override
	public <T> void insert(List<T> op) {
		
	}

	private static int compareVersion(String saved, String incoming) {
		try {
			// Compares as numbers when both sides parse as long, so "9" against "10" gives -1.
			// Otherwise it compares as case-insensitive text, so "1.9" against "1.10" is positive
			// because '9' follows '1'. Surrounding spaces are trimmed only for the numeric case.
			return Long.valueOf(saved.trim()).compareTo(Long.valueOf(incoming.trim()));
		} catch (NumberFormatException e) {
			return saved.compareToIgnoreCase(incoming);
		}
	}

	// 判断广告是否还在活动期
	private boolean isAdvAvailable(BeanBootPicture picture) {
		
		// Formats the current time as fixed-width yyyyMMddHHmmss so that string comparison orders
		// the same way as time, provided the stored dates use that format.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String now = formatter.format(curDate);

		// Both bounds are inclusive: a start or end equal to the current time counts as active.
		if (now.compareToIgnoreCase(picture.getStartDate()) >= 0) {
			if (now.compareToIgnoreCase(picture.getEndDate()) <= 0) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * 根据picture对象删除数据库里面的数据
	 * @param picture
	 */
	private void deleteFromDatabase(BeanBootPicture picture) {
		
		// delete from boot_picture where adid ='..'

		selection = FIELD_ADID + " = ? ";
		// Overwrites the shared selection and whereArgs fields before deleting the row that
		// matches this ad id.
		whereArgs = new String[1];
		whereArgs[0] = picture.getAdId();
		
		try {
			
			// A database error is only printed; deleteBean still removes the map entry and the
			// file.
			SQLiteManager.getInstance().delete(TABLE_NAME, selection, whereArgs);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除本地的文件
	 * @param beanPic
	 */
	private void removeFile(BeanBootPicture beanPic) {
		
		if (beanPic == null) {
			return;
		}
		
		// Uses the same path mapping as the download in insert, so the file saved for this image
		// URL is the one removed.
		String filaName = ImageLoader.getLocalImagePath(beanPic.getImageUrl());
		File file = new File(filaName);
		
		// The result of delete is not checked.
		if (file.exists()) {
			file.delete();
		}
		
	}
}
