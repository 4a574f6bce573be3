/*
 * Holds a single integer resource id as a shared public constant.
 */
package app.res;

public final class ResourceIds {
    public static final int resourceId = 2130903790;
}
