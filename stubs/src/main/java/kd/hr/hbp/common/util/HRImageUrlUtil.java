// Stand-in for the HR base layer's image URL helper.
package kd.hr.hbp.common.util;

public class HRImageUrlUtil {
    /** The full URL of a stored image path, under the image service path. */
    public static String getImageFullUrl(String path) {
        return path == null || path.isEmpty() ? null : "/image/" + path;
    }
}
