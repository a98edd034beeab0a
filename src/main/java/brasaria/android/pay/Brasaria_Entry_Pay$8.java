package brasaria.android.pay;

import android.content.DialogInterface;
import android.view.KeyEvent;

// 网络提示框中屏蔽返回、菜单和搜索键
class Brasaria_Entry_Pay$8 implements DialogInterface.OnKeyListener{

    final Brasaria_Entry_Pay owner;

    Brasaria_Entry_Pay$8(final Brasaria_Entry_Pay owner) {
        super();

        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode,
                         KeyEvent event) {

        // Returning true consumes these keys, so the dialog can only be left through a button.
        // Every other key returns false and is handled normally.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            case KeyEvent.KEYCODE_MENU:
                return true;
            case KeyEvent.KEYCODE_SEARCH:
                return true;
        }
        return false;
    }
}
