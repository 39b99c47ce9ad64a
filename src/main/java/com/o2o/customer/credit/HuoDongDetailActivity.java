/*
 * Shows an activity's detail page inside a WebView and lets the user share it. onCreate reads the
 * activity id, content type, URL and share fields from the launching Intent. Type 1 loads the URL
 * directly. Type 2 posts the id and user id to a server, and onGetData renders the returned HTML
 * string when the reply with request code 100 arrives. MyWebViewClient keeps link navigation
 * inside the WebView and shows or hides the progress bar for each page load, while the back key
 * and the left button step back through WebView history before closing.
 */
package com.o2o.customer.credit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.ShareFriendsActivity;
import com.o2o.customer.activity.ShareFriendsGroupActivity;
import com.o2o.customer.entity.NobleMetalShare;
import com.o2o.customer.framework.DCFragBaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;

import org.json.JSONObject;

/**
 * Implements onResultListener so GetServiceTask can deliver the server reply to onGetData or
 * onFailure.
 */
public class HuoDongDetailActivity extends DCFragBaseActivity implements
        onResultListener {
    /**
     * Current user id, set in onCreate and sent as userId by fillData.
     */
    int myid = 0;
    /**
     * 控件
     */
    @ViewInject(R.id.web_loading_indicator_single)
    private ProgressBar web_loading_indicator_single;
    @ViewInject(R.id.wv_boutique_single)
    private WebView wv_boutique_single;
    @ViewInject(R.id.iv_share)
    private ImageView iv_share;

    LayoutInflater inflatermm;
    /**
     * Read from the Intent extra "isShare", false when absent; it only sets the share icon's first
     * visibility, which the contentType branch in onCreate may override.
     */
    private boolean isShare;
    private String sharename;
    private String sharecontent;
    private String sharepicurl;

    /**
     * 变量
     */
    int id = -1;// 活动ID
    /**
     * 1 means load contentUrl as a page and 2 means fetch HTML by id; any other value, including
     * the -1 default, loads nothing.
     */
    int contentType = -1;
    String contentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加入去标题代码
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.credit_huodongdetail);
        ViewUtils.inject(this);

        myid = this.getUserInfo().getUserid();

        Intent intent = this.getIntent();
        id = intent.getIntExtra("id", -1);
        contentType = intent.getIntExtra("contentType", -1);
        contentUrl = intent.getStringExtra("contentUrl");
        isShare = intent.getBooleanExtra("isShare", false);
        sharename = intent.getStringExtra("sharename");
        sharecontent = intent.getStringExtra("sharecontent");
        // The extra is appended to a fixed server prefix to form an absolute image URL for the
        // share panel.
        sharepicurl = "https://www.app.example/otoserve"
                + intent.getStringExtra("sharepicurl");
        // INVISIBLE rather than GONE, so the hidden icon still takes its space in the layout.
        if (isShare) {
            iv_share.setVisibility(View.VISIBLE);
        } else {
            iv_share.setVisibility(View.INVISIBLE);
            iv_share.setClickable(false);
        }

        // The WebView must be set up before either branch loads content, so JavaScript and the
        // custom clients already apply to the first page.
        initWebView();

        // 请求数据
        if (contentType == 1) {
            loadUrl(contentUrl);
            iv_share.setVisibility(View.VISIBLE);
            iv_share.setClickable(true);
        } else if (contentType == 2) {
            iv_share.setVisibility(View.INVISIBLE);
            iv_share.setClickable(false);
            fillData(id);
        }

    }

    // 装載頁面
    private void loadUrl(String s) {

        wv_boutique_single.loadUrl(s);
    }

    @Override
    public void findView() {

    }

    @Override
    public void getData() {


    }

    /**
     * Posts userId, appType and id; the request code 100 passed here is the one onGetData switches
     * on, so the two must stay in step.
     */
    public void fillData(int id) {
        RequestParams phparams = new RequestParams();
        phparams.addBodyParameter("userId", String.valueOf(myid));
        phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
        phparams.addBodyParameter("id", String.valueOf(id));

        new GetServiceTask<String>().getServiceData4PostParse(phparams,
                "https://www.app.example/otos/creditActivity/getActivityInfo", this, true,
                100, this);
    }

    @Override
    public void setListener() {

    }

    @SuppressWarnings("deprecation")
    private void initWebView() {
        // 设置WebView支持JavaScript
        wv_boutique_single.getSettings().setJavaScriptEnabled(true);
        // 关闭缩放控件按钮显示
        wv_boutique_single.getSettings().setDisplayZoomControls(false);
        // 设置在新的窗口里打开网页
        wv_boutique_single.getSettings()
                .setJavaScriptCanOpenWindowsAutomatically(true);
        // 对网页中的超链接进行跟踪
        wv_boutique_single.setWebViewClient(new MyWebViewClient());
        // Both overrides only defer to the default behaviour; load progress is shown by
        // MyWebViewClient instead.
        wv_boutique_single.setWebChromeClient(new WebChromeClient() {
            // 到达进度
            @Override
            public void onProgressChanged(WebView webview, int newProgress) {
                super.onProgressChanged(webview, newProgress);
            }

            // 得到标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first pops WebView history, so pages reached through links are unwound before the
        // activity's default back handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_boutique_single.canGoBack()) {
            // 返回上一页面
            wv_boutique_single.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 事件处理
     */
    @Override
    @OnClick({R.id.iv_left, R.id.iv_share})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:

                // Same history-first rule as the back key, but the activity is finished explicitly
                // once no history is left.
                if (wv_boutique_single.canGoBack()) {
                    wv_boutique_single.goBack();
                } else {
                    HuoDongDetailActivity.this.finish();
                }
                break;
            case R.id.iv_share:
                // contentUrl is passed as the share link, so for type 2 content the link is
                // whatever the Intent carried.
                sharecommen(sharepicurl, sharename, contentUrl, sharecontent);
                break;
            default:
                break;
        }

    }

    @Override
    public void onGetData(Object result, int what) {
        switch (what) {
            case 100: // 获取活动详情
                System.out.println("htmlContent--:");
                String json = (String) result;
                try {
                    JSONObject jsd = new JSONObject(json);
                    // A missing resCode reads as -1, so only an explicit 0 renders; any other code
                    // leaves the WebView unchanged and shows nothing.
                    int resCode = jsd.optInt("resCode", -1);
                    if (resCode == 0) {
                        // getJSONObject and getString throw when resBody or content is missing;
                        // the catch below only prints the stack trace.
                        JSONObject bodyobject = jsd.getJSONObject("resBody");

                        String htmlContent = bodyobject.getString("content");
                        // With a null base URL the HTML is loaded as about:blank, so relative
                        // links inside it have nothing to resolve against.
                        wv_boutique_single.loadDataWithBaseURL(null,
                                htmlContent, "text/html", "utf-8", null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onFailure(int what) {

    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every link navigation inside this
            // WebView instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        // 加载页面开始时调用
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every page start, including link navigations, shows the bar and onPageFinished hides
            // it, so both overrides must stay paired.
            super.onPageStarted(view, url, favicon);
            // 页面加载时显示进度条
            showProgress();
        }

        // 显示进度条，加载页面时旋转图标的方法
        private void showProgress() {
            web_loading_indicator_single.setVisibility(View.VISIBLE);
        }

        private void dismissProgress() {
            web_loading_indicator_single.setVisibility(View.GONE);
        }

        // 加载页面结束时调用
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 页面加载后关闭进度条
            dismissProgress();
        }

    }

    /**
     * 分享三方接口
     */
    public void sharecommen(String imageUrl, String shareTitle,
                            String shareUrl, String sharecontent) {
        // The listeners below capture oks and the method parameters, so these must not be
        // reassigned within this method.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // Each custom logo adds an in-app target to the share panel; clicking it closes the panel
        // and starts an activity that receives a NobleMetalShare under the "data" extra.
        Bitmap friendsLogo = BitmapFactory.decodeResource(getResources(),
                R.drawable.logo_friendall);
        // 自定义的回调
        View.OnClickListener friendsListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                oks.closeWindow();
                NobleMetalShare nobleMetalShare = new NobleMetalShare();
                nobleMetalShare.setImageUrl(imageUrl);
                nobleMetalShare.setTitle(shareTitle);
                nobleMetalShare.setUrlNowBuyShare(shareUrl);
                // The friends target tags the share with a type, both on the object and as the
                // "type" extra, whereas the group target sends productType "3" instead.
                nobleMetalShare
                        .setFlagType("nobleHhhhadverthh");
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",
                        nobleMetalShare);
                bundle.putString("type",
                        "nobleHhhhadverthh");
                Intent intent = new Intent(
                        HuoDongDetailActivity.this,
                        ShareFriendsActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };
        oks.setCustomerLogo(friendsLogo, "微银行好友", friendsListener);

        Bitmap groupLogo = BitmapFactory.decodeResource(getResources(),
                R.drawable.logo_friendgroup);
        // 自定义的回调
        View.OnClickListener groupListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                oks.closeWindow();
                NobleMetalShare nobleMetalShare = new NobleMetalShare();
                nobleMetalShare.setImageUrl(imageUrl);
                nobleMetalShare.setTitle(shareTitle);
                nobleMetalShare.setUrlNowBuyShare(shareUrl);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",
                        nobleMetalShare);
                Intent intent = new Intent(
                        HuoDongDetailActivity.this,
                        ShareFriendsGroupActivity.class);
                intent.putExtras(bundle);
                intent.putExtra("productType", "3");
                startActivity(intent);
            }
        };
        oks.setCustomerLogo(groupLogo, "微银行朋友圈", groupListener);

        // 通知栏标题
        oks.setNotification(R.drawable.ic_launcher,
                getString(R.string.app_name));
        // 分享时标题
        oks.setTitle(shareTitle);
        // 分享时的标题的链接
        oks.setTitleUrl(shareUrl);
        // 微信好友分享的内容
        oks.setText(sharecontent);
        // 分享图的Url
        oks.setImageUrl(imageUrl);

        // 微信好友的链接
        oks.setUrl(shareUrl);

        oks.setComment("这个app非常棒！！！");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(shareUrl);
        // show takes this activity as context and opens the panel; nothing here waits for the
        // share to complete.
        oks.show(this);
    }

}
