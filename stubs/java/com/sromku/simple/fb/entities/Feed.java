// Stand-in for simple-fb's Feed: the fields of a feed story to publish.
package com.sromku.simple.fb.entities;

public class Feed {

    private String message, name, caption, description, picture, link;
    private Privacy privacy;

    public String getMessage() { return message; }
    public String getName() { return name; }
    public String getCaption() { return caption; }
    public String getDescription() { return description; }
    public String getPicture() { return picture; }
    public String getLink() { return link; }
    public Privacy getPrivacy() { return privacy; }

    public static class Builder {

        private final Feed feed = new Feed();

        public Builder setMessage(String message) { feed.message = message; return this; }
        public Builder setName(String name) { feed.name = name; return this; }
        public Builder setCaption(String caption) { feed.caption = caption; return this; }
        public Builder setDescription(String description) { feed.description = description; return this; }
        public Builder setPicture(String picture) { feed.picture = picture; return this; }
        public Builder setLink(String link) { feed.link = link; return this; }
        public Builder setPrivacy(Privacy privacy) { feed.privacy = privacy; return this; }

        /**
         * Returns the builder's own Feed, so setters after build still change it, unlike
         * simple-fb, whose build makes a new Feed.
         */
        public Feed build() {
            return feed;
        }
    }
}
