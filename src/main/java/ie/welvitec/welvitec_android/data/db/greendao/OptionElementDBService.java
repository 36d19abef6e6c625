/*
 * Points BaseDBService at the option_element table, so deleteAll clears it.
 */
package ie.welvitec.welvitec_android.data.db.greendao;

public class OptionElementDBService extends BaseDBService {

    public OptionElementDBService() {
        super("option_element");
    }
}
