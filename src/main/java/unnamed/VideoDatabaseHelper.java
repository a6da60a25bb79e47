/*
 * Keeps a list of favourite videos in the SQLite file WAM.db through ORMLite, with one table
 * mapped from VideoEntity. Each method gets the VideoEntity DAO from the parent helper and builds
 * a query, insert or delete on the link or id column. Any exception becomes a sentinel result
 * instead of being thrown. addToWishlist checks isFavourite first, so each link is stored once,
 * and onUpgrade drops and recreates the table, which discards stored rows.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class VideoDatabaseHelper extends OrmLiteSqliteOpenHelper {

    // name of the database file
    public static final String DATABASE_NAME = "WAM.db";
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 1;
    /**
     * Set only by the two-argument constructor, along with context and helper; the one-argument
     * constructor leaves all three null.
     */
    Class<?> dataClass = null;
    public Dao<?, String> dao = null;
    AppPreferences helper;
    private RuntimeExceptionDao<?, String> altDao = null;
    private Context context;

    public VideoDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public VideoDatabaseHelper(Context context, Class<?> classObject) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        helper = new AppPreferences(context);
        this.dataClass = classObject;

    }

    /**
     * Deletes every row whose VLink matches the entity's link and returns how many were removed. A
     * failure is printed and returns 0, the same as finding no match.
     */
    public int deleteFavourite(VideoEntity videoEntity) throws java.sql.SQLException {
        try {
            Dao favoriteDao = getDao(VideoEntity.class);
            DeleteBuilder deleteBuilder = favoriteDao.deleteBuilder();
            deleteBuilder.where().eq(VideoEntity.VIDEO_LINK_COLUMN, videoEntity.getVideoLink());
            int deleted = favoriteDao.delete(deleteBuilder.prepare());
            Log.d("FavouriteTable Item", "Deleted");
            return deleted;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * The delete builder has no where clause, so every row is removed. Returns 1 on success
     * however many rows there were, and 0 on failure.
     */
    public int deleteAllFavourites() throws java.sql.SQLException {
        try {
            Dao favoriteDao = getDao(VideoEntity.class);
            DeleteBuilder deleteBuilder = favoriteDao.deleteBuilder();
            favoriteDao.delete(deleteBuilder.prepare());
            Log.d("FavouriteTable All Item", "Deleted");
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The EXISTS subquery is not tied to the outer row, so the outer query returns every row when
     * some row has this id and none otherwise. A non-empty result therefore means the id is
     * present: with 3 rows and one match, the size is 3.
     */
    private boolean existsById(VideoEntity videoEntity) {
        try {
            Dao favoriteDao = getDao(VideoEntity.class);
            QueryBuilder subQueryBuilder = favoriteDao.queryBuilder();
            subQueryBuilder.where().eq(VideoEntity.ID_COLUMN, videoEntity.getVideoId());

            QueryBuilder qb = favoriteDao.queryBuilder();
            qb.where().exists(subQueryBuilder);

            List<VideoEntity> result = qb.query();
            if (result.size() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error",e.getMessage());
        }
        return false;
    }

    /**
     * Uses the same EXISTS pattern as existsById, keyed on the VLink column. Any error counts as
     * not a favourite.
     */
    public boolean isFavourite(String videoLink) {
        try {
            Dao favoriteDao = getDao(VideoEntity.class);
            QueryBuilder subQueryBuilder = favoriteDao.queryBuilder();
            subQueryBuilder.where().eq(VideoEntity.VIDEO_LINK_COLUMN, videoLink);

            QueryBuilder qb = favoriteDao.queryBuilder();
            qb.where().exists(subQueryBuilder);

            List<VideoEntity> result = qb.query();
            if (result.size() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public ArrayList<VideoEntity> getFavourites() {
        try {
            Dao favoriteDao = getDao(VideoEntity.class);
            // Returns null rather than an empty list when the query fails, so callers must check
            // for null.
            return (ArrayList<VideoEntity>) favoriteDao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the Database Access Object (DAO) for the given class.
     *
     * @throws java.sql.SQLException
     */
    public Dao getDao(Class classObject) throws java.sql.SQLException {
        return super.getDao(classObject);

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, VideoEntity.class);
        } catch (java.sql.SQLException e) {
            Log.e(VideoDatabaseHelper.class.getName(), "Unable to create datbases", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors such as a missing table, so onCreate is still reached
            // afterwards.
            TableUtils.dropTable(connectionSource, VideoEntity.class, true);

            // after we drop the old databases, we create the new ones
            onCreate(sqLiteDatabase, connectionSource);
        } catch (java.sql.SQLException e) {
            Log.e(VideoDatabaseHelper.class.getName(), "Unable to upgrade database from version " + oldVersion + " to new "
                    + newVersion, e);
        }
    }

    /**
     * Returns 1 when the row is inserted, 0 when its link is already stored, and 2 when getting
     * the DAO or inserting fails. isFavourite also answers false on its own error, so a failed
     * lookup still lets the insert go ahead.
     */
    public int addToWishlist(VideoEntity wl) {
        try {
            Dao dao = getDao(VideoEntity.class);
            // insert the entry only if it is not stored yet
            if (!isFavourite(wl.getVideoLink())) {
                dao.create(wl);
                Log.d("WishlistItems Item", "Inserted");
                return 1;
            } else {
                Log.d("WishlistItems Item", "Already Present");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
        return 0;
    }

}
