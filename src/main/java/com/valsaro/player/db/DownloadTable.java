/*
 * Persists DownloadInfo download tasks in the t_videodownload SQLite table by supplying the hooks
 * AbstractTable needs: the create and upgrade SQL, a DownloadInfo-to-ContentValues mapping and a
 * Cursor-to-DownloadInfo mapping. The base class's add, set, remove and find paths call those
 * hooks. The task-level helpers here only build WHERE strings such as "_id= 12" and turn the base
 * row counts into booleans. One instance is shared through getInstatnce. The download state and
 * the definition code are translated in both directions, so the write mapping and the read mapping
 * must be changed together.
 */
package com.valsaro.player.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valsaro.api.DownloadInfo;
import com.valsaro.player.util.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载数据表
 * 
 * 
 */
public class DownloadTable extends AbstractTable<DownloadInfo> {

	private static final String TAG = "DownloadTable";

	/**
	 * table name
	 */
	private static String TABLE_NAME = "t_videodownload";
	
	/*
	 * table field
	 */
	private static final String V_ID = "vid";
	private static final String APPKEY = "appkey";
	private static final String PARTNER = "partner";
	private static final String DEFINITION = "definition";
	private static final String CATEGORY_ID = "category_id";
	private static final String VD_TILE = "vd_titile";
	private static final String VD_PIC_URL = "vd_pic_url";
    private static final String TIME_LENGTH = "time_length";
	private static final String SUBJECT_ID = "subject_id";
	private static final String SUBJECT_TITLE = "subject_title";
	private static final  String SUBJECT_PIC_URL = "subject_pic_url";
	private static final String IS_FINISHED = "is_finished";
	private static final String DOWNING_STATE = "downing_state";
	private static final String DOWNLOADPROGRESS = "download_progress";
	private static final String DOWNLOAD_BEGINNING = "download_beginning";
	private static final String CREATE_TIME = "create_time";
	private static final String JI = "ji";
	private static final String TOTAL_COUNT = "total_count";	
	private static final String DOWNLOAD_URL = "download_url";
	private static final String SAVE_DIR = "save_url";
	private static final String SAVE_FILENAME = "save_filename";
	private static final String SOHU_TV_NAME = "sohu_tv_name";
	private static final String TOTAL_FILESIZE = "total_filesize";
	private static final String DOWNLOADED_SIZE = "download_size";
	private static final String COLUMN_SITE = "site";
	private static final String DOWNLOADVIDEO_TYPE = "downloadvideo_type";
	
	public static final String DATA_TYPE = "data_type";

	public static final String FLAG_IS_ALL = "flag_is_all";

	public static final String FLAG_DOWNLOAD_SOURCE = "download_source";
	
	public static final String DOWNLOAD_INTERVAL = "download_interval";
	
	/**
	 * Holds the same column name as DOWNLOADPROGRESS, so both constants refer to one column.
	 */
	@Deprecated
	public static final String DOWNLOAD_PROGRESS = "download_progress";
	
	/**
	 * 影片形象图片
	 */
	public static final String PIC_URL = "pic_url";
	
	public static final String PLAYED_TIME = "played_time";
	
	public static final String PLAY_ID = "play_id";
	
	/**
	 * Same column name as COLUMN_SITE, which is the constant getContentValues and getData use for
	 * this column.
	 */
	public static final String SITE = "site";
	
	public static final String IS_CLICKED = "isclicked";

	public static final String AREA_ID = "area_id";
	
	public static final String IS_CAN_PLAY = "is_canplay";

	public static final String IS_TRALIER = "is_tralier";
	/*
	 * 获取下载百分比
	 */
	public static final String DOWNLOAD_PERCENT = "download_percent";
	
	public static final String QUALITY_VID = "quality_vid";
	
	public static final String CATE_CODE = "cateCode";
	
	public static final String CRID = "crid";
	
	public static final String TV_ID = "tv_id";
	
	public static final String AREA = "area";
	
	public static final String SHOW_PIC = "show_pic";

	private static DownloadTable mInstance;

	private DownloadTable(Context context) {
		super(context);
	}

