/*
 * A Glide CircleCrop transformation, used as is with no behaviour added.
 */
package app.decoration;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class ImageTransformation extends CircleCrop {

}
