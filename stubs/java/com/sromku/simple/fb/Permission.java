// Stand-in for simple-fb's Permission: the Facebook permissions an app can ask for.
package com.sromku.simple.fb;

public enum Permission {
    PUBLIC_PROFILE,
    EMAIL,
    USER_FRIENDS,
    PUBLISH_ACTION
}
