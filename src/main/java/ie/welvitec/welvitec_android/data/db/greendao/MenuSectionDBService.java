/*
 * Points BaseDBService at the menu_section table, so deleteAll clears it.
 */
package ie.welvitec.welvitec_android.data.db.greendao;

public class MenuSectionDBService extends BaseDBService {

    public MenuSectionDBService() {
        super("menu_section");
    }
}
