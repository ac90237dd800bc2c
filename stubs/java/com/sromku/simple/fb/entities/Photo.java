// Stand-in for simple-fb's Photo: image, name and place id of a photo to publish.
package com.sromku.simple.fb.entities;

import android.graphics.Bitmap;

public class Photo {

    private Bitmap image;
    private String name, place;

    public Bitmap getImage() { return image; }
    public String getName() { return name; }
    public String getPlace() { return place; }

    public static class Builder {

        private final Photo photo = new Photo();

        public Builder setImage(Bitmap image) { photo.image = image; return this; }
        public Builder setName(String name) { photo.name = name; return this; }
        public Builder setPlace(String place) { photo.place = place; return this; }

        /**
         * Gives the builder's own Photo; simple-fb's build makes a new one.
         */
        public Photo build() {
            return photo;
        }
    }
}
