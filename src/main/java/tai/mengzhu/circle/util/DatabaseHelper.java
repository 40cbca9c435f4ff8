/*
 * Copies a bundled SQLite file out of the assets on first use and reads rows from it into model
 * objects. Each static loader opens its own connection through openDatabase, walks every row of
 * its query copying named text columns into a new model, then closes the cursor and the database.
 * openDatabase works on a fixed path in the app's private databases folder. When that file is
 * missing, it copies the asset "data.db" there and calls itself again to open the copy.
 */
package tai.mengzhu.circle.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import tai.mengzhu.circle.App;
import tai.mengzhu.circle.entity.ArticleModel;
import tai.mengzhu.circle.entity.DataModel;

public class DatabaseHelper {
    /**
     * Returns every row of ba_zi_2020 with no filter. Each row fills eight column groups, and each
     * group has a year, month, day and hour value, for 32 string fields per model.
     */
    public static List<DataModel> loadBaZi() {
        DatabaseHelper databaseHelper = new DatabaseHelper();
        SQLiteDatabase database = databaseHelper.openDatabase(App.a());
        // This relies on openDatabase returning a database; it returns null when the asset copy
        // fails.
        Cursor cursor = database.rawQuery("select * from ba_zi_2020",null);
        List<DataModel> list = new ArrayList<>();
        // moveToFirst is false for an empty result, so the loop is skipped and an empty list is
        // returned.
        if (cursor.moveToFirst()) {
            do {
                DataModel model = new DataModel();
                // Column names must match the table exactly, since getColumnIndex returns -1 for a
                // name it does not know.
                model.tian_gan_year_remark = cursor.getString(cursor.getColumnIndex("tian_gan_year_remark"));
                model.tian_gan_month_remark = cursor.getString(cursor.getColumnIndex("tian_gan_month_remark"));
                model.tian_gan_day_remark = cursor.getString(cursor.getColumnIndex("tian_gan_day_remark"));
                model.tian_gan_hour_remark = cursor.getString(cursor.getColumnIndex("tian_gan_hour_remark"));

                model.tian_gan_year = cursor.getString(cursor.getColumnIndex("tian_gan_year"));
                model.tian_gan_month = cursor.getString(cursor.getColumnIndex("tian_gan_month"));
                model.tian_gan_day = cursor.getString(cursor.getColumnIndex("tian_gan_day"));
                model.tian_gan_hour = cursor.getString(cursor.getColumnIndex("tian_gan_hour"));

                model.di_zhi_year = cursor.getString(cursor.getColumnIndex("di_zhi_year"));
                model.di_zhi_month = cursor.getString(cursor.getColumnIndex("di_zhi_month"));
                model.di_zhi_day = cursor.getString(cursor.getColumnIndex("di_zhi_day"));
                model.di_zhi_hour = cursor.getString(cursor.getColumnIndex("di_zhi_hour"));

                model.zang_gan_year = cursor.getString(cursor.getColumnIndex("zang_gan_year"));
                model.zang_gan_month = cursor.getString(cursor.getColumnIndex("zang_gan_month"));
                model.zang_gan_day = cursor.getString(cursor.getColumnIndex("zang_gan_day"));
                model.zang_gan_hour = cursor.getString(cursor.getColumnIndex("zang_gan_hour"));

                model.di_zhi_year_remark = cursor.getString(cursor.getColumnIndex("di_zhi_year_remark"));
                model.di_zhi_month_remark = cursor.getString(cursor.getColumnIndex("di_zhi_month_remark"));
                model.di_zhi_day_remark = cursor.getString(cursor.getColumnIndex("di_zhi_day_remark"));
                model.di_zhi_hour_remark = cursor.getString(cursor.getColumnIndex("di_zhi_hour_remark"));

                model.di_shi_year = cursor.getString(cursor.getColumnIndex("di_shi_year"));
                model.di_shi_month = cursor.getString(cursor.getColumnIndex("di_shi_month"));
                model.di_shi_day = cursor.getString(cursor.getColumnIndex("di_shi_day"));
                model.di_shi_hour = cursor.getString(cursor.getColumnIndex("di_shi_hour"));

                model.xun_kong_year = cursor.getString(cursor.getColumnIndex("xun_kong_year"));
                model.xun_kong_month = cursor.getString(cursor.getColumnIndex("xun_kong_month"));
                model.xun_kong_day = cursor.getString(cursor.getColumnIndex("xun_kong_day"));
                model.xun_kong_hour = cursor.getString(cursor.getColumnIndex("xun_kong_hour"));

                model.na_yin_year = cursor.getString(cursor.getColumnIndex("na_yin_year"));
                model.na_yin_month = cursor.getString(cursor.getColumnIndex("na_yin_month"));
                model.na_yin_day = cursor.getString(cursor.getColumnIndex("na_yin_day"));
                model.na_yin_hour = cursor.getString(cursor.getColumnIndex("na_yin_hour"));

                list.add(model);
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (database.isOpen()) {
            database.close();
        }

        return list;
    }

    /**
     * Returns the rows of wu_yun_liu_qi whose year, month and day equal the three arguments, with
     * 14 text columns copied into each model. A date with no row gives an empty list, and a date
     * with several rows gives several models.
     */
    public static List<ArticleModel> loadWuYunLiuQi(String year, String month, String day) {
        DatabaseHelper databaseHelper = new DatabaseHelper();
        SQLiteDatabase database = databaseHelper.openDatabase(App.a());
        // The three values are bound by position to the placeholders, not spliced into the SQL
        // text, so quotes in them can't change the query.
        Cursor cursor = database.rawQuery("select * from wu_yun_liu_qi where year=? and month = ? and day=?", new String[]{year, month, day});
        List<ArticleModel> list = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                ArticleModel model = new ArticleModel();
                model.year = cursor.getString(cursor.getColumnIndex("year"));
                model.month = cursor.getString(cursor.getColumnIndex("month"));
                model.day = cursor.getString(cursor.getColumnIndex("day"));
                model.nong_li = cursor.getString(cursor.getColumnIndex("nong_li"));
                model.zhong_yun = cursor.getString(cursor.getColumnIndex("zhong_yun"));
                model.si_tian = cursor.getString(cursor.getColumnIndex("si_tian"));
                model.zai_quan = cursor.getString(cursor.getColumnIndex("zai_quan"));
                model.yun_qi_zhu_cong = cursor.getString(cursor.getColumnIndex("yun_qi_zhu_cong"));
                model.yun_qi_shun_ni = cursor.getString(cursor.getColumnIndex("yun_qi_shun_ni"));
                model.yun_qi_ton_hua = cursor.getString(cursor.getColumnIndex("yun_qi_ton_hua"));
                model.year_analysis = cursor.getString(cursor.getColumnIndex("year_analysis"));
                model.yunqi_analysis = cursor.getString(cursor.getColumnIndex("yunqi_analysis"));
                model.wuyun_analysis = cursor.getString(cursor.getColumnIndex("wuyun_analysis"));
                model.liuqi_analysis = cursor.getString(cursor.getColumnIndex("liuqi_analysis"));
                list.add(model);
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (database.isOpen() || database != null) {
            database.close();
        }

        return list;
    }

    /**
     * For package P the file is /data/data/P/databases/data.db. Callers own the returned database
     * and must close it.
     */
    public SQLiteDatabase openDatabase(Context context) {
        String dbPathStr = "/data/data/" + context.getPackageName() + "/databases";
        String dbFilePathStr = dbPathStr + "/data.db";
        File dbFile = new File(dbFilePathStr);

        // The only check is whether the file exists. An existing file is opened as it is and never
        // copied again, so a newer asset does not replace an older copy.
        if (dbFile.exists()) { // 如果数据库文件存在
            Log.i("test", "存在数据库");
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            // 获取本地数据库
            return database;
        } else { // 数据库文件不存在
            File pathStr = new File(dbPathStr);
            Log.i("test", "pathStr=" + pathStr);
            // 检查/data/data/包名/databases文件夹是否存在 如果不存在则创建
            boolean isok = pathStr.mkdir();
            Log.i("test", isok ? "创建成功" : "创建失败");
            try {
                //读取asset文件中数据库文件的内容
                InputStream stream = context.getAssets().open("data.db");
                Log.i("test", stream + "");
                // 将读取的数据库文件内容写入到 创建的文件中
                FileOutputStream fos = new FileOutputStream(dbFile);
                // Copies in 1024-byte chunks until read reports no more data.
                byte[] buffer = new byte[1024];
                int cout = 0;
                while ((cout = stream.read(buffer)) > 0) {
                    fos.write(buffer, 0, cout);
                }
                fos.flush();
                fos.close();
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
                // Removing the partial file makes the next call retry the copy instead of opening
                // a truncated database; null tells this caller the open failed.
                dbFile.delete();
                return null;
            }
            // 重新调用
            return openDatabase(context);
        }
    }
}
