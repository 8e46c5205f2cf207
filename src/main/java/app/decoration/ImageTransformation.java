package app.decoration;

import d.e.a.n.m.c.l;

/**
 * Adds no members. It behaves exactly as its superclass under a name in this package.
 */
public class ImageTransformation extends l {

}
