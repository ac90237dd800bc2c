// Stand-in for Samsung media control's SmcItem: a piece of content to send to a device, here web content by URI.
package com.samsung.android.sdk.mediacontrol;

import android.net.Uri;

public class SmcItem {

    private final WebContent content;

    public SmcItem(WebContent content) {
        this.content = content;
    }

    public Uri getUri() {
        return content.uri;
    }

    public String getMimeType() {
        return content.mimeType;
    }

    public static class WebContent {

        final Uri uri;
        final String mimeType;

        public WebContent(Uri uri, String mimeType) {
            this.uri = uri;
            this.mimeType = mimeType;
        }
    }
}
