/*
 * Holds the app's push-message permission name as a constant.
 */
package au.gov.pelvedex.scgt;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="au.gov.pelvedex.scgt.permission.C2D_MESSAGE";
    }
}
