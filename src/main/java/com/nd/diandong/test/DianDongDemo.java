package com.nd.diandong.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Button;

import com.nd.diandong.DianDongPlatform;

/**
 * 点动集成Demo.
 * <li>
 * <p>
 * 1.初始化
 * DianDongPlatform.initAd(this, "");在onCreate中进行调用
 * 2.Activity重载onDestroy,调用 DianDongPlatform.destoryAd()
 * </p>
 * </li>
 */
public class DianDongDemo extends Activity {

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from the szu.fr.android package; its buttons are looked up by this
        // package's R.id ids, which the app's resources keep.
        setContentView(szu.fr.android.R.layout.main);

        // 初始化广告系统,第二个参数为AppKey
        DianDongPlatform.initAd(this, "YOUR_APP_KEY");

        // 创建一个广告View,位置为屏幕底部居中
        DianDongPlatform.addAd(100, 1000, Gravity.BOTTOM | Gravity.CENTER, 0, 0);

        // 设置广告监听器
        DianDongPlatform.setAdListener(new DemoAdListener(this));
        // 订阅广告按钮事件
        Button buttonOpenAd = (Button) this.findViewById(R.id.btn_open);
        buttonOpenAd.setOnClickListener(new OpenAdClickListener(this));

        // 释放广告按钮事件
        Button buttonCloseAd = (Button) this.findViewById(R.id.btn_close);
        buttonCloseAd.setOnClickListener(new CloseAdClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // Ads are released before the superclass teardown, while the activity is still valid.
        DianDongPlatform.destoryAd();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key press is consumed by the return below, not just Back; Back only adds the
        // confirm dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            new AlertDialog.Builder(this).setTitle("点动Demo").setMessage("是否确认退出点动Demo?").setCancelable(false)
                    .setPositiveButton("确定", new ExitConfirmListener(this))
                    .setNegativeButton("取消", new CancelDialogListener(this)).show();
        }

        return true;
    }

}