	/**
	 * get instance
	 * 
	 * @param context
	 * @return
	 */
	public synchronized static DownloadTable getInstatnce(Context context) {
		// The first caller's Context is passed to the base constructor and kept for every later
		// call. Contexts passed by later callers are ignored.
		if (mInstance == null) {
			mInstance = new DownloadTable(context);

		}
		return mInstance;
	}

	@Override
	public long add(DownloadInfo t) {
		// debug db data
		LogManager.d(TABLE_NAME, "add" + t.toString());

		return super.add(t);
	}

	/**
	 * 更新下载信息
	 * 
	 * @param info
	 * @return
	 */
	public boolean updtateDownloadInfo(DownloadInfo info) {
		// The WHERE clause is built from the task id, so task id 12 gives "_id= 12". set returns
		// the updated row count or EXCEPTION_CODE (-2), so true means at least one row changed.
		int excudeCode = set(info, ID + "= " + info.getTaskId());
		return excudeCode > 0;
	}

	/**
	 * 根据编号查找下载任务
	 * 
	 * @param id
	 * @return
	 */
	public DownloadInfo getDownloadInfoById(long id) {
		String condi = ID + "= " + id;
		DownloadInfo data = findOne(condi);
		return data;
	}

	public DownloadInfo getDownloadInfoByVid(long vid) {
		// Matches on play_id, which getContentValues fills from getVid. findOne asks for at most
		// one row and returns null when nothing matches.
		String condi = PLAY_ID + "= " + vid;
		DownloadInfo data = findOne(condi);
		return data;
	}

	/**
	 * 按照专辑编号所下载的内容
	 * 
	 * @param sid
	 * @return
	 */
	public List<DownloadInfo> getDownloadInfosbySid(long sid) {
		String condi = SUBJECT_ID + "= " + sid;
		// Returns every task of the subject. The base find returns an empty list, not null, when
		// no row matches or the query throws.
		List<DownloadInfo> datas = find(null, condi, null, null, null, null);
		return datas;
	}

	/**
	 * 删除下载任务
	 * 
	 * @param tastId
	 * @return
	 */
	public boolean removeDownloadTask(long tastId) {
		String condi = ID + "= " + tastId;
		// remove yields the deleted count or EXCEPTION_CODE, so a missing id and a database error
		// both give false.
		int excude = remove(condi);
		return excude > 0;

	}

	@Override
	String getTableName() {
		return TABLE_NAME;
	}

	@Override
	String getCreateSQL() {
		// IF NOT EXISTS lets this run against an existing table without error. downloadvideo_type
		// defaults to 1, so rows inserted without it still read back a type.
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ " (" + ID + " INTEGER PRIMARY KEY,"
				+ PLAY_ID + " INTEGER,"
				+ VD_TILE + " TEXT,"
				+ SUBJECT_ID + " INTEGER,"
				+ SUBJECT_TITLE + " TEXT,"
				+ CATEGORY_ID + " INTEGER,"
				+ TIME_LENGTH + " INTEGER,"
				+ PLAYED_TIME +" INTEGER,"
				+ DOWNING_STATE + " INTEGER,"
				+ IS_FINISHED + " INTEGER,"
				+ VD_PIC_URL + " TEXT,"
				+ PIC_URL +" TEXT,"
				+ DOWNLOAD_URL +" TEXT,"
				+ SAVE_DIR + " TEXT,"
				+ SAVE_FILENAME + " TEXT,"
				+ SOHU_TV_NAME + " TEXT,"
				+ DOWNLOAD_BEGINNING + " INTEGER,"
				+ DOWNLOADED_SIZE + " TEXT,"
				+ TOTAL_FILESIZE + " INTEGER,"
				+ JI + " INTEGER,"
				+ SUBJECT_PIC_URL + " TEXT,"
				+ AREA_ID + " INTEGER,"
				+ TOTAL_COUNT + " INTEGER,"
				+ CREATE_TIME + " INTEGER,"
				+ FLAG_IS_ALL + " INTEGER,"
				+ FLAG_DOWNLOAD_SOURCE + " INTEGER,"
				+ DOWNLOAD_INTERVAL + " INTEGER,"
				+ DOWNLOADPROGRESS + " INTEGER,"
	 			+ IS_CLICKED + " INTEGER,"
	 			+ IS_CAN_PLAY + " INTEGER,"
				+ DOWNLOAD_PERCENT + " INTEGER,"
				+ DEFINITION + " INTEGER,"
				+ QUALITY_VID + " INTEGER,"
				+ CATE_CODE + " TEXT,"
				+ COLUMN_SITE + " INTEGER,"
				+IS_TRALIER + " TEXT,"
				+CRID + " TEXT,"
				+DATA_TYPE + " INTEGER,"
				+ TV_ID + " TEXT,"
				+ AREA + " TEXT,"
				+ SHOW_PIC + " TEXT,"
				+ DOWNLOADVIDEO_TYPE + " INTEGER DEFAULT '1'"
				+")";
		
		return sql;
	}

