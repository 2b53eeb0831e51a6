/*
 * Static wrappers over the OrmLite DAO for PdfModel. Each call fetches the DAO from the shared
 * DatabaseHelper and rethrows SQLException as RuntimeException, so callers handle no checked
 * exceptions.
 */
package com.android.baselibrary.database.dao;

import com.android.baselibrary.database.DatabaseHelper;
import com.android.baselibrary.database.model.PdfModel;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * The PDFs of the teaching library (table tb_pdf).
 */
public class PdfDao {

    private static Dao<PdfModel, Integer> dao() throws SQLException {
        return DatabaseHelper.getHelper().getDao(PdfModel.class);
    }

    public static List<PdfModel> queryData() {
        try {
            return dao().queryForAll();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Matches the column title1 exactly; a value with no match gives an empty list.
     */
    public static List<PdfModel> queryDataByTitle1(String title1) {
        try {
            return dao().queryForEq("title1", title1);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * create always inserts a new row, even for a model stored before.
     */
    public static void insertData(PdfModel model) {
        try {
            dao().create(model);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * OrmLite deletes by the model's id field, so the model must carry the id of a stored row.
     */
    public static void deleteByDbBean(PdfModel model) {
        try {
            dao().delete(model);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
