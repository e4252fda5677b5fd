/*
 * Fixes the base loader's result type to AdResult for subclasses to extend.
 */
package app.ads;

import app.adcore.BaseAdLoader;

public abstract class AdLoader extends BaseAdLoader<AdResult> {

}
