/*
 * Clickable text span that shows its text in bold red with no underline. When tapped, it opens
 * BrowserActivity with the span's link and title passed as the "url" and "title" extras.
 */
package com.sm.sfjtp.views;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sm.utils.ActivityUtils;
import com.sm.sfjtp.BrowserActivity;

public class MyClickSpan extends ClickableSpan
{

    String link;
    String title;
    Context context;

    /**
     * Leaves context null. onClick reads it, so setContext must be called before this span can be
     * clicked.
     */
    public MyClickSpan(String link) {
        this.setLink(link);
    }

    public MyClickSpan(Context context, String link, String title) {
        this.setContext(context);
        this.setLink(link);
        this.setTitle(title);
    }

    @Override
    public void onClick(View view) {
       // The activity is started from the application context of the stored context. Keys and
       // values are paired by array position.
       Context context = getContext().getApplicationContext();
       String keys[] = {"url", "title"};
       String values[] = {getLink(), getTitle()};
       ActivityUtils.startActivity(context, BrowserActivity.class, ActivityUtils.nBundle(keys,values));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(0xFFFA5151);
        ds.setFakeBoldText(true);
        ds.setUnderlineText(false);
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
