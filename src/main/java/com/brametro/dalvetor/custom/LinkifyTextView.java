package com.brametro.dalvetor.custom;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose web URLs can be made tappable links.
 */
public class LinkifyTextView extends AppCompatTextView {

    public LinkifyTextView(Context context) {
        super(context);
    }

    public LinkifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Turns the web URLs in the text already set into links that open on tap.
     */
    public static void addUrlLink(TextView textView) {
        if (textView == null) {
            return;
        }
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setLinksClickable(true);
    }

    /**
     * Same as {@link #addUrlLink(TextView)}, with the links drawn in the given colour resource.
     */
    public static void addUrlLink(TextView textView, int colorRes) {
        if (textView == null) {
            return;
        }
        textView.setLinkTextColor(textView.getResources().getColor(colorRes));
        addUrlLink(textView);
    }
}