	@Override
	List<String> getUpdateSQLs(int oldVersion, int newVersion) {
		List<String> sqls = new ArrayList<String>();
		// The switch looks only at oldVersion, and each case breaks. An upgrade from 4 therefore
		// adds only downloadvideo_type, and one from 5 adds only sohu_tv_name. Any other old
		// version yields an empty list.
		switch(oldVersion){
		
		case 4 :
			StringBuilder addSql = new StringBuilder();
			addSql.append("ALTER TABLE ").append(TABLE_NAME)
					.append(" ADD COLUMN ")
					.append(DOWNLOADVIDEO_TYPE)
					.append(" INTEGER DEFAULT '1' ");
			LogManager.d(TAG, "case 4 sqls add :" + addSql.toString());
			sqls.add(addSql.toString());
			break;
		case 5 :
			StringBuilder addSqlTv = new StringBuilder();
			addSqlTv.append("ALTER TABLE ").append(TABLE_NAME)
					.append(" ADD COLUMN ")
					.append(SOHU_TV_NAME)
					.append(" TEXT ");
			LogManager.d(TAG, "case 5 sqls add :" + addSqlTv.toString());
			sqls.add(addSqlTv.toString());
			break;
		}
		return sqls;
	}

	@Override
	ContentValues getContentValues(DownloadInfo item) {
		// Every call builds a full row, so set(info, ...) overwrites all the columns put here,
		// including the fixed values below. Columns not put here stay NULL on insert and untouched
		// on update.
		ContentValues values = new ContentValues();
		values.put(PLAY_ID, item.getVid());
		values.put(VD_TILE, item.getTitle());
		values.put(SUBJECT_ID, item.getSid());
		values.put(SUBJECT_TITLE, item.getAlbum_name());
		values.put(CATEGORY_ID, item.getCid());
		values.put(TIME_LENGTH, item.getTimeLength());
		values.put(PLAYED_TIME, item.getPlayPosition());
		// state 7 is stored as 21
		if(item.getDownloadState()==DownloadInfo.STATE_FOR_SUCCESSED)
			values.put(DOWNING_STATE, 21);
		else
			values.put(DOWNING_STATE, item.getDownloadState());
		values.put(IS_FINISHED, item.isCompleted() ? 1 : 0);
		values.put(VD_PIC_URL, item.getVideoIconPath());
		// The icon path goes to three columns (vd_pic_url, pic_url and subject_pic_url), and
		// getData reads all three into the same setter.
		values.put(PIC_URL, item.getVideoIconPath());
		values.put(DOWNLOAD_URL, item.getDownloadUrl());
		values.put(SAVE_DIR, item.getSaveDir());
		values.put(SAVE_FILENAME, item.getSaveFileName());
		values.put(SOHU_TV_NAME, item.getSohuTVName());
		
		values.put(DOWNLOADED_SIZE, item.getDownloadedSize());
		values.put(TOTAL_FILESIZE, item.getTotalFileSize());
		values.put(JI, item.getmJI());
		values.put(SUBJECT_PIC_URL, item.getVideoIconPath());
		values.put(AREA_ID, item.getArea_id());
		values.put(CREATE_TIME, item.getCreate_time());
		// Fixed values: every add or set stores flag_is_all 1, download_source 0 and isclicked 0,
		// which replaces any other value on update.
		values.put(FLAG_IS_ALL, 1);
		values.put(FLAG_DOWNLOAD_SOURCE, 0);
		values.put(IS_CLICKED, 0);
		values.put(IS_CAN_PLAY, item.isCompleted() ? 1 : 0);
		// Progress is kept as a truncated whole percent: 0.456 becomes (int) 45.6 = 45 and reads
		// back as 0.45.
		values.put(DOWNLOAD_PERCENT, (int) (item.getDownloadProgress() * 100));
		
		/**from  local to server*/
		switch(item.getDefinition()){
			// Local definition codes map to stored codes as 1→2, 2→3, 4→4 and 22→1. Any other
			// value is stored as -1.
			case 1:
				values.put(DEFINITION, 2);
				break;
			case 2:
				values.put(DEFINITION, 3);
				break;
			case 4:
				values.put(DEFINITION, 4);
				break;
			case 22:
				values.put(DEFINITION, 1);
				break;
				default:
					values.put(DEFINITION, -1);
					break;
		}
		
		// quality_vid also receives getVid, so it equals play_id for rows written here. getData
		// reads it after play_id, so it decides the final vid.
		values.put(QUALITY_VID, item.getVid());
		values.put(CATE_CODE, item.getCateCode());
		values.put(COLUMN_SITE, item.getSite());
		values.put(CRID, item.getCrid());
		values.put(TV_ID, item.getTvid());
		values.put(AREA, item.getArea());
		values.put(SHOW_PIC, item.getShow_pic());
		values.put(DOWNLOADVIDEO_TYPE, item.getDownloadVideoType());
		
		return values;
	}

