package brasaria.android.info;

/**
 * 升级信息(Brasaria_Entry_Model.mUpdateInfo)
 */
public class Brasaria_UpdateInfo {
}
