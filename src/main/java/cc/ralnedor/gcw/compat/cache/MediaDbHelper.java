package cc.ralnedor.gcw.compat.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 数据库初始化
 */
public class MediaDbHelper extends SQLiteOpenHelper{
	public MediaDbHelper(Context context) {
		// Schema version 4. Raising it triggers onUpgrade on existing installs.
		super(context, "ralnedor_db", null, 4);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		Log.d("test", "新建数据库");
		// A fresh install gets every column, including the upload columns that onUpgrade adds to
		// older versions.
		sqLiteDatabase.execSQL("CREATE TABLE media_resource (id integer PRIMARY KEY AUTOINCREMENT, resource_id varchar, file_size long, complete_size long, title varchar, img_url varchar, url varchar, file_path varchar, user_agent varchar, file_type int, extension varchar, create_time long, file_key varchar,upload_progress int, upload_status int)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVer, int newVer) {
		Log.d("test", "数据库升级");
		// Any version before 4 lacks the upload columns, so each gets them on the way to 4.
		if(oldVer<4 && newVer==4){
			sqLiteDatabase.execSQL("ALTER TABLE media_resource add column upload_progress int");
			sqLiteDatabase.execSQL("ALTER TABLE media_resource add column upload_status int");
		}
	}

}
