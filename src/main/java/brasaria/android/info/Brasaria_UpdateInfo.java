package brasaria.android.info;

/**
 * 升级信息(Brasaria_Entry_Model.mUpdateInfo)；现有代码不读写其内容
 */
public class Brasaria_UpdateInfo {
}
