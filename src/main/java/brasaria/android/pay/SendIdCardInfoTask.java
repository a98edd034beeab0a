package brasaria.android.pay;

import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_SendIdCardInfo;

/**
 * 发送实名信息的线程
 */
class SendIdCardInfoTask implements Runnable {
    private final String status, adult, age, platformId;
    private final JSONObject extra;

    SendIdCardInfoTask(String status, String adult, String age, String platformId, JSONObject extra) {
        this.status = status;
        this.adult = adult;
        this.age = age;
        this.platformId = platformId;
        this.extra = extra;
    }

    @Override
    public void run() {
        // Status "-1" is never sent. Otherwise it sleeps 3 s before every check and waits until a
        // user ID exists. An interrupt is printed and the loop keeps going.
        if ("-1".equals(status)) {
            return;
        }
        do {
            try {
                Thread.sleep(3 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID()));
        new Brasaria_Account_SendIdCardInfo().sendIdCardInfo(status, adult, age, platformId, extra);
    }
}
