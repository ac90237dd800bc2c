// Stand-in for simple-fb's Album: name, message and privacy of an album to create.
package com.sromku.simple.fb.entities;

public class Album {

    private String name, message;
    private Privacy privacy;

    public String getName() { return name; }
    public String getMessage() { return message; }
    public Privacy getPrivacy() { return privacy; }

    public static class Builder {

        private final Album album = new Album();

        public Builder setName(String name) { album.name = name; return this; }
        public Builder setMessage(String message) { album.message = message; return this; }
        public Builder setPrivacy(Privacy privacy) { album.privacy = privacy; return this; }

        /**
         * Gives the builder's own Album; simple-fb's build makes a new one.
         */
        public Album build() {
            return album;
        }
    }
}
