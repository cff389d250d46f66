/*
 * Page whose pay button only shows a short toast; it never sets an activity result and makes no
 * request.
 */
package cn.eltalin.amj.activity.user;

import android.app.Activity;
import android.os.Bundle;

import cn.eltalin.amj.R;
import cn.eltalin.amj.utils.ToastUtils;

/**
 * 开通 VIP。支付是计费服务，这里不重建：支付的替身总是回答未支付，所以本页自己从不返回 2001（已开通）
 */
public class UserPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_pay);
        // The click does nothing beyond the toast.
        findViewById(R.id.tv_pay_vip).setOnClickListener(v -> ToastUtils.showShort(this, "\u652f\u4ed8\u670d\u52a1\u4e0d\u53ef\u7528\uff0c\u672a\u652f\u4ed8"));
    }
}
