// Stand-in for simple-fb's SimpleFacebookConfiguration: app id, permissions and whether to ask for all at once.
package com.sromku.simple.fb;

public class SimpleFacebookConfiguration {

    private String appId;
    private Permission[] permissions;
    private boolean allAtOnce;

    public String getAppId() {
        return appId;
    }

    public Permission[] getPermissions() {
        return permissions;
    }

    public boolean isAllPermissionsAtOnce() {
        return allAtOnce;
    }

    public static class Builder {

        private final SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration();

        public Builder setAppId(String appId) {
            configuration.appId = appId;
            return this;
        }

        public Builder setPermissions(Permission[] permissions) {
            configuration.permissions = permissions;
            return this;
        }

        public Builder setAskForAllPermissionsAtOnce(boolean allAtOnce) {
            configuration.allAtOnce = allAtOnce;
            return this;
        }

        /**
         * Returns the builder's own configuration, which later setters still change; simple-fb's
         * build makes a new one.
         */
        public SimpleFacebookConfiguration build() {
            return configuration;
        }
    }
}
