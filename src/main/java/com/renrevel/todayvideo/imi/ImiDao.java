/*
 * Reads and writes emcee rows of the imi table on a SQLiteDatabase supplied by the caller.
 * addImiToDB saves a fetched list under a group name inside one transaction. It refreshes existing
 * rows by uid and inserts only the uid-and-type pairs not yet stored. Every query turns its cursor
 * rows into ImiData through getImi.
 */
package com.renrevel.todayvideo.imi;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ImiDao {
	private SQLiteDatabase db;

	public ImiDao(SQLiteDatabase db) {
		this.db = db;
	}
	/**
	 * 判断该emcee是否已存于该分组(type)
	 * 
	 * @param imi
	 * @return
	 */
	public boolean isExist(ImiData imi, String type) {
		// The uid is bound as text, and SQLite converts it for the comparison with the INTEGER uid
		// column, so uid 42 matches "42".
		Cursor c = db.rawQuery("select uid from imi where uid=? and type=?",
				new String[] { imi.getUid() + "", type });
		boolean found = c.moveToNext();
		c.close();
		return found;
	}
	/**
	 * 向数据库中添加主播列表（已存在的更新）
	 * 
	 * @param Imilist
	 * @param type
	 */
	public void addImiToDB(List<ImiData> Imilist,String type) {
		// If any step throws, setTransactionSuccessful is skipped and endTransaction rolls back
		// the whole list.
		db.beginTransaction();
		try {
			// A null list (an empty reply) stores nothing.
			for (int i = 0; Imilist != null && i < Imilist.size(); i++) {
				// Refreshes every stored row of this uid; one row per list (type) it is in.
				updateImi(Imilist.get(i));
				if (!isExist(Imilist.get(i), type)) {
					ContentValues cv = new ContentValues();
					// The type is part of the row, so uid 7 saved under "hot" and then under "new"
					// gives two rows.
					cv.put("uid", Imilist.get(i).getUid());
					cv.put("roomId", Imilist.get(i).getRoomId());
					cv.put("nickName", Imilist.get(i).getNickName());
					cv.put("roomPeople", Imilist.get(i).getRoomPeople());
					cv.put("imgUrl", Imilist.get(i).getImgUrl());
					cv.put("isLive", Imilist.get(i).getIsLive());
					cv.put("type", type);
					db.insert("imi", null, cv);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * 增加一个
	 * @param imi
	 */
	public void addImi(ImiData imi){
		// No type is written, so the row's type is NULL and no type=? query returns it.
		ContentValues cv = new ContentValues();
		cv.put("uid", imi.getUid());
		cv.put("roomId", imi.getRoomId());
		cv.put("nickName", imi.getNickName());
		cv.put("roomPeople", imi.getRoomPeople());
		cv.put("imgUrl", imi.getImgUrl());
		cv.put("isLive", imi.getIsLive());
		db.insert("imi", null, cv);
	}
	/**
	 * 更新一个实体
	 * @param imi
	 */
	public void updateImi(ImiData imi){
		ContentValues cv = new ContentValues();
		cv.put("roomId", imi.getRoomId());
		cv.put("nickName", imi.getNickName());
		cv.put("roomPeople", imi.getRoomPeople());
		cv.put("imgUrl", imi.getImgUrl());
		cv.put("isLive", imi.getIsLive());
		// Matches on uid alone, so every group's row for this emcee is updated. The type column is
		// left unchanged.
		db.update("imi", cv, "uid=?", new String[] { imi.getUid() + "" });
	}
	/**
	 * 查找一个
	 * @param uid
	 * @return
	 */
	public ImiData getImiByid(Integer uid){
		// Returns null when nothing matches. With several rows for the uid, the first one the
		// query yields is used, and no order is set.
		ImiData imi = null;
		Cursor c = db.rawQuery("select * from imi where uid=?",
				new String[] { uid.toString() });
		if (c.moveToNext()) {
			imi = getImi(c);
		}
		c.close();
		return imi;
	}
	/**
	 * 按分组类型查找一个
	 * @param type
	 * @return
	 */
	public ImiData getImiByType(String type){
		ImiData imi = null;
		// A null type throws NullPointerException here.
		Cursor c = db.rawQuery("select * from imi where type=?",
				new String[] { type.toString() });
		if (c.moveToNext()) {
			imi = getImi(c);
		}
		c.close();
		return imi;
	}
	public List<ImiData> getImiListByType(String type) {
		// Returns an empty list, never null, when the group has no rows.
		List<ImiData> listImi = new ArrayList<ImiData>();
		Cursor c = db.rawQuery("select * from imi where type=?",
				new String[] { type.toString() });
		while (c.moveToNext()) {
			ImiData imi = getImi(c);
			listImi.add(imi);
		}
		c.close();
		return listImi;
	}
	/**
	 * 根据名称查找
	 * @param nickname
	 * @return
	 */
	public List<ImiData> getImiListByName(String nickname) {
		List<ImiData> listImi = new ArrayList<ImiData>();
		// Substring match; % and _ in the nickname act as wildcards. One row per emcee.
		Cursor c = db.rawQuery("select * from imi where nickName like ? group by uid",
				new String[] { "%"+nickname.toString()+"%" });
		while (c.moveToNext()) {
			ImiData imi = getImi(c);
			listImi.add(imi);
		}
		c.close();
		return listImi;
	}
	
	public ImiData getImi(Cursor c) {
		ImiData imi = new ImiData();
		// select * always yields every column read here. A NULL roomPeople reads back as 0.
		imi.uid = c.getInt(c.getColumnIndex("uid"));
		imi.imgUrl = c.getString(c.getColumnIndex("imgUrl"));
		imi.nickName = c.getString(c.getColumnIndex("nickName"));
		imi.isLive = c.getString(c.getColumnIndex("isLive"));
		imi.roomId = c.getString(c.getColumnIndex("roomId"));
		imi.type = c.getString(c.getColumnIndex("type"));
		imi.roomPeople = c.getInt(c.getColumnIndex("roomPeople"));
		return imi;
	}

	public void deleteAll() {
		// Clears the rows of every group, not just one type.
		db.delete("imi", null, null);
	}

	// 关闭数据库
	public void closeDB() {
		// Closes the database given to the constructor, so any other holder of that handle can no
		// longer use it.
		db.close();
	}
}
