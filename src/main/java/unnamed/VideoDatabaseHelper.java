package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class VideoDatabaseHelper extends pd {

    // name of the database file
    public static final String DATABASE_NAME = "WAM.db";
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 1;
    Class<?> dataClass = null;
    public pn<?, String> dao = null;
    AppPreferences helper;
    private pv<?, String> altDao = null;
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

    public int deleteFavourite(VideoEntity videoEntity) throws java.sql.SQLException {
        try {
            pn favoriteDao = getDao(VideoEntity.class);
            se deleteBuilder = favoriteDao.e();
            deleteBuilder.p().a(VideoEntity.VIDEO_LINK_COLUMN, videoEntity.getVideoLink());
            favoriteDao.a(deleteBuilder.a());
            Log.d("FavouriteTable Item", "Deleted");
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    public int deleteAllFavourites() throws java.sql.SQLException {
        try {
            pn favoriteDao = getDao(VideoEntity.class);
            se deleteBuilder = favoriteDao.e();
            favoriteDao.a(deleteBuilder.a());
            Log.d("FavouriteTable All Item", "Deleted");
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private boolean existsById(VideoEntity videoLinkEntity) {
        try {
            pn favoriteDao = getDao(VideoEntity.class);
            sl subQueryBuilder = favoriteDao.c();
            subQueryBuilder.p().a(VideoEntity.ID_COLUMN, videoLinkEntity.getVideoId());

            sl qb = favoriteDao.c();
            qb.p().a(subQueryBuilder);

            List<VideoEntity> result = qb.h();
            if (result.size() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error",e.getMessage());
        }
        return false;
    }

    public boolean isFavourite(String videoLinkEntity) {
        try {
            pn favoriteDao = getDao(VideoEntity.class);
            sl subQueryBuilder = favoriteDao.c();
            subQueryBuilder.p().a(VideoEntity.VIDEO_LINK_COLUMN, videoLinkEntity);

            sl qb = favoriteDao.c();
            qb.p().a(subQueryBuilder);

            List<VideoEntity> result = qb.h();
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
            pn favoriteDao = getDao(VideoEntity.class);
            return (ArrayList<VideoEntity>) favoriteDao.b();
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
    public pn getDao(Class classObject) throws java.sql.SQLException {
        return b(classObject);

    }

    @Override
    public void a(SQLiteDatabase sqLiteDatabase, tx connectionSource) {
        try {
            uj.a(connectionSource, VideoEntity.class);
        } catch (java.sql.SQLException e) {
            Log.e(VideoDatabaseHelper.class.getName(), "Unable to create datbases", e);
        }
    }

    @Override
    public void a(SQLiteDatabase sqLiteDatabase, tx connectionSource, int oldVersion, int newVersion) {
        try {
            uj.a(connectionSource, VideoEntity.class, true);

            // after we drop the old databases, we create the new ones
            a(sqLiteDatabase, connectionSource);
        } catch (java.sql.SQLException e) {
            Log.e(VideoDatabaseHelper.class.getName(), "Unable to upgrade database from version " + oldVersion + " to new "
                    + newVersion, e);
        }
    }

    public int addToWishlist(VideoEntity wl) {
        pn dao = null;
        try {
            dao = b(VideoEntity.class);
            // insert the entry only if it is not stored yet
            if (!isFavourite(wl.getVideoLink())) {
                dao.e(wl);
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