	@Override
	DownloadInfo getData(Cursor result) {
		DownloadInfo info = new DownloadInfo(null);
		// Columns are looked up by name, and each is applied only when its index is not -1. A
		// projection passed to find with a subset of columns, or a table lacking a column, leaves
		// those fields at their DownloadInfo defaults.
		int indexId = result.getColumnIndex(ID);
		int indexPId = result.getColumnIndex(PLAY_ID);
		int indexTile = result.getColumnIndex(VD_TILE);
		int indexSId = result.getColumnIndex(SUBJECT_ID);
		int indexStitle = result.getColumnIndex(SUBJECT_TITLE);
		int indexCId = result.getColumnIndex(CATEGORY_ID);
		int indexTime = result.getColumnIndex(TIME_LENGTH);
		int indexPlayTime = result.getColumnIndex(PLAYED_TIME);
		int indexCanPlay = result.getColumnIndex(DOWNING_STATE);
		int indexIsFi = result.getColumnIndex(IS_FINISHED);
		int vdPicUrl = result.getColumnIndex(VD_PIC_URL);
		int picUrl = result.getColumnIndex(PIC_URL);
		int indexDownUrl = result.getColumnIndex(DOWNLOAD_URL);
		int indexSavePath = result.getColumnIndex(SAVE_DIR);
		int indexSaveName = result.getColumnIndex(SAVE_FILENAME);
		int indexTVname = result.getColumnIndex(SOHU_TV_NAME);

		int indexDownSize = result.getColumnIndex(DOWNLOADED_SIZE);
		int indexFileSize = result.getColumnIndex(TOTAL_FILESIZE);
		int indexJI = result.getColumnIndex(JI);
		int subjectPicUrl = result.getColumnIndex(SUBJECT_PIC_URL); 
		int indexAreaID = result.getColumnIndex(AREA_ID);
		int indexCr = result.getColumnIndex(CREATE_TIME);
		int indexPer = result.getColumnIndex(DOWNLOAD_PERCENT);
		int indexDefinition = result.getColumnIndex(DEFINITION);
		int column_quality_vid = result.getColumnIndex(QUALITY_VID);
		int column_cateCode = result.getColumnIndex(CATE_CODE);
		int column_site = result.getColumnIndex(COLUMN_SITE);
		int column_crid = result.getColumnIndex(CRID);
		int download_video_type = result.getColumnIndex(DOWNLOADVIDEO_TYPE);	
		int indexTvId = result.getColumnIndex(TV_ID);
		int areaTv = result.getColumnIndex(AREA);
		int showPic = result.getColumnIndex(SHOW_PIC);
		
		if(indexId != -1){
			info.setTaskId(result.getLong(indexId));
		}
		if (indexPId != -1) {
			info.setVid(result.getLong(indexPId));
		}
		
		if (indexTile != -1) {
			info.setTitle(result.getString(indexTile));
		}
		
		if (indexSId != -1) {
			info.setSid(result.getLong(indexSId));
		}
		
		if (indexStitle != -1) {
			info.setAlbum_name(result.getString(indexStitle));
		}
		
		if (indexCId != -1) {
			info.setCid(result.getInt(indexCId));
		}
		
		if (indexTime != -1) {
			info.setTimeLength(result.getInt(indexTime));
		}
		
		if (indexPlayTime != -1) {
			info.setPlayPosition(result.getInt(indexPlayTime));
		}
		
		if(indexCanPlay!=-1){
			// Stored 21 is mapped back to STATE_FOR_SUCCESSED, undoing the substitution in
			// getContentValues. Other values pass through unchanged.
			if(result.getInt(indexCanPlay)==21)
				info.setDownloadState(DownloadInfo.STATE_FOR_SUCCESSED);
			else
				info.setDownloadState(result.getInt(indexCanPlay));
		}
		
		if(vdPicUrl!=-1){
			info.setVideoIconPath(result.getString(vdPicUrl));
		}
		
		if(picUrl!=-1){
			info.setVideoIconPath(result.getString(picUrl));
		}
		
		if(indexDownUrl!=-1){
			info.setDownloadUrl(result.getString(indexDownUrl));
		}
		
		if(indexSavePath!=-1){
			info.setSaveDir(result.getString(indexSavePath));
		}
		
		if(indexSaveName!=-1){
			info.setSaveFileName(result.getString(indexSaveName));
		}
		
		if(indexTVname!=-1){
			info.setSohuTVName(result.getString(indexTVname));
		}
		
		if(indexDownSize != -1){
			info.setDownloadedSize(result.getLong(indexDownSize));
		}
		
		if(indexFileSize!=-1){
			info.setTotalFileSize(result.getLong(indexFileSize));
		}
		
		if(indexJI != -1){
			info.setmJI(result.getInt(indexJI));
		}
		
		if(subjectPicUrl!=-1){
			// This is the third write of the icon path, so when subject_pic_url is present it wins
			// over vd_pic_url and pic_url.
			info.setVideoIconPath(result.getString(subjectPicUrl));
		}
		
		if(indexAreaID!=-1){
			info.setArea_id(result.getInt(indexAreaID));
		}
		
		if (indexCr != -1) {
			info.setCreate_time(result.getLong(indexCr));
		}
		
		if(indexPer != -1){
			// Dividing by 100 as a float turns the stored percent back into a fraction, e.g. 45
			// gives 0.45.
			info.setDownloadProgress(result.getInt(indexPer)/(float)100);
		}
		
/**
 * server transfer local
 */
		if(indexDefinition != -1){
			// Inverse of the write mapping: stored 1→22, 2→1, 3→2 and 4→4. Anything else,
			// including the -1 written for unknown codes, becomes 0 rather than the original local
			// code.
			if(result.getInt(indexDefinition)==1){
				info.setDefinition(22);
			}else if(result.getInt(indexDefinition)==2){
				info.setDefinition(1);
			}else if(result.getInt(indexDefinition)==3){
				info.setDefinition(2);
			}else if(result.getInt(indexDefinition)==4){
				info.setDefinition(4);
			}else{
				info.setDefinition(0);
			}
		}
		
		if(column_quality_vid != -1){
			// Overrides the vid set from play_id. Both columns come from getVid on write.
			info.setVid(result.getLong(column_quality_vid));
		}
		
		if(column_cateCode != -1){
			info.setCateCode(result.getString(column_cateCode));
		}
		
		if(column_site != -1){
			info.setSite(result.getInt(column_site));
		}
		if(column_crid != -1){
			info.setCrid(result.getInt(column_crid));
		}
		
		// downloadvideo_type comes from getCreateSQL or from the version-4 upgrade. The -1 check
		// covers tables that lack it.
		if(download_video_type != -1){
			info.setDownloadVideoType(result.getInt(download_video_type));
		}
		
		if(indexTvId != -1){
			info.setTvid(result.getString(indexTvId));
		}
		
		if(areaTv != -1){
			info.setArea(result.getString(areaTv));
		}
		
		if(showPic != -1){
			info.setShow_pic(result.getString(showPic));
		}
		
		return info;
	}
}
