/*
 * Stand-in for the ads SDK's base ad loader (the ads SDK is the host's and not rebuilt); nothing
 * here loads ads.
 */
package app.adcore;

public abstract class BaseAdLoader<T> {
}
