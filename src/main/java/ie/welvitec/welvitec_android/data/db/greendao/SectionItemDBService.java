/*
 * Points BaseDBService at the section_item table, so deleteAll clears it.
 */
package ie.welvitec.welvitec_android.data.db.greendao;

public class SectionItemDBService extends BaseDBService {

    public SectionItemDBService() {
        super("section_item");
    }
}
