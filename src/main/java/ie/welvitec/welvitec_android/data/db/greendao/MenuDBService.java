/*
 * Points BaseDBService at the menu table, so deleteAll clears it.
 */
package ie.welvitec.welvitec_android.data.db.greendao;

public class MenuDBService extends BaseDBService {

    public MenuDBService() {
        super("menu");
    }
}
