package ie.welvitec.welvitec_android.data.db.greendao;

import ie.welvitec.welvitec_android.data.db.DaoServiceFactory;

/**
 * DB service over one table of the app's database
 */
public abstract class BaseDBService {
    private final String mTable;

    protected BaseDBService(String table) {
        mTable = table;
    }

    public void deleteAll() {
        DaoServiceFactory.getInstance().getDatabase().delete(mTable, null, null);
    }
}
