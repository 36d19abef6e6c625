/*
 * Points BaseDBService at the item_option table, so deleteAll clears it.
 */
package ie.welvitec.welvitec_android.data.db.greendao;

public class ItemOptionDBService extends BaseDBService {

    public ItemOptionDBService() {
        super("item_option");
    }
}
