/*
 * A bottom popup that shares a web page to a WeChat chat or to Moments, or cancels. setParams
 * stores the link, title, description and thumbnail. Each share button builds a webpage message
 * from them, hands it to the WeChat SDK and then closes the popup.
 */
package cn.eltalin.amj.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.eltalin.amj.R;
import cn.eltalin.amj.utils.Constant;

/**
 * 分享到微信好友或朋友圈
 */
public class PopShareView extends PopupWindow {

    private final Context mContext;
    private String mUrl;
    private String mTitle;
    private String mDescription;
    private Bitmap mBitmap;

    public PopShareView(Context context) {
        // Inflated with no root, at full width and content height. Passing true for focusable lets
        // the popup take key input such as Back.
        super(LayoutInflater.from(context).inflate(R.layout.pop_share, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mContext = context;
        View view = getContentView();
        view.findViewById(R.id.tv_share_wechat).setOnClickListener(v -> share(SendMessageToWX.Req.WXSceneSession));
        view.findViewById(R.id.tv_share_moments).setOnClickListener(v -> share(SendMessageToWX.Req.WXSceneTimeline));
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * Must run before a share button is tapped, because share reads these fields. Returns this so
     * that showPopupWindow can be chained.
     */
    public PopShareView setParams(String url, String title, String description, Bitmap bitmap) {
        mUrl = url;
        mTitle = title;
        mDescription = description;
        mBitmap = bitmap;
        return this;
    }

    public void showPopupWindow(View parent) {
        // Pinned to the bottom of the parent's window with no offset. The parent only supplies the
        // window.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void share(int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mTitle;
        msg.description = mDescription;
        msg.setThumbImage(mBitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A timestamp keeps the transaction tag distinct for each share.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        // Creates a new API object for each share, with signature checking for the app id. The
        // popup closes whatever sendReq returns.
        WXAPIFactory.createWXAPI(mContext, Constant.WECHAT_APP_ID, true).sendReq(req);
        dismiss();
    }
}
