package pt.fenvenor.tpframework;

import com.sromku.simple.fb.Permission;

/**
 * Supplies the values TPApplication reads once in onCreate. An implementation must be assigned to
 * its configurationFile.
 */
public interface TPConfigurationInterface {

    boolean isUAinProduction();

    /**
     * @return the Urban Airship development App Key
     */
    String getUAdevelopmentAppKey();

    /**
     * @return the Urban Airship development App Secret
     */
    String getUAdevelopmentAppSecret();

    /**
     * @return the Urban Airship production App Key
     */
    String getUAproductionAppKey();

    /**
     * @return the Urban Airship production App Secret
     */
    String getUAproductionAppSecret();

    /**
     * @return the Project number for Push notifications
     */
    String getGCMSender();

    /**
     * @return the Youtube video player DeveloperKey
     */
    String getYoutubeDeveloperKey();


    /**
     * A null or empty id makes TPApplication skip Facebook setup.
     */
    String getFacebookApplicationId();

    Permission[] getFacebookPermissions();

    boolean requestAllFacebookPermissionsAtOnce();
}
