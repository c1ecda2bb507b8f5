/*
 * Maps M3U8Segment download pieces to rows of the video_download_segment table. It gives
 * AbstractTable the create SQL, the table name and the two conversions that the base add, set and
 * find methods call. Each row ties a segment to a video by quality_vid and orders it by serial,
 * alongside its url, file name, save directory, size, duration and a finished flag.
 */
package com.valsaro.player.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valsaro.player.download.M3U8Segment;

import java.util.List;

/**
 * 视频下载数据表
 * 
 */
public class SegmentsTable extends AbstractTable<M3U8Segment> {

	private static final String TAG = "SegmentsTable";
	
	/**
	 * table name
	 */
	private static final String TABLE_NAME = "video_download_segment";

	/*
	 * table field
	 */
	public static final String QUALITY_VID = "quality_vid";
	public static final String SERIAL = "serial";
	public static final String URL = "url";
	public static final String FILE_NAME = "file_name";
	public static final String FILE_PATH = "file_path";
	public static final String FILE_SIZE = "file_size";
	public static final String FILE_DURATION = "file_duration";
	public static final String STATUS = "status"; 
	
	public static final String FIELD_OTHERS_ONE = "field_others_one";
	public static final String FIELD_OTHERS_TWO = "field_others_two";
	/**
	 * construct method
	 * 
	 * @param context
	 */
	protected SegmentsTable(Context context) {
		// Unlike DownloadTable, there is no shared instance here: each construction gets the
		// helper through ValsaRoDBHelper.getInstance in the base constructor.
		super(context);
	}

	@Override
	String getCreateSQL() {
		// file_duration is REAL, matching the float that getData reads back with getFloat.
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ " (" + ID + " INTEGER PRIMARY KEY,"
				+ QUALITY_VID + " INTEGER,"
				+ SERIAL + " INTEGER,"
				+ URL + " TEXT,"	
				+ FILE_NAME + " TEXT,"
				+ FILE_PATH + " TEXT,"
				+ FILE_SIZE + " INTEGER,"
				+ FILE_DURATION + " REAL,"
				+ STATUS + " INTEGER,"
				+ FIELD_OTHERS_ONE + " TEXT,"
				+ FIELD_OTHERS_TWO + " TEXT"
				+")";
		return sql;
	}

	@Override
	List<String> getUpdateSQLs(int oldVersion, int newVersion) {
		// 暂不处理升级
		return null;
	}

	@Override
	String getTableName() {
		return TABLE_NAME;
	}

	@Override
	ContentValues getContentValues(M3U8Segment t) {
			ContentValues values = new ContentValues();
			values.put(QUALITY_VID, t.getVid());
			values.put(SERIAL, t.getSerial());
			values.put(FILE_NAME, t.getFileName());
			// The save directory goes into the file_path column, and getData reads it back through
			// setSaveDir.
			values.put(FILE_PATH, t.getSaveDir());				
			values.put(FILE_SIZE, t.getFileSize());		
			values.put(FILE_DURATION, t.getDuration());	
			values.put(URL, t.getUrl());
			// Finished is stored as 1 or 0. getData treats only 1 as finished, so any other stored
			// value reads as unfinished.
			values.put(STATUS, t.isFinished()?1:0);
		return values;
	}

	@Override
	M3U8Segment getData(Cursor result) {
		M3U8Segment segment = new M3U8Segment();
		int quality_vid = result.getColumnIndex(QUALITY_VID);
		int serial = result.getColumnIndex(SERIAL);
		int file_name = result.getColumnIndex(FILE_NAME);
		int file_path = result.getColumnIndex(FILE_PATH);
		int file_size = result.getColumnIndex(FILE_SIZE);
		int file_duration = result.getColumnIndex(FILE_DURATION);
		int url = result.getColumnIndex(URL);
		int status = result.getColumnIndex(STATUS);
		 
		// Each column is applied only when found, so a find call that projects fewer columns
		// leaves the rest of the segment at its defaults. _id is never read back.
		if(quality_vid != -1){
			segment.setVid(result.getLong(quality_vid));
		}
		
		if(serial != -1){
			segment.setSerial(result.getInt(serial));
		}
		
		if(file_name != -1){
			segment.setFileName(result.getString(file_name));
		}
		
		if(file_path != -1){
			segment.setSaveDir(result.getString(file_path));
		}
		
		if(file_size != -1){
			segment.setFileSize(result.getLong(file_size));
		}
		
		if(file_duration != -1){
			segment.setDuration(result.getFloat(file_duration));
		}
		
		if(url != -1){
			segment.setUrl(result.getString(url));
		}
		
		if(status != -1){
			segment.setFinished(result.getInt(status)==1?true:false);
		}
		return segment;
	}

}
