/*
 * Opens the SQLite file voicecontrol.db at schema version 1 through OrmLite and creates both
 * tables when the file is first made. PdfDao and LocalAndNetworkDeviceDao get their DAOs from the
 * one shared helper.
 */
package com.android.baselibrary.database;

import android.database.sqlite.SQLiteDatabase;

import com.android.baselibrary.BaseApplication;
import com.android.baselibrary.database.model.LocalAndNetworkDevicModel;
import com.android.baselibrary.database.model.PdfModel;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's database: the tables setting_device and tb_pdf.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static DatabaseHelper helper;

    private DatabaseHelper() {
        // Uses BaseApplication's context, so getHelper must not run before
        // BaseApplication.onCreate has set it.
        super(BaseApplication.getContext(), "voicecontrol.db", null, 1);
    }

    /**
     * synchronized so that concurrent first calls still create only one helper.
     */
    public static synchronized DatabaseHelper getHelper() {
        if (helper == null) {
            helper = new DatabaseHelper();
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, LocalAndNetworkDevicModel.class);
            TableUtils.createTable(connectionSource, PdfModel.class);
        } catch (SQLException e) {
            // A failed table creation is rethrown unchecked, so opening the database fails.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
