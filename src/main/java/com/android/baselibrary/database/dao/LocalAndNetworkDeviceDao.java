package com.android.baselibrary.database.dao;

import com.android.baselibrary.database.DatabaseHelper;
import com.android.baselibrary.database.model.LocalAndNetworkDevicModel;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * The device edits made on the phone and not yet sent to the server (table setting_device).
 */
public class LocalAndNetworkDeviceDao {

    private static Dao<LocalAndNetworkDevicModel, Integer> dao() throws SQLException {
        return DatabaseHelper.getHelper().getDao(LocalAndNetworkDevicModel.class);
    }

    /** Every edit, oldest first. */
    public static List<LocalAndNetworkDevicModel> queryAllDeviceByDate() {
        try {
            return dao().queryBuilder().orderBy("update_time", true).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** Adds a new row on each call, also for a model that was saved before. */
    public static void insertData(LocalAndNetworkDevicModel model) {
        try {
            dao().create(model);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public static void deleteByDbBean(LocalAndNetworkDevicModel model) {
        try {
            dao().delete(model);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public static void deleteAllData() {
        try {
            dao().deleteBuilder().delete();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
