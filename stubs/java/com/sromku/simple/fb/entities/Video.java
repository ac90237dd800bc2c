// Stand-in for simple-fb's Video: file, name and description of a video to publish.
package com.sromku.simple.fb.entities;

import java.io.File;

public class Video {

    private File video;
    private String name, description;

    public File getVideo() { return video; }
    public String getName() { return name; }
    public String getDescription() { return description; }

    public static class Builder {

        private final Video v = new Video();

        public Builder setVideo(File video) { v.video = video; return this; }
        public Builder setName(String name) { v.name = name; return this; }
        public Builder setDescription(String description) { v.description = description; return this; }

        /**
         * Gives the builder's own Video; simple-fb's build makes a new one.
         */
        public Video build() {
            return v;
        }
    }
}
