/*
 * Shows a modal agreement prompt whose body is built as one spannable text with five tappable,
 * colored titles that open policy pages through RingUtil.openWebPage. The constructor inflates the
 * layout, fills the title and body, then looks up the buttons. Callers then attach their own
 * accept and cancel handlers through the two setters. The dialog cannot be cancelled by back key
 * or outside tap, so those handlers are the only way out and must dismiss it themselves.
 */
package com.zaltatro.android.ringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.util.RingUtil;

public class PrivacyPolicyDialog extends Dialog {

    /**
     * Kept so the spans' click handlers can open pages with the same context the dialog was built
     * with.
     */
    Context context;

    private View openButton;

    private TextView cancelButton;

    TextView titleText;

    TextView contentText;

    private WebView webView;

    private ProgressBar progressBar;

    public PrivacyPolicyDialog(Context context) {
        super(context, R.style.dialogStyle);
        this.context = context;
        setContentView(R.layout.secret_ringtone_open);

        contentText = (TextView) findViewById(R.id.permission_open_text);
        titleText = (TextView) findViewById(R.id.title);
        cancelButton = (TextView) findViewById(R.id.permission_cancel);

        titleText.setText("协议与政策");

        // Without LinkMovementMethod the TextView does not route touches to ClickableSpan, so none
        // of the titles would respond to taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a colored background from flashing over a title while it
        // is pressed.
        contentText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));

        contentText.setText(buildAgreementText(context));

        contentText.setVisibility(View.VISIBLE);

        initViews();

        // The accept button is looked up after the body is built; setOpenClickListener relies on
        // this field being set by the end of the constructor.
        openButton = findViewById(R.id.permission_open);

        // With both flags off, the dialog stays until a caller's listener dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.baseWebView);
        progressBar = (ProgressBar) findViewById(R.id.webview_ProgressBar);
    }

    /**
     * Builds the body by appending plain runs and, for each title, recording the length before the
     * append as the span start and the length after it as the span end. For example, the first run
     * is 8 spaces plus 16 characters, so index1 is 24; the 8-character title follows, so its spans
     * cover [24, 32). After the one-character separator, index2 is 33 and the 6-character second
     * title covers [33, 39).
     */
    private SpannableStringBuilder buildAgreementText(Context context) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        // Each title needs its own span object, because calling setSpan again with an object that
        // is already attached moves it to the new range instead of adding a second one. That is
        // why the third and fourth spans repeat the first and second.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                RingUtil.openWebPage(context, "https://app.example/help/protocol8.html", false);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Dropping the underline and setting the color here styles the link; the
                // ForegroundColorSpan added on the same range sets the same color, so changing the
                // color means editing both.
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#11C379"));
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                RingUtil.openWebPage(context, "https://app.example/help/privacy8.html", false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#11C379"));
            }
        };
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                RingUtil.openWebPage(context, "https://app.example/help/protocol8.html", false);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#11C379"));
            }
        };
        ClickableSpan clickableSpan4 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                RingUtil.openWebPage(context, "https://app.example/help/privacy8.html", false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#11C379"));
            }
        };

        ClickableSpan clickableSpan5 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                RingUtil.openWebPage(context, "https://app.example/help/child_privacy8.html", false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#11C379"));
            }
        };

        stringBuilder.append("        感谢您的信任和使用，炫壁纸更新了");
        int index1 = stringBuilder.length();
        stringBuilder.append("《用户服务协议》");
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later at the end of the builder from being
        // pulled into this span, which matters because every following append lands right at its
        // end.
        stringBuilder.setSpan(clickableSpan1, index1, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#11C379")), index1, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.append("、");

        int index2 = stringBuilder.length();
        stringBuilder.append("《隐私政策》");
        stringBuilder.setSpan(clickableSpan2, index2, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#11C379")), index2, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The second pair of titles repeats the first pair's targets: the third opens the same
        // page as the first, and the fourth the same as the second.
        stringBuilder.append("，您可通过查看");
        int index3 = stringBuilder.length();
        stringBuilder.append("《用户服务协议》");
        stringBuilder.setSpan(clickableSpan3, index3, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#11C379")), index3, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.append("、");

        int index4 = stringBuilder.length();
        stringBuilder.append("《隐私政策》");
        stringBuilder.setSpan(clickableSpan4, index4, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#11C379")), index4, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        stringBuilder.append("了解更新内容。我们将严格按照隐私政策保护您的个人信息。\n\n");

        // The second paragraph carries the fifth link, which opens a page different from the other
        // four.
        stringBuilder.append("        如您未满14周岁，您还需要通知您的监护人共同阅读");

        int index5 = stringBuilder.length();
        stringBuilder.append("《炫壁纸儿童隐私政策》");
        stringBuilder.setSpan(clickableSpan5, index5, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#11C379")), index5, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringBuilder.append("，点击“同意”即表示您和您的监护人已阅读并同意全部条款。");

        return stringBuilder;
    }


    /**
     * The dialog does not dismiss itself on accept; the listener must do it.
     */
    public void setOpenClickListener(View.OnClickListener listener) {
        openButton.setOnClickListener(listener);
    }

    /**
     * The cancel view is the TextView found with permission_cancel; as with accept, closing is
     * left to the listener.
     */
    public void setCancelClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }
}
